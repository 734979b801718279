/*
 * Takes payment for an existing order by scanning a membership card code. On the first onResume
 * the scanner opens automatically. The scanned code is put into PayCommitVO with the order id from
 * the intent and sent with PayCommitRequest. Success shows a tick and turns the button into a
 * finish action that returns RESULT_OK; failure shows an error icon and makes the button rescan.
 * Callers that use gotoActivity get request code 1 back.
 */
package com.braberio.yej.merchant.ui.createorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.request.ResultObjInterface;
import com.braberio.yej.merchant.request.createorder.PayCommitRequest;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.createorder.PayCommitVO;
import com.zxing.demo.camera.CaptureActivity;

/**
 * 待支付转成支付
 */
public class NoPayToPayActivity extends Activity {

	private Activity activity;

	private ImageView imgPayState;
	private LinearLayout llState;
	private TextView txtPayBtn;

	private String orderid;
	private PayCommitVO requestData;
	private PayCommitRequest request;

	/**
	 * Keeps the automatic scan to one time: onResume also runs after returning from the scanner,
	 * and without this flag it would reopen the scanner each time.
	 */
	private boolean enter = true;
	/**
	 * Chooses what the button does, rescan or return RESULT_OK; it is set only in QuerySuccess and
	 * never reset.
	 */
	private boolean payok = false;

	public static void gotoActivity(Activity activity, String orderid) {
		Intent intent = new Intent(activity, NoPayToPayActivity.class);
		intent.putExtra("orderid", orderid);
		activity.startActivityForResult(intent, 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_pay);

		activity = this;

		ImageView imgBack = (ImageView) findViewById(R.id.img_back);
		TextView txtTitle = (TextView) findViewById(R.id.txt_title);
		txtTitle.setText("会员卡支付");
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		imgPayState = (ImageView) findViewById(R.id.img_pay_state);
		txtPayBtn = (TextView) findViewById(R.id.txt_pay_btn);
		llState = (LinearLayout) findViewById(R.id.ll_pay_state);

		// Without extras, orderid stays null and is copied into the request as null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			orderid = bundle.getString("orderid");
		}
		initRequest();

		initWidgetEvent();
	}

	private void initRequest() {
		requestData = new PayCommitVO();
		// orderid is copied only here, so it must be read from the intent before initRequest runs.
		requestData.setOrderinfoid(orderid);

		request = new PayCommitRequest(activity, requestData, false, new ResultObjInterface<String>() {
			@Override
			public void QuerySuccess(ResultVO<String> data) {

				llState.setVisibility(View.VISIBLE);
				findViewById(R.id.txt_scanok).setVisibility(View.VISIBLE);
				payok = true;

				imgPayState.setImageResource(R.drawable.ic_state_right);
				txtPayBtn.setText("客户已完成支付");
			}

			@Override
			public void QueryError(String errmsg) {
				if (errmsg != null && errmsg.length() > 0) {
					Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
				}

				llState.setVisibility(View.VISIBLE);

				imgPayState.setImageResource(R.drawable.ic_state_error);
				txtPayBtn.setText("重新扫描支付");
			}

		});
	}

	private void initWidgetEvent() {
		txtPayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (payok) {
					setResult(RESULT_OK);
					finish();
				} else {
					// The old state is hidden while scanning so a previous result is not shown
					// when the scanner returns.
					llState.setVisibility(View.INVISIBLE);
					CaptureActivity.gotoActivity(activity);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (enter) {
			enter = false;
			llState.setVisibility(View.INVISIBLE);
			CaptureActivity.gotoActivity(activity);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled scan sends nothing and leaves the state area hidden, so only the button
		// stays usable.
		if (resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			String code = extras.getString("code");

			// The same requestData is reused, so each rescan overwrites the card content and
			// resends it with the same order id.
			requestData.setVipcardcontent(code);

			request.send();
		}
	}

}
