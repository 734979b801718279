/*
 * Shows the detail of one to-customer history record, identified by an orderdetailid passed as an
 * Intent extra. onCreate sets up the title and back button, builds the query object and request,
 * copies the id into the query and sends it. When the reply carries data, createView inflates one
 * clothes card, fills its name, prices, code, customer requirement, attachment rows and defect
 * photos, and appends it to ll_detail. Errors only raise a toast when a message text is present.
 */
package com.braberio.yej.merchant.ui.history;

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
import com.braberio.yej.merchant.request.history.ToCustomHistoryDetailQueryRequest;
import com.braberio.yej.merchant.utils.YImageAsynLoad;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.history.ToCustomHistoryDetailAttachVO;
import com.braberio.yej.merchant.vo.history.ToCustomHistoryDetailClothesVO;
import com.braberio.yej.merchant.vo.history.ToCustomHistoryDetailDefectVO;
import com.braberio.yej.merchant.vo.history.ToCustomHistoryDetailQueryVO;
import com.braberio.yej.merchant.vo.history.ToCustomHistoryDetailVO;

import java.util.List;

/**
 * 上门记录详细信息
 *
 */
public class ToCustomHistoryDetailActivity extends Activity {
    private Activity activity;

    private LayoutInflater inflater;

    private ToCustomHistoryDetailQueryRequest queryRequest;
    private ToCustomHistoryDetailQueryVO queryVO;

    private LinearLayout llDetail;

    /**
     * Callers pass the id under the key orderdetailid, the same key onCreate reads back from the
     * extras.
     */
    public static void gotoActivity(Activity activity, String orderdetailid) {
        Intent intent = new Intent(activity, ToCustomHistoryDetailActivity.class);
        intent.putExtra("orderdetailid", orderdetailid);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.to_custom_history_detail);
        this.activity = this;

        inflater = LayoutInflater.from(activity);

        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        TextView txtTitle = (TextView) findViewById(R.id.txt_title);

        txtTitle.setText("记录明细");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        llDetail = (LinearLayout)findViewById(R.id.ll_detail);

        // initRequest must run before the extras are read, since it creates the queryVO that
        // receives the id; otherwise setOrderdetailid would have no object to act on.
        initRequest();
        initWidgetEvent();

        Bundle bundle = getIntent().getExtras();
        // Without extras the request is still sent, just without an id copied into the query.
        if (bundle != null) {
            String orderdetailid = bundle.getString("orderdetailid");
            queryVO.setOrderdetailid(orderdetailid);
        }

        queryRequest.send();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initRequest() {
        queryVO = new ToCustomHistoryDetailQueryVO();
        queryRequest = new ToCustomHistoryDetailQueryRequest(activity, queryVO, false, new ResultObjInterface<ToCustomHistoryDetailVO>() {

            /**
             * 成功返回的数据
             *
             * @param data
             */
            @Override
            public void QuerySuccess(ResultVO<ToCustomHistoryDetailVO> data) {
                // A reply with no data object leaves the screen empty; nothing is built and no
                // message appears.
                ToCustomHistoryDetailVO vo = data.getData();
                if(vo==null){
                    return;
                }

                createView(vo);
            }

            /**
             * 失败返回的消息
             *
             * @param errmsg
             */
            @Override
            public void QueryError(String errmsg) {
                // A null or empty message is dropped silently, so failures without text leave the
                // screen unchanged.
                if (errmsg != null && errmsg.length() > 0) {
                    Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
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

    private void createView(ToCustomHistoryDetailVO vo){
        // Inflated with no parent, so the card gets default layout parameters when
        // llDetail.addView appends it; every successful reply appends one more card, as nothing is
        // removed from llDetail first.
        View vclothes = inflater.inflate(R.layout.order_detail_item,null);//衣物信息
        ImageView imgClothes= (ImageView)vclothes.findViewById(R.id.img_clothes);//衣物图片
        TextView txtClothesName= (TextView)vclothes.findViewById(R.id.txt_clothes_name);//衣物名称
        TextView txtClothesMoney= (TextView)vclothes.findViewById(R.id.txt_clothes_money);//衣物洗护金额
        TextView txtClothesRefund= (TextView)vclothes.findViewById(R.id.txt_clothes_refund);//衣物退款信息
        TextView txtClothesTW= (TextView)vclothes.findViewById(R.id.txt_clothes_turnwash);//打回重洗信息
        TextView txtClothesInfo= (TextView)vclothes.findViewById(R.id.txt_clothes_info);//衣物补充信息
        TextView txtClothesPayBackOk= (TextView)vclothes.findViewById(R.id.txt_clothes_paybackok);
        TextView txtSpecialMoney= (TextView)vclothes.findViewById(R.id.txt_special_money);//特殊赔付对应的金额信息
        TextView txtClothesCode= (TextView)vclothes.findViewById(R.id.txt_clothes_code);//衣物条码
        LinearLayout llAttach= (LinearLayout)vclothes.findViewById(R.id.ll_attach);//附件信息的布局
        TextView txtSepcial= (TextView)vclothes.findViewById(R.id.txt_sepcial);//客户要求
        LinearLayout llDefect= (LinearLayout)vclothes.findViewById(R.id.ll_defect);//缺陷布局
        LinearLayout llDefectBody= (LinearLayout)vclothes.findViewById(R.id.ll_defect_body);
        TextView txtClothesSendto= (TextView)vclothes.findViewById(R.id.txt_clothes_sendto);//送回仓

        //送回仓不显示
        txtClothesSendto.setVisibility(View.GONE);
        //以下状态信息均不显示
        txtClothesPayBackOk.setVisibility(View.GONE);
        txtClothesRefund.setVisibility(View.GONE);
        txtClothesTW.setVisibility(View.GONE);
        txtClothesInfo.setVisibility(View.GONE);

        // Image paths in the reply are joined to the reply's base image URL by plain string
        // concatenation: base B and path P load B+P with no separator added, so any slash must
        // already be in one of them.
        ToCustomHistoryDetailClothesVO clothes= vo.getOrderdetail();
        YImageAsynLoad.getInstance().download(imgClothes,vo.getBaseimageurl()+clothes.getClothimage());//衣物图片
        txtClothesName.setText(clothes.getTypename());
        // Prices are shown as the yuan sign followed by the raw value text, e.g. a wash price of
        // 25 displays as ￥25, with no rounding or formatting applied.
        txtClothesMoney.setText("￥"+clothes.getWashprice());//洗护金额
        txtSpecialMoney.setText("￥"+clothes.getInsureprice());//特殊赔付对应的金额
        txtClothesCode.setText(clothes.getClothcode());//条码
        txtSepcial.setText(clothes.getSpecialrequirement());//客户要求
        List<ToCustomHistoryDetailAttachVO> attachlist=clothes.getAttachlist();//附件的信息
        // A null or empty attachment list adds no rows and leaves ll_attach as the layout defines
        // it.
        if(attachlist!=null&&attachlist.size()>0){
            for(ToCustomHistoryDetailAttachVO att:attachlist){
                // One attachment row is inflated per entry and appended in list order under
                // ll_attach.
                View vat=inflater.inflate(R.layout.order_detail_attach,null);
                TextView txtAttachName= (TextView)vat.findViewById(R.id.txt_attach_name);
                TextView txtAttachCode= (TextView)vat.findViewById(R.id.txt_attach_code);
                txtAttachName.setText(att.getAttachname());//附件名称
                txtAttachCode.setText(att.getAttachcode());//附加码
                llAttach.addView(vat);//布置附件的信息
            }
        }


        List<ToCustomHistoryDetailDefectVO> defectlist= clothes.getImagelist();//缺陷照片
        // The defect section is set visible only when at least one photo exists and set hidden
        // otherwise, so the layout's own default does not decide it.
        if(defectlist!=null&&defectlist.size()>0){
            llDefect.setVisibility(View.VISIBLE);
            for(ToCustomHistoryDetailDefectVO de:defectlist){
                View vde=inflater.inflate(R.layout.order_detail_defect,null);
                ImageView imgDefect=(ImageView)vde.findViewById(R.id.img_defect);
                TextView txtDefectName=(TextView)vde.findViewById(R.id.txt_defect_name);
                txtDefectName.setText(de.getImagedescr());

                // Defect photos use the same base URL as the clothes image, taken from the
                // top-level reply rather than from each entry.
                YImageAsynLoad.getInstance().download(imgDefect,vo.getBaseimageurl()+de.getImage());//缺陷的照片
                llDefectBody.addView(vde);
            }
        }else {
            llDefect.setVisibility(View.GONE);
        }

        // Attached last, after all child rows are filled in.
        llDetail.addView(vclothes);
    }
}
