/*
 * Lists the staff of one shop and hands the chosen person on to the clothes handover screen. The
 * shop id arrives as an intent extra, goes into the query data and is kept for the row click
 * handler. The query appends its result to the backing list and refreshes the adapter, or swaps
 * the list for the no-data view when the result is empty or fails. Tapping a row opens
 * ToMechantActivity with the shop id plus that row's staff and department ids.
 */
package com.braberio.yej.merchant.ui.hand;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.request.ResultListInterface;
import com.braberio.yej.merchant.request.hand.McStaffQueryRequest;
import com.braberio.yej.merchant.vo.ResultTVO;
import com.braberio.yej.merchant.vo.hand.MerchantStaffVO;
import com.braberio.yej.merchant.vo.hand.StaffQueryVO;

import java.util.ArrayList;
import java.util.List;

public class McStaffListActivity extends Activity {
    private Activity activity;
    private LayoutInflater inflater;
    private TextView txtNodata;
    private ListView lvCommon;
    private List<MerchantStaffVO> list;
    private McStaffAdapter adapter;
    private McStaffQueryRequest request;
    private StaffQueryVO requestData;
    private String shopid;
    /**
     * Starts the screen for one shop; the extra key must match the one read in onCreate.
     */
    public static void gotoActivity(Activity activity,String shopid) {
        Intent intent = new Intent(activity, McStaffListActivity.class);
        intent.putExtra("shopid",shopid);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_list);
        activity = this;
        inflater = LayoutInflater.from(activity);

        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText("交付人员选择");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtNodata = (TextView) findViewById(R.id.txt_nodata);
        lvCommon = (ListView) findViewById(R.id.lv_common);
        // initRequest must run before the extras are read, because it creates the query data that
        // receives the shop id.
        initRequest();
        initWidgetEvent();

        Bundle bundle = this.getIntent().getExtras();
        // Without extras the shop id stays null and the query goes out with no shop set.
        if(bundle != null){
            shopid = bundle.getString("shopid");
            requestData.setShopid(shopid);
        }
        // The list and adapter are created before send, so the callbacks, which touch both, find
        // them ready.
        list = new ArrayList<MerchantStaffVO>();
        adapter = new McStaffAdapter();
        lvCommon.setAdapter(adapter);
        request.send();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initRequest() {
       requestData = new StaffQueryVO();
        request = new McStaffQueryRequest(activity, requestData,false,new ResultListInterface<MerchantStaffVO>(){
                    @Override
                    public void QuerySuccess(ResultTVO<MerchantStaffVO> data) {
                        List<MerchantStaffVO> tmp = data.getData();
                        // An empty or missing result is routed to QueryError with an empty
                        // message, which shows the no-data view without a toast.
                        if(tmp == null || tmp.size() == 0){
                            this.QueryError("");
                        }else{
                            // Results are appended rather than replacing earlier entries; onCreate
                            // sends the query once.
                            list.addAll(tmp);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void QueryError(String errmsg) {
                        txtNodata.setVisibility(View.VISIBLE);
                        lvCommon.setVisibility(View.GONE);
                        if(errmsg != null && errmsg.length()>0){
                            Toast.makeText(activity,errmsg,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    private void initWidgetEvent() {

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    class  McStaffAdapter extends BaseAdapter {
        public McStaffAdapter(){}
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup paren) {
            // Recycled rows are reused; the texts and click listener are set again on every call,
            // so a reused row never keeps a previous entry's data.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.staff_list_item,null);
            }
            TextView txtStreamListItemName = (TextView) convertView.findViewById(R.id.txt_stream_list_item_name);
            TextView txtStreamListItemPhone = (TextView) convertView.findViewById(R.id.txt_stream_list_item_phone);

            final MerchantStaffVO  obj = list.get(position);
            txtStreamListItemName.setText(obj.getRealname() );
            txtStreamListItemPhone.setText(obj.getTelephone());

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The final local obj captures this position's entry, so each click opens the
                    // handover screen for that row's own staff member.
                    ToMechantActivity.gotoActivity(activity,shopid,obj.getMerchantstaffid(),obj.getDepartmentid());
                }
            });
            return convertView;
        }
    }
}
