/*
 * Shows the abnormal clothes of one order and lets the user send each clothes item back to normal
 * processing or commit a penalty for it. onCreate reads the order id from the launch intent into
 * the query object and sends the query once. Its success callback fills the shared list, and
 * createUI rebuilds the whole linear layout from that list: one row per clothes item, then one row
 * per attachment of that item. Row buttons open a dialog, fill one of two reused commit objects
 * and send its request. The commit's success callback reads the id back from that same object,
 * sets status "2" on the matching entry and rebuilds the UI.
 */
package com.braberio.yej.merchant.ui.abnormal;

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
import com.braberio.yej.merchant.request.abnormal.AbClothesQueryRequest;
import com.braberio.yej.merchant.request.abnormal.AbCommitPenaltyRequest;
import com.braberio.yej.merchant.request.abnormal.AbCommitToNormalRequest;
import com.braberio.yej.merchant.ui.view.MessageConfirmDialog;
import com.braberio.yej.merchant.ui.view.MessagePenaltyDialog;
import com.braberio.yej.merchant.vo.ResultTVO;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.abnormal.AbAttachmentVO;
import com.braberio.yej.merchant.vo.abnormal.AbClothesQueryVO;
import com.braberio.yej.merchant.vo.abnormal.AbClothesVO;
import com.braberio.yej.merchant.vo.abnormal.AbPenaltyCommitVO;
import com.braberio.yej.merchant.vo.abnormal.AbTonormalCommitVO;

import java.util.ArrayList;
import java.util.List;

public class AbDetailActivity extends Activity {

	private Activity activity;
	private LayoutInflater inflater;
	private LinearLayout llAbnormal;
	
	/**
	 * Query parameters, created in initRequest and passed to the query request there, so the order
	 * id set on it in onCreate goes on this same object.
	 */
	private AbClothesQueryVO requestData;
	private AbClothesQueryRequest request;
	/**
	 * Rows returned by the query, kept so the commit callbacks can change a status in place and
	 * createUI can redraw; it is created in onCreate before the query is sent.
	 */
	private List<AbClothesVO> list;
	
	/**
	 * One commit object is reused for every to-normal action: each confirm overwrites its fields,
	 * and the success callback reads the cloth id back from it, so it names the row of the last
	 * confirmed click.
	 */
	private AbTonormalCommitVO toNormalvo;
	private AbCommitToNormalRequest toNormalRequest;
	
	private AbPenaltyCommitVO penaltyvo;
	private AbCommitPenaltyRequest penaltyRequest;
	
	//启动当前页面
	public static void gotoActivity(Activity activity,String orderinfoid){
		// The order id travels as the "orderinfoid" extra, which onCreate reads back under the
		// same key.
		Intent intent = new Intent(activity,AbDetailActivity.class);
		intent.putExtra("orderinfoid", orderinfoid);
		activity.startActivity(intent);
	}
	
	//初始化界面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abnormal_detail);
		activity = this;
		
		inflater = LayoutInflater.from(activity);
		ImageView imgBack = (ImageView)findViewById(R.id.img_back);
		TextView txtTitle = (TextView)findViewById(R.id.txt_title);
		txtTitle.setText("异常衣物处理");
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		llAbnormal = (LinearLayout)findViewById(R.id.ll_abnormal);
		
		//初始化请求和部件事件
		initRequest();
		initWidgetEvent();
		
		//初始化数据列表
		list = new ArrayList<AbClothesVO>();
		
		// initRequest must already have run here, since it creates requestData; with no extras
		// bundle the query is sent without an order id being set.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			String orderinfoid = bundle.getString("orderinfoid");
			requestData.setOrderinfoid(orderinfoid);
		}
		// The query is sent only here, so the detail list loads once per activity instance; the
		// success callback appends to list without clearing it and relies on this single send.
		request.send();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void initRequest(){
		//查询请求
		requestData = new AbClothesQueryVO();
		request = new AbClothesQueryRequest(activity,requestData,false,new ResultListInterface<AbClothesVO>() {
			@Override
			public void QuerySuccess(ResultTVO<AbClothesVO> data) {
				List<AbClothesVO> tmp = data.getData();
				// An empty or missing result goes through the error path with an empty message, so
				// no rows are drawn.
				if(tmp == null || tmp.size() == 0){
					QueryError("");
				}else{
					list.addAll(tmp);
					createUI();
				}
			}
			@Override
			public void QueryError(String errmsg) {
				Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
			}
		});
		
		//归位异常处理
		toNormalvo = new AbTonormalCommitVO();
		toNormalRequest = new AbCommitToNormalRequest(activity, toNormalvo, false, new ResultObjInterface<String>() {
			@Override
			public void QuerySuccess(ResultVO<String> data) {
				Toast.makeText(activity, "处理成功", Toast.LENGTH_SHORT).show();
				// Example: with rows A (orderdetailid a1, attachment x1) and B (b1), id b1 fails
				// A's main and attachment checks and then marks B; id x1 is found in A's
				// attachment loop and the flag stops the outer loop. Each loop stops at the first
				// match.
				String id = toNormalvo.getClothid();
				for(int i=0;i<list.size();i++){
					//找主记录
					if(list.get(i).getOrderdetailid().equals(id)){
						list.get(i).setAbnormalstatus("2");
						break;
					}
					List<AbAttachmentVO> tmp = list.get(i).getAttachmentlist();
					boolean flag = false;
					if(tmp != null && tmp.size()>0){
						//找次级记录
						for(int j=0;j<tmp.size();j++){
							if(tmp.get(j).getAttachmentid().equals(id)){
								tmp.get(j).setAbnormalstatus("2");
								flag = true;
								break;
							}
						}
					}
					if(flag){
						break;
					}
				}
				createUI();
			}
			@Override
			public void QueryError(String errmsg) {
				Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
			}
		});
		
		//赔款提交数据
		penaltyvo = new AbPenaltyCommitVO();
		penaltyRequest = new AbCommitPenaltyRequest(activity, penaltyvo, false, new ResultObjInterface<String>() {
			@Override
			public void QuerySuccess(ResultVO<String> data) {
				Toast.makeText(activity, "处理成功", Toast.LENGTH_SHORT).show();
				// Only main rows are searched, since a penalty is committed only from a clothes
				// row.
				String id = penaltyvo.getOrderdetailid();
				for(int i=0;i<list.size();i++){
					if(list.get(i).getOrderdetailid().equals(id)){
						list.get(i).setAbnormalstatus("2");
						break;
					}
				}
				createUI();
			}
			@Override
			public void QueryError(String errmsg) {
				Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	//设置部件事件
	private void initWidgetEvent(){

	}
	
	//生命周期相关方法
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	//创建UI
	private void createUI(){
		//添加衣服对象
		llAbnormal.removeAllViews();
		for(int i=0;i<list.size();i++){
			View v = getClothesView(list.get(i));
			llAbnormal.addView(v);
			//添加衣服的附加对象
			List<AbAttachmentVO> attach = list.get(i).getAttachmentlist();
			if(attach!=null && attach.size()>0){
				for(int j=0;j<attach.size();j++){
					View sub = getAttachView(attach.get(j));
					llAbnormal.addView(sub);
				}
			}
		}
	}
	
	//获取一个衣服异常显示模型
	private View getClothesView(final AbClothesVO obj){
		View v = inflater.inflate(R.layout.abnormal_clothes_item, null);
		TextView txtAbnormalName = (TextView)v.findViewById(R.id.txt_abnormal_name);
		TextView txtAbnormalBarcode = (TextView)v.findViewById(R.id.txt_abnormal_barcode);
		TextView txtAbnormalTonormal = (TextView)v.findViewById(R.id.txt_abnormal_tonormal);
		TextView txtAbnormalPenalty = (TextView)v.findViewById(R.id.txt_abnormal_penalty);
		TextView txtMiss = (TextView)v.findViewById(R.id.txt_miss);
		
		// The label is hidden for null and for any status other than "0" and "2"; "2" shows the
		// handled text, and "0" leaves the label as the layout defines it.
		if(obj.getAbnormalstatus()== null){
			txtMiss.setVisibility(View.GONE);
		}else if(!obj.getAbnormalstatus().equals("0")){
			if(obj.getAbnormalstatus().equals("2")){
				txtMiss.setText("[已处理]");
			}else{
				txtMiss.setVisibility(View.GONE);				
			}
		}
		txtAbnormalName.setText(obj.getClothtypename());
		txtAbnormalBarcode.setText(obj.getClothcode());
		
		//归位异常
		txtAbnormalTonormal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MessageConfirmDialog.show(activity, "提示", "确定让该衣物回到正常流程当中？",
					new MessageConfirmDialog.OnButtonClickListener() {
						public void onNoClick() {
						}
						public void onYesClick() {
							// The request fields are filled only on confirm, so cancelling the
							// dialog leaves the previous values in toNormalvo.
							toNormalvo.setClothid(obj.getOrderdetailid());
							toNormalvo.setClothcode(obj.getClothcode());
							toNormalRequest.send();
						}
					}, true);
			}
		});
		//赔款异常
		txtAbnormalPenalty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MessagePenaltyDialog.show(activity, new MessagePenaltyDialog.OnPenaltyClickListener() {
					@Override
					public void onPayClick(double money) {
						penaltyvo.setOrderdetailid(obj.getOrderdetailid());
						penaltyvo.setClothcode(obj.getClothcode());
						// The amount from the dialog is passed on as given, with no check here.
						penaltyvo.setPayindemnity(money);
						penaltyRequest.send();
					}
					@Override
					public void onNoClick() {
					}
				});
			}
		});
		//次级异常不能赔款
		if(!obj.isGroupAbnormal()){
			txtAbnormalPenalty.setVisibility(View.INVISIBLE);
		}
		//次级不是异常则不能归位
		if(!obj.isAbnormal()){
			txtAbnormalTonormal.setVisibility(View.GONE);
		}
		return v;
	}
	
	//获取一个衣服附加部件异常显示模型
	private View getAttachView(AbAttachmentVO obj){
		View v = inflater.inflate(R.layout.abnormal_clothes_item, null);
		TextView txtAbnormalName = (TextView)v.findViewById(R.id.txt_abnormal_name);
		TextView txtAbnormalBarcode = (TextView)v.findViewById(R.id.txt_abnormal_barcode);
		TextView txtAbnormalTonormal = (TextView)v.findViewById(R.id.txt_abnormal_tonormal);
		TextView txtAbnormalPenalty = (TextView)v.findViewById(R.id.txt_abnormal_penalty);
		ImageView imgcode = (ImageView) v.findViewById(R.id.img_code);
		TextView txtMiss = (TextView)v.findViewById(R.id.txt_miss);
		// Attachment rows use the clothes row layout with the code image hidden and both action
		// buttons made INVISIBLE, so they line up with clothes rows but offer no actions.
		imgcode.setVisibility(View.INVISIBLE);
		
		if(obj.getAbnormalstatus()== null){
			txtMiss.setVisibility(View.GONE);
		}else if(!obj.getAbnormalstatus().equals("0")){
			if(obj.getAbnormalstatus().equals("2")){
				txtMiss.setText("[已处理]");
			}else{
				txtMiss.setVisibility(View.GONE);				
			}
		}
		txtAbnormalName.setText(obj.getAttachmentname());
		txtAbnormalBarcode.setText(obj.getAttachmentcode());
		//附加部件不显示赔款按钮
		txtAbnormalPenalty.setVisibility(View.INVISIBLE);
		//附加部件不显示归位按钮
		txtAbnormalTonormal.setVisibility(View.INVISIBLE);
		return v;
	}
}
