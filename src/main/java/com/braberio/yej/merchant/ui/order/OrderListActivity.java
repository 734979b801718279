/*
 * Shows a paged, pull-to-refresh list of orders filtered by a status code, with two tabs switching
 * the code between "3" and "5". All loads go through one OrderQueryRequest whose OrderQueryVO
 * carries both the status and the page position. Pull-down and tab clicks reset the page, and
 * pull-up advances it. The success handler clears the shared list only when the VO reports the
 * first page, then appends the new orders. OrderAdapter draws that list, using the image base URL
 * from the first response that carries one, and each row opens the detail or logistics screen for
 * its order id.
 */
package com.braberio.yej.merchant.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.request.ResultObjInterface;
import com.braberio.yej.merchant.request.order.OrderQueryRequest;
import com.braberio.yej.merchant.utils.YImageAsynLoad;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.order.OrderQueryVO;
import com.braberio.yej.merchant.vo.order.OrderSubVO;
import com.braberio.yej.merchant.vo.order.OrderVO;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

// 退款订单
public class OrderListActivity extends Activity {
	private Activity activity;
	private TextView txtPayed, txtPayBack, txtNodata;
	private PullToRefreshListView lvMoney;

	private LayoutInflater inflater;
	private OrderQueryRequest queryRequest;
	private OrderQueryVO queryVO;

	/**
	 * The selected tab gets this text colour on a #CCCCCC background; the other tab is reset to
	 * black on white.
	 */
	private int clickColor;
	private int clickBack;

	/**
	 * The adapter reads this list directly, so notifyDataSetChanged must follow every change to
	 * it.
	 */
	private List<OrderSubVO> list;
	private OrderAdapter adapter;
	// 公用的URL
	private String url = null;

	public static void gotoActivity(Activity activity) {
		Intent intent = new Intent(activity, OrderListActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list);

		activity = this;

		clickColor = getResources().getColor(R.color.top_background);
		clickBack = Color.parseColor("#CCCCCC");
		inflater = LayoutInflater.from(activity);

		ImageView imgBack = (ImageView) findViewById(R.id.img_back);
		TextView txtTitle = (TextView) findViewById(R.id.txt_title);

		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		txtTitle.setText("退款订单");

		txtPayed = (TextView) findViewById(R.id.txt_payed);
		txtPayBack = (TextView) findViewById(R.id.txt_payback);
		txtNodata = (TextView) findViewById(R.id.txt_nodata);
		lvMoney = (PullToRefreshListView) findViewById(R.id.lv_money);

		initRequest();
		initWidgetEvent();

		// The list must exist before the send() at the end of onCreate, because the success
		// handler appends to it.
		list = new ArrayList<OrderSubVO>();
		adapter = new OrderAdapter();
		lvMoney.setAdapter(adapter);
		// BOTH enables pull-down for a reload and pull-up for the next page.
		lvMoney.setMode(PullToRefreshBase.Mode.BOTH);
		lvMoney.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// After resetPage, the success handler sees the first page and replaces the list
				// instead of appending to it.
				queryVO.resetPage();
				queryRequest.send();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				queryVO.nextPage();
				queryRequest.send();
			}
		});

		queryRequest.send();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initRequest() {
		// for query
		queryVO = new OrderQueryVO();
		// Starts with the same status code the txtPayed tab sets.
		queryVO.setStatus("3");

		queryRequest = new OrderQueryRequest(activity, queryVO, false,
				new ResultObjInterface<OrderVO>() {
					@Override
					public void QuerySuccess(ResultVO<OrderVO> data) {
						// The refresh indicator is stopped on both success and error, so a pull
						// never stays spinning.
						lvMoney.onRefreshComplete();

						// The list is shown first and is hidden again below only if, after
						// merging, it holds no orders.
						txtNodata.setVisibility(View.GONE);
						lvMoney.setVisibility(View.VISIBLE);

						// do with result
						OrderVO vo = data.getData();

						if (vo == null) {
							Toast.makeText(activity, "程序异常",
									Toast.LENGTH_SHORT).show();
						} else {
							// Later responses never change the base URL once it is set.
							if (url == null && vo.getBaseimageurl() != null)
								url = vo.getBaseimageurl();

							// The first page replaces the old rows, and every later page is
							// appended after them.
							if (queryVO.isFirstPage()) {
								list.clear();
							}

							list.addAll(vo.getOrderlist());
							adapter.notifyDataSetChanged();

							if (list.size() == 0) {
								txtNodata.setVisibility(View.VISIBLE);
								lvMoney.setVisibility(View.GONE);
							}
						}
						// A page without orders is asked again by the next pull-up.
						if (vo == null || vo.getOrderlist().size() == 0)
							queryVO.prevPage();
					}

					@Override
					public void QueryError(String errmsg) {
						lvMoney.onRefreshComplete();
						// The failed page is asked again by the next pull-up.
						queryVO.prevPage();
						if (errmsg != null && errmsg.length() > 0)
							Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT)
									.show();
					}
				});
	}

	private void initWidgetEvent() {

		txtPayed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				txtPayed.setTextColor(clickColor);
				txtPayed.setBackgroundColor(clickBack);
				txtPayBack.setTextColor(Color.BLACK);
				txtPayBack.setBackgroundColor(Color.WHITE);

				// The old tab's rows stay on screen until the response arrives, because the list
				// is cleared only in the success handler.
				queryVO.setStatus("3");
				queryVO.resetPage();
				queryRequest.send();
			}
		});

		txtPayBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				txtPayBack.setTextColor(clickColor);
				txtPayBack.setBackgroundColor(clickBack);
				txtPayed.setTextColor(Color.BLACK);
				txtPayed.setBackgroundColor(Color.WHITE);

				queryVO.setStatus("5");
				queryVO.resetPage();
				queryRequest.send();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	class OrderAdapter extends BaseAdapter {

		public OrderAdapter() {
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup paren) {
			// A new row is inflated on every call, and each row's listeners capture its own
			// OrderSubVO.
			View v = inflater.inflate(R.layout.order_list_item, null);

			ImageView imgOrder;
			TextView txtOrderName, txtOrderInfo, txtOrderState, txtOrderDetail, txtOrderLogistics;

			imgOrder = (ImageView) v.findViewById(R.id.img_order);
			txtOrderName = (TextView) v.findViewById(R.id.txt_order_name);
			txtOrderInfo = (TextView) v.findViewById(R.id.txt_order_info);
			txtOrderState = (TextView) v.findViewById(R.id.txt_order_state);
			txtOrderDetail = (TextView) v.findViewById(R.id.txt_order_detail);
			txtOrderLogistics = (TextView) v.findViewById(R.id.txt_order_logistics);

			final OrderSubVO obj = list.get(position);

			// With no base URL yet, the row keeps its default image; otherwise the URL is the
			// plain concatenation of base and shop image, e.g. "img/" + "a.png" gives "img/a.png".
			if (url != null)
				YImageAsynLoad.getInstance().download(imgOrder,
						url + obj.getShopimage());

			txtOrderName.setText(obj.getShopname());
			// For a totalfee of "30" and a countnum of "2", this shows "总价30元   数量2件".
			txtOrderInfo.setText(String.format("总价%s元   数量%s件",
					obj.getTotalfee(), obj.getCountnum()));
			txtOrderState.setText(obj.getStatusStr());

			txtOrderDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					OrderDetailActivity.gotoActivity(activity,
							obj.getOrderinfoid());
				}
			});

			txtOrderLogistics.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					OrderLogisticsActivity.gotoActivity(activity,
							obj.getOrderinfoid());
				}
			});

			// Tapping anywhere on the row opens the same detail screen as the detail label.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					OrderDetailActivity.gotoActivity(activity,
							obj.getOrderinfoid());
				}
			});

			return v;
		}
	}
}
