/*
 * Lists every single code in one barcode range from min to max, marks those reported lost, and
 * loads them 50 at a time as the user pulls up at the end of the list. gotoActivity passes the
 * range, the barcode id and the lost codes as extras, and onCreate turns the lost codes into
 * invlidMap keys that CodeAdapter checks for each row. The codes are generated locally by load,
 * not fetched. When a result with request code 1 returns barcodes, they join the map, the list
 * restarts from page 0, and RESULT_OK is set for the caller.
 */
package com.braberio.yej.merchant.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的条码
 * 
 */
public class MyBarcodeDetailActivity extends Activity {
	private Activity activity;
	private LayoutInflater inflater;
	private ImageView imgBack;
	private TextView txtLostcode;
	private PullToRefreshListView lvMybarcode; // 列表控件

	/**
	 * Used as a set: keys are lost codes as decimal strings, matched against the strings load
	 * produces, and the value is always "1".
	 */
	private Map<String, String> invlidMap;
	private CodeAdapter adapter;
	private List<String> list;
	/**
	 * Zero-based page of 50 codes, advanced by pull-up and reset by load(true).
	 */
	private int page = 0;
	private int min, max;
	private String barcodeid;

	public static void gotoActivity(Activity activity, int min, int max, String barcodeid, List<String> lost) {
		Intent intent = new Intent(activity, MyBarcodeDetailActivity.class);
		intent.putExtra("barcodeid", barcodeid);
		intent.putExtra("min", min);
		intent.putExtra("max", max);
		// The lost extra is added only when non-empty, so onCreate finds no key for a null or
		// empty list; a non-empty list must be an ArrayList at runtime for the cast.
		if (lost != null && lost.size() > 0) {
			intent.putStringArrayListExtra("lost", (ArrayList<String>) lost);
		}
		// Started for a result so the setResult calls in this screen reach the caller's
		// onActivityResult.
		activity.startActivityForResult(intent, 2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.user_mybarcode_detail);
		this.activity = this;
		this.inflater = LayoutInflater.from(this.activity);

		invlidMap = new HashMap<String, String>();

		imgBack = (ImageView) this.findViewById(R.id.img_back);
		txtLostcode = (TextView) this.findViewById(R.id.txt_lostcode);
		lvMybarcode = (PullToRefreshListView) findViewById(R.id.lv_mybarcode);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			invlidMap.clear();
			if (bundle.containsKey("lost")) {
				ArrayList<String> inm = bundle.getStringArrayList("lost");
				if (inm != null && inm.size() > 0) {
					for (String s : inm) {
						invlidMap.put(s, "1");
					}
				}
			}
			barcodeid = bundle.getString("barcodeid");
			// Missing keys default to 0; with both bounds absent, load yields the single code 0.
			max = bundle.getInt("max", 0);
			min = bundle.getInt("min", 0);
		}

		this.initRequest();
		this.initWidgetEvent();

		this.list = new ArrayList<String>();
		this.adapter = new CodeAdapter();
		this.lvMybarcode.setAdapter(adapter);

		// Only pulling up at the end of the list is enabled, so the pull-down handler stays empty.
		this.lvMybarcode.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		this.lvMybarcode.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Handler handler = new Handler();
				// After 500 ms the next page is appended; once the range is used up, load adds
				// nothing but still ends the refresh. With min 100 and max 160, page 1 adds 150 to
				// 160 and page 2 adds none.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						page++;
						load(false);
					}
				}, 500);
			}
		});

		this.load(true);

	}

	/**
	 * Appends up to 50 codes of the current page, and clear restarts from page 0. With min 100 and
	 * max 102, page 0 gives 100, 101, 102. The bound is checked after st advances, so max itself
	 * is added, also when min equals max.
	 */
	private void load(boolean clear) {
		if (clear) {
			this.list.clear();
			this.page = 0;
		}
		try {
			int start = this.page * 50;
			if (min + start <= max) {
				int st = min + start;
				for (int i = 0; i < 50; i++) {
					st = this.min + start + i;
					if (st > max) {
						break;
					}
					this.list.add("" + st);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this.activity, "系统异常", Toast.LENGTH_SHORT).show();
		}
		this.adapter.notifyDataSetChanged();
		// Runs on every load, the first one included, so a pending pull-up spinner stops even when
		// no codes were added.
		this.lvMybarcode.onRefreshComplete();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 is handled; RESULT_OK is passed up before the barcodes are checked,
		// so the caller reloads even when none come back.
		if (resultCode == RESULT_OK && requestCode == 1) {
			// 重新载入
			this.setResult(RESULT_OK);
			ArrayList<String> barcodes = data.getStringArrayListExtra("barcodes");
			if (barcodes != null && barcodes.size() > 0) {
				for (String s : barcodes) {
					this.invlidMap.put(s, "1");
				}
				// Restarting from page 0 redraws the lost markers, but drops any pages loaded
				// after the first.
				this.load(true);
				this.setResult(RESULT_OK);
			}
		}
	}

	private void initRequest() {

	}

	private void initWidgetEvent() {
		this.imgBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyBarcodeDetailActivity.this.finish();
			}
		});

		this.txtLostcode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The range label is rebuilt from the int bounds in the same min-max form.
				LostBarcodeActivity.gotoActivity(activity, barcodeid, String.format("%d-%d", min, max));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	class CodeAdapter extends BaseAdapter {

		public CodeAdapter() {

		}

		@Override
		public int getCount() {
			return MyBarcodeDetailActivity.this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return MyBarcodeDetailActivity.this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup paren) {
			if (convertView == null) {
				convertView = MyBarcodeDetailActivity.this.inflater.inflate(R.layout.user_mybarcode_item, null);
			}
			TextView txtMybarcodeItemCode = (TextView) convertView.findViewById(R.id.txt_mybarcode_item_code);
			TextView txtMybarcodeItemMemo = (TextView) convertView.findViewById(R.id.txt_mybarcode_item_memo);

			String obj = MyBarcodeDetailActivity.this.list.get(position);
			txtMybarcodeItemCode.setText(obj);
			// The memo shows for codes in invlidMap and is hidden otherwise; the explicit hide
			// matters because row views are reused.
			if (MyBarcodeDetailActivity.this.invlidMap.size() > 0 && MyBarcodeDetailActivity.this.invlidMap.containsKey(obj)) {
				txtMybarcodeItemMemo.setVisibility(View.VISIBLE);
			} else {
				txtMybarcodeItemMemo.setVisibility(View.GONE);
			}

			return convertView;
		}
	}
}
