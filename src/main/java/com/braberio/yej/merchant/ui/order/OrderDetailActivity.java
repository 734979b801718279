/*
 * Shows one order's details and lets the merchant act on each clothes item in it. onCreate reads
 * the order id from the intent, builds every request in initRequest, then sends the detail query.
 * On success, that query fills the header text views and appends one row per clothes item, each
 * built by OrderClothesCreator. The creator calls back through the four listener methods; each
 * copies its arguments into a shared request VO and sends a prebuilt request. refundMoney sends at
 * once, while the other three send only after the confirm dialog's yes. Success handlers either
 * finish the activity or hide and relabel tagged views inside the clothes rows.
 */
package com.braberio.yej.merchant.ui.order;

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
import com.braberio.yej.merchant.request.order.OrderDetailQueryRequest;
import com.braberio.yej.merchant.request.order.OrderReceiveMoneyRequest;
import com.braberio.yej.merchant.request.order.OrderRefundRequest;
import com.braberio.yej.merchant.request.order.OrderSendToUserRequest;
import com.braberio.yej.merchant.request.tocustom.TurnWashCommitRequest;
import com.braberio.yej.merchant.ui.view.MessageConfirmDialog;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.order.OrderDetailQueryVO;
import com.braberio.yej.merchant.vo.order.OrderReceiveMoneyVO;
import com.braberio.yej.merchant.vo.order.OrderRefundVO;
import com.braberio.yej.merchant.vo.order.OrderSendToUserVO;
import com.braberio.yej.merchant.vo.order.OrderUserDetailClothesVO;
import com.braberio.yej.merchant.vo.order.OrderUserDetailVO;
import com.braberio.yej.merchant.vo.tocustom.TurnWashCommitVO;

import java.util.ArrayList;
import java.util.List;

// 订单详情
public class OrderDetailActivity extends Activity implements
		OrderClothesCreator.OrderClothesCreatorListener {
	/**
	 * Holds this activity so the anonymous handlers can use it as the context for requests, toasts
	 * and dialogs.
	 */
	private Activity activity;
	private TextView txtAddress, txtOrdernum, txtTime, txtServicemoney,
			txtTotalmoney, txtGoLogistics;
	private LinearLayout llClothes;
	private LayoutInflater inflater;
	/**
	 * Result of the detail query, null until it succeeds; refundMoney and receiveMoney read the
	 * order id from it.
	 */
	private OrderUserDetailVO vo;
	private OrderClothesCreator creator;

	/**
	 * Each request below is paired with the VO handed to it at construction; that same VO object
	 * is filled in by a listener method before the matching send().
	 */
	private OrderDetailQueryRequest queryRequest;
	private OrderDetailQueryVO queryVO;

	private OrderRefundRequest refundCommitRequest;
	private OrderRefundVO refundCommitVO;

	private OrderSendToUserRequest sendCommitRequest;
	private OrderSendToUserVO sendCommitVO;

	private OrderReceiveMoneyRequest receiveCommitRequest;
	private OrderReceiveMoneyVO receiveCommitVO;

	private TurnWashCommitRequest twCommitRequest;
	private TurnWashCommitVO twCommitVO;

	/**
	 * Stays null if the intent carries no extras; it is passed to every clothes row and to the
	 * logistics screen.
	 */
	private String orderinfoid;

	/**
	 * The extra key "orderinfoid" must match the key read back in onCreate.
	 */
	public static void gotoActivity(Activity activity, String orderinfoid) {
		Intent intent = new Intent(activity, OrderDetailActivity.class);
		intent.putExtra("orderinfoid", orderinfoid);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail);

		activity = this;

		inflater = LayoutInflater.from(activity);

		// The creator must exist before the query is sent, because the success handler calls
		// setUrl and createView on it.
		creator = new OrderClothesCreator(activity, this);

		ImageView imgBack = (ImageView) findViewById(R.id.img_back);
		TextView txtTitle = (TextView) findViewById(R.id.txt_title);

		txtTitle.setText("订单详情");

		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		txtAddress = (TextView) findViewById(R.id.txt_address);
		txtOrdernum = (TextView) findViewById(R.id.txt_ordernum);
		txtTime = (TextView) findViewById(R.id.txt_time);
		llClothes = (LinearLayout) findViewById(R.id.ll_clothes);
		txtServicemoney = (TextView) findViewById(R.id.txt_servicemoney);
		txtTotalmoney = (TextView) findViewById(R.id.txt_totalmoney);
		txtGoLogistics = (TextView) findViewById(R.id.txt_go_logistics);

		// initRequest has to run before the extras are read, since queryVO is created there and
		// setOrderinfoid is called on it next.
		initRequest();
		initWidgetEvent();

		// Without extras the query is still sent, just without an order id set.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			orderinfoid = b.getString("orderinfoid");
			queryVO.setOrderinfoid(orderinfoid);
		}

		queryRequest.send();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initRequest() {
		// for query

		queryVO = new OrderDetailQueryVO();
		queryRequest = new OrderDetailQueryRequest(activity, queryVO, false,
				new ResultObjInterface<OrderUserDetailVO>() {
					@Override
					public void QuerySuccess(ResultVO<OrderUserDetailVO> data) {

						// If getData() returns null, nothing on the screen is filled in.
						vo = data.getData();
						// do with result
						if (vo != null) {

							// The base image URL is set before any createView call, so every row
							// is built with it.
							creator.setUrl(vo.getBaseimageurl());

							txtAddress.setText(vo.getUseraddressinfo());
							txtOrdernum.setText(vo.getOrderinfoid());
							// Fees are shown with a "￥" prefix, e.g. a totelfee of "25" shows as
							// "￥25".
							txtTotalmoney.setText("￥" + vo.getTotelfee());
							txtTime.setText(vo.getInsertime());
							txtServicemoney.setText("￥" + vo.getServicefee());

							List<OrderUserDetailClothesVO> list = vo
									.getOrderdetailist();
							// A null or empty list adds no rows; rows are appended to llClothes,
							// not replacing earlier ones.
							if (list != null && list.size() > 0)
								for (OrderUserDetailClothesVO clothes : list) {

									// Rows get the order id from the intent, not the one in vo.
									View cl = creator.createView(orderinfoid,
											clothes);

									llClothes.addView(cl);
								}
						}
					}

					@Override
					public void QueryError(String errmsg) {
						// A null or empty error message fails silently.
						if (errmsg != null && errmsg.length() > 0)
							Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT)
									.show();
					}
				});

		// refund
		refundCommitVO = new OrderRefundVO();
		refundCommitRequest = new OrderRefundRequest(activity,
				refundCommitVO, false, new ResultObjInterface<String>() {
					@Override
					public void QuerySuccess(ResultVO<String> data) {

						// After a refund is submitted, the toast says to wait for review and the
						// screen closes instead of refreshing.
						Toast.makeText(activity, "提交成功，请等待审核",
								Toast.LENGTH_SHORT).show();
						finish();
					}

					@Override
					public void QueryError(String errmsg) {
						if (errmsg != null && errmsg.length() > 0)
							Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT)
									.show();
					}
				});

		// send to custom
		sendCommitVO = new OrderSendToUserVO();
		sendCommitRequest = new OrderSendToUserRequest(activity,
				sendCommitVO, false, new ResultObjInterface<String>() {
					@Override
					public void QuerySuccess(ResultVO<String> data) {

						Toast.makeText(activity, "操作成功", Toast.LENGTH_SHORT)
								.show();

						// Tags are built as prefix plus detail id, e.g. "send_" + "12" gives
						// "send_12"; findViewWithTag searches the whole llClothes tree, and a
						// missing view changes nothing.
						String tag = "send_"
								+ sendCommitVO.getOrderdetailid();
						TextView tt = (TextView) llClothes
								.findViewWithTag(tag);

						if (tt != null && tt.getVisibility() == View.VISIBLE) {
							tt.setVisibility(View.GONE);
						}

						// The info view of the same item is made visible and marked as delivered.
						String tagi = "info_"
								+ sendCommitVO.getOrderdetailid();
						TextView ti = (TextView) llClothes
								.findViewWithTag(tagi);

						if (ti != null) {
							ti.setVisibility(View.VISIBLE);
							ti.setText("已交付");
						}
					}

					@Override
					public void QueryError(String errmsg) {
						if (errmsg != null && errmsg.length() > 0)
							Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT)
									.show();
					}
				});

		// receive money
		receiveCommitVO = new OrderReceiveMoneyVO();
		receiveCommitRequest = new OrderReceiveMoneyRequest(activity,
				receiveCommitVO, false, new ResultObjInterface<String>() {
					@Override
					public void QuerySuccess(ResultVO<String> data) {
						Toast.makeText(activity, "操作成功", Toast.LENGTH_SHORT)
								.show();

						// Receiving money closes the screen rather than updating the row.
						finish();
					}

					@Override
					public void QueryError(String errmsg) {
						if (errmsg != null && errmsg.length() > 0)
							Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT)
									.show();
					}
				});

		// turn wash
		twCommitVO = new TurnWashCommitVO();
		twCommitRequest = new TurnWashCommitRequest(activity, twCommitVO, false,
				new ResultObjInterface<String>() {
					@Override
					public void QuerySuccess(ResultVO<String> data) {
						Toast.makeText(activity, "操作成功，该衣物和附件已经进入了交付物流流程当中",
								Toast.LENGTH_SHORT).show();

						// turnWash always sets a one-element list, so get(0) is the id that was
						// confirmed.
						String orderdetailid = twCommitVO.getOrderdetailidlist().get(
								0);

						// Both the "tw_" and "send_" views for the item are hidden before its info
						// view is relabelled, so neither action stays offered.
						String tag = "tw_" + orderdetailid;
						TextView tt = (TextView) llClothes
								.findViewWithTag(tag);

						if (tt != null && tt.getVisibility() == View.VISIBLE) {
							tt.setVisibility(View.GONE);
						}

						tag = "send_" + orderdetailid;
						tt = (TextView) llClothes.findViewWithTag(tag);

						if (tt != null && tt.getVisibility() == View.VISIBLE) {
							tt.setVisibility(View.GONE);
						}

						String tagi = "info_" + orderdetailid;
						TextView ti = (TextView) llClothes
								.findViewWithTag(tagi);

						if (ti != null) {
							ti.setVisibility(View.VISIBLE);
							ti.setText("申请返洗成功");
						}

					}

					@Override
					public void QueryError(String errmsg) {
						if (errmsg != null && errmsg.length() > 0)
							Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT)
									.show();
					}
				});
	}

	private void initWidgetEvent() {
		txtGoLogistics.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				OrderLogisticsActivity.gotoActivity(activity, orderinfoid);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void refundMoney(String orderdetailid, String refundreason) {
		// The refund is sent without a confirm dialog, and it needs vo to be loaded already.
		refundCommitVO.setOrderinfoid(vo.getOrderinfoid());
		refundCommitVO.setOrderdetailid(orderdetailid);
		refundCommitVO.setRefundreason(refundreason);

		refundCommitRequest.send();
	}

	@Override
	public void receiveMoney(String orderdetailid, String refundstatus) {
		// The fields are set before the dialog opens; choosing no leaves them in the VO until the
		// next call overwrites them.
		receiveCommitVO.setOrderinfoid(vo.getOrderinfoid());
		receiveCommitVO.setOrderdetailid(orderdetailid);
		receiveCommitVO.setRefundstatus(refundstatus);

		MessageConfirmDialog.show(activity, "提示", "确定收到了款项？",
				new MessageConfirmDialog.OnButtonClickListener() {
					@Override
					public void onYesClick() {
						// The request is sent only when the user confirms; onNoClick does nothing.
						receiveCommitRequest.send();
					}

					@Override
					public void onNoClick() {
					}
				}, true);
	}

	@Override
	public void sendToCustom(String orderdetailid, String clothcode,
			String clothname, String refundstatus) {
		// These values are read back in the success handler to find the row to update.
		sendCommitVO.setOrderdetailid(orderdetailid);
		sendCommitVO.setClothcode(clothcode);
		sendCommitVO.setClothname(clothname);
		sendCommitVO.setRefundstatus(refundstatus);

		MessageConfirmDialog.show(activity, "提示", "确定交还该衣物？",
				new MessageConfirmDialog.OnButtonClickListener() {
					@Override
					public void onYesClick() {
						sendCommitRequest.send();
					}

					@Override
					public void onNoClick() {
					}
				}, true);
	}

	@Override
	public void turnWash(final String orderdetailid) {
		MessageConfirmDialog.show(activity, "提示", "确定选中的衣物需要返洗",
				new MessageConfirmDialog.OnButtonClickListener() {
					@Override
					public void onYesClick() {
						List<String> lsc = new ArrayList<String>();
						lsc.add(orderdetailid);
						twCommitVO.setOrderdetailidlist(lsc);
						twCommitRequest.send();
					}

					@Override
					public void onNoClick() {
					}
				}, true);
	}

}
