/*
 * Builds one garment row for an order detail screen from an OrderUserDetailClothesVO. createView
 * inflates the item layout and tags the four action views with a prefix plus orderdetailid. It
 * then fills in texts and images and picks which buttons show: first by status, then by refund
 * status, then by canSendTo, which overrides the earlier choices. Attachment and defect rows are
 * added into nested layouts. Button taps go to OrderClothesCreatorListener, except the
 * refund-process button, which opens OrderRefundLogisticsActivity directly. setUrl should be
 * called before createView, because image paths are appended to url.
 */
package com.braberio.yej.merchant.ui.order;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.ui.view.MessagePayBackDialog;
import com.braberio.yej.merchant.utils.YImageAsynLoad;
import com.braberio.yej.merchant.vo.order.OrderUserDetailAttachVO;
import com.braberio.yej.merchant.vo.order.OrderUserDetailClothesVO;
import com.braberio.yej.merchant.vo.order.OrderUserDetailDefectVO;

import java.util.List;

public class OrderClothesCreator {
	private LayoutInflater inflater;
	private Activity activity;
	
	/**
	 * Prefix for relative image paths. While it is unset, Java string concatenation yields "null"
	 * followed by the path.
	 */
	private String url;
	
	private OrderClothesCreatorListener listener;
	
	/**
	 * Each callback receives the garment's orderdetailid; this class only reports taps and sends
	 * nothing to the server itself.
	 */
	public interface OrderClothesCreatorListener{
		void receiveMoney(String orderdetailid,String refundstatus);
		void refundMoney(String orderdetailid,String refundreason);
		void sendToCustom(String orderdetailid,String clothcode,String clothname,String refundstatus);
		void turnWash(String orderdetailid);
	}
	
	public OrderClothesCreator(Activity activity,OrderClothesCreatorListener listener){
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		this.listener = listener;
	}
	
	public void setUrl(String url){
		this.url = url;
	}
	
	/**
	 * orderid is used only for navigating to the refund logistics screen. Inflating with a null
	 * parent ignores the root's layout params until the caller adds the returned view.
	 */
	public View createView(final String orderid,final OrderUserDetailClothesVO vo){
		View vclothes = inflater.inflate(R.layout.order_detail_item, null);
		ImageView imgClothes = (ImageView)vclothes.findViewById(R.id.img_clothes);
		TextView txtClothesName = (TextView)vclothes.findViewById(R.id.txt_clothes_name);
		TextView txtClothesMoney = (TextView)vclothes.findViewById(R.id.txt_clothes_money);
		
		TextView txtClothesRefund = (TextView)vclothes.findViewById(R.id.txt_clothes_refund);
		
		TextView txtClothesTW = (TextView)vclothes.findViewById(R.id.txt_clothes_turnwash);
		// The tags combine a prefix with orderdetailid, e.g. "tw_" + "42" gives "tw_42". This
		// keeps the views distinct per garment when several rows are added under one container, so
		// they can be found by tag.
		txtClothesTW.setTag("tw_" + vo.getOrderdetailid());
		
		TextView txtClothesInfo = (TextView)vclothes.findViewById(R.id.txt_clothes_info);
		txtClothesInfo.setTag("info_" + vo.getOrderdetailid());
		
		final TextView txtClothesPayBackOk = (TextView)vclothes.findViewById(R.id.txt_clothes_paybackok);
		txtClothesPayBackOk.setTag("payback_" + vo.getOrderdetailid());
		
		TextView txtSpecialMoney = (TextView)vclothes.findViewById(R.id.txt_special_money);
		TextView txtClothesCode = (TextView)vclothes.findViewById(R.id.txt_clothes_code);
		
		LinearLayout llAttach = (LinearLayout)vclothes.findViewById(R.id.ll_attach);
		
		TextView txtSepcial = (TextView)vclothes.findViewById(R.id.txt_sepcial);
		
		LinearLayout llDefect = (LinearLayout)vclothes.findViewById(R.id.ll_defect);
		
		LinearLayout llDefectBody = (LinearLayout)vclothes.findViewById(R.id.ll_defect_body);
		
		TextView txtClothesSendto = (TextView)vclothes.findViewById(R.id.txt_clothes_sendto);
		txtClothesSendto.setTag("send_" + vo.getOrderdetailid());

		// The full image address is url + clothimage, e.g. "img/" + "a.jpg" gives "img/a.jpg".
		YImageAsynLoad.getInstance().download(imgClothes, url + vo.getClothimage());
		
		txtClothesName.setText(vo.getTypename());
		// Prices are shown as given with a yuan sign in front and no formatting; a null price
		// displays as "￥null".
		txtClothesMoney.setText("￥" + vo.getWashprice());
		txtSpecialMoney.setText("￥" + vo.getInsureprice());
		txtClothesCode.setText(vo.getClothcode());
		txtSepcial.setText(vo.getSpecialrequirement());
		
		// Status "7" marks the garment delivered: it shows the info text and hides all four
		// actions. This branch is checked before the refund status, but canSendTo below can still
		// override it.
		if(vo.getStatus() != null && vo.getStatus().equals("7")){
			txtClothesSendto.setVisibility(View.GONE);
			txtClothesPayBackOk.setVisibility(View.GONE);
			txtClothesRefund.setVisibility(View.GONE);
			txtClothesTW.setVisibility(View.GONE);
			
			txtClothesInfo.setVisibility(View.VISIBLE);
			txtClothesInfo.setText("已交付");
		}else{
			// A null or empty refund status offers only the refund button. The dialog returns the
			// chosen reason as a string, which is passed on unchanged.
			if(vo.getRefundstatus() == null || vo.getRefundstatus().equals("")){
				txtClothesSendto.setVisibility(View.GONE);
				txtClothesPayBackOk.setVisibility(View.GONE);
				txtClothesRefund.setVisibility(View.VISIBLE);	
				txtClothesTW.setVisibility(View.GONE);
				
				txtClothesInfo.setVisibility(View.GONE);
				
				txtClothesRefund.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if(listener != null){
							// The refund dialog opens only when a listener exists, so without one
							// the refund button does nothing.
							MessagePayBackDialog.show(activity, new MessagePayBackDialog.OnPayBackClickListener() {
								@Override
								public void onYesClick(String refundreason) {
									listener.refundMoney(vo.getOrderdetailid(), refundreason);
								}
								
								@Override
								public void onNoClick() {
									
								}
							});
						}
					}
				});
			}else if(vo.getRefundstatus().equals("0") || vo.getRefundstatus().equals("1") || vo.getRefundstatus().equals("2") || vo.getRefundstatus().equals("3") || vo.getRefundstatus().equals("6")){
				
				// For refund states 0, 1, 2, 3 and 6, the status text is shown, and the button
				// opens the refund logistics screen for the whole order.
				txtClothesSendto.setVisibility(View.GONE);
				txtClothesPayBackOk.setVisibility(View.VISIBLE);
				txtClothesRefund.setVisibility(View.GONE);	
				txtClothesTW.setVisibility(View.GONE);
				
				txtClothesInfo.setVisibility(View.VISIBLE);
				txtClothesInfo.setText(vo.getRefundStatesStr());
				
				txtClothesPayBackOk.setText("退款流程");
				
				txtClothesPayBackOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// This action does not go through the listener, so it works even when
						// listener is null.
						OrderRefundLogisticsActivity.gotoActivity(activity,orderid);
					}
				});
			}else if(vo.getRefundstatus().equals("4") || vo.getRefundstatus().equals("5")){
				
				// States 4 and 5 report receipt with the current refund status; the listener asks
				// for confirmation. Any other status value leaves the layout's default visibility.
				txtClothesSendto.setVisibility(View.GONE);
				txtClothesPayBackOk.setVisibility(View.VISIBLE);
				txtClothesRefund.setVisibility(View.GONE);	
				txtClothesTW.setVisibility(View.GONE);
				
				txtClothesInfo.setVisibility(View.VISIBLE);
				txtClothesPayBackOk.setText("确认退款");
				txtClothesInfo.setText(vo.getRefundStatesStr());
				
				txtClothesPayBackOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if(listener != null){
							// The current refund status is passed along so the listener can tell
							// state 4 from state 5.
							listener.receiveMoney(vo.getOrderdetailid(),vo.getRefundstatus());
						}
					}
				});
			}
		}
		
		List<OrderUserDetailAttachVO> attachlist = vo.getAttachlist();
		
		// Each attachment gets its own inflated row in llAttach; a null or empty list leaves
		// llAttach as the layout defines it.
		if(attachlist != null && attachlist.size() > 0){
			for(final OrderUserDetailAttachVO att : attachlist){
				final View vat = inflater.inflate(R.layout.order_detail_attach, null);
				TextView txtAttachName = (TextView)vat.findViewById(R.id.txt_attach_name);
				TextView txtAttachCode = (TextView)vat.findViewById(R.id.txt_attach_code);
				
				txtAttachName.setText(att.getAttachname());
				txtAttachCode.setText(att.getAttachcode());
				
				llAttach.addView(vat);
			}
		}
		
		List<OrderUserDetailDefectVO> defectlist = vo.getImagelist();
		// The defect section is shown only when there is at least one defect image; each image
		// address is built as url + image, the same way as the garment photo.
		if(defectlist != null && defectlist.size() > 0){
			llDefect.setVisibility(View.VISIBLE);	
			for(final OrderUserDetailDefectVO de : defectlist){
				View vde = inflater.inflate(R.layout.order_detail_defect, null);
				ImageView imgDefect = (ImageView)vde.findViewById(R.id.img_defect);
				TextView txtDefectName = (TextView)vde.findViewById(R.id.txt_defect_name);
				
				txtDefectName.setText(de.getImagedescr());
				YImageAsynLoad.getInstance().download(imgDefect, url + de.getImage());
				
				llDefectBody.addView(vde);
			}
		}else{
			llDefect.setVisibility(View.GONE);	
		}
		
		// Checked last, so when true it replaces every earlier visibility choice, including for
		// status "7", showing send and turn-wash. When false, it only hides send and leaves the
		// other views as set above.
		if(vo.canSendTo()){
			txtClothesSendto.setVisibility(View.VISIBLE);
			txtClothesPayBackOk.setVisibility(View.GONE);
			txtClothesRefund.setVisibility(View.GONE);	
			txtClothesTW.setVisibility(View.VISIBLE);
			
			txtClothesInfo.setVisibility(View.GONE);
			
			txtClothesSendto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(listener != null){
						// The code, type name and refund status are taken from the same vo when
						// the tap happens.
						listener.sendToCustom(vo.getOrderdetailid(),vo.getClothcode(),vo.getTypename(),vo.getRefundstatus());
					}
				}
			});
			
			txtClothesTW.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(listener != null){
						listener.turnWash(vo.getOrderdetailid());
					}
				}
			});
		}else{
			txtClothesSendto.setVisibility(View.GONE);
		}
		
		return vclothes;
	}
	
}
