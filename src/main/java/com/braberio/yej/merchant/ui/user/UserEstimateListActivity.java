/*
 * Shows a paged list of settlement records with pull-to-refresh at both ends. onCreate finds the
 * views, builds the query request in initRequest, attaches the adapter and refresh listener, then
 * sends the first query. Pulling down resets the page and pulling up advances it before re-sending
 * the same request, so queryVO carries the paging state between calls. The success callback
 * replaces or extends the shared list field that the adapter reads, and steps the page back when a
 * page comes back empty or fails. Tapping a row opens the detail screen for that record.
 */
package com.braberio.yej.merchant.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.request.ResultListInterface;
import com.braberio.yej.merchant.request.user.EstimateQueryRequest;
import com.braberio.yej.merchant.vo.ResultTVO;
import com.braberio.yej.merchant.vo.user.EstimateQueryVO;
import com.braberio.yej.merchant.vo.user.EstimateVO;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 结算记录
 */
public class UserEstimateListActivity extends Activity {
	/**
	 * Always this activity; kept so the anonymous callbacks and the adapter can use it as a
	 * Context.
	 */
	private Activity activity;
	private LayoutInflater inflater;

	/**
	 * Shown while the list has rows; swapped for txtNodata when a query leaves the list empty.
	 */
	private PullToRefreshListView lvMoney;

	private EstimateQueryVO queryVO;
	private EstimateQueryRequest queryRequest;
	private TextView txtNodata;

	private EstimateAdapter adapter;
	/**
	 * Backing store read directly by the adapter; cleared on a first-page result and appended to
	 * on later pages.
	 */
	private List<EstimateVO> list;

	/**
	 * 进入此activity
	 */
	public static void gotoActivity(Activity activity) {
		Intent it = new Intent(activity, UserEstimateListActivity.class);
		activity.startActivity(it);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.estimate_list);
		activity = this;
		inflater = LayoutInflater.from(activity);
		// 控件初始化
		ImageView imgBack = (ImageView) findViewById(R.id.img_back);
		((TextView) findViewById(R.id.txt_title)).setText("结算记录");
		imgBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		txtNodata = (TextView) findViewById(R.id.txt_nodata);

		lvMoney = (PullToRefreshListView) findViewById(R.id.lv_money);

		// Must run before the first send below, because the refresh listener and the initial load
		// both use queryRequest and queryVO.
		initRequest();
		// 控件绑定事件
		initWidgetEvent();

		list = new ArrayList<EstimateVO>();
		adapter = new EstimateAdapter();
		lvMoney.setAdapter(adapter);
		// 设置列表拖则更新
		lvMoney.setMode(Mode.BOTH);
		lvMoney.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			// 向下拉
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 查询第一页
				queryVO.resetPage();
				queryRequest.send();
			}

			// 向上拉
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 查询下一页
				queryVO.nextPage();
				queryRequest.send();
			}
		});

		// Initial load; list and adapter are created above because QuerySuccess writes into them.
		queryRequest.send();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 初始化所有请求类
	 */
	private void initRequest() {
		// 传入参数
		queryVO = new EstimateQueryVO();
		// 访问请求
		queryRequest = new EstimateQueryRequest(activity, queryVO, false,
				new ResultListInterface<EstimateVO>() {
					@Override
					public void QuerySuccess(ResultTVO<EstimateVO> data) {

						// Ends the refresh spinner for every result, including a null page.
						lvMoney.onRefreshComplete();
						lvMoney.setVisibility(View.VISIBLE);
						txtNodata.setVisibility(View.GONE);
						ArrayList<EstimateVO> tmp = data.getData();
						if (tmp == null) {
							Toast.makeText(activity, "没有查找到更多数据",
									Toast.LENGTH_SHORT).show();
						} else {
							// After resetPage the first page replaces what is shown; after
							// nextPage the rows are appended, so page 1 then page 2 gives the two
							// pages in order.
							if (queryVO.isFirstPage())
								list.clear();
							list.addAll(tmp);
							adapter.notifyDataSetChanged();
						}
						// Runs after both branches, so an empty first page or a failed reload with
						// nothing cached shows the no-data text.
						if (list.size() == 0) {
							txtNodata.setVisibility(View.VISIBLE);
							lvMoney.setVisibility(View.GONE);
						}
						// 没有数据的页，下次上拉时重新请求
						if (tmp == null || tmp.size() == 0)
							queryVO.prevPage();
					}

					@Override
					public void QueryError(String errmsg) {

						// Ends the spinner even on failure so the list can be pulled again.
						lvMoney.onRefreshComplete();
						// 请求失败的页，下次上拉时重新请求
						queryVO.prevPage();
						// Null or empty messages produce no toast.
						if (errmsg != null && errmsg.length() > 0) {
							Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}

	/**
	 * 初始化所有控件事件
	 */
	private void initWidgetEvent() {

	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	/**
	 * Inner class so it reads the activity's list and inflater fields; item ids are just
	 * positions.
	 */
	class EstimateAdapter extends BaseAdapter {

		public EstimateAdapter() {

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
			// Inflates only when there is no recycled row; a recycled row is re-filled below.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.estimate_list_item,
						null);

			TextView txtReceivecount = (TextView) convertView
					.findViewById(R.id.txt_receivecount);
			TextView txtSendcount = (TextView) convertView
					.findViewById(R.id.txt_sendcount);
			TextView txtTwoTime = (TextView) convertView
					.findViewById(R.id.txt_two_time);
			// Final so the click listener can capture it; the listener is reattached on every bind
			// so a recycled row opens its current record, not an earlier one.
			final EstimateVO obj = list.get(position);
			txtReceivecount.setText(obj.getReceive_cloth_count());
			txtSendcount.setText(obj.getSend_cloth_count());
			txtTwoTime.setText(String.format("%s - %s",
					obj.getBalance_start_time(), obj.getBalance_end_time()));

			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Passes the bill id together with both counts already shown in the row.
					UserEstimateDetailActivity.gotoActivity(activity,
							obj.getRunner_balance_bill_id(), obj.getSend_cloth_count(), obj.getReceive_cloth_count());
				}
			});
			return convertView;
		}
	}
}
