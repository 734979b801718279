/*
 * Lists system messages from a single query and opens the detail screen for the row that is
 * tapped. onCreate attaches an adapter over the shared list, loads noreadMap from
 * PushFunction.getSysList, builds the request and sends it once. A successful result with rows is
 * appended to the list and shows the ListView. An empty or failed result shows the no-data text
 * instead. Each row's title is black when its message id is a key in noreadMap and gray otherwise.
 * onResume reloads the map so colours reflect changes made while another screen was in front.
 */
package com.braberio.yej.merchant.ui.msg;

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
import com.braberio.yej.merchant.request.ResultListInterface;
import com.braberio.yej.merchant.request.msg.MsgSysQueryRequest;
import com.braberio.yej.merchant.sqlite.PushFunction;
import com.braberio.yej.merchant.vo.ResultTVO;
import com.braberio.yej.merchant.vo.msg.MsgSysQueryVO;
import com.braberio.yej.merchant.vo.msg.MsgSysVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MsgSysListActivity extends Activity {

	private LayoutInflater inflater;

	private Activity activity;

	public static void gotoActivity(Activity activity) {
		Intent it = new Intent(activity, MsgSysListActivity.class);
		activity.startActivity(it);
	}

	private PushFunction pf;

	private MsgSysQueryRequest request;
	private MsgSysQueryVO requestData;

	private List<MsgSysVO> list;

	private ListView lvMsg;
	private MsgSysListAdapter adapter;
	private TextView txtNodata;

	/**
	 * Only the keys (message ids) are consulted; the Integer values are never read here.
	 */
	private Map<String, Integer> noreadMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.msg_list);

		activity = this;
		inflater = LayoutInflater.from(activity);
		pf = new PushFunction(activity);

		ImageView imgBack = (ImageView) findViewById(R.id.img_back);
		TextView txtTitle = (TextView) findViewById(R.id.txt_title);

		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		txtTitle.setText("系统消息");
		lvMsg = (ListView) findViewById(R.id.lv_msg);
		txtNodata = (TextView) findViewById(R.id.txt_nodata);

		list = new ArrayList<MsgSysVO>();
		adapter = new MsgSysListAdapter();
		lvMsg.setAdapter(adapter);

		// The map is loaded before the request is sent, so it is set before any row can be drawn.
		noreadMap = pf.getSysList();

		initRequest();
		initWidgetEvent();

		request.send();
	}

	private void initRequest() {
		requestData = new MsgSysQueryVO();
		request = new MsgSysQueryRequest(activity, requestData, false,
				new ResultListInterface<MsgSysVO>() {

					@Override
					public void QuerySuccess(ResultTVO<MsgSysVO> data) {
						List<MsgSysVO> arr = data.getData();

						// A null or empty list is treated as an error with an empty message, so
						// the no-data view appears without a toast.
						if (null == arr || arr.size() <= 0) {
							QueryError("");
							return;
						}

						txtNodata.setVisibility(View.GONE);
						lvMsg.setVisibility(View.VISIBLE);

						// Rows are appended to whatever the list already holds rather than
						// replacing it; onCreate sends the request only once.
						list.addAll(arr);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void QueryError(String errmsg) {
						txtNodata.setVisibility(View.VISIBLE);
						lvMsg.setVisibility(View.GONE);

						if (errmsg != null && errmsg.length() > 0) {
							Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}

	private void initWidgetEvent() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map is reloaded only when rows exist. For example, returning from
		// MsgSysDetailActivity re-reads it, and rows whose ids are no longer keys turn gray.
		if(list.size() > 0){
			noreadMap = pf.getSysList();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class MsgSysListAdapter extends BaseAdapter {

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
			// The row id is just the list position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			final MsgSysVO obj = list.get(position);

			// A recycled convertView is reused as is, so the title, time, colour and click
			// listener are all set again below to avoid showing another row's state.
			if (null == convertView) {
				convertView = inflater.inflate(
						R.layout.msg_list_item_sys, null);
			}

			TextView txtMsgListItemSysTitle = (TextView) convertView
					.findViewById(R.id.txt_msg_list_item_sys_title);
			TextView txtMsgListItemSysTime = (TextView) convertView
					.findViewById(R.id.txt_msg_list_item_sys_time);

			txtMsgListItemSysTitle.setText(obj.getHeader());
			txtMsgListItemSysTime.setText(obj.getInsertime());

			if (noreadMap.containsKey(obj.getMessageid())) {
				txtMsgListItemSysTitle.setTextColor(Color.BLACK);
			} else {
				txtMsgListItemSysTitle.setTextColor(Color.GRAY);
			}

			// Each call attaches a new listener that captures this row's obj, so a recycled view
			// opens the message it currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					MsgSysDetailActivity.gotoActivity(activity,obj.getMessageid());
				}
			});

			return convertView;
		}

	}
}
