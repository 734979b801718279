/*
 * Lists delivery records for receipt confirmation and lets the user open or refuse each one.
 * onCreate builds the list, creates both request objects in initRequest and sends the query; the
 * query's callback replaces the list contents or shows the no-data text. A row with status "2"
 * opens ReceiveFromPStaffCommitActivity with its staff id, insert time and department id, while
 * other rows only show a toast. The refuse button fills the single shared RefuseTaskVO from its
 * row, sends the refuse request and queries the list again on success. A RESULT_OK result from
 * another screen also triggers a reload.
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
import com.braberio.yej.merchant.request.ResultListInterface;
import com.braberio.yej.merchant.request.ResultObjInterface;
import com.braberio.yej.merchant.request.receive.ReceiveFromPStaffQueryRequest;
import com.braberio.yej.merchant.request.receive.ReceiveRefuseRequest;
import com.braberio.yej.merchant.ui.view.MessageConfirmDialog;
import com.braberio.yej.merchant.vo.ResultTVO;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.receive.ReceiveFromPStaffVO;
import com.braberio.yej.merchant.vo.receive.RefuseTaskVO;

import java.util.ArrayList;
import java.util.List;

public class ReceiveFromPStaffListActivity extends Activity {

    private ListView lvMsg;
    private TextView txtNodata;
    /**
     * The adapter's backing data. It changes only when the query callback clears and refills it,
     * followed by notifyDataSetChanged.
     */
    private List<ReceiveFromPStaffVO> list;
    private RFromPSStaffAdapter adapter;
    private Activity activity;
    private LayoutInflater inflater;
    private ReceiveFromPStaffQueryRequest request;
    private ReceiveRefuseRequest refuseRequest;
    /**
     * One object reused for every refusal. refuseRequest is built around it, so each row writes
     * its fields into it right before sending.
     */
    private RefuseTaskVO refuseData;

    public static void gotoActivity(Activity activity) {
        Intent intent = new Intent(activity, ReceiveFromPStaffListActivity.class);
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
        adapter = new RFromPSStaffAdapter();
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
        request = new ReceiveFromPStaffQueryRequest(activity, "1", false, new ResultListInterface<ReceiveFromPStaffVO>() {
            @Override
            public void QuerySuccess(ResultTVO<ReceiveFromPStaffVO> data) {
                List<ReceiveFromPStaffVO> arr = data.getData();
                // A null or empty result is routed to QueryError with an empty message. That shows
                // the no-data text but no toast, since toasts appear only for non-empty messages.
                if (arr != null && arr.size() > 0) {
                    txtNodata.setVisibility(View.GONE);
                    lvMsg.setVisibility(View.VISIBLE);
                    // Clearing and then calling addAll keeps the same list object the adapter
                    // reads, so earlier results are replaced rather than appended.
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
        // leave the list as it is.
        if (resultCode == RESULT_OK) {
            request.send();
        }
    }

    private class RFromPSStaffAdapter extends BaseAdapter {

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
            final ReceiveFromPStaffVO obj = list.get(position);
            // Rows are recycled, and a reused convertView keeps the previous item's visibility and
            // listeners. That is why every text, visibility and click handler below is set again
            // on each call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.receive_item, null);
            }
            TextView txtReceiveItemTime = (TextView) convertView.findViewById(R.id.txt_receive_item_time);
            TextView txtReceiveItemName = (TextView) convertView.findViewById(R.id.txt_receive_item_name);
            TextView txtReceiveItemRefuse = (TextView) convertView.findViewById(R.id.txt_receive_item_refuse);
            TextView txtReceiveItemCount = (TextView) convertView.findViewById(R.id.txt_receive_item_count);
            TextView txtReceiveItemState = (TextView) convertView.findViewById(R.id.txt_receive_item_state);
            txtReceiveItemTime.setText(obj.getInsertime());
            txtReceiveItemName.setText(obj.getRealname());
            txtReceiveItemCount.setText(obj.getCountnum() + "件");
            txtReceiveItemState.setText(AppConfig.getReceiveState(obj.getStatus()));
            // getStatus must not be null here, or equals throws. The refuse button is visible only
            // for status "2", the same status that lets the row open the commit screen.
            if (!obj.getStatus().equals("2")) {
                txtReceiveItemRefuse.setVisibility(View.INVISIBLE);
            } else {
                txtReceiveItemRefuse.setVisibility(View.VISIBLE);
            }
            // obj is captured anew on each bind, so the dialog acts on the item this row currently
            // shows, not on one it showed before recycling.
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
                    // The status is checked at click time on the captured item. A record with
                    // status "2" opens the commit screen; any other status gets the toast.
                    if (obj.getStatus().equals("2")) {
                        ReceiveFromPStaffCommitActivity.gotoActivity(activity, obj.getLastffid(), obj.getInsertime(), obj.getLastdepartmentid());
                    } else {
                        Toast.makeText(activity, "该记录不能处理", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return convertView;
        }
    }

}
