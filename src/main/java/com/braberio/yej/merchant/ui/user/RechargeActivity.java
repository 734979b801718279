/*
 * Collects a member phone number and a whole-number amount, validates them, and submits a recharge
 * through RechargeCommitRequest. initRequest creates one RechargeCommitVO and the request bound to
 * it, and the commit button fills that same object just before each send. Success shows a toast
 * and closes the screen; failure only toasts the server message and leaves the form open for
 * another try.
 */
package com.braberio.yej.merchant.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.request.ResultObjInterface;
import com.braberio.yej.merchant.request.user.RechargeCommitRequest;
import com.braberio.yej.merchant.utils.YTools;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.user.RechargeCommitVO;

/**
 * 会员充值
 * 
 */
public class RechargeActivity extends Activity {
	private Activity activity;
	private LayoutInflater inflater;
	private RechargeCommitRequest request;
	/**
	 * Filled by the commit click and sent by request; the same object is kept across attempts.
	 */
	private RechargeCommitVO requestData;
	private EditText etRechargePhone;
	private EditText etRechargeMoney;
	private TextView txtRechargeCommit;

	/**
	 * 进入该类的活动
	 * 
	 * @param activity
	 */
	public static void gotoActivity(Activity activity) {
		Intent intent = new Intent(activity, RechargeActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.user_recharge);
		this.activity = this;
		this.inflater = LayoutInflater.from(activity);
		ImageView imgBack = (ImageView) this.findViewById(R.id.img_back);
		TextView txtTitle = (TextView) findViewById(R.id.txt_title);
		txtTitle.setText("会员充值");

		imgBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RechargeActivity.this.finish();
			}
		});

		this.etRechargePhone = (EditText) this.findViewById(R.id.et_recharge_phone);
		this.etRechargeMoney = (EditText) this.findViewById(R.id.et_recharge_money);
		this.txtRechargeCommit = (TextView) this.findViewById(R.id.txt_recharge_commit);

		this.initRequest();
		this.initWidgetEvent();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initRequest() {
		this.requestData = new RechargeCommitVO();
		this.request = new RechargeCommitRequest(this.activity, this.requestData, false, new ResultObjInterface<String>() {

			@Override
			public void QuerySuccess(ResultVO<String> data) {
				Toast.makeText(activity, "充值成功！", Toast.LENGTH_SHORT).show();
				RechargeActivity.this.finish();
			}

			@Override
			public void QueryError(String errmsg) {
				// A null or empty message produces no toast.
				if (errmsg != null && errmsg.length() > 0) {
					Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void initWidgetEvent() {
		this.txtRechargeCommit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				YTools.closeInputWindow(activity);

				String money1 = YTools.safeString(RechargeActivity.this.etRechargeMoney);
				// The amount is checked before the phone, so with both fields empty only the
				// amount prompt appears.
				if (money1.equals("")) {
					Toast.makeText(activity, "请输入充值金额", Toast.LENGTH_SHORT).show();
					return;
				}
				int money = 0;
				try {
					// Only integers pass: "12.5" or other text fails here, while "0" or "-5" fails
					// the next check.
					money = Integer.parseInt(money1);
				} catch (NumberFormatException e) {
					Toast.makeText(activity, "充值金额必须为数字", Toast.LENGTH_SHORT).show();
					return;
				}
				if (money < 1) {
					Toast.makeText(activity, "充值金额必须大于0", Toast.LENGTH_SHORT).show();
					return;
				}

				String phone = YTools.safeString(RechargeActivity.this.etRechargePhone);
				if (phone.equals("")) {
					Toast.makeText(activity, "请输入电话号码", Toast.LENGTH_SHORT).show();
					return;
				}

				// 数据准备好
				RechargeActivity.this.requestData.setRechargemoney(money);
				// Both fields are written into the shared VO only after every check passes, so a
				// rejected input never changes what the request would send.
				RechargeActivity.this.requestData.setTelephone(phone);

				RechargeActivity.this.request.send();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
