/*
 * Lists the orders that are waiting for payment. They are fetched once in onCreate through
 * NoPayOrderRequest, and fetched again whenever onActivityResult receives RESULT_OK. The list
 * field is the adapter's only data and is refilled in place. Either the list view or the no-data
 * label is visible, depending on the last response. Each row shows address, phone, amount and
 * collection time, and tapping a row opens CRPayDetailActivity for that order id.
 */
package com.braberio.yej.merchant.ui.createorder;

import android.app.Activity;
import android.content.Intent;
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
import com.braberio.yej.merchant.request.ResultListInterface;
import com.braberio.yej.merchant.request.createorder.NoPayOrderRequest;
import com.braberio.yej.merchant.vo.ResultTVO;
import com.braberio.yej.merchant.vo.createorder.NoPayOrderVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 待支付订单列表界面
 */
public class NoPayListActivity extends Activity {

	private LayoutInflater inflater;
	private Activity activity;

	private NoPayListAdapter adapter;
	private List<NoPayOrderVO> list;

	private TextView txtNodata;
	private ListView lvList;

	private NoPayOrderRequest request;

	public static void gotoActivity(Activity activity) {
		Intent intent = new Intent(activity, NoPayListActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TASK together with NEW_TASK clears the existing task, so this list
	 * becomes its only screen and back leaves the task instead of returning to the caller.
	 */
	public static void gotoActivityForTop(Activity activity) {
		Intent intent = new Intent(activity, NoPayListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nopay_list);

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
		txtTitle.setText("待支付订单");

		txtNodata = (TextView) findViewById(R.id.txt_nodata);
		lvList = (ListView) findViewById(R.id.lv_nopay_list);

		// Created before the adapter because getCount reads it; the same object is kept for the
		// screen's life and only cleared and refilled.
		list = new ArrayList<NoPayOrderVO>();

		adapter = new NoPayListAdapter();
		lvList.setAdapter(adapter);

		initRequest();

		initWidgetEvent();

		// Sent only after initRequest, since request is built there.
		request.send();
	}

	private void initRequest() {
		request = new NoPayOrderRequest(activity, "1", false, new ResultListInterface<NoPayOrderVO>() {
			@Override
			public void QuerySuccess(ResultTVO<NoPayOrderVO> data) {
				List<NoPayOrderVO> tmp = data.getData();
				// A null or empty result shows the no-data label but does not clear list, so
				// earlier rows stay in the adapter, hidden.
				if (tmp != null && tmp.size() > 0) {
					txtNodata.setVisibility(View.GONE);
					lvList.setVisibility(View.VISIBLE);

					list.clear();
					list.addAll(tmp);

					adapter.notifyDataSetChanged();
				} else {

					txtNodata.setVisibility(View.VISIBLE);
					lvList.setVisibility(View.GONE);

				}
			}

			@Override
			public void QueryError(String errmsg) {

				// On failure the label replaces the list, and errmsg goes straight to the toast
				// without the empty check used on other screens.
				txtNodata.setVisibility(View.VISIBLE);
				lvList.setVisibility(View.GONE);

				Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void initWidgetEvent() {

	}

	private class NoPayListAdapter extends BaseAdapter {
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
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.nopay_list_item, null);
			}

			TextView txtNopayListItemAddress = (TextView) convertView.findViewById(R.id.txt_nopay_list_item_address);
			TextView txtNopayListItemPhone = (TextView) convertView.findViewById(R.id.txt_nopay_list_item_phone);
			TextView txtNopayListItemTime = (TextView) convertView.findViewById(R.id.txt_nopay_list_item_time);
			TextView txtNopayListItemMoney = (TextView) convertView.findViewById(R.id.txt_nopay_list_item_money);

			final NoPayOrderVO obj = list.get(position);

			txtNopayListItemAddress.setText("联系地址：" + obj.getUseraddressinfo());

			txtNopayListItemPhone.setText("联系电话：" + obj.getUsertelephone());

			txtNopayListItemMoney.setText("订单金额:￥" + obj.getPayprice());

			txtNopayListItemTime.setText("收衣时间：" + obj.getInsertime());

			// The listener is set again on every bind so a recycled row opens the order it
			// currently shows; obj is final so the listener can capture it.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CRPayDetailActivity.gotoActivity(activity, obj.getOrderinfoid(), "", false);
				}
			});

			return convertView;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The request code is not checked, so any result that returns RESULT_OK reloads the list.
		if (resultCode == RESULT_OK) {
			request.send();
		}
	}

}
