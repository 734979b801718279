/*
 * Lists receipt records, each showing a department name, and lets the user open or refuse each
 * one. onCreate builds the list, creates the three request objects in initRequest and sends the
 * list query, whose callback replaces the list contents or shows the no-data text. Clicking a
 * status "2" row fills the shared detail query object and sends a detail request; a non-empty
 * reply opens ReceiveCommitActivity with that row's time and id plus the returned details.
 * detailWaiting blocks further row clicks between send and reply. The refuse button sends a
 * refusal and reloads the list on success, as does a RESULT_OK result.
 */
package com.braberio.yej.merchant.ui.receive;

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

import com.braberio.yej.merchant.AppConfig;
import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.request.RequestHandler;
import com.braberio.yej.merchant.request.ResultListInterface;
import com.braberio.yej.merchant.request.ResultObjInterface;
import com.braberio.yej.merchant.request.receive.ReceiveDetailQueryRequest;
import com.braberio.yej.merchant.request.receive.ReceiveQueryRequest;
import com.braberio.yej.merchant.request.receive.ReceiveRefuseRequest;
import com.braberio.yej.merchant.ui.view.MessageConfirmDialog;
import com.braberio.yej.merchant.vo.ResultTVO;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.receive.ReceiveDetailQueryVO;
import com.braberio.yej.merchant.vo.receive.ReceiveVO;
import com.braberio.yej.merchant.vo.receive.ReceivelDetailVO;
import com.braberio.yej.merchant.vo.receive.RefuseTaskVO;

import java.util.ArrayList;
import java.util.List;

public class ReceiveListActivity extends Activity {

    private ListView lvMsg;
    private TextView txtNodata;
    /**
     * The adapter's backing data. It changes only when the query callback clears and refills it,
     * followed by notifyDataSetChanged.
     */
    private List<ReceiveVO> list;
    private MsgDealListAdapter adapter;
    private Activity activity;
    private LayoutInflater inflater;
    private ReceiveQueryRequest request;
    private ReceiveDetailQueryVO detailQueryVO;
    private ReceiveDetailQueryRequest detailRequest;
    // True while a detail lookup is unanswered; row clicks wait for it.
    private boolean detailWaiting = false;
    /**
     * One object reused for every refusal. refuseRequest is built around it, so each row writes
     * its fields into it right before sending.
     */
    private RefuseTaskVO refuseData;
    private ReceiveRefuseRequest refuseRequest;

    public static void gotoActivity(Activity activity) {
        Intent intent = new Intent(activity, ReceiveListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_list);
        activity = this;
        inflater = LayoutInflater.from(activity);
        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtTitle.setText("确认收货");

        lvMsg = (ListView) findViewById(R.id.lv_msg);
        txtNodata = (TextView) findViewById(R.id.txt_nodata);
        list = new ArrayList<>();
        adapter = new MsgDealListAdapter();
        lvMsg.setAdapter(adapter);
        // initRequest must run before request.send, because request stays null until it is built
        // there.
        initRequest();
        initWidgetEvent();
        request.send();
    }

    /**
     * 初始化请求类
     */
    private void initRequest() {
        request = new ReceiveQueryRequest(activity, "1", false, new ResultListInterface<ReceiveVO>() {
            @Override
            public void QuerySuccess(ResultTVO<ReceiveVO> data) {
                List<ReceiveVO> arr = data.getData();
                // A null or empty result goes to QueryError with an empty message, which shows the
                // no-data text without a toast.
                if (arr != null && arr.size() > 0) {
                    txtNodata.setVisibility(View.GONE);
                    lvMsg.setVisibility(View.VISIBLE);
                    // Clearing and then calling addAll keeps the list object the adapter reads, so
                    // old rows are replaced rather than appended.
                    list.clear();
                    list.addAll(arr);
                    adapter.notifyDataSetChanged();
                } else {
                    QueryError("");
                }
            }

            @Override
            public void QueryError(String errmsg) {
                txtNodata.setVisibility(View.VISIBLE);
                lvMsg.setVisibility(View.GONE);
                if (errmsg != null && errmsg.length() > 0) {
                    Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // detailQueryVO is shared by all rows. A row click writes time and id into it, and the
        // success callback reads the same fields to open the commit screen. A second click before
        // the reply arrives is ignored, so they still belong to the details replied.
        detailQueryVO = new ReceiveDetailQueryVO();
        detailRequest = new ReceiveDetailQueryRequest(activity, detailQueryVO, false, new ResultListInterface<ReceivelDetailVO>() {
            @Override
            public void QuerySuccess(ResultTVO<ReceivelDetailVO> data) {
                // The flag is cleared first in both callbacks, so even the early return for an
                // empty reply unlocks row clicks again.
                detailWaiting = false;
                List<ReceivelDetailVO> dvo = data.getData();
                // A null or empty detail list shows a failure toast and does not open the commit
                // screen.
                if (dvo == null || dvo.size() == 0) {
                    Toast.makeText(activity, "查询失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                ReceiveCommitActivity.gotoActivity(activity, detailQueryVO.getInsertime(), detailQueryVO.getLastffid(), dvo);
            }

            @Override
            public void QueryError(String errmsg) {
                detailWaiting = false;
                if (errmsg != null && errmsg.length() > 0) {
                    Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
        refuseData = new RefuseTaskVO();
        refuseRequest = new ReceiveRefuseRequest(activity, refuseData, false, new ResultObjInterface<String>() {
            @Override
            public void QuerySuccess(ResultVO<String> data) {
                Toast.makeText(activity, "操作成功", Toast.LENGTH_SHORT).show();
                // Re-sending the list query after a successful refusal makes the refused record
                // show its new status.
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

    /**
     * 初始化控件事件
     */
    private void initWidgetEvent() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result reloads the list regardless of requestCode; other result codes
        // leave it unchanged.
        if (resultCode == RESULT_OK) {
            request.send();
        }
    }

    private class MsgDealListAdapter extends BaseAdapter {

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
            final ReceiveVO obj = list.get(position);
            // Rows are recycled, so every text, visibility and click handler below is set again to
            // drop the previous item's state.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.receive_item, null);
            }
            TextView txtReceiveItemTime = (TextView) convertView.findViewById(R.id.txt_receive_item_time);
            TextView txtReceiveItemName = (TextView) convertView.findViewById(R.id.txt_receive_item_name);
            TextView txtReceiveItemRefuse = (TextView) convertView.findViewById(R.id.txt_receive_item_refuse);
            TextView txtReceiveItemCount = (TextView) convertView.findViewById(R.id.txt_receive_item_count);
            TextView txtReceiveItemState = (TextView) convertView.findViewById(R.id.txt_receive_item_state);
            txtReceiveItemTime.setText(obj.getInsertime());
            // Unlike the staff list screen, this column shows the department name rather than a
            // person's name.
            txtReceiveItemName.setText(obj.getDepartname());
            txtReceiveItemCount.setText(obj.getCountnum() + "件");
            txtReceiveItemState.setText(AppConfig.getReceiveState(obj.getStatus()));
            // getStatus must not be null here, or equals throws. The refuse button is visible only
            // for status "2", the status that also allows the detail lookup.
            if (!obj.getStatus().equals("2")) {
                txtReceiveItemRefuse.setVisibility(View.INVISIBLE);
            } else {
                txtReceiveItemRefuse.setVisibility(View.VISIBLE);
            }
            txtReceiveItemRefuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageConfirmDialog.show(activity, "警告", "确定拒绝收衣操作？", new MessageConfirmDialog.OnButtonClickListener() {
                        @Override
                        public void onYesClick() {
                            // The shared fields are written only after the user confirms,
                            // immediately before the request is sent.
                            refuseData.setInsertime(obj.getInsertime());
                            refuseData.setLastaffid(obj.getLastffid());
                            refuseRequest.send();
                        }

                        @Override
                        public void onNoClick() {

                        }
                    }, true);
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only status "2" rows start a detail lookup; any other status shows the toast
                    // instead.
                    if (obj.getStatus().equals("2")) {
                        // While a lookup is pending, a click on any row is dropped silently, with
                        // no toast.
                        if (detailWaiting) return;
                        detailQueryVO.setInsertime(obj.getInsertime());
                        detailQueryVO.setLastffid(obj.getLastffid());
                        // Without a network the request is not sent and never answered.
                        detailWaiting = RequestHandler.checkConnection(activity);
                        detailRequest.send();
                    } else {
                        Toast.makeText(activity, "该记录不能处理", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return convertView;
        }
    }

}
