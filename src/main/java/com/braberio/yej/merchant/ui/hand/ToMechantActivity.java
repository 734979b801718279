/*
 * Lets the user pick which collected clothes and attachments to hand over to a chosen staff
 * member, then commits the handover. The shop, staff and department ids from the intent go into
 * both the clothes query and the commit data. The query result becomes one McClothesCreator block
 * per item, and each block reports toggles back through noticeSelect, which recounts the
 * selection. Commit sends the ids of everything left unselected, asks for confirmation first
 * whenever the selection is incomplete, and on success returns to MainActivity.
 */
package com.braberio.yej.merchant.ui.hand;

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
import com.braberio.yej.merchant.request.hand.HandToMechantCommitRequest;
import com.braberio.yej.merchant.request.hand.ToMechantClothesQueryRequest;
import com.braberio.yej.merchant.ui.MainActivity;
import com.braberio.yej.merchant.ui.view.MessageConfirmDialog;
import com.braberio.yej.merchant.vo.ResultTVO;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.hand.HandToMechantCommitVO;
import com.braberio.yej.merchant.vo.hand.MechantClothesQueryVO;
import com.braberio.yej.merchant.vo.hand.ToMechantClothesVO;

import java.util.ArrayList;
import java.util.List;

public class ToMechantActivity extends Activity implements McClothesCreator.McClothesCreatorListener{
    private Activity activity;
    private LayoutInflater inflater;
    private TextView txtTocustomeSelectcount;
    private TextView txtTocustomeTurnselect;
    private LinearLayout llTocustomeBody;
    private TextView txtTocustomeCommit;
    private MechantClothesQueryVO clothesRequestData;
    private ToMechantClothesQueryRequest clothesRequest;
    private HandToMechantCommitRequest commitRequest;
    private List<ToMechantClothesVO> datalist;
    /**
     * One creator per entry of datalist, in the same order; it stays null until a non-empty query
     * result arrives, and while null the toggle and commit handlers do nothing.
     */
    private List<McClothesCreator> datalistview ;
    private HandToMechantCommitVO commitvo;
    /**
     * selectCount is rebuilt by noticeSelect from the creators; allcount is the total of items
     * plus attachments, summed once in createUI.
     */
    private int selectCount = 0;
    private int allcount = 0;
    public static void gotoActivity(Activity activity,String shopid,String staffid,String departmentid) {
        Intent intent = new Intent(activity, ToMechantActivity.class);
        intent.putExtra("shopid",shopid);
        intent.putExtra("staffid",staffid);
        intent.putExtra("departmentid",departmentid);
        activity.startActivity(intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hand_main);
        activity = this;
        inflater = LayoutInflater.from(activity);
        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText("交付收取的衣物");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtTocustomeSelectcount = (TextView) findViewById(R.id.txt_tocustome_selectcount);
        txtTocustomeTurnselect = (TextView)  findViewById(R.id.txt_tocustome_turnselect);
        llTocustomeBody = (LinearLayout) findViewById(R.id.ll_tocustome_body);
        txtTocustomeCommit = (TextView) findViewById(R.id.txt_tocustome_commit);
        // initRequest creates clothesRequestData and commitvo, so it has to run before the extras
        // are copied into them.
        initRequest();
        initWidgetEvent();

        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null){
            String  shopid = bundle.getString("shopid");
            clothesRequestData.setShopid(shopid);
            commitvo.setShopid(shopid);
            commitvo.setHighdepartmentid(bundle.getString("departmentid"));
            commitvo.setHighstaffid(bundle.getString("staffid"));
        }
        // Without extras, both the query and the commit go out with no shop or staff ids set.
        clothesRequest.send();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initRequest() {
        commitvo = new HandToMechantCommitVO();
        commitRequest = new HandToMechantCommitRequest(activity,commitvo,false,
                new ResultObjInterface<String>() {
                    @Override
                    public void QuerySuccess(ResultVO<String> data) {
                        // On success the screen opens MainActivity and finishes itself; an error
                        // only shows its message and leaves the selection in place for another
                        // try.
                        Toast.makeText(activity,"交付成功，请等待对方确认",Toast.LENGTH_SHORT).show();
                        MainActivity.gotoActivity(activity);
                        finish();
                    }

                    @Override
                    public void QueryError(String errmsg) {
                        if(errmsg != null && errmsg.length()>0){
                            Toast.makeText(activity,errmsg,Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        clothesRequestData = new MechantClothesQueryVO();
        clothesRequest = new ToMechantClothesQueryRequest(activity, clothesRequestData, false,
                new ResultListInterface<ToMechantClothesVO>() {
                    @Override
                    public void QuerySuccess(ResultTVO<ToMechantClothesVO> data) {
                        // The list is stored as returned and may be null; createUI handles that
                        // case.
                        datalist = data.getData();
                        createUI();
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
        // Inverts each block's own selection rather than selecting all: with one block selected
        // and one not, a tap swaps them. Each toggle already calls noticeSelect, and the final
        // call also runs when there are no blocks.
        txtTocustomeTurnselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(datalistview != null && datalistview.size() > 0) {
                    for (McClothesCreator sc : datalistview) {
                        sc.setTurnSelect();
                    }
                }
            noticeSelect();
            }
        });

        txtTocustomeCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                   if(datalistview == null || datalistview.size() ==0){
                       return;
                   }

                   // selectCount is current only once noticeSelect has run, so before any toggle
                   // it is 0 and the commit is refused with a toast.
                   if(selectCount == 0){
                       Toast.makeText(activity,"选项数量不能为0",Toast.LENGTH_SHORT).show();
                    return;
                   }


                   // The commit carries what is not handed over: order detail ids of unselected
                   // items and the ids of their attachments. Both lists are rebuilt on each tap
                   // and replace the previous ones.
                   List<String> lsc = new ArrayList<>();
                   List<String> lsa = new ArrayList<>();
                   for(McClothesCreator sc : datalistview){
                       lsc.addAll(sc.getNotClothesId());
                       lsa.addAll(sc.getNotSeleteIds());
                   }

                   commitvo.setAttachlist(lsa);
                   commitvo.setClothlist(lsc);

                   // Both counters use one unit per item plus one per attachment, so equality
                   // means every entry is selected. A non-selectable item still counts toward
                   // allcount but adds to selectCount only if its VO is already flagged selected.
                   if(selectCount == allcount){
                       commitRequest.send();
                   }else {
                       MessageConfirmDialog.show(activity,"提示", "未选中的衣服将被视为丢失，是否继续交付", new MessageConfirmDialog.OnButtonClickListener() {
                           @Override
                           public void onYesClick() {
                               commitRequest.send();
                           }

                           // Declining leaves everything as it is, so the user can change the
                           // selection and commit again.
                           @Override
                           public void onNoClick() {

                           }
                       }, true);
                   }


            }
        });
    }

    private void createUI() {
        // With no clothes, the commit button is hidden and no creators are built.
        if(datalist == null || datalist.size() == 0){
            txtTocustomeCommit.setVisibility(View.INVISIBLE);
        }else {
            datalistview = new ArrayList<>();
            for (ToMechantClothesVO tsv : datalist) {
                McClothesCreator sc = new McClothesCreator(activity, tsv);
                datalistview.add(sc);
                View sub = sc.getView();
                llTocustomeBody.addView(sub);
                // allcount adds 1 per item plus its attachment count; for example, one item with 2
                // attachments and one without give 3 + 1 = 4.
                allcount++;
                if(tsv.getAttachmentlist() != null){
                 allcount += tsv.getAttachmentlist().size();
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void noticeSelect() {
        // The count is rebuilt from zero on each call, so the repeated calls during a toggle loop
        // end with the same total as a single call.
        selectCount = 0;
         if(datalistview != null && datalistview.size() > 0) {
             for (McClothesCreator sc : datalistview) {
                 selectCount += sc.getSelectCount();
             }
         }
        txtTocustomeSelectcount.setText("已选中" + selectCount + "项");
    }
}
