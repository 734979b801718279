/*
 * Shows the merchant's barcode ranges returned by MyBarCodeQueryRequest, and lets each row open a
 * per-code detail screen, open the lost-code screen, or report its whole range lost after a
 * confirm dialog. onCreate wires the views, initRequest builds both requests and their callbacks,
 * and the query is sent last, once the list and adapter exist. The query callbacks fill the shared
 * list that MyBarCodeAdapter renders, and switch between the list and the no-data text. A
 * successful lost-all commit, or a RESULT_OK from any screen launched from here, resends the same
 * query to reload.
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
import android.widget.TextView;
import android.widget.Toast;

import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.request.ResultListInterface;
import com.braberio.yej.merchant.request.ResultObjInterface;
import com.braberio.yej.merchant.request.user.LostAllBarcodeCommitRequest;
import com.braberio.yej.merchant.request.user.MyBarCodeQueryRequest;
import com.braberio.yej.merchant.ui.view.MessageConfirmDialog;
import com.braberio.yej.merchant.vo.ResultTVO;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.user.LostAllBarcodeCommitVO;
import com.braberio.yej.merchant.vo.user.MyBarCodeResultVO;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的条码
 * 
 */
public class MyBarcodeActivity extends Activity {
	private Activity activity;
	private LayoutInflater inflater;
	private TextView txtNodata;
	private PullToRefreshListView lvMybarcode; // 列表控件
	private TextView txtMybarcodeGet;

	/**
	 * Built once in initRequest and resent to reload after commits and returned results.
	 */
	private MyBarCodeQueryRequest request;
	/**
	 * Shared between the query callback, which replaces its contents, and the adapter, which reads
	 * it; it is created before the first send.
	 */
	private List<MyBarCodeResultVO> list;
	private MyBarCodeAdapter adapter;

	/**
	 * One value object reused by every row; its barcode id is overwritten just before each
	 * lost-all send.
	 */
	private LostAllBarcodeCommitVO commitVO;
	private LostAllBarcodeCommitRequest commitRequest;

	public static void gotoActivity(Activity activity) {
		Intent intent = new Intent(activity, MyBarcodeActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.user_mybarcode_group);
		this.activity = this;
		this.inflater = LayoutInflater.from(this.activity);

		ImageView imgBack = (ImageView) this.findViewById(R.id.img_back);
		TextView txtTitle = (TextView) this.findViewById(R.id.txt_title);
		imgBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyBarcodeActivity.this.finish();
			}
		});
		txtTitle.setText("我的条码");

		txtNodata = (TextView) findViewById(R.id.txt_nodata);
		this.lvMybarcode = (PullToRefreshListView) findViewById(R.id.lv_mybarcode);
		this.txtMybarcodeGet = (TextView) this.findViewById(R.id.txt_mybarcode_get);
		this.initRequest();

		this.list = new ArrayList<MyBarCodeResultVO>();
		this.adapter = new MyBarCodeAdapter();
		this.lvMybarcode.setAdapter(adapter);
		// Pull-to-refresh is turned off, so reloading happens only through the resends in the
		// commit callback and onActivityResult.
		this.lvMybarcode.setMode(PullToRefreshBase.Mode.DISABLED);

		this.txtMybarcodeGet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				BarcodeGetActivity.gotoActivity(activity);
			}
		});

		// Sent only after initRequest and the adapter setup, since the callbacks touch the list,
		// the adapter and the views.
		this.request.send();
	}

	private void initRequest() {
		this.request = new MyBarCodeQueryRequest(activity, "1", false, new ResultListInterface<MyBarCodeResultVO>() {

			@Override
			public void QueryError(String errmsg) {
				// Any query error swaps the list for the no-data text; the toast appears only when
				// a non-empty message is given.
				MyBarcodeActivity.this.txtNodata.setVisibility(View.VISIBLE);
				MyBarcodeActivity.this.txtNodata.setText("目前暂无可用条码");
				MyBarcodeActivity.this.lvMybarcode.setVisibility(View.GONE);
				if (errmsg != null && errmsg.length() > 0) {
					Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void QuerySuccess(ResultTVO<MyBarCodeResultVO> data) {
				List<MyBarCodeResultVO> tmp = data.getData();
				// A null data list leaves the previous rows in place, while a non-null one, even
				// an empty one, replaces them; with 3 rows shown and null data, the 3 rows stay.
				if (tmp != null) {
					MyBarcodeActivity.this.txtNodata.setVisibility(View.GONE);
					MyBarcodeActivity.this.lvMybarcode.setVisibility(View.VISIBLE);
					list.clear();
					list.addAll(tmp);
					adapter.notifyDataSetChanged();
				}
				// Checked after the replace, so an empty result, or a first load with no rows,
				// still shows the no-data text.
				if (list.size() == 0) {
					MyBarcodeActivity.this.txtNodata.setVisibility(View.VISIBLE);
					MyBarcodeActivity.this.txtNodata.setText("目前暂无可用条码");
					MyBarcodeActivity.this.lvMybarcode.setVisibility(View.GONE);
				}
			}
		});

		this.commitVO = new LostAllBarcodeCommitVO();
		// Its success reloads the whole range list by resending the query, so the changed row
		// shows the server's state; errors only toast.
		this.commitRequest = new LostAllBarcodeCommitRequest(this.activity, this.commitVO, false,
				new ResultObjInterface<String>() {

					@Override
					public void QuerySuccess(ResultVO<String> data) {
						MyBarcodeActivity.this.request.send();
					}

					@Override
					public void QueryError(String errmsg) {
						if (errmsg != null && errmsg.length() > 0) {
							Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted; the detail screen is started with request code 2 and sets
		// RESULT_OK after codes are reported lost.
		if (resultCode == RESULT_OK) {
			// 重新载入

			request.send();

		}
	}

	/**
	 * Renders one row per range in list; the position doubles as the item id.
	 */
	class MyBarCodeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return MyBarcodeActivity.this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return MyBarcodeActivity.this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup paren) {
			if (convertView == null) {
				// Row views are reused, so every text and listener below is set again on each
				// call, or a recycled row would keep another range's data.
				convertView = MyBarcodeActivity.this.inflater.inflate(R.layout.user_mybarcode_group_item, null);
			}
			TextView txtBarcodeCode = (TextView) convertView.findViewById(R.id.txt_barcode_code);
			TextView txtBarcodeUse = (TextView) convertView.findViewById(R.id.txt_barcode_use);
			TextView txtBarcodeLost = (TextView) convertView.findViewById(R.id.txt_barcode_lost);
			TextView txtEventLost = (TextView) convertView.findViewById(R.id.txt_event_lost);
			TextView txtEventDetail = (TextView) convertView.findViewById(R.id.txt_event_detail);
			TextView txtEventLostAll = (TextView) convertView.findViewById(R.id.txt_event_lostall);

			// Final so the click listeners below capture this row's range, not whatever position
			// the view is reused for later.
			final MyBarCodeResultVO obj = MyBarcodeActivity.this.list.get(position);
			// Shows the range as min-max, for example 1000-1049.
			txtBarcodeCode.setText(String.format("%s-%s", obj.getMincode(), obj.getMaxcode()));
			// A missing or empty current code means none of the range is used yet.
			if (obj.getCurrentcode() == null || obj.getCurrentcode().equals("")) {
				txtBarcodeUse.setText("未使用");
			} else {
				txtBarcodeUse.setText("使用到：" + obj.getCurrentcode());
			}
			// Counts the entries of the lost-code list: null and an empty list both show 无, and 3
			// entries show 3个.
			if (obj.getInvlidcode() == null) {
				txtBarcodeLost.setText("无");
			} else {
				int cnt = obj.getInvlidcode().size();
				if (cnt == 0) {
					txtBarcodeLost.setText("无");
				} else {
					txtBarcodeLost.setText(cnt + "个");
				}
			}
			txtEventLost.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					LostBarcodeActivity.gotoActivity(activity, obj.getBarcodeid(), obj.getMincode() + "-" + obj.getMaxcode());
				}
			});
			txtEventDetail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						// Both ends must parse as int because the detail screen enumerates the
						// range numerically; a non-numeric code throws, the exception is printed,
						// and nothing opens.
						int min = Integer.parseInt(obj.getMincode());
						int max = Integer.parseInt(obj.getMaxcode());
						MyBarcodeDetailActivity.gotoActivity(activity, min, max, obj.getBarcodeid(), obj.getInvlidcode());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			txtEventLostAll.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					MessageConfirmDialog.show(activity, "警告", "确定报损该条记录的所有条码？", new MessageConfirmDialog.OnButtonClickListener() {

						@Override
						public void onYesClick() {
							// 发送请求
							commitVO.setBarcodeid(obj.getBarcodeid());
							// The barcode id is set just before sending because the same commitVO
							// and commitRequest serve every row.
							commitRequest.send();
						}

						@Override
						public void onNoClick() {

						}
					}, true);
				}
			});

			// A tap anywhere on the row opens the same detail screen as the detail button, with
			// the same parse rule.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						int min = Integer.parseInt(obj.getMincode());
						int max = Integer.parseInt(obj.getMaxcode());
						MyBarcodeDetailActivity.gotoActivity(activity, min, max, obj.getBarcodeid(), obj.getInvlidcode());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			return convertView;
		}
	}

}
