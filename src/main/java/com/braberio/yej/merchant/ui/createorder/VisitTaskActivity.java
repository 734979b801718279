/*
 * Lists visit tasks fetched by VisitTaskQueryRequest and starts order creation from a chosen task.
 * onCreate sets up the header, builds the request with its callbacks, attaches an adapter over an
 * empty list and sends the query once. Unlike VisitAllTaskActivity, no shop id is set and a fixed
 * "1" is passed to the request. Successful results are appended and shown, while an empty result
 * or an error shows the no-data text. Tapping a row resets YApp, stores an OrderCommitVO built
 * with "1" and the task's phone and order id, and opens CRTypeSelectActivity; a long press shows
 * the address in a dialog.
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
import com.braberio.yej.merchant.request.createorder.VisitTaskQueryRequest;
import com.braberio.yej.merchant.ui.view.MessageAlertDialog;
import com.braberio.yej.merchant.utils.FSDateTime;
import com.braberio.yej.merchant.vo.ResultTVO;
import com.braberio.yej.merchant.vo.createorder.OrderCommitVO;
import com.braberio.yej.merchant.vo.createorder.VisitTaskVO;

import java.util.ArrayList;
import java.util.List;

public class VisitTaskActivity extends Activity {

	private Activity activity;
	private LayoutInflater inflater;

	private ListView lvVisitTask;
	private TextView txtNodata;

	private VisitAdatper adapter;

	private List<VisitTaskVO> list;
	private VisitTaskQueryRequest request;

	public static void gotoActivity(Activity activity) {
		Intent intent = new Intent(activity, VisitTaskActivity.class);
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
		txtTitle.setText("上门取衣");
		lvVisitTask = (ListView) findViewById(R.id.lv_visit_task);
		txtNodata = (TextView) findViewById(R.id.txt_nodata);
		// The callbacks created here use list and adapter, which are created next and must exist
		// before send() below can deliver results.
		initRequest();
		list = new ArrayList<>();
		adapter = new VisitAdatper();
		lvVisitTask.setAdapter(adapter);

		request.send();
	}

	private void initRequest() {
		request = new VisitTaskQueryRequest(activity, "1", false,new ResultListInterface<VisitTaskVO>() {
			@Override
			public void QuerySuccess(ResultTVO<VisitTaskVO> data) {
				List<VisitTaskVO> tmp = data.getData();
				// A null or empty result goes through QueryError with an empty message, which
				// shows the no-data text but no toast.
				if (tmp != null && tmp.size() > 0) {
					txtNodata.setVisibility(View.GONE);
					lvVisitTask.setVisibility(View.VISIBLE);
					// New tasks are appended to the existing list; because the query runs once per
					// onCreate, the list begins empty.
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
		 * Read once at adapter creation; getView compares each row's date part against it.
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
			// Recycled row views are re-bound in full, and the click listeners are reset so they
			// refer to this position's task.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.visit_list_item, null);

			TextView txtVisitListItemAddress = (TextView) convertView.findViewById(R.id.txt_visit_list_item_address);
			TextView txtVisitListItemTime = (TextView) convertView.findViewById(R.id.txt_visit_list_item_time);
			TextView txtVisitListItemDate = (TextView) convertView.findViewById(R.id.txt_visit_list_item_date);
			TextView txtVisitListItemPhone= (TextView) convertView.findViewById(R.id.txt_visit_list_item_phone);

			final VisitTaskVO obj = list.get(position);
			txtVisitListItemAddress.setText("地址："+(obj.getAddressinfo() == null ? "" : obj.getAddressinfo()));
			// Uses the insert time when the task has no pickup time.
			txtVisitListItemTime.setText("上门取衣时间："+ (obj.getPickclothtime() == null ? obj.getInsertime() : obj.getPickclothtime()));
			txtVisitListItemPhone.setText("联系电话:"+obj.getTelephone());
			// Takes the part of the insert time before the first space and replaces today's date
			// with the today label; "D T" becomes D, or the label if D is today.
			txtVisitListItemDate.setText(obj.getInsertime().split(" ")[0].replace(today, "今天"));

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					YApp app = (YApp) getApplication();
					// Resets YApp's shared state before storing the new OrderCommitVO.
					app.reset();
					OrderCommitVO or = new OrderCommitVO("1");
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
					// Shows the address as stored, with no null check here; returning false leaves
					// the long press unconsumed.
					MessageAlertDialog.show(activity, "地址",obj.getAddressinfo(),null);

					return false;
				}
			});
			return convertView;
		}
	}
}
