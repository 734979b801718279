/*
 * Final review of a new order before it is committed. Each garment in the clothes list held by
 * YApp gets a ReviewCreate row, and "upload" broadcasts update those rows' image upload state.
 * Deleting a row removes the view, its row object and its clothes entry. Commit is refused while
 * any row reports unfinished uploads. Otherwise it builds the order detail list from the remaining
 * clothes and sends the OrderCommitVO taken from YApp. Success resets the app's order data and
 * opens the payment detail screen as a new order. The back key asks before abandoning the whole
 * order.
 */
package com.braberio.yej.merchant.ui.createorder;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.YApp;
import com.braberio.yej.merchant.request.ResultObjInterface;
import com.braberio.yej.merchant.request.createorder.OrderCommitRequest;
import com.braberio.yej.merchant.ui.MainActivity;
import com.braberio.yej.merchant.ui.view.MessageConfirmDialog;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.createorder.OrderCommitResultVO;
import com.braberio.yej.merchant.vo.createorder.OrderCommitVO;
import com.braberio.yej.merchant.vo.createorder.OrderDetailVO;
import com.braberio.yej.merchant.vo.sys.OrderClothesVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the row delete callback, so each ReviewCreate can ask this screen to drop its item.
 */
public class CRReviewActivity extends Activity implements ReviewCreate.ReviewCreateListener{	
	private Activity activity;
	private YApp app;
	private TextView txtCreateorderReviewCommit;
	private LinearLayout llCreateorderReviewBody;
	private TextView txtCreateorderReviewPhone;
	private TextView txtCreateorderReviewOrder;	

	//操作开发的类
	private UploadReceiver receiver;
	/**
	 * Kept in the same order as clothesList and the body layout. onDelete removes the matching
	 * entry from all three.
	 */
	private List<ReviewCreate> rclist;
	private	OrderCommitVO requestData;
	private OrderCommitRequest request;
	/**
	 * This is the list reference returned by YApp, and onDelete removes items from it directly.
	 */
	private List<OrderClothesVO> clothesList;
	
	private OrderCommitResultVO money;
	
	public static void gotoActivity(Activity activity) {
		Intent intent = new Intent(activity, CRReviewActivity.class);
		activity.startActivity(intent);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createorder_review);
		activity = this;
		app = (YApp) getApplication();
		app.setEntryReview(true);
		
		receiver = new UploadReceiver();
		clothesList = app.getOrderClothesList();
		requestData = app.getOrderCommitVO();
		
		ImageView imgBack = (ImageView) findViewById(R.id.img_back);
		TextView txtSub = (TextView) findViewById(R.id.txt_sub);
		// The back arrow is hidden; leaving is handled by the back key dialog. The sub action
		// opens type selection without closing this screen.
		imgBack.setVisibility(View.INVISIBLE);
		txtSub.setVisibility(View.VISIBLE);
		txtSub.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CRTypeSelectActivity.gotoActivity(activity);
			}
		});
		llCreateorderReviewBody = (LinearLayout) findViewById(R.id.ll_createorder_review_body);
		txtCreateorderReviewPhone = (TextView) findViewById(R.id.txt_createorder_review_phone);
		txtCreateorderReviewOrder = (TextView) findViewById(R.id.txt_createorder_review_order);
		txtCreateorderReviewCommit = (TextView) findViewById(R.id.txt_createorder_review_commit);
		
		//初始化请求数据
		initRequest();
		
		// The phone and order id come from the order object stored on YApp by the phone input
		// screen.
		txtCreateorderReviewPhone.setText(requestData.getTelphone());
		txtCreateorderReviewOrder.setText(requestData.getOrderinfoid());
		txtCreateorderReviewCommit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//如果有未上传完的图片，不能提交
				for (int i = 0; i < rclist.size(); i++) {
					boolean flag = rclist.get(i).canCommit();
					if (flag == false) {
						Toast.makeText(activity, "图片未上传完成，无法提交", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				
				//准备OrderDetailVO
				List<OrderDetailVO> dlist = new ArrayList<OrderDetailVO>();
				// Rebuilt on every tap from the current list, so deleted clothes are never sent.
				for(OrderClothesVO c : clothesList) {
					dlist.add(c.getOrderDetailVO());
				}
				requestData.setPayway("0");
				requestData.setOrderdetaillist(dlist);
								
				request.send();
			}
		});

		//完成该页面内容
		rclist = new ArrayList<ReviewCreate>();
		for (int i = 0; i < clothesList.size(); i++) {
			ReviewCreate ct = new ReviewCreate(activity, clothesList.get(i), this);
			rclist.add(ct);
			llCreateorderReviewBody.addView(ct.getView());
		}
			
	}
		
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
		
	private void initRequest() {
		request = new OrderCommitRequest(activity, requestData, false, new ResultObjInterface<OrderCommitResultVO>() {
			public void QuerySuccess(ResultVO<OrderCommitResultVO> data) {
				money = data.getData();
				// After reset this screen keeps its own requestData reference, so the order id and
				// WeChat flag are still read from it in the next line.
				app.reset();
				// fromcreate is true, so the payment screen blocks back and ends at MainActivity.
				CRPayDetailActivity.gotoActivity(activity, requestData.getOrderinfoid(), requestData.getHasweixin(), true);
			}
			public void QueryError(String errmsg) {
				if (errmsg != null && errmsg.length() > 0) {
					Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
				}	
			}
		});
	}
	
	protected void onResume() {
		super.onResume();
		// Upload broadcasts reach this screen only between onResume and onStop; those that arrive
		// while it is stopped are not received.
		IntentFilter filter = new IntentFilter();
		filter.addAction("upload");
		activity.registerReceiver(receiver, filter);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		activity.unregisterReceiver(receiver);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false skips the default back handling. The screen closes only if the merchant
		// confirms in the dialog, which resets the order data and opens MainActivity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			//跳出菜单
			MessageConfirmDialog.show(activity, "警告", "确定要放弃收衣？", new MessageConfirmDialog.OnButtonClickListener() {
				public void onYesClick() {
					//重置收衣数据
					app.reset();
					//跳转至主页面
					MainActivity.gotoActivity(activity);
					
					finish();
				}
				public void onNoClick() {
				}
				}, true);
			
				return false;
		}		
		return super.onKeyDown(keyCode, event);
	}

	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Each broadcast carries a barcode and a type and is offered to the rows in order. The first
	 * row whose setImageUpdateState returns true consumes it, and the rest are not checked.
	 */
	class UploadReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			//更新图片上传状态
			String barcode = intent.getExtras().getString("barcode");
			int type = intent.getExtras().getInt("type");
			for (int i = 0; i < rclist.size(); i++) {
				boolean flag = rclist.get(i).setImageUpdateState(barcode, type);
				if (flag == true) {
					return;
				}
			}
		}
	}

	@Override
	public void onDelete(String barcode) {
		View v = llCreateorderReviewBody.findViewWithTag(barcode);
		if (v != null) {
			llCreateorderReviewBody.removeView(v);
		}
		
		// The same index is reused by both loops and reset by each.
		int i;
		
		//删除rclist中的项目
		for (i = 0; i < rclist.size(); i++) {
			ReviewCreate ct = rclist.get(i);
			if (ct.getBarcode().equals(barcode)) {
				rclist.remove(i);
				break;
			}
		}
		
		//删除clothesList中的项目
		for (i = 0; i < clothesList.size(); i++) {
			if (clothesList.get(i).getBarcode().equals(barcode)) {
				clothesList.remove(i);
				break;
			}
		}
		//没有衣物时隐藏提交按钮
		if (clothesList.size() == 0) {
			txtCreateorderReviewCommit.setVisibility(View.GONE);
		}
	}
	
}
