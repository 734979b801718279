/*
 * Shows the clothing groups of one order so they can be marked as handed to the customer or sent
 * back for rewash. onCreate builds the three requests, wires the buttons, puts the "orderid" extra
 * into the query and sends it. The success callback then creates one CustomCreator per group and
 * adds each block to the body layout. Each toggle reaches noticeSelect, which recomputes
 * selectCount from every creator and updates the count label. Both commit buttons check that
 * count, ask for confirmation, gather ids from every creator and send their request. On success
 * they return RESULT_OK and close the screen.
 */
package com.braberio.yej.merchant.ui.tocustom;

import android.app.Activity;
import android.app.Fragment;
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
import com.braberio.yej.merchant.request.tocustom.ToCustomCommitRequest;
import com.braberio.yej.merchant.request.tocustom.ToCustomQueryRequest;
import com.braberio.yej.merchant.request.tocustom.TurnWashCommitRequest;
import com.braberio.yej.merchant.ui.view.MessageConfirmDialog;
import com.braberio.yej.merchant.vo.ResultTVO;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.tocustom.ToCustomCommitVO;
import com.braberio.yej.merchant.vo.tocustom.ToCustomQueryVO;
import com.braberio.yej.merchant.vo.tocustom.ToCustomVO;
import com.braberio.yej.merchant.vo.tocustom.TurnWashCommitVO;

import java.util.ArrayList;
import java.util.List;

public class ToCustomActivity extends Activity implements CustomCreator.CustomCreatorListener{
	
	/**
	 * Holds this activity so the anonymous callbacks below can use it as a context.
	 */
	private Activity activity;
	private LayoutInflater inflater;
	
	private TextView txtCsListSelectcount;
	private TextView txtCsListTurnselect;
	private LinearLayout llCsListBody;
	private TextView txtCsListCommit;
	private TextView txtCsTWCommit;
	
	//Item view domain set
	private List<ToCustomVO> datalist;
	private List<CustomCreator> datalistview;
	
	//Request Vo, request
	private ToCustomCommitVO requestData;
	private ToCustomCommitRequest request;
	private ToCustomQueryVO orderRequestData;
	private ToCustomQueryRequest orderRequest;
	
	private TurnWashCommitVO twCommitVO;
	private TurnWashCommitRequest twCommitRequest;

	/**
	 * Starts the screen with request code 1, so the caller's onActivityResult receives RESULT_OK
	 * after a successful commit.
	 */
	public static void gotoActivity(Activity activity, String orderid){
		Intent intent = new Intent(activity, ToCustomActivity.class);
		intent.putExtra("orderid", orderid);
		activity.startActivityForResult(intent, 1);
	}
	
	/**
	 * Starting through the fragment delivers the result to the fragment's onActivityResult instead
	 * of its activity's.
	 */
	public static void gotoActivity(Fragment fr, String orderid){
		Intent intent = new Intent(fr.getActivity(), ToCustomActivity.class);
		intent.putExtra("orderid", orderid);
		fr.startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.to_custom_main);
		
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
		txtTitle.setText("交付客户");
		
		txtCsListSelectcount = (TextView)findViewById(R.id.txt_tocustome_selectcount);
		txtCsListTurnselect = (TextView)findViewById(R.id.txt_tocustome_turnselect);
		llCsListBody = (LinearLayout)findViewById(R.id.ll_tocustome_body);
		txtCsListCommit = (TextView)findViewById(R.id.txt_tocustome_commit);
		txtCsTWCommit = (TextView)findViewById(R.id.txt_tocustome_returnwash);
		
		// initRequest must run before the extras are read, because it creates the orderRequestData
		// that receives the order id.
		initRequest();
		initWidgetEvent();
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			String orderid = bundle.getString("orderid");
			// Without extras, the query is still sent, but no order id is set on it.
			orderRequestData.setOrderinfoid(orderid);
		}
		// The query runs asynchronously; the group list appears only when its success callback
		// calls createUI.
		orderRequest.send();
	}
	
	private void initRequest(){
		requestData = new ToCustomCommitVO();
		request = new ToCustomCommitRequest(activity, requestData, false, new ResultObjInterface<String>() {

			@Override
			public void QuerySuccess(ResultVO<String> data) {
				Toast.makeText(activity, "操作成功", Toast.LENGTH_SHORT).show();
				// RESULT_OK tells the caller that some items changed state.
				setResult(Activity.RESULT_OK);
				finish();
			}

			@Override
			public void QueryError(String errmsg) {
				if(errmsg != null && errmsg.length() > 0){
					Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		orderRequestData = new ToCustomQueryVO();
		orderRequest = new ToCustomQueryRequest(activity, orderRequestData, false, new ResultListInterface<ToCustomVO>() {
			
			@Override
			public void QuerySuccess(ResultTVO<ToCustomVO> data) {
				// The fetched groups are kept so that createUI can build one block per group.
				datalist = data.getData();
				createUI();
			}
			
			@Override
			public void QueryError(String errmsg) {
				if(errmsg != null && errmsg.length() > 0){
					Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		twCommitVO = new TurnWashCommitVO();
		twCommitRequest = new TurnWashCommitRequest(activity, twCommitVO, false, new ResultObjInterface<String>() {
			
			@Override
			public void QuerySuccess(ResultVO<String> data) {
				Toast.makeText(activity, "操作成功", Toast.LENGTH_SHORT).show();
				setResult(Activity.RESULT_OK);
				finish();
			}
			
			@Override
			public void QueryError(String errmsg) {
				if(errmsg != null && errmsg.length() > 0){
					Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	

	/**
	 * Wires the buttons before any data arrive, so every handler first checks that datalistview
	 * exists and is non-empty.
	 */
	private void initWidgetEvent(){
		txtCsListTurnselect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(datalistview != null && datalistview.size() > 0){
					for(CustomCreator sc : datalistview){
						// Each creator inverts its own group, and ignores the call when its group
						// cannot be selected.
						sc.setTurnSelect();
					}
				}
				// Recounts once more after the loop, which also sets the label to zero when no
				// groups were loaded.
				noticeSelect();
			}
		});
		
		txtCsListCommit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(datalistview != null && datalistview.size() != 0){
					// Uses the cached selectCount, which stays 0 until the first toggle triggers
					// noticeSelect.
					if(selectCount == 0){
						Toast.makeText(activity, "选项数量不能为0", Toast.LENGTH_SHORT).show();
					}else{
						String msg = "确定选中的衣物已经交给了客户";
						MessageConfirmDialog.show(activity, "提示", msg, new MessageConfirmDialog.OnButtonClickListener() {
							
							@Override
							public void onYesClick() {
								// Gathers selected group detail ids and selected attachment ids
								// from every creator into two separate lists for the delivery
								// request.
								List<String> lsc = new ArrayList<String>();
								List<String> lsa = new ArrayList<String>();
								for(CustomCreator sc : datalistview){
									lsc.addAll(sc.getClothesId());
									lsa.addAll(sc.getSeleteIds());
								}
								requestData.setAttachlist(lsa);
								requestData.setOrderDetailist(lsc);
								request.send();
							}
							
							@Override
							public void onNoClick() {
								
							}
						}, false);
					}
				}
			}});
		
		txtCsTWCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(datalistview != null && datalistview.size() != 0){
					if(selectCount == 0){
						Toast.makeText(activity, "选项数量不能为0", Toast.LENGTH_SHORT).show();
					}else{
						String msg = "确定选中的衣物需要返洗?";
						MessageConfirmDialog.show(activity, "提示", msg, new MessageConfirmDialog.OnButtonClickListener() {
							@Override
							public void onYesClick() {
								// Rewash sends only group detail ids; attachment selections are
								// not included in this request.
								List<String> lsc = new ArrayList<String>();
								for (CustomCreator sc : datalistview) {
									lsc.addAll(sc.getClothesId());
								}
								twCommitVO.setOrderdetailidlist(lsc);
								twCommitRequest.send();
							}

							@Override
							public void onNoClick() {

							}
						}, false);
					}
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
	
	
	/**
	 * A null or empty result hides the delivery button and builds no blocks, leaving datalistview
	 * null.
	 */
	private void createUI() {
		if(datalist == null || datalist.size() == 0){
			txtCsListCommit.setVisibility(View.INVISIBLE);
		}else{
			// Creators are kept in the same order as their views, and both commit handlers iterate
			// them in that order.
			datalistview = new ArrayList<CustomCreator>();
			for(ToCustomVO tsv : datalist){
				CustomCreator sc = new CustomCreator(activity, tsv);
				datalistview.add(sc);
				llCsListBody.addView(sc.getView());
			}
		}
	}
	
	/**
	 * Total selected items across all groups, written only by noticeSelect and read by both commit
	 * handlers.
	 */
	private int selectCount = 0;

	@Override
	public void noticeSelect() {
		// Recomputed from scratch each time: one selected group with one selected attachment plus
		// one unselected group gives 2 + 0 = 2.
		selectCount = 0;
		if(datalistview != null && datalistview.size() > 0){
			for(CustomCreator sc : datalistview){
				selectCount += sc.getSelectCount();
			}
		}
		txtCsListSelectcount.setText("已选中" + selectCount + "项");
	}
	
	
}
