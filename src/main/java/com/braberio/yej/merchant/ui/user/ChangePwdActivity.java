/*
 * Lets the user change the password: the commit button checks the three fields, fills the shared
 * requestData with the old and new values and sends ChangePwdCommitRequest. On success the new
 * password is written to the login preferences under the key password, a toast is shown and the
 * screen closes. On error the message, if any, is toasted and the screen stays open.
 */
package com.braberio.yej.merchant.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.request.ResultObjInterface;
import com.braberio.yej.merchant.request.user.ChangePwdCommitRequest;
import com.braberio.yej.merchant.utils.YTools;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.user.ChangePwdCommitVO;

public class ChangePwdActivity extends Activity {
	private Activity activity;
	private LayoutInflater inflater;
	private EditText etChangepwdOpwd;
	private EditText etChangepwdPwd1;
	private EditText etChangepwdPwd2;
	private TextView txtChangepwdCommit;

	private ChangePwdCommitRequest request;
	/**
	 * Built once and passed to the request, which is built around it; each commit overwrites its
	 * old and new password before sending.
	 */
	private ChangePwdCommitVO requestData;

	public static void gotoActivity(Activity activity) {
		Intent it = new Intent(activity, ChangePwdActivity.class);
		activity.startActivity(it);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_changepwd);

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

		txtTitle.setText("修改密码");

		etChangepwdOpwd = (EditText) findViewById(R.id.et_changepwd_opwd);
		etChangepwdPwd1 = (EditText) findViewById(R.id.et_changepwd_pwd1);
		etChangepwdPwd2 = (EditText) findViewById(R.id.et_changepwd_pwd2);
		txtChangepwdCommit = (TextView) findViewById(R.id.txt_changepwd_commit);

		initRequest();

		initWidgetEvent();
	}

	private void initRequest() {
		requestData = new ChangePwdCommitVO();
		request = new ChangePwdCommitRequest(activity, requestData, false, new ResultObjInterface<String>() {
			@Override
			public void QuerySuccess(ResultVO<String> data) {
				SharedPreferences sh = YTools.getSharePreferences(activity, "login");
				SharedPreferences.Editor edit = sh.edit();
				// The stored value is read from the new-password field at success time, not taken
				// from requestData, and it does not pass through YTools.safeString.
				edit.putString("password", etChangepwdPwd1.getText().toString());
				// commit writes synchronously, so the preference is saved before finish closes the
				// screen.
				edit.commit();
				Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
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

	private void initWidgetEvent() {
		txtChangepwdCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String op = YTools.safeString(etChangepwdOpwd);
				String p1 = YTools.safeString(etChangepwdPwd1);
				String p2 = YTools.safeString(etChangepwdPwd2);
				// Checks run in order and stop at the first failure: old password present, new
				// password present, confirmation equal. The old password is not compared with
				// anything here.
				if (op.length() == 0) {
					Toast.makeText(activity, "请输入现在的密码", Toast.LENGTH_SHORT).show();
					return;
				}

				if (p1.length() == 0) {
					Toast.makeText(activity, "请输入新密码", Toast.LENGTH_SHORT).show();
					return;
				}

				// An empty confirmation fails here rather than with its own message, since p1 is
				// already known to be non-empty.
				if (!p1.equals(p2)) {
					Toast.makeText(activity, "两次密码不相同", Toast.LENGTH_SHORT).show();
					return;
				}

				requestData.setOldpwd(op);
				requestData.setNewpwd(p1);
				request.send();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
