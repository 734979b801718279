/*
 * Shows the shops returned by one query and lets the user open the staff list of a chosen shop.
 * onCreate wires the back button, builds the request, sets up an empty list with its adapter and
 * sends the query. A non-empty result is appended and the adapter refreshed, while an empty result
 * or an error hides the list and shows the no-data view. Each row passes its shop id to
 * McStaffListActivity.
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
import com.braberio.yej.merchant.request.hand.MechantQueryRequest;
import com.braberio.yej.merchant.vo.ResultTVO;
import com.braberio.yej.merchant.vo.hand.MechantVO;

import java.util.ArrayList;
import java.util.List;

public class MechantListActivity  extends Activity{
    private Activity activity;
    private LayoutInflater inflater;
    private TextView txtNodata;
    private ListView lvCommon;
    private List<MechantVO> list;
    private MechantAdapter adapter;
    private MechantQueryRequest request;
    public static void gotoActivity(Activity activity) {
        Intent intent = new Intent(activity, MechantListActivity.class);
        // With FLAG_ACTIVITY_NEW_TASK the screen is started as the root of a new task, or brought
        // into an existing task with the same affinity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
        txtTitle.setText("商铺列表");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtNodata = (TextView) findViewById(R.id.txt_nodata);
        lvCommon = (ListView) findViewById(R.id.lv_common);

        initRequest();
        initWidgetEvent();

        // The list and adapter exist before send, because the success callback adds to one and
        // notifies the other.
        list = new ArrayList<MechantVO>();
        adapter = new MechantAdapter();
        lvCommon.setAdapter(adapter);
        request.send();
    }

    private void initRequest() {
        request = new MechantQueryRequest(activity,"1",false,new ResultListInterface<MechantVO>(){
                    @Override
                    public void QuerySuccess(ResultTVO<MechantVO> data) {
                        List<MechantVO> tmp = data.getData();
                        if(tmp == null || tmp.size() == 0){
                            // Calling QueryError with an empty string shows the no-data view but
                            // skips the toast, which is shown only for a non-empty message.
                            this.QueryError("");
                        }else{
                            list.addAll(tmp);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void QueryError(String errmsg) {
                        txtNodata.setVisibility(View.VISIBLE);
                        // Once hidden, the list stays hidden; nothing in this screen makes it
                        // visible again.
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

    class MechantAdapter extends BaseAdapter {
        public MechantAdapter(){}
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
            // Only the shop name is bound; a recycled row gets its text and click target replaced,
            // so it never shows a former entry.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.mechant_item,null);
            }
            TextView txtMechantItemName = (TextView) convertView.findViewById(R.id.txt_mechant_item_name);
            final MechantVO  obj = list.get(position);
            txtMechantItemName.setText(obj.getShopname() );

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // obj is final, so the listener keeps this row's shop and not whichever entry
                    // the recycled view showed before.
                    McStaffListActivity.gotoActivity(activity,obj.getShopid());
                }
            });
            return convertView;
        }
    }
}
