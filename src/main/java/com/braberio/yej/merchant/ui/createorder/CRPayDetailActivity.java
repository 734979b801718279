/*
 * Shows the amount breakdown of one order and lets the merchant record a cash payment or, for a
 * newly created order, leave payment to the customer in WeChat. The caller passes the order id,
 * WeChat flag and fromcreate flag as intent extras. onCreate builds both requests, fills their
 * value objects from the extras, then sends the amount query. A successful query copies the cash
 * amount into the pay-way commit object, so a confirmed cash payment sends the amount last shown.
 * When fromcreate is true the back arrow is hidden, the back key is ignored, and finishing returns
 * to MainActivity instead of the caller.
 */
package com.braberio.yej.merchant.ui.createorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.request.ResultObjInterface;
import com.braberio.yej.merchant.request.createorder.ChangePayWayRequest;
import com.braberio.yej.merchant.request.createorder.PayMoneyQueryRequest;
import com.braberio.yej.merchant.ui.MainActivity;
import com.braberio.yej.merchant.ui.view.MessageConfirmDialog;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.createorder.ChangePayWayCommitVO;
import com.braberio.yej.merchant.vo.createorder.PayMoneyQueryVO;
import com.braberio.yej.merchant.vo.createorder.PayMoneyVO;

public class CRPayDetailActivity extends Activity {
	private Activity activity;
	private boolean fromcreate = false;
	private TextView txtOrderDetailAll;	
	private TextView txtOrderDetailService;
	private TextView txtOrderDetailTicket;
	private TextView txtOrderDetailScore;
	private TextView txtOrderDetailPay;
	private TextView txtOrderDetailDiscount;
	private TextView txtCommitOffline;
	private TextView txtCommitOther;
	
	//附加渲染的参数
	private LayoutInflater inflater;	
	private String hasweixin;
	
	//输入与返回参数
	private ChangePayWayCommitVO paywayCommitVO;
	private PayMoneyQueryVO queryVO;
	private PayMoneyQueryRequest queryRequest;
	private ChangePayWayRequest payWayCommitRequest;
	
	/**
	 * Started for a result with request code 1. The caller gets RESULT_OK only after a successful
	 * cash commit.
	 */
	public static void gotoActivity(Activity activity, String orderinfoid, String hasweixin, boolean fromcreate) {
		Intent intent = new Intent(activity, CRPayDetailActivity.class);
		intent.putExtra("orderinfoid", orderinfoid);
		intent.putExtra("fromcreate", fromcreate);
		intent.putExtra("hasweixin", hasweixin);
		activity.startActivityForResult(intent, 1);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createorder_money_detail);
		activity = this;
		inflater = LayoutInflater.from(activity);
		
		ImageView imgBack = (ImageView) findViewById(R.id.img_back);
		TextView txtTitle = (TextView) findViewById(R.id.txt_title);
		
		txtTitle.setText("订单金额明细");
		txtOrderDetailAll = (TextView) findViewById(R.id.txt_order_detail_all);
		txtOrderDetailService = (TextView) findViewById(R.id.txt_order_detail_service);
		txtOrderDetailTicket = (TextView) findViewById(R.id.txt_order_detail_ticket);
		txtOrderDetailScore = (TextView) findViewById(R.id.txt_order_detail_score);
		txtOrderDetailPay = (TextView) findViewById(R.id.txt_order_detail_pay);
		txtCommitOffline = (TextView) findViewById(R.id.txt_commit_offline);
		txtCommitOther = (TextView) findViewById(R.id.txt_commit_other);
		txtOrderDetailDiscount = (TextView) findViewById(R.id.txt_order_detail_discount);
		
		// Must run before the extras are read, because it creates queryVO and paywayCommitVO,
		// which the block below fills.
		initRequest();
		//初始化控件事件
		initWidgetEvent();
		
		Bundle bundle = getIntent().getExtras();
		// With no extras, fromcreate stays false and both value objects keep their defaults, but
		// the query is still sent.
		if (bundle != null) {
			String orderinfoid = bundle.getString("orderinfoid");
			this.fromcreate = bundle.getBoolean("fromcreate", false);	
			// A missing hasweixin extra becomes an empty string rather than null.
			hasweixin = bundle.getString("hasweixin", "");
			queryVO.setOrderinfoid(orderinfoid);
			queryVO.setHasweixin(hasweixin);
			paywayCommitVO.setOrderinfoid(orderinfoid);
		}

		// Leaving payment to WeChat is only offered for an order that was just created.
		if(fromcreate == false) {
			txtCommitOther.setVisibility(View.GONE);
		}
		
		
		// A new order cannot be left with the arrow. The back key is blocked as well in onKeyDown.
		if (fromcreate) {
			imgBack.setVisibility(View.INVISIBLE);
		} else {
			imgBack.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}
				
		// Sent last, after the order id is set on queryVO.
		queryRequest.send();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
			
	private void initRequest() {
		paywayCommitVO = new ChangePayWayCommitVO();
		payWayCommitRequest = new ChangePayWayRequest(activity, paywayCommitVO, false, new ResultObjInterface<String>() {
			public void QuerySuccess(ResultVO<String> data) {
				// A code of "90000" means the payable amount changed on the server. Re-querying
				// redraws the amounts and updates cashmoney, so the next confirmation sends the
				// new figure.
				if (data.getCode() != null && data.getCode().equals("90000")) {
					Toast.makeText(activity, "实际支付发生了变化，请重新确定支付。", Toast.LENGTH_SHORT).show();
					//重新刷新界面
					queryRequest.send();
				} else {
					// Set before finish so the caller's onActivityResult receives RESULT_OK.
					setResult(Activity.RESULT_OK);				
					Toast.makeText(activity, "操作成功", Toast.LENGTH_SHORT).show();
					if (fromcreate) {
						//如果是新进入的单，退出至进入菜单
						MainActivity.gotoActivity(activity);
						finish();
					} else {
						//仅关闭此页面
						finish();
					}
				}
			}
			public void QueryError(String errmsg) {
				if (errmsg != null && errmsg.length() > 0) {
					Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		queryVO = new PayMoneyQueryVO();
		queryRequest = new PayMoneyQueryRequest(activity, queryVO, false, new ResultObjInterface<PayMoneyVO>() {
			public void QuerySuccess(ResultVO<PayMoneyVO> data) {
				PayMoneyVO vo = data.getData();
				
				txtOrderDetailAll.setText("￥" + vo.getTotalfee());
				txtOrderDetailPay.setText("￥" + vo.getCashmoney());
				txtOrderDetailService.setText("￥" + vo.getServicefee());
				txtOrderDetailScore.setText("￥" + vo.getIntegralvalue());
				txtOrderDetailTicket.setText("￥" + vo.getCouponprice());
				// Unlike the other amounts, the discount is shown without the currency sign.
				txtOrderDetailDiscount.setText(vo.getDiscount());
				// This is the only place cashmoney is set, so a cash commit sent before any
				// successful query carries no amount.
				paywayCommitVO.setCashmoney(vo.getCashmoney());
			}
			public void QueryError(String errmsg) {
				if (errmsg != null && errmsg.length() > 0) {
					Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
				}
				// When the amounts cannot be loaded, cash confirmation is removed. A new order
				// instead gets a button pointing the merchant to the pending-payment list, and an
				// existing order gets no action at all.
				txtCommitOffline.setVisibility(View.GONE);
				if (fromcreate) {
					txtCommitOther.setVisibility(View.VISIBLE);
					txtCommitOther.setText("去\"待支付订单\"中处理");
				} else {
					txtCommitOther.setVisibility(View.GONE);
				}
			}
		});
	}

		
	private void initWidgetEvent() {
		txtCommitOffline.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				// The commit is only sent after the merchant confirms the cash amount. Choosing no
				// does nothing and leaves the screen open.
				MessageConfirmDialog.show(activity, "警告", "确定收到现金了吗？现金金额正确吗？", new MessageConfirmDialog.OnButtonClickListener() {
					public void onYesClick() {
						payWayCommitRequest.send();
					}
					public void onNoClick() {
					}
				}, true);
			}
		});
		// No request is sent and no result is set here, so the caller sees the default cancelled
		// result.
		txtCommitOther.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(activity, "客户将在微信上选择支付.", Toast.LENGTH_SHORT).show();
				if (fromcreate) {
					//如果是新进入的单，退出至进入菜单
					MainActivity.gotoActivity(activity);
				}
				finish();
			}
		});
	}


	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super keeps the default back handling from running, so a
		// new order's screen can only be left through its action buttons.
		if (fromcreate && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
