/*
 * Shows the current shop's visit tasks in a list and starts order creation from a chosen one.
 * onCreate wires the header and builds the request and its callbacks through initRequest. It then
 * attaches an adapter over an empty list, fills in the shop id from SaveUserInfo and sends the
 * query once. The success callback appends the returned tasks and refreshes the adapter, while an
 * empty result or an error switches to the no-data text. Tapping a row resets the shared state in
 * YApp, stores a new OrderCommitVO seeded with the task's phone and order id, and opens
 * CRTypeSelectActivity.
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
import com.braberio.yej.merchant.YApp;
import com.braberio.yej.merchant.request.ResultListInterface;
import com.braberio.yej.merchant.request.createorder.VisitAllTaskQueryRequest;
import com.braberio.yej.merchant.ui.view.MessageAlertDialog;
import com.braberio.yej.merchant.utils.FSDateTime;
import com.braberio.yej.merchant.utils.SaveUserInfo;
import com.braberio.yej.merchant.vo.ResultTVO;
import com.braberio.yej.merchant.vo.createorder.OrderCommitVO;
import com.braberio.yej.merchant.vo.createorder.VisitAllTaskQueryVO;
import com.braberio.yej.merchant.vo.createorder.VisitTaskVO;

import java.util.ArrayList;
import java.util.List;

public class VisitAllTaskActivity extends Activity {

	private Activity activity;
	private LayoutInflater inflater;

	private ListView lvVisitTask;
	private TextView txtNodata;

	private VisitAdatper adapter;

	private List<VisitTaskVO> list;
	private VisitAllTaskQueryRequest request;
	private VisitAllTaskQueryVO requestData;

	public static void gotoActivity(Activity activity) {
		Intent intent = new Intent(activity, VisitAllTaskActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visit_task_main);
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
		txtTitle.setText("客户列表");
		lvVisitTask = (ListView) findViewById(R.id.lv_visit_task);
		txtNodata = (TextView) findViewById(R.id.txt_nodata);
		// initRequest must run first because it creates requestData, which is filled in below. The
		// callbacks it registers use list and adapter, which are created next and before send() is
		// called.
		initRequest();
		list = new ArrayList<>();
		adapter = new VisitAdatper();
		lvVisitTask.setAdapter(adapter);

		String shopid= SaveUserInfo.getShopId(activity);
		requestData.setShopid(shopid);
		request.send();
	}

	private void initRequest() {
		requestData =new VisitAllTaskQueryVO();
		request = new VisitAllTaskQueryRequest(activity,requestData, false,new ResultListInterface<VisitTaskVO>() {
			@Override
			public void QuerySuccess(ResultTVO<VisitTaskVO> data) {
				List<VisitTaskVO> tmp = data.getData();
				// A null or empty data list is handled like an error with an empty message, so the
				// no-data text shows without a toast.
				if (tmp != null && tmp.size() > 0) {
					txtNodata.setVisibility(View.GONE);
					lvVisitTask.setVisibility(View.VISIBLE);
					// Results are appended to list rather than replacing it; the query is sent
					// once per onCreate, so the list starts empty each time.
					list.addAll(tmp);
					adapter.notifyDataSetChanged();
				} else
					QueryError("");
			}

			@Override
			public void QueryError(String errmsg) {
				if (errmsg != null && errmsg.length() > 0)
					Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
				txtNodata.setVisibility(View.VISIBLE);
				lvVisitTask.setVisibility(View.GONE);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	class VisitAdatper extends BaseAdapter {

		public VisitAdatper() {
		}
		/**
		 * Computed once when the adapter is built in onCreate, then used in getView to relabel
		 * rows whose date part matches it.
		 */
		private String today= FSDateTime.getDate();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every field below is re-bound and both listeners are replaced
			// to capture the task at this position.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.visit_list_item, null);

			TextView txtVisitListItemAddress = (TextView) convertView.findViewById(R.id.txt_visit_list_item_address);
			TextView txtVisitListItemTime = (TextView) convertView.findViewById(R.id.txt_visit_list_item_time);
			TextView txtVisitListItemDate = (TextView) convertView.findViewById(R.id.txt_visit_list_item_date);
			TextView txtVisitListItemPhone= (TextView) convertView.findViewById(R.id.txt_visit_list_item_phone);

			final VisitTaskVO obj = list.get(position);
			txtVisitListItemAddress.setText("地址："+(obj.getAddressinfo() == null ? "" : obj.getAddressinfo()));
			// Falls back to the insert time when no pickup time is set.
			txtVisitListItemTime.setText("上门取衣时间："+ (obj.getPickclothtime() == null ? obj.getInsertime() : obj.getPickclothtime()));
			txtVisitListItemPhone.setText("联系电话:"+obj.getTelephone());
			// Keeps the text before the first space of the insert time and swaps today's date for
			// the today label; e.g. "D T" shows D, or the label when D equals today.
			txtVisitListItemDate.setText(obj.getInsertime().split(" ")[0].replace(today, "今天"));

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					YApp app = (YApp) getApplication();
					// Clears YApp's state before the new OrderCommitVO is stored in it.
					app.reset();
					// This screen passes "0" to the constructor, where VisitTaskActivity passes
					// "1".
					OrderCommitVO or = new OrderCommitVO("0");
					or.setTelphone(obj.getTelephone());
					or.setHasweixin("1");
					or.setOrderinfoid(obj.getOrderinfoid());
					app.setOrderCommitVO(or);
					CRTypeSelectActivity.gotoActivity(activity);
				}
			});
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// A long press shows the full address in a dialog; returning false reports the
					// event as not consumed.
					MessageAlertDialog.show(activity, "地址",obj.getAddressinfo(),null);

					return false;
				}
			});
			return convertView;
		}
	}
}
