/*
 * Lets the operator scan a garment barcode, have it checked, and then pick a clothing category and
 * one of its sub-categories before going on to the camera screen. The scanned code arrives in
 * onActivityResult, must pass app.barcodeCanUse, and is then sent with BarcodeCheckRequest. Only a
 * successful check stores it in vo, and that stored barcode is what unlocks taps on the type grid.
 * A tapped type's children are loaded from ClothesFunction and offered in an item dialog. The
 * chosen child is confirmed in makesure, which saves vo to the app and opens CRCameraActivity with
 * the barcode and type id.
 */
package com.braberio.yej.merchant.ui.createorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braberio.yej.merchant.AppConfig;
import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.YApp;
import com.braberio.yej.merchant.request.ResultObjInterface;
import com.braberio.yej.merchant.request.createorder.BarcodeCheckRequest;
import com.braberio.yej.merchant.sqlite.ClothesFunction;
import com.braberio.yej.merchant.sqlite.ClothesTypeVO;
import com.braberio.yej.merchant.ui.view.MessageAlertDialog;
import com.braberio.yej.merchant.ui.view.MessageConfirmDialog;
import com.braberio.yej.merchant.ui.view.MessageItemDialog;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.createorder.BarcodeCheckVO;
import com.braberio.yej.merchant.vo.sys.OrderClothesVO;
import com.zxing.demo.camera.CaptureActivity;

import java.util.List;

/**
 * 衣物类型选择界面
 */
public class CRTypeSelectActivity extends Activity {

	private Activity activity;

	private YApp app;

	private TextView txtCreateorderTypeBarcode;
	private GridView gvCreateorderSelect;
	private ImageView txtCreateorderTypeScan;

	private LayoutInflater inflater;
	private List<ClothesTypeVO> list;
	private TypeAdapter adapter;

	private ClothesFunction clothesFun;
	/**
	 * Gathers the garment being added: the barcode is set only by a successful check request, and
	 * the type id and name are set when a sub-type is picked; the whole object is handed to
	 * app.saveClothesVO on confirmation.
	 */
	private OrderClothesVO vo;

	/**
	 * Shared between onActivityResult, which writes the barcode before sending, and the success
	 * callback, which reads it back, so the barcode shown and stored is whichever one was sent
	 * last.
	 */
	private BarcodeCheckVO requestData;
	private BarcodeCheckRequest request;

	public static void gotoActivity(Activity activity) {
		Intent intent = new Intent(activity, CRTypeSelectActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createorder_typeselect);

		activity = this;
		app = (YApp) getApplication();

		vo = new OrderClothesVO();

		inflater = LayoutInflater.from(activity);
		clothesFun = new ClothesFunction(activity);

		ImageView imgBack = (ImageView) findViewById(R.id.img_back);
		TextView txtTitle = (TextView) findViewById(R.id.txt_title);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txtTitle.setText("选择类型");

		txtCreateorderTypeBarcode = (TextView) findViewById(R.id.txt_createorder_type_barcode);
		txtCreateorderTypeScan = (ImageView) findViewById(R.id.txt_createorder_type_scan);
		gvCreateorderSelect = (GridView) findViewById(R.id.gv_createorder_select);

		// Must run before any scan result can arrive, because onActivityResult uses request and
		// requestData without a null check.
		initRequest();

		txtCreateorderTypeScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 启动二维码扫描界面
				CaptureActivity.gotoActivity(activity);
			}
		});

		// Called here with null and again below with a parent cid; the second call's result is
		// what fills the sub-type dialog.
		list = clothesFun.getList(null);

		adapter = new TypeAdapter();
		gvCreateorderSelect.setAdapter(adapter);
		gvCreateorderSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Grid taps only show this toast until a barcode has passed the server check,
				// since vo's barcode is set nowhere but in QuerySuccess.
				if (vo.getBarcode() == null || vo.getBarcode().equals("")) {
					Toast.makeText(activity, "请先扫条码", Toast.LENGTH_SHORT).show();
					return;
				}

				final ClothesTypeVO selected = list.get(position);

				final List<ClothesTypeVO> tmplist = clothesFun.getList(selected.getCid());
				// An empty child list shows a toast instead of the dialog, so a top-level type can
				// never be chosen on its own.
				if (tmplist.size() > 0) {
					String[] arr = transListToArr(tmplist);

					MessageItemDialog.show(activity, selected.getCname(), arr, new MessageItemDialog.OnItemsClickListener() {
						@Override
						public void onSelected(int position) {
							// This position is the index into tmplist chosen in the dialog, not
							// the grid position of the outer listener.
							ClothesTypeVO selectsub = tmplist.get(position);
							vo.setClothtypeid(selectsub.getCid());
							vo.setClothtypename(selectsub.getCname());

							// For example, parent "Tops" and child "Shirt" give the confirmation
							// text "Tops-Shirt".
							String cont = selected.getCname() + "-" + selectsub.getCname();
							makesure(selectsub.getTypedescr(), cont);
						}

					}, true);

				} else {
					Toast.makeText(activity, "该分类下没有子类", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private String[] transListToArr(List<ClothesTypeVO> list) {
		String[] arr = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			arr[i] = list.get(i).getCname();
		}
		return arr;
	}

	/**
	 * When typedesc equals "无", only the question is shown under the plain title; any other text
	 * is placed above the question under the washing-notice title. A null typedesc would throw on
	 * equals.
	 */
	private void makesure(String typedesc, String content) {
		String title = "提示";
		String ct = "";
		if (typedesc.equals("无")) {
			title = "提示";
			ct = "确定选择的是:" + content + " ?";
		} else {
			title = "洗涤告之";
			ct = typedesc + "\n\n确定选择的是:" + content + " ?";
		}

		MessageConfirmDialog.show(activity, title, ct, new MessageConfirmDialog.OnButtonClickListener() {
			@Override
			public void onYesClick() {
				// Saving happens before the camera screen starts, and finish then removes this
				// screen, so going back from the camera does not return here.
				app.saveClothesVO(vo);

				CRCameraActivity.gotoActivity(activity, vo.getBarcode(), vo.getClothtypeid());

				finish();
			}

			@Override
			public void onNoClick() {
			}
		}, false);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 扫描回来
		if (resultCode == Activity.RESULT_OK && requestCode == AppConfig.SCANBARCODE) {
			// A missing "code" extra yields an empty string, which is still passed to
			// barcodeCanUse.
			String barcode = data.getExtras().getString("code", "");
			// A barcode refused here never reaches the server and leaves any earlier accepted
			// barcode in vo unchanged.
			if (app.barcodeCanUse(barcode)) {
				requestData.setBarcode(barcode);
				request.send();
			} else {
				MessageAlertDialog.show(activity, "该条码已被使用");
			}

		}
	}

	private void initRequest() {
		requestData = new BarcodeCheckVO();

		request = new BarcodeCheckRequest(activity, requestData, false, new ResultObjInterface<String>() {
			@Override
			public void QuerySuccess(ResultVO<String> data) {
				txtCreateorderTypeBarcode.setText(requestData.getBarcode());

				vo.setBarcode(requestData.getBarcode());
			}

			@Override
			public void QueryError(String errmsg) {
				if (errmsg != null && errmsg.length() > 0) {
					MessageAlertDialog.show(activity, errmsg);
				}
			}
		});
	}

	/**
	 * Reads the activity's list field directly, so list has to be assigned before setAdapter, as
	 * onCreate does.
	 */
	class TypeAdapter extends BaseAdapter {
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
			// Rows are reused through convertView; the name is set on every call, so a recycled
			// row never keeps old text.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.createorder_typeselect_sub, null);
			}

			TextView txtCreateorderTypeselectName = (TextView) convertView
					.findViewById(R.id.txt_createorder_typeselect_name);

			ClothesTypeVO obj = list.get(position);
			txtCreateorderTypeselectName.setText(obj.getCname());

			return convertView;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
