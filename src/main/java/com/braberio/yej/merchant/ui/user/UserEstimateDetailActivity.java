/*
 * Shows the order lines of one settlement bill in two tabs, receive (type "0") and send (type
 * "1"), both loaded through a single reused queryVO and queryRequest. The bill id and the two tab
 * labels come from the intent extras. A tab click sets queryVO's type. If that tab's cache is
 * still null, the click sends the query. Otherwise it copies the cached rows into list. The
 * success callback stores the rows in the cache named by the current type and shows them. The
 * querying flag locks the tabs while a reply is pending. The adapter also reads queryVO's type to
 * label the time column.
 */
package com.braberio.yej.merchant.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import com.braberio.yej.merchant.request.RequestHandler;
import com.braberio.yej.merchant.request.ResultListInterface;
import com.braberio.yej.merchant.request.user.EstimateDetailQueryRequest;
import com.braberio.yej.merchant.vo.ResultTVO;
import com.braberio.yej.merchant.vo.user.EstimateDetailQueryVO;
import com.braberio.yej.merchant.vo.user.EstimateDetailVO;

import java.util.ArrayList;
import java.util.List;

public class UserEstimateDetailActivity extends Activity {

    /**
     * The caller supplies the bill id and two strings that are shown inside the send and receive
     * tab labels.
     */
    public static void gotoActivity(Activity activity, String runner_balance_bill_id, String send, String receive) {
        Intent it = new Intent(activity, UserEstimateDetailActivity.class);
        it.putExtra("id", runner_balance_bill_id);
        it.putExtra("send", send);
        it.putExtra("receive", receive);
        activity.startActivity(it);
    }

    private ListView lv;
    private TextView txtEventReceive;// 收衣
    private TextView txtEventSend;// 送衣

    private Activity activity;
    private LayoutInflater inflater;

    private EstimateDetailQueryVO queryVO;
    private EstimateDetailQueryRequest queryRequest;

    private List<EstimateDetailVO> list;
    private EstimateSubAdapter adapter;

    /**
     * null means the tab has not been loaded yet. An empty list means it was loaded and had no
     * rows, so it is not fetched again.
     */
    private List<EstimateDetailVO> receivelist = null;
    private List<EstimateDetailVO> sendlist = null;
    // True while a query is unanswered; tab switches wait for it, so its reply is cached under its
    // own tab.
    private boolean querying = false;


    /**
     * The selected tab uses noclickcolor as its background with white text. The other tab uses
     * noclickbgcolor as its background with noclickcolor text.
     */
    private int noclickcolor;
    private int noclickbgcolor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.estimate_detail);

        activity = this;
        noclickcolor = getResources().getColor(R.color.top_background);
        noclickbgcolor = Color.parseColor("#CCCCCC");
        inflater = LayoutInflater.from(activity);

        ImageView imgBack = findViewById(R.id.img_back);
        TextView txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText("结算详情");
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lv = findViewById(R.id.lv);
        txtEventReceive = findViewById(R.id.txt_event_receive);
        txtEventSend = findViewById(R.id.txt_event_send);

        initRequest();
        initWidgetEvent();

        // Created after initRequest but before the first send, because the success callback writes
        // into list and notifies adapter.
        list = new ArrayList<>();
        adapter = new EstimateSubAdapter();
        lv.setAdapter(adapter);


        // Without extras, no bill id is set and the tab labels keep their layout text, but the
        // query below is still sent.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String id = bundle.getString("id");
            String send = bundle.getString("send");
            String receive = bundle.getString("receive");
            txtEventSend.setText(String.format("送衣(%s)", send));
            txtEventReceive.setText(String.format("收衣(%s)", receive));

            queryVO.setRunner_balance_bill_id(id);
        }
        // Without a network the request is not sent and never answered.
        querying = RequestHandler.checkConnection(activity);
        queryRequest.send();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initRequest() {
        queryVO = new EstimateDetailQueryVO();
        // "0" 收衣，"1" 送衣
        queryVO.setType("0");
        // The initial type is "0", so the first reply fills receivelist.
        queryRequest = new EstimateDetailQueryRequest(activity, queryVO, false, new ResultListInterface<EstimateDetailVO>() {

            @Override
            public void QuerySuccess(ResultTVO<EstimateDetailVO> data) {
                querying = false;
                // The cache filled is chosen by queryVO's type when the response arrives, which is
                // the type sent, as tabs do not switch meanwhile. No data is an empty tab.
                if (queryVO.getType().equals("1")) {
                    sendlist = data.getData() == null ? new ArrayList<EstimateDetailVO>() : data.getData();
                    list.clear();
                    list.addAll(sendlist);
                    adapter.notifyDataSetChanged();
                } else {
                    // Any type other than "1" is treated as the receive tab.
                    receivelist = data.getData() == null ? new ArrayList<EstimateDetailVO>() : data.getData();
                    list.clear();
                    list.addAll(receivelist);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void QueryError(String errmsg) {
                // The cache stays null after an error, so tapping the same tab again sends a fresh
                // query.
                querying = false;
                if (errmsg != null && errmsg.length() > 0) {
                    Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initWidgetEvent() {
        txtEventReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Taps are ignored while a reply is pending. For example, a tap on send during the
                // first receive query does nothing, so that reply cannot be stored as send data.
                if (querying) return;
                queryVO.setType("0");
                txtEventReceive.setTextColor(Color.WHITE);
                txtEventSend.setTextColor(noclickcolor);
                txtEventReceive.setBackgroundColor(noclickcolor);
                txtEventSend.setBackgroundColor(noclickbgcolor);
                // Example: the first tap on send finds sendlist null and queries type "1". A later
                // tap back on receive reuses receivelist without a request.
                if (receivelist == null) {
                    // Set before sending so the flag is false when no request goes out for lack of
                    // a network.
                    querying = RequestHandler.checkConnection(activity);
                    queryRequest.send();
                } else {
                    list.clear();
                    list.addAll(receivelist);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        txtEventSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (querying) return;
                queryVO.setType("1");
                txtEventSend.setTextColor(Color.WHITE);
                txtEventReceive.setTextColor(noclickcolor);
                txtEventSend.setBackgroundColor(noclickcolor);
                txtEventReceive.setBackgroundColor(noclickbgcolor);
                if (sendlist == null) {
                    querying = RequestHandler.checkConnection(activity);
                    queryRequest.send();
                } else {
                    list.clear();
                    list.addAll(sendlist);
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    class EstimateSubAdapter extends BaseAdapter {

        public EstimateSubAdapter() {
        }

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
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.estimate_detail_item, null);
            }

            TextView txtOrdernum = convertView.findViewById(R.id.txt_ordernum);
            TextView txtOrdertime = convertView.findViewById(R.id.txt_ordertime);
            TextView txtOrdertimel = convertView.findViewById(R.id.txt_ordertimel);
            TextView txtAddress = convertView.findViewById(R.id.txt_address);

            // The label follows the tab type currently in queryVO, not the row itself, so every
            // row on the page gets the same label.
            if (queryVO.getType().equals("1")) {
                txtOrdertimel.setText("送衣时间：");
            } else {
                txtOrdertimel.setText("收衣时间：");
            }

            final EstimateDetailVO obj = list.get(position);
            txtOrdernum.setText(obj.getOrderinfoid());
            txtOrdertime.setText(obj.getUpdatetime());
            txtAddress.setText(obj.getAddressinfo());

            return convertView;
        }

    }

}
