/*
 * Shows the refund records of one order: onCreate reads the order id passed by gotoActivity,
 * stores it in the query object and sends an OrderRefundLogisticRequest. Each returned
 * OrderLogisticVO becomes one spinner entry. Choosing an entry fills the header views and refills
 * the shared list that LogisticsAdatper draws. A null or empty result opens a dialog that finishes
 * the activity, and a failed request only shows a toast. queryVO exists only after initRequest, so
 * that call must precede storing the id.
 */
package com.braberio.yej.merchant.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.request.ResultListInterface;
import com.braberio.yej.merchant.request.order.OrderRefundLogisticRequest;
import com.braberio.yej.merchant.ui.view.MessageAlertDialog;
import com.braberio.yej.merchant.utils.YImageAsynLoad;
import com.braberio.yej.merchant.vo.ResultTVO;
import com.braberio.yej.merchant.vo.order.OrderDetailQueryVO;
import com.braberio.yej.merchant.vo.order.OrderLogisticSubVO;
import com.braberio.yej.merchant.vo.order.OrderLogisticVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 退款详情
 */
public class OrderRefundLogisticsActivity extends Activity {

	/**
	 * Holds this so the inner listeners and the request can use the activity as a Context.
	 */
	private Activity activity;

	private LayoutInflater inflater;

	private OrderDetailQueryVO queryVO;

	private OrderRefundLogisticRequest queryRequest;

	private ImageView imgLogistics;

	// 是否退款
	private TextView txtLogisticsLabel;

	// 物流衣服类型
	private TextView txtLogisticsType;

	// 物流衣服编码
	private TextView txtLogisticsCode;

	// 物流费用
	private TextView txtLogisticsMoney;

	private ListView lv;

	private Spinner spSelect;

	private LogisticsAdatper adapter;

	/**
	 * Latest response; spinner positions index into it directly, because the labels were built in
	 * the same order.
	 */
	private List<OrderLogisticVO> vo;

	/**
	 * Backing data of the adapter; it is cleared and refilled on each selection and never
	 * reassigned, because the adapter reads this field.
	 */
	private List<OrderLogisticSubVO> list;

	/**
	 * Opens this screen for one order; the id is passed under "orderinfoid", the key onCreate
	 * reads.
	 */
	public static void gotoActivity(Activity activity, String orderinfoid) {
		Intent intent = new Intent(activity, OrderRefundLogisticsActivity.class);
		intent.putExtra("orderinfoid", orderinfoid);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_logistics);
		activity = this;
		inflater = LayoutInflater.from(activity);

		ImageView imgBack = (ImageView) findViewById(R.id.img_back);
		TextView txtTitle = (TextView) findViewById(R.id.txt_title);
		txtTitle.setText("进度跟踪");

		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		imgLogistics = (ImageView) findViewById(R.id.img_logistics);
		txtLogisticsLabel = (TextView) findViewById(R.id.txt_logistics_label);
		txtLogisticsType = (TextView) findViewById(R.id.txt_logistics_type);
		txtLogisticsCode = (TextView) findViewById(R.id.txt_logistics_code);
		txtLogisticsMoney = (TextView) findViewById(R.id.txt_logistics_money);
		lv = (ListView) findViewById(R.id.lv);
		spSelect = (Spinner) findViewById(R.id.sp_select);

		// ///初始化Widget
		// 显示
		txtLogisticsLabel.setText("退款详情");

		// initRequest creates queryVO, so it has to run before queryVO.setOrderinfoid below;
		// reversing the order would dereference a null field.
		initRequest();
		initWidgetEvent();

		// list and adapter exist before send(), so the response handler can always fill them.
		list = new ArrayList<OrderLogisticSubVO>();
		adapter = new LogisticsAdatper();
		lv.setAdapter(adapter);

		Bundle bundle = getIntent().getExtras();
		// With no extras the request still goes out, without an order id on queryVO.
		if (bundle != null) {
			String id = bundle.getString("orderinfoid");
			queryVO.setOrderinfoid(id);
		}
		// The id was stored on the same queryVO object that the request received in initRequest.
		queryRequest.send(); // 执行请求
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressWarnings("unchecked")
	private void initRequest() {
		// 请求数据
		queryVO = new OrderDetailQueryVO();
		queryRequest = new OrderRefundLogisticRequest(activity, queryVO, false, new ResultListInterface<OrderLogisticVO>() {

			@Override
			public void QuerySuccess(ResultTVO<OrderLogisticVO> data) {

				vo = data.getData();
				if (vo != null && vo.size() > 0) {

					// 初始化下拉控件
					List<String> spitem = new ArrayList<String>();
					String it;
					for (int i = 0; i < vo.size(); i++) {
						// Label example: a typename of "Coat" and a clothcode of "B7" give
						// "Coat【B7】".
						it = vo.get(i).getTypename() + "【" + vo.get(i).getClothcode() + "】";
						spitem.add(it);
					}
					ArrayAdapter<String> spadapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, spitem);
					spadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spSelect.setAdapter(spadapter);

					/**
					 * 下拉控件选择事件
					 */
					spSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							// arg2 is the spinner position, matching the index in vo because
							// spitem was filled in vo order.
							OrderLogisticVO ovo = vo.get(arg2);
							txtLogisticsType.setText(ovo.getTypename());
							txtLogisticsMoney.setText("￥" + ovo.getTypeprice());
							txtLogisticsCode.setText(ovo.getClothcode());
							list.clear();
							List<OrderLogisticSubVO> tmp = ovo.getLogisticslist();
							// A null sub-list leaves the table empty instead of passing null to
							// addAll.
							if (tmp != null) {
								list.addAll(tmp);
							}
							adapter.notifyDataSetChanged();
							// 显示图片
							YImageAsynLoad.getInstance().download(imgLogistics, ovo.getClothimage());
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
					// Selects the first entry so the screen opens on its details.
					spSelect.setSelection(0);
					// Returning here skips the no-data dialog.
					return;
				}
				// Runs when the data is null or empty; pressing the dialog button finishes the
				// activity.
				MessageAlertDialog.show(activity, "没有找到任何数据", new MessageAlertDialog.OnButtonClickListener() {

					@Override
					public void onClick() {
						finish();
					}
				});
			}

			@Override
			public void QueryError(String errmsg) {
				// Null or empty messages produce no toast; either way the screen stays with an
				// empty table.
				if (errmsg != null && errmsg.length() > 0) {
					Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void initWidgetEvent() {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * @Description:适配器
	 */
	class LogisticsAdatper extends BaseAdapter {

		/**
		 * Colors are looked up once in the constructor instead of per row.
		 */
		private int bluecolor;
		private int graycolor;

		public LogisticsAdatper() {
			bluecolor = getResources().getColor(R.color.top_background);
			graycolor = Color.parseColor("#999999");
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
			// Each call inflates a new row view.
			View v = inflater.inflate(R.layout.order_logistics_item, null);
			TextView txtLMsg = (TextView) v.findViewById(R.id.txt_l_msg);
			TextView txtLTime = (TextView) v.findViewById(R.id.txt_l_time);

			// Row 0, the first sub-record of the chosen entry, is drawn in bluecolor and all later
			// rows in graycolor; both branches set a color, so each row's color depends only on
			// its position.
			OrderLogisticSubVO obj = list.get(position);

			txtLMsg.setText(obj.getDescr());
			txtLTime.setText(obj.getInsertime());

			// 首条记录高亮显示
			if (position == 0) {
				txtLMsg.setTextColor(bluecolor);
				txtLTime.setTextColor(bluecolor);
			} else {
				txtLMsg.setTextColor(graycolor);
				txtLTime.setTextColor(graycolor);
			}
			return v;
		}
	}
}
