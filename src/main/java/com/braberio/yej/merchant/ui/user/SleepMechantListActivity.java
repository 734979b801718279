/*
 * Shows the shops returned by SleepMechantQueryRequest and lets the user tap a shop to send
 * SleepMechantCommitRequest for it. onCreate builds both requests, attaches the adapter, then
 * sends the query. A successful query replaces the shared list in place and refreshes the adapter.
 * An empty or failed query hides the list and shows the no-data text. A successful commit sends
 * the query again, so the list is reloaded from the server after every change. commitVO is one
 * shared object: each tap writes its shop id into it just before the commit is sent.
 */
package com.braberio.yej.merchant.ui.user;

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
import com.braberio.yej.merchant.request.ResultObjInterface;
import com.braberio.yej.merchant.request.user.SleepMechantCommitRequest;
import com.braberio.yej.merchant.request.user.SleepMechantQueryRequest;
import com.braberio.yej.merchant.ui.view.MessageConfirmDialog;
import com.braberio.yej.merchant.vo.ResultTVO;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.hand.MechantVO;
import com.braberio.yej.merchant.vo.user.SleepMechantCommitVO;

import java.util.ArrayList;
import java.util.List;

public class SleepMechantListActivity extends Activity {

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK to the launch intent, unlike the other screens in this package.
     */
    public static void gotoActivity(Activity activity) {
        Intent it = new Intent(activity, SleepMechantListActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(it);
    }


    private TextView txtNodata;
    private ListView lvCommon;

    private Activity activity;
    private LayoutInflater inflater;

    private SleepMechantQueryRequest request;
    /**
     * Passed to commitRequest once in initRequest; only its shop id changes afterwards, set by
     * each row tap.
     */
    private SleepMechantCommitVO commitVO;
    private SleepMechantCommitRequest commitRequest;

    /**
     * Filled in place by the query callback, so the adapter, which reads this field, never needs a
     * new reference.
     */
    private List<MechantVO> list;
    private MechantAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_list);

        activity = this;
        inflater = LayoutInflater.from(activity);

        ImageView imgBack = findViewById(R.id.img_back);
        TextView txtTitle = findViewById(R.id.txt_title);

        txtTitle.setText("我服务的商铺");

        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtNodata = findViewById(R.id.txt_nodata);
        lvCommon = findViewById(R.id.lv_common);

        // The requests are built before list and adapter exist, which works because their
        // callbacks only run after request.send() below, once both are assigned.
        initRequest();
        initWidgetEvent();

        list = new ArrayList<MechantVO>();
        adapter = new MechantAdapter();
        lvCommon.setAdapter(adapter);

        // 接口数据加载
        request.send();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    class MechantAdapter extends BaseAdapter {

        public MechantAdapter() {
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
            // Reuses a recycled row when the ListView offers one and inflates a new row only
            // otherwise.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.mechant_item, null);
            }
            TextView txtMechantItemName = convertView.findViewById(R.id.txt_mechant_item_name);
            TextView txtWorking = convertView.findViewById(R.id.txt_working);
            final MechantVO obj = list.get(position);

            txtMechantItemName.setText(obj.getShopname());
            if (obj.isWorking()) {
                txtWorking.setVisibility(View.VISIBLE);
            } else {
                txtWorking.setVisibility(View.GONE);
            }

            // This list always hides the img_working icon, whatever the shop's state.
            convertView.findViewById(R.id.img_working).setVisibility(View.GONE);

            // The listener is replaced on every bind, so a recycled row always acts on the shop
            // now at this position, not on the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The shop id is set before branching, so both the direct send and the
                    // dialog's yes path commit this row's shop.
                    commitVO.setShopid(obj.getShopid());
                    // 正在服务的商铺先确认再取消
                    if (obj.isWorking()) {
                        MessageConfirmDialog.show(activity, "警告", "取消后将收不到" + obj.getShopname() + "的订单，确定继续？", new MessageConfirmDialog.OnButtonClickListener() {
                            @Override
                            public void onYesClick() {
                                commitRequest.send();
                            }

                            @Override
                            public void onNoClick() {
                            }
                        }, true);

                    } else {
                        commitRequest.send();
                    }
                }
            });

            return convertView;
        }
    }

    private void initRequest() {
        request = new SleepMechantQueryRequest(activity, "1", false, new ResultListInterface<MechantVO>() {

            @Override
            public void QuerySuccess(ResultTVO<MechantVO> data) {
                List<MechantVO> tmp = data.getData();
                // A null or empty result goes through QueryError with an empty message, so the
                // no-data view appears without a toast.
                if (tmp == null || tmp.size() == 0) {
                    QueryError("");
                } else {
                    list.clear();
                    list.addAll(tmp);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void QueryError(String errmsg) {
                txtNodata.setVisibility(View.VISIBLE);
                lvCommon.setVisibility(View.GONE);
                // Shows a toast only for a non-empty message, which keeps the empty-result case
                // silent.
                if (errmsg != null && errmsg.length() > 0) {
                    Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 提交后重新加载商铺列表
        commitVO = new SleepMechantCommitVO();
        commitRequest = new SleepMechantCommitRequest(activity, commitVO, false, new ResultObjInterface<String>() {

            @Override
            public void QuerySuccess(ResultVO<String> data) {
                // Reloads the list so the changed shop state is read back from the server rather
                // than patched locally.
                request.send();
            }

            @Override
            public void QueryError(String errmsg) {
                if (errmsg != null && errmsg.length() > 0) {
                    Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initWidgetEvent() {
    }

}
