/*
 * Signs a merchant in. It fills the username from the "login" preferences on create and the
 * password on every resume. The first valid login click runs a version check, and its result is
 * kept in verResultVO. That result decides whether the login request is sent directly or an update
 * dialog is shown first. A successful login sorts the returned cloth types into two local tables,
 * saves the user info and credentials, starts the push service, and replaces this screen with
 * MainActivity.
 */
package com.braberio.yej.merchant.ui.user;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.braberio.yej.merchant.PushService;
import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.VersionService;
import com.braberio.yej.merchant.request.ResultObjInterface;
import com.braberio.yej.merchant.request.TokenRequest;
import com.braberio.yej.merchant.request.user.LoginRequest;
import com.braberio.yej.merchant.request.user.VersionCheckRequest;
import com.braberio.yej.merchant.sqlite.CListFunction;
import com.braberio.yej.merchant.sqlite.ClothesFunction;
import com.braberio.yej.merchant.ui.MainActivity;
import com.braberio.yej.merchant.ui.view.MessageAlertDialog;
import com.braberio.yej.merchant.ui.view.MessageAppUrlDialog;
import com.braberio.yej.merchant.ui.view.MessageConfirmDialog;
import com.braberio.yej.merchant.utils.SaveUserInfo;
import com.braberio.yej.merchant.utils.YTools;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.user.LoginCommitVO;
import com.braberio.yej.merchant.vo.user.LoginSubVO;
import com.braberio.yej.merchant.vo.user.LoginVO;
import com.braberio.yej.merchant.vo.user.VersionCheckQueryVO;
import com.braberio.yej.merchant.vo.user.VersionCheckVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录
 */
public class LoginActivity extends Activity {
	private EditText etLoginUsername, etLoginPassword;
	private TextView txtLoginCommit;
	private Activity activity;
	private LoginCommitVO requestData;
	private LoginRequest request;
	private SharedPreferences sh;
	
	private VersionCheckQueryVO verQueryVO;
	private VersionCheckRequest verQueryRequest;
	private VersionCheckVO verResultVO;
	
	/**
	 * This holds the installed package versionCode and stays 0 if the lookup fails, which makes
	 * the version comparisons in checkUpdate treat the app as older than any published number.
	 */
	private int version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);
		activity = this;
		
		// The stored token is reset every time this screen is created, so a new login always
		// starts without the previous session.
		TokenRequest.resetToken(activity);//清空sessionid
		
		sh = YTools.getSharePreferences(activity, "login");
		
		etLoginUsername = (EditText) findViewById(R.id.et_login_username);
		etLoginPassword = (EditText) findViewById(R.id.et_login_password);
		txtLoginCommit = (TextView) findViewById(R.id.txt_login_commit);

		findViewById(R.id.txt_debug).setVisibility(View.GONE);

		etLoginUsername.setText(sh.getString("username", ""));
		
		txtLoginCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YTools.closeInputWindow(activity);

				String username = YTools.safeString(etLoginUsername.getText().toString());
				String pwd = YTools.safeString(etLoginPassword.getText().toString());

				if (username.length() == 0) {
					Toast.makeText(activity, "请输入用户名", Toast.LENGTH_SHORT).show();
					return;
				}

				if (pwd.length() == 0) {
					Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show();
					return;
				}
				
				requestData.setUsername(username);
				requestData.setPassword(pwd);

				// verResultVO is only set by a successful version check. Later clicks skip
				// straight to login, but if the check returned null data, every click repeats the
				// check.
				if(verResultVO!=null)
				{
					request.send();
				}else{
					verQueryRequest.send();
				}
			}
		});
		
		findViewById(R.id.ll_login_findpwd).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FindPwdActivity.gotoActivity(activity);
			}
		});
		
		initRequest();
		
		try {
			version = activity.getPackageManager().getPackageInfo(
			        activity.getPackageName(), 0).versionCode;
			
			// This must run after initRequest, because requestData is created there.
			requestData.setVersion(version);
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		findViewById(R.id.ll_login_share).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MessageAppUrlDialog.show(activity);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, not just once, so returning from FindPwdActivity after a
		// reset shows the emptied password.
		etLoginPassword.setText(sh.getString("password", ""));
	}
	
	private void initRequest()
	{
		requestData = new LoginCommitVO();
		request = new LoginRequest(activity, requestData, false, new ResultObjInterface<LoginVO>() {

			@Override
			public void QuerySuccess(ResultVO<LoginVO> data) {
				List<LoginSubVO> tmp = data.getData().getClothtype();
				
				List<LoginSubVO> arr1 = new ArrayList<LoginSubVO>();
				List<LoginSubVO> arr2 = new ArrayList<LoginSubVO>();
				
				if(tmp!=null&&tmp.size()>0)
				for(LoginSubVO sub:tmp)
				{
					// Type "0" goes to ClothesFunction, and types "1" and "2" both go to
					// CListFunction; any other type is dropped without notice.
					if (sub.getType().equals("0")) {
						arr1.add(sub);
					}else if(sub.getType().equals("1")){
						arr2.add(sub);
					}else if(sub.getType().equals("2")){
						arr2.add(sub);//type=2与type=1同样处理
					}
				}
				
				ClothesFunction clothesFun = new ClothesFunction(activity);
				CListFunction clistFun = new CListFunction(activity);
				
				clothesFun.add(arr1);
				clistFun.add(arr2);
				
				LoginVO lvo = data.getData();
				SaveUserInfo.saveUserInfo(activity, lvo.getSessionid(), lvo.getRealname(), lvo.getTelephone(), lvo.getShopid(), 
						lvo.getDepartmentid(), lvo.getTakeclothtype(), lvo.getShopname());//保存用户信息
				
				SaveUserInfo.saveWorking(activity, lvo.getStaffstatus());
				
				SharedPreferences.Editor edit = sh.edit();
				// The username comes from the payload that was sent, while the password is read
				// again from the field when the response arrives.
				edit.putString("username", requestData.getUsername());//记住用户名
				edit.putString("password", etLoginPassword.getText().toString());//记住密码
				edit.commit();
				
				// 开启推送服务
				PushService.start(activity, requestData.getUsername(),data.getData().getOpenfirepwd());
				
				// Finishing here removes the login screen, so back from MainActivity does not
				// return to it.
				MainActivity.gotoActivity(activity);
				finish();
			}

			@Override
			public void QueryError(String errmsg) {
				if (errmsg != null && errmsg.length() > 0)
					Toast.makeText(activity, "登录失败:" + errmsg, Toast.LENGTH_SHORT).show();
			}
		});
		
		
		verQueryVO = new VersionCheckQueryVO();
		verQueryRequest = new VersionCheckRequest(activity, verQueryVO, false, new ResultObjInterface<VersionCheckVO>() {
			
			@Override
			public void QuerySuccess(ResultVO<VersionCheckVO> data) {
				verResultVO = data.getData();
				// A missing response, an empty app URL or a zero version number all mean "no
				// update available", so login goes ahead without a dialog.
				if(verResultVO==null||verResultVO.getAppurl()==null||verResultVO.getAppurl().length()==0||verResultVO.getNum()==0)
				{
					request.send();
				}else{
					checkUpdate();
				}
			}
			
			@Override
			public void QueryError(String errmsg) {
				// Version-check failures are shown with the same login-failure prefix, and the
				// login request is not sent.
				if (errmsg != null && errmsg.length() > 0)
					Toast.makeText(activity, "登录失败:" + errmsg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void checkUpdate()
	{
		// There are three outcomes, with version 5 and lowestver 6 as an example. If num is 5,
		// login proceeds. If num is 7, then 5 < 6 gives the forced dialog, whose only button
		// starts the download and never logs in. With version 6 and num 7, the confirm dialog
		// appears and "No" still logs in.
		if(version>=verResultVO.getNum())
		{
			request.send();
		}else if(version<verResultVO.getLowestver())
		{
			MessageAlertDialog.show(activity, "警告", "当前版本过低，必须更新版本！", new MessageAlertDialog.OnButtonClickListener() {
				
				@Override
				public void onClick() {
					VersionService.StartService(activity, verResultVO.getAppurl());
				}
			});
		}else{
			MessageConfirmDialog.show(activity, "提示", "有新版本可用，是否立即更新？", new MessageConfirmDialog.OnButtonClickListener(){
				@Override
				public void onYesClick() {
					VersionService.StartService(activity, verResultVO.getAppurl());
				}

				@Override
				public void onNoClick() {
					request.send();
				}
			}, false);
			
		}
	}
}
