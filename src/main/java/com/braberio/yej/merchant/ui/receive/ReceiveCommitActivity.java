/*
 * Shows a "process now" screen for a list of clothing detail records passed in by the caller, and
 * submits the items that were not received. The caller starts it through gotoActivity with request
 * code 1. onCreate reads the serialized list and the optional time and id extras, builds the
 * commit request, wires the buttons, then builds one ReceiveCreator row group per record inside
 * the body layout. Each ReceiveCreator toggles its record's selected flag and calls back
 * noticeSelect, which recounts selectCount. The commit button compares that count with allcount,
 * gathers unselected IDs from every creator and sends them, asking for confirmation when anything
 * is left unselected.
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
import com.braberio.yej.merchant.request.ResultObjInterface;
import com.braberio.yej.merchant.request.receive.ReceiveCommitRequest;
import com.braberio.yej.merchant.ui.view.MessageConfirmDialog;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.receive.ReceiveCommitVO;
import com.braberio.yej.merchant.vo.receive.ReceivelDetailVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReceiveCommitActivity extends Activity implements ReceiveCreator.ReceiveCreatorListener {

    private ImageView imgBack;
    private LinearLayout llReceiveActivityBody;
    private TextView txtTitle, txtReceiveActivitySelectcount, txtReceiveActivityTurnselect, txtReceiveActivityCommit;
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Detail records read from the intent extra; each ReceiveCreator keeps a reference to one of
     * these objects and stores its selection in it.
     */
    private List<ReceivelDetailVO> obj;
    /**
     * Stays null until createUI finds at least one record; the select-all and commit handlers
     * check for null or empty and then do nothing.
     */
    private List<ReceiveCreator> datalistview;

    /**
     * selectCount is refreshed only by noticeSelect, so it reads 0 until the first toggle;
     * allcount is filled once by createUI as one per record plus one per attachment.
     */
    private int selectCount = 0, allcount = 0;// 选中状态的item总数

    private ReceiveCommitVO requestData;

    private ReceiveCommitRequest request;

    /**
     * 跳转到立即处理（提交）页面
     *
     * @param activity
     * @param insertime
     * @param lastffid
     * @param obj
     */
    public static void gotoActivity(Activity activity, String insertime, String lastffid, List<ReceivelDetailVO> obj) {
        // The list is cast to Serializable, so the caller must pass a serializable List
        // implementation such as ArrayList; time and id are added only when non-null and otherwise
        // read back as null in onCreate.
        Intent intent = new Intent(activity, ReceiveCommitActivity.class);
        intent.putExtra("obj", (Serializable) obj);
        if (insertime != null)
            intent.putExtra("time", insertime);
        if (lastffid != null)
            intent.putExtra("id", lastffid);
        // Request code 1 lets the caller's onActivityResult recognise this screen; a successful
        // commit sets RESULT_OK.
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

        String insertime = null, lastffid = null;

        // Without extras, obj stays null and createUI hides the commit button.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            obj = (List<ReceivelDetailVO>) bundle.getSerializable("obj");
            insertime = bundle.getString("time");
            lastffid = bundle.getString("id");
        }

        // initRequest creates requestData, so it must run before the two setters below or they
        // would throw a NullPointerException.
        initRequest();
        initWidgetEvent();

        requestData.setInsertime(insertime);
        requestData.setLastffid(lastffid);

        // 生成动态界面
        createUI();
    }

    // 提交结果回调接口
    private void initRequest() {
        requestData = new ReceiveCommitVO();
        // requestData is shared by reference with the request; onCreate and the commit handler
        // fill its fields after this point, before send() is called.
        request = new ReceiveCommitRequest(activity, requestData, false, new ResultObjInterface<String>() {

            @Override
            public void QuerySuccess(ResultVO<String> data) {
                Toast.makeText(activity, "操作成功", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void QueryError(String errmsg) {
                // A null or empty message is ignored, leaving the screen as it is so the user can
                // try again.
                if (errmsg != null && errmsg.length() > 0)
                    Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 初始化组件事件
    private void initWidgetEvent() {

        // 全选中或全放弃
        txtReceiveActivityTurnselect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // setTurnSelect flips each group on its own rather than forcing one state, so a
                // mix of selected and unselected groups gets inverted; unselectable groups return
                // early inside setTurnSelect.
                if (datalistview != null && datalistview.size() > 0) {
                    for (ReceiveCreator sc : datalistview) {
                        sc.setTurnSelect();
                    }
                }

                // Each setTurnSelect already calls noticeSelect through the listener; this final
                // call also refreshes the label when there are no groups.
                noticeSelect();
            }
        });

        // 提交
        txtReceiveActivityCommit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (datalistview == null || datalistview.size() == 0)
                    return;

                // This also blocks a commit before any toggle, since selectCount starts at 0.
                if (selectCount == 0) {
                    Toast.makeText(activity, "选项数量不能为0", Toast.LENGTH_SHORT).show();
                    return;
                }

                List<String> lsc = new ArrayList<>();
                List<String> lsa = new ArrayList<>();

                // lsc gets the detail ID of each selectable but unselected clothing item, and lsa
                // gets every attachment ID under such items; selected groups add nothing.
                for (ReceiveCreator sc : datalistview) {
                    lsc.addAll(sc.getClothesId());
                    lsa.addAll(sc.getNoSeleteIds());
                }

                requestData.setAbnormalclothlist(lsc);
                requestData.setAbnormalattchlist(lsa);

                // Example: a record with 2 attachments and one with none give allcount 3 + 1 = 4;
                // selecting only the first gives selectCount 3, so the warning opens, while
                // selecting both gives 4 and sends at once.
                if (selectCount == allcount) {
                    request.send();
                } else {
                    MessageConfirmDialog.show(activity, "警告", "未被选中的将被视为缺件，是否继续？",
                            new MessageConfirmDialog.OnButtonClickListener() {

                                // Cancelling sends nothing; the lists already set stay in
                                // requestData until the next commit overwrites them.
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
        // INVISIBLE hides the commit button but keeps its layout space; datalistview stays null.
        if (obj == null || obj.size() == 0) {
            txtReceiveActivityCommit.setVisibility(View.INVISIBLE);
            return;
        }

        datalistview = new ArrayList<ReceiveCreator>();

        ReceiveCreator sc;
        View sub;
        for (ReceivelDetailVO tsv : obj) {
            // ReceiveCreator casts activity to its listener interface, which this class
            // implements, and builds its view in the constructor.
            sc = new ReceiveCreator(activity, tsv);
            datalistview.add(sc);
            sub = sc.getView();
            llReceiveActivityBody.addView(sub);

            // Counted for every record, including ones that cannot be selected; each attachment
            // adds one more.
            allcount += 1;
            if (tsv.getAttachBarcodelist() != null) {
                allcount += tsv.getAttachBarcodelist().size();
            }
        }

    }

    /***
     * 通知父级获取被选中的项目
     */
    public void noticeSelect() {
        // Recounted from zero on each call so repeated toggles never pile up.
        selectCount = 0;

        if (datalistview != null && datalistview.size() > 0) {
            for (ReceiveCreator sc : datalistview) {
                selectCount += sc.getSelectCount();
            }
        }

        txtReceiveActivitySelectcount.setText("已选中" + selectCount + "项");
    }

}
