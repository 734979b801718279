/*
 * Collects a start and end barcode value, checks them and submits them with
 * BarCodeGetCommitRequest. The click handler checks in order that the start is present, numeric
 * and at least 1, then the end likewise, then that the start is not above the end. It stops at the
 * first failure with a toast; only after all checks pass does it copy the strings into the shared
 * requestData and send. Success finishes with RESULT_OK, which reaches the caller because
 * gotoActivity starts this screen for result under AppConfig.GETBARCODE_CODE.
 */
package com.braberio.yej.merchant.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braberio.yej.merchant.AppConfig;
import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.request.ResultObjInterface;
import com.braberio.yej.merchant.request.user.BarCodeGetCommitRequest;
import com.braberio.yej.merchant.utils.YTools;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.user.BarCodeGetCommitVO;

public class BarcodeGetActivity extends Activity {
	private Activity activity;

	private EditText etBarcodeGetStart;
	private EditText etBarcodeGetEnd;
	private TextView txtMybarcodeGet;

	private BarCodeGetCommitRequest request;
	/**
	 * Created once in initRequest and handed to the request, which is built around this same
	 * object; the click handler fills it just before each send.
	 */
	private BarCodeGetCommitVO requestData;

	public static void gotoActivity(Activity activity) {
		Intent it = new Intent(activity, BarcodeGetActivity.class);
		activity.startActivityForResult(it, AppConfig.GETBARCODE_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.barcode_get);

		activity = this;

		ImageView imgBack = (ImageView) findViewById(R.id.img_back);
		TextView txtTitle = (TextView) findViewById(R.id.txt_title);

		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		txtTitle.setText("领取条码");

		etBarcodeGetStart = (EditText) findViewById(R.id.et_barcode_get_start);
		etBarcodeGetEnd = (EditText) findViewById(R.id.et_barcode_get_end);
		txtMybarcodeGet = (TextView) findViewById(R.id.txt_mybarcode_get);

		initRequest();
		txtMybarcodeGet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String min1 = YTools.safeString(etBarcodeGetStart);
				int m1;
				int m2;

				if (min1.length() == 0) {
					Toast.makeText(activity, "请输入起始条码值", Toast.LENGTH_SHORT).show();
					return;
				}

				try {
					// Anything Integer.parseInt rejects lands in this catch and gets the
					// not-a-number toast, including letters and values beyond int range such as
					// 3000000000.
					m1 = Integer.parseInt(min1);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(activity, "起始条码值必须是数字", Toast.LENGTH_SHORT).show();
					return;
				}

				if (m1 < 1) {
					Toast.makeText(activity, "起始条码值不能小于1", Toast.LENGTH_SHORT).show();
					return;
				}

				String min2 = YTools.safeString(etBarcodeGetEnd);
				if (min2.length() == 0) {
					Toast.makeText(activity, "请输入结束条码值", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					m2 = Integer.parseInt(min2);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(activity, "结束条码值必须是数字", Toast.LENGTH_SHORT).show();
					return;
				}

				if (m2 < 1) {
					Toast.makeText(activity, "结束条码值不能小于1", Toast.LENGTH_SHORT).show();
					return;
				}

				// Equal values pass, so a range of one code, for example 5 to 5, is allowed; 8 to
				// 5 is rejected.
				if (m1 > m2) {
					Toast.makeText(activity, "起始条码值不能大于结束条码值", Toast.LENGTH_SHORT).show();
					return;
				}

				// The input strings are sent, not the parsed ints, so an input like 007 passes the
				// checks as 7 but goes out as 007.
				requestData.setMincode(min1);
				requestData.setMaxcode(min2);

				request.send();
			}
		});
	}

	private void initRequest() {
		requestData = new BarCodeGetCommitVO();
		request = new BarCodeGetCommitRequest(activity, requestData, false, new ResultObjInterface<String>() {

			@Override
			public void QuerySuccess(ResultVO<String> data) {
				Toast.makeText(activity, "领取成功", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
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
	protected void onResume() {
		super.onResume();
	}
}
