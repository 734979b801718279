/*
 * Lists the records kept by CancelFunction, each showing its content and time, and lets the user
 * delete them all. onCreate reads the stored records once into the in-memory list that
 * CancelAdapter renders. It then shows either the list or a no-data text, depending on whether any
 * records exist. The clear button asks for confirmation first; on yes it deletes the stored
 * records and empties the list, so storage and screen stay in step without a reload.
 */
package com.braberio.yej.merchant.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.sqlite.CancelFunction;
import com.braberio.yej.merchant.sqlite.CancelItem;
import com.braberio.yej.merchant.ui.view.MessageConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class CancelHistroyActivity extends Activity {
	private Activity activity;
	private LayoutInflater inflater;
	private ImageView imgBack;
	/**
	 * Access to the stored records; used to load them once in onCreate and to delete them all on
	 * confirmation.
	 */
	private CancelFunction cfun;
	private TextView txtCommonNodata;
	private ListView lvCommon;
	private LinearLayout llClear;

	private CancelAdapter adapter;

	private List<CancelItem> list;

	public static void gotoActivity(Activity activity) {
		Intent it = new Intent(activity, CancelHistroyActivity.class);
		activity.startActivity(it);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cancel_list);

		activity = this;
		cfun = new CancelFunction(activity);
		inflater = LayoutInflater.from(activity);
		imgBack = (ImageView) findViewById(R.id.img_back);
		llClear = (LinearLayout) findViewById(R.id.ll_clear);

		txtCommonNodata = (TextView) findViewById(R.id.txt_common_nodata);
		lvCommon = (ListView) findViewById(R.id.lv_common);

		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		txtCommonNodata = (TextView) findViewById(R.id.txt_common_nodata);
		lvCommon = (ListView) findViewById(R.id.lv_common);

		initRequest();

		initWidgetEvent();

		// The clear listener is registered before list exists, but it only reads list on click,
		// after this assignment has run.
		list = new ArrayList<CancelItem>();
		adapter = new CancelAdapter();
		lvCommon.setAdapter(adapter);

		// Records are read only here, so the screen shows what was stored when it opened and does
		// not refresh on resume.
		List<CancelItem> tmp = cfun.getList();
		if (tmp.size() == 0) {
			txtCommonNodata.setVisibility(View.VISIBLE);
			lvCommon.setVisibility(View.GONE);
		} else {
			txtCommonNodata.setVisibility(View.GONE);
			lvCommon.setVisibility(View.VISIBLE);
			list.addAll(tmp);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initRequest() {
	}

	private void initWidgetEvent() {
		llClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With no records the click does nothing, not even the dialog.
				if (list.size() > 0) {
					MessageConfirmDialog.show(activity, "提示", "是否删除所有的记录", new MessageConfirmDialog.OnButtonClickListener() {
						@Override
						public void onYesClick() {
							// Storage is deleted before the in-memory list is cleared; the no-data
							// text then replaces the list, the same empty state that onCreate
							// shows.
							cfun.delAll();
							list.clear();
							adapter.notifyDataSetChanged();
							txtCommonNodata.setVisibility(View.VISIBLE);
							lvCommon.setVisibility(View.GONE);
						}

						@Override
						public void onNoClick() {
						}
					}, true);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	class CancelAdapter extends BaseAdapter {
		public CancelAdapter() {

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
			// Recycled rows are reused, and both texts are overwritten on every bind, so no
			// earlier row's content stays visible.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cancel_list_item, null);
			}
			TextView txtCancelListItemContent;
			TextView txtCancelListItemTime;

			txtCancelListItemContent = (TextView) convertView.findViewById(R.id.txt_cancel_list_item_content);
			txtCancelListItemTime = (TextView) convertView.findViewById(R.id.txt_cancel_list_item_time);

			final CancelItem obj = list.get(position);

			txtCancelListItemContent.setText(obj.getContent());
			txtCancelListItemTime.setText(obj.getTime());
			return convertView;
		}

	}
}
