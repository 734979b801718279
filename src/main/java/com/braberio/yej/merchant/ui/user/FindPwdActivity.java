/*
 * Lets a user reset a forgotten password in two steps. The code-query button checks username and
 * phone, sends the SMS-code request and locks itself behind a 60-second countdown. The commit
 * button checks username, code and two matching passwords, then sends the commit request. Both
 * requests and their payload objects are built once in initRequest and reused, so the click
 * handlers only overwrite payload fields before each send. A successful commit removes the saved
 * password from the "login" preferences and closes the screen.
 */
package com.braberio.yej.merchant.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.request.ResultObjInterface;
import com.braberio.yej.merchant.request.user.FindPwdCodeQueryRequest;
import com.braberio.yej.merchant.request.user.FindPwdCommitRequest;
import com.braberio.yej.merchant.utils.YTools;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.user.FindPwdCodeQueryVO;
import com.braberio.yej.merchant.vo.user.FindPwdCommitVO;

public class FindPwdActivity extends Activity {
	private Activity activity;
	private EditText etFindpwdUsername,etFindpwdCode,etFindpwdPhone;
	private TextView txtFindpwdCodeQuery,txtFindpwdCommit;
	private EditText etFindpwdPwd1,etFindpwdPwd2;
	/**
	 * Payload shared by the code-query click handler and codeRequest; it is created in
	 * initRequest, and the handler refills its fields before every send.
	 */
	private FindPwdCodeQueryVO codeRequestData;
	private FindPwdCodeQueryRequest codeRequest;
	
	private FindPwdCommitVO requestData;
	private FindPwdCommitRequest request;

	/**
	 * Plain launcher; no extras are passed, and nothing is read back from this screen.
	 */
	public static void gotoActivity(Activity activity) {
		Intent intent = new Intent(activity, FindPwdActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_findpwd);
		activity = this;
		
		ImageView imgBack = (ImageView) findViewById(R.id.img_back);
		TextView txtTitle = (TextView) findViewById(R.id.txt_title);
		
		txtTitle.setText("找回密码");
		
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		etFindpwdUsername = (EditText) findViewById(R.id.et_findpwd_username);
		etFindpwdCode = (EditText) findViewById(R.id.et_findpwd_code);
		etFindpwdPhone = (EditText) findViewById(R.id.et_findpwd_phone);
		txtFindpwdCodeQuery = (TextView) findViewById(R.id.txt_findpwd_code_query);
		
		etFindpwdPwd1 = (EditText) findViewById(R.id.et_findpwd_pwd1);
		etFindpwdPwd2 = (EditText) findViewById(R.id.et_findpwd_pwd2);
		txtFindpwdCommit = (TextView) findViewById(R.id.txt_findpwd_commit);
		
		txtFindpwdCodeQuery.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Fields are checked in order, and the first empty one shows a toast and returns,
				// so no request is sent and the countdown never starts.
				String username = YTools.safeString(etFindpwdUsername.getText().toString());
				if(username.length()==0)
				{
					Toast.makeText(activity, "请输入用户名", Toast.LENGTH_SHORT).show();
					return;
				}
				
				String telephone = YTools.safeString(etFindpwdPhone.getText().toString());
				if(telephone.length()==0)
				{
					Toast.makeText(activity, "请输入手机号码", Toast.LENGTH_SHORT).show();
					return;
				}
				
				YTools.closeInputWindow(activity);
				
				codeRequestData.setUsername(username);
				codeRequestData.setTelephone(telephone);
				
				// The button is disabled right after sending. Only the timer's onFinish or the
				// request's error callback enable it again, which blocks repeated code requests
				// while one is pending.
				codeRequest.send();
				
				txtFindpwdCodeQuery.setEnabled(false);
				
				// This is a 60000 ms countdown with a tick every 1000 ms. Because the button is
				// disabled, only one timer runs at a time, even though mc is replaced on each
				// accepted click.
				mc = new MyCount(60 * 1000, 1000);
				mc.start();
			}
		});
		
		txtFindpwdCommit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String username = YTools.safeString(etFindpwdUsername.getText().toString());
				if(username.length()==0)
				{
					Toast.makeText(activity, "请输入用户名", Toast.LENGTH_SHORT).show();
					return;
				}
				
				String code = YTools.safeString(etFindpwdCode.getText().toString());
				if(code.length()==0)
				{
					Toast.makeText(activity, "请输入短信验证码", Toast.LENGTH_SHORT).show();
					return;
				}
				
				String passwrod1 = YTools.safeString(etFindpwdPwd1.getText().toString());
				if(passwrod1.length()==0)
				{
					Toast.makeText(activity, "请输入新密码", Toast.LENGTH_SHORT).show();
					return;
				}
				
				String passwrod2 = YTools.safeString(etFindpwdPwd2.getText().toString());
				// The second entry needs no separate empty check: passwrod1 is already non-empty,
				// so an empty passwrod2 fails this equality test.
				if(!passwrod1.equals(passwrod2))
				{
					Toast.makeText(activity, "两次密码不相同", Toast.LENGTH_SHORT).show();
					return;
				}
				
				
				requestData.setCode(code);
				requestData.setPassword(passwrod1);
				requestData.setUsername(username);
				
				request.send();
				
				
				
			}
		});
		
		// This runs after the listeners are attached, but the listeners can only fire once
		// onCreate returns, so both payloads and requests exist by then.
		initRequest();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops pending onTick and onFinish calls from touching the views after the
		// activity is gone.
		if(mc!=null)
			mc.cancel();
	}
	
	
	private void initRequest()
	{
		codeRequestData = new FindPwdCodeQueryVO();
		codeRequest = new FindPwdCodeQueryRequest(activity, codeRequestData, false, new ResultObjInterface<String>() {
			
			@Override
			public void QuerySuccess(ResultVO<String> data) {
				Toast.makeText(activity, "请查看短信", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void QueryError(String errmsg) {
				if(errmsg!=null&&errmsg.length()>0)
					Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
				// On error the countdown is cut short by cancelling it and then calling onFinish
				// directly. This restores the button's colour, text and enabled state at once, and
				// cancel stops the timer from finishing again later.
				if(mc!=null)
					{
					mc.cancel();
					mc.onFinish();
					}
				else
					{
					// This branch only resets text and enabled state; the colour that onFinish
					// sets is left unchanged.
					txtFindpwdCodeQuery.setText("重新获取");
					txtFindpwdCodeQuery.setEnabled(true);
					}
			}
		});
		
		requestData = new FindPwdCommitVO();
		request = new FindPwdCommitRequest(activity, requestData, false, new ResultObjInterface<String>() {
			
			@Override
			public void QuerySuccess(ResultVO<String> data) {
				Toast.makeText(activity, "修改成功，请重新登录", Toast.LENGTH_SHORT).show();
				
				SharedPreferences sh = YTools.getSharePreferences(activity, "login");
				SharedPreferences.Editor edit = sh.edit();
				// LoginActivity refills its password field from this same "login" key in onResume,
				// so after a reset that field comes back empty.
				edit.remove("password");
				edit.commit();
				
				finish();
			}
			
			@Override
			public void QueryError(String errmsg) {
				if(errmsg!=null&&errmsg.length()>0)
					Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Stays null until the first accepted code request, which is why onDestroy and QueryError both
	 * test it before use.
	 */
	private MyCount mc;// 倒计时
	final class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			txtFindpwdCodeQuery.setTextColor(Color.parseColor("#00A1E9"));
			txtFindpwdCodeQuery.setText("重新获取");
			txtFindpwdCodeQuery.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division turns milliseconds into whole seconds; for example, 59500 ms shows
			// as 59.
			txtFindpwdCodeQuery.setText("获取(" + millisUntilFinished / 1000 + "秒)");
		}
	}
}
