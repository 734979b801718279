/*
 * Shows the same "process now" screen for items handed over by a staff member, but loads the
 * detail records with a detail query request instead of receiving them in the intent. onCreate
 * reads the time, staff and department extras, builds both requests, wires the buttons, copies the
 * extras into the commit and query data, and sends the query. The query's success callback stores
 * the records and calls createUI, which builds one ReceiveFromPStaffCreator per record and totals
 * allcount. Selection changes arrive through noticeSelect. The commit button gathers unselected
 * clothing and attachment IDs from every creator and sends them, confirming first when not
 * everything is selected, then opens MainActivity.
 */
package com.braberio.yej.merchant.ui.receive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.request.ResultListInterface;
import com.braberio.yej.merchant.request.ResultObjInterface;
import com.braberio.yej.merchant.request.receive.ReceiveFromPStaffCommitRequest;
import com.braberio.yej.merchant.request.receive.ReceiveFromPStaffDetailQueryRequest;
import com.braberio.yej.merchant.ui.MainActivity;
import com.braberio.yej.merchant.ui.view.MessageConfirmDialog;
import com.braberio.yej.merchant.vo.ResultTVO;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.receive.ReceiveFromPStaffCommitVO;
import com.braberio.yej.merchant.vo.receive.ReceiveFromPStaffDetailQueryVO;
import com.braberio.yej.merchant.vo.receive.ReceiveFromPStaffDetailVO;

import java.util.ArrayList;
import java.util.List;

public class ReceiveFromPStaffCommitActivity extends Activity implements ReceiveFromPStaffCreator.ReceiveFromPStaffCreatorListener {

    private ImageView imgBack;
    private LinearLayout llReceiveActivityBody;
    private TextView txtTitle, txtReceiveActivitySelectcount, txtReceiveActivityTurnselect, txtReceiveActivityCommit;
    private Activity activity;
    private LayoutInflater inflater;
    private List<ReceiveFromPStaffDetailVO> obj;
    /**
     * Stays null until the detail query succeeds with at least one record, so select-all and
     * commit do nothing before then.
     */
    private List<ReceiveFromPStaffCreator> datalistview;

    /**
     * selectCount changes only in noticeSelect; allcount is built by createUI as one per record
     * plus one per attachment.
     */
    private int selectCount = 0, allcount = 0;// 选中状态的item总数

    /**
     * Filled in onCreate and sent once to load the records shown on this screen.
     */
    private ReceiveFromPStaffDetailQueryVO detailData;// 请求数据
    /**
     * Receives the staff, department and time from onCreate and the unselected ID lists from the
     * commit handler.
     */
    private ReceiveFromPStaffCommitVO requestData;// 请求数据

    private ReceiveFromPStaffDetailQueryRequest detailRequest;
    private ReceiveFromPStaffCommitRequest request;

    /**
     * 跳转到立即处理（提交）页面
     *
     * @param activity
     * @param downstaffid
     * @param insertime
     * @param downdepartmentid
     */
    public static void gotoActivity(Activity activity, String downstaffid, String insertime, String downdepartmentid) {
        Intent intent = new Intent(activity, ReceiveFromPStaffCommitActivity.class);
        // All three extras are put even when null, and onCreate then reads null for them.
        intent.putExtra("time", insertime);
        intent.putExtra("staffid", downstaffid);
        intent.putExtra("departmentid", downdepartmentid);
        // Started for a result with request code 1, although a successful commit opens
        // MainActivity rather than setting a result code.
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receive_activity);

        activity = this;
        inflater = LayoutInflater.from(activity);

        imgBack = (ImageView) findViewById(R.id.img_back);
        txtTitle = (TextView) findViewById(R.id.txt_title);

        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtTitle.setText("立即处理");

        txtReceiveActivitySelectcount = (TextView) findViewById(R.id.txt_receive_activity_selectcount);
        txtReceiveActivityTurnselect = (TextView) findViewById(R.id.txt_receive_activity_turnselect);
        llReceiveActivityBody = (LinearLayout) findViewById(R.id.ll_receive_activity_body);
        txtReceiveActivityCommit = (TextView) findViewById(R.id.txt_receive_activity_commit);

        String insertime = null, downstaffid = null, downdepartmentid = null;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            insertime = bundle.getString("time");
            downstaffid = bundle.getString("staffid");
            downdepartmentid = bundle.getString("departmentid");
        }

        // initRequest creates requestData and detailData, so it must run before the setters below.
        initRequest();
        initWidgetEvent();

        requestData.setDowndepartmentid(downdepartmentid);
        requestData.setDownstaffid(downstaffid);
        requestData.setInsertime(insertime);
        // The staff ID is passed to the detail query as its lastffid, paired with the same
        // insertime that the commit uses.
        detailData.setLastffid(downstaffid);
        detailData.setInsertime(insertime);

        // Sent last so both query fields are set; the rows appear only in the success callback.
        detailRequest.send();
    }

    private void initRequest() {
        requestData = new ReceiveFromPStaffCommitVO();
        // requestData is shared by reference with this request; its fields are set later, before
        // send() is called.
        request = new ReceiveFromPStaffCommitRequest(activity, requestData, false, new ResultObjInterface<String>() {

            @Override
            public void QuerySuccess(ResultVO<String> data) {
                Toast.makeText(activity, "操作成功", Toast.LENGTH_SHORT).show();
                // Opens the main screen and finishes this one instead of returning to the caller
                // with RESULT_OK.
                MainActivity.gotoActivity(activity);
                finish();
            }

            @Override
            public void QueryError(String errmsg) {
                if (errmsg != null && errmsg.length() > 0)
                    Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
            }
        });

        detailData = new ReceiveFromPStaffDetailQueryVO();
        detailRequest = new ReceiveFromPStaffDetailQueryRequest(activity, detailData, false,
                new ResultListInterface<ReceiveFromPStaffDetailVO>() {

                    @Override
                    public void QuerySuccess(ResultTVO<ReceiveFromPStaffDetailVO> data) {
                        // createUI runs only here, so the views and allcount exist only once the
                        // query has succeeded.
                        obj = data.getData();
                        createUI();
                    }

                    @Override
                    public void QueryError(String errmsg) {
                        // A failed query leaves datalistview null, so select-all and commit do
                        // nothing and only this toast appears.
                        if (errmsg != null && errmsg.length() > 0)
                            Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void initWidgetEvent() {
        txtReceiveActivityTurnselect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // setTurnSelect is called on each creator, so every group is flipped on its own
                // and mixed states get inverted rather than all set.
                if (datalistview != null && datalistview.size() > 0) {
                    for (ReceiveFromPStaffCreator sc : datalistview) {
                        sc.setTurnSelect();
                    }
                }
                // Refreshes the label once more after the loop, also when there are no groups yet.
                noticeSelect();
            }
        });

        // 提交
        txtReceiveActivityCommit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (datalistview == null || datalistview.size() == 0)
                    return;// 明细尚未加载，直接返回

                // selectCount is 0 until noticeSelect has run at least once, so a commit before
                // any toggle is refused.
                if (selectCount == 0) {
                    Toast.makeText(activity, "选项数量不能为0", Toast.LENGTH_SHORT).show();
                    return;
                }

                List<String> lsc = new ArrayList<>();
                List<String> lsa = new ArrayList<>();

                // lsc collects clothing IDs and lsa attachment IDs as returned by each creator's
                // getClothesId and getNoSeleteIds.
                for (ReceiveFromPStaffCreator sc : datalistview) {
                    lsc.addAll(sc.getClothesId());
                    lsa.addAll(sc.getNoSeleteIds());
                }

                requestData.setAttachlist(lsa);
                requestData.setClothlist(lsc);

                // Example: records with 1 and 3 attachments give allcount 2 + 4 = 6; the request
                // goes out at once only when the creators' counts add up to 6, otherwise only
                // after the user confirms that unselected items count as missing.
                if (selectCount == allcount) {
                    request.send();
                } else {
                    MessageConfirmDialog.show(activity, "警告", "未被选中的将被视为缺件，是否继续？",
                            new MessageConfirmDialog.OnButtonClickListener() {

                                // Cancelling keeps the screen open and sends nothing.
                                @Override
                                public void onNoClick() {

                                }

                                @Override
                                public void onYesClick() {
                                    request.send();
                                }
                            }, true);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void createUI() {
        // An empty result hides the commit button and leaves datalistview null.
        if (obj == null || obj.size() == 0) {
            txtReceiveActivityCommit.setVisibility(View.INVISIBLE);
            return;
        }

        datalistview = new ArrayList<ReceiveFromPStaffCreator>();

        ReceiveFromPStaffCreator sc;
        View sub;
        for (ReceiveFromPStaffDetailVO tsv : obj) {
            // The creator receives this activity, which implements its listener interface.
            sc = new ReceiveFromPStaffCreator(activity, tsv);
            datalistview.add(sc);
            sub = sc.getView();
            llReceiveActivityBody.addView(sub);

            // One per record plus one per attachment barcode, added on each createUI call.
            allcount += 1;
            if (tsv.getAttachBarcodelist() != null) {
                allcount += tsv.getAttachBarcodelist().size();
            }
        }
    }

    /***
     * 通知父级获取被选中的项目
     */
    @Override
    public void noticeSelect() {
        // Reset and summed over all creators on every call, so the label always shows the current
        // total.
        selectCount = 0;

        if (datalistview != null && datalistview.size() > 0) {
            for (ReceiveFromPStaffCreator sc : datalistview) {
                selectCount += sc.getSelectCount();
            }
        }

        txtReceiveActivitySelectcount.setText("已选中" + selectCount + "项");
    }

}
