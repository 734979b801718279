/*
 * Account home screen: shows the stored real name and shop name, links to password, suggestion,
 * settlement and runner-list screens, runs a version check, and toggles whether clothes are being
 * received. onCreate picks which state row to show from the stored shop id, then initRequest
 * builds the version and state requests before initWidgetEvent wires clicks that send them. A
 * version-check success leads to checkUpdate, which compares the installed versionCode with the
 * server number and starts VersionService with the download URL. The isworking field mirrors the
 * stored working flag, is flipped only after the state request succeeds, and is written back
 * through SaveUserInfo.
 */
package com.braberio.yej.merchant.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.VersionService;
import com.braberio.yej.merchant.request.ResultObjInterface;
import com.braberio.yej.merchant.request.user.SleepMechantCommitRequest;
import com.braberio.yej.merchant.request.user.VersionCheckRequest;
import com.braberio.yej.merchant.ui.view.MessageConfirmDialog;
import com.braberio.yej.merchant.ui.view.MessageConfirmDialog.OnButtonClickListener;
import com.braberio.yej.merchant.utils.SaveUserInfo;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.user.SleepMechantCommitVO;
import com.braberio.yej.merchant.vo.user.VersionCheckQueryVO;
import com.braberio.yej.merchant.vo.user.VersionCheckVO;

/**
 * 用户中心首页
 */
public class UserSpaceActivity extends Activity {
	private Activity activity;
	private LayoutInflater inflater;

	private TextView txtUserName;
	private TextView txtUserShopname;
	private LinearLayout llUserPwd;
	private LinearLayout llUserOpinion;
	private LinearLayout llUserVersion;
	private LinearLayout llUserEstimate;
	private LinearLayout llUserState;
	private TextView txtUserState;
	/**
	 * Local copy of the stored working flag; read at setup, inverted on each successful state
	 * request.
	 */
	private boolean isworking;
	
	private LinearLayout llUserStateRunner;

	private VersionCheckQueryVO verQueryVO;
	private VersionCheckRequest verQueryRequest;
	/**
	 * Kept from the last version-check success because checkUpdate reads its number and URL
	 * afterwards.
	 */
	private VersionCheckVO verResultVO;

	private SleepMechantCommitVO commitVO;
	private SleepMechantCommitRequest commitRequest;

	/**
	 * 进入此activity
	 */
	public static void gotoActivity(Activity activity) {
		Intent it = new Intent(activity, UserSpaceActivity.class);
		activity.startActivity(it);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_space);
		activity = this;
		inflater = LayoutInflater.from(activity);
		// 控件初始化
		ImageView imgBack = (ImageView) findViewById(R.id.img_back);
		((TextView) findViewById(R.id.txt_title)).setText("我的帐户");
		imgBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txtUserName = (TextView) findViewById(R.id.txt_user_name);
		txtUserShopname = (TextView) findViewById(R.id.txt_user_shopname);
		llUserPwd = (LinearLayout) findViewById(R.id.ll_user_pwd);
		llUserOpinion = (LinearLayout) findViewById(R.id.ll_user_opinion);
		llUserVersion = (LinearLayout) findViewById(R.id.ll_user_version);
		llUserEstimate = (LinearLayout) findViewById(R.id.ll_user_estimate);
		llUserState = (LinearLayout) findViewById(R.id.ll_user_state);
		txtUserState = (TextView) findViewById(R.id.txt_user_state);
		llUserStateRunner = (LinearLayout) findViewById(R.id.ll_user_state_runner);
		// A non-empty shop id shows the receiving-state toggle; otherwise the row that opens the
		// runner list is shown instead.
		if(!SaveUserInfo.getShopId(activity).equals("")){
			llUserState.setVisibility(View.VISIBLE);
			llUserStateRunner.setVisibility(View.GONE);
		}else{
			llUserState.setVisibility(View.GONE);
			llUserStateRunner.setVisibility(View.VISIBLE);
		}

		// Must precede initWidgetEvent, whose click handlers call send on the requests built here.
		initRequest();
		// 控件绑定事件
		initWidgetEvent();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 初始化所有请求类
	 */
	private void initRequest() {
		// 传入参数
		verQueryVO = new VersionCheckQueryVO();
		// 访问请求
		verQueryRequest = new VersionCheckRequest(activity, verQueryVO, false,
				new ResultObjInterface<VersionCheckVO>() {
					@Override
					public void QuerySuccess(ResultVO<VersionCheckVO> data) {
						verResultVO = data.getData();
						// An update is considered only when the result has a non-empty URL and a
						// non-zero version number; anything else is reported as already up to
						// date.
						if (verResultVO != null
								&& verResultVO.getAppurl() != null
								&& verResultVO.getAppurl().length() != 0
								&& verResultVO.getNum() != 0) {
							// 下载更新
							checkUpdate();
						} else {
							Toast.makeText(activity, "当前已是最新版本",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void QueryError(String errmsg) {
						if (errmsg != null && errmsg.length() > 0) {
							Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});

		commitVO = new SleepMechantCommitVO();
		// The shop id is read once here, so every later state request uses the id stored at screen
		// creation.
		commitVO.setShopid(SaveUserInfo.getShopId(activity));
		commitRequest = new SleepMechantCommitRequest(activity, commitVO, false, new ResultObjInterface<String>() {

			@Override
			public void QuerySuccess(ResultVO<String> data) {
				// The request sets only the shop id, so the new state comes from inverting the
				// local flag: working true plus a success becomes false, saves "0" and shows the
				// paused label.
				isworking = !isworking;
				if (isworking) {
					SaveUserInfo.saveWorking(activity, "1");
					txtUserState.setText("收衣中");
				} else {
					SaveUserInfo.saveWorking(activity, "0");
					txtUserState.setText("暂停收衣");
				}
			}

			@Override
			public void QueryError(String errmsg) {
				if (errmsg != null && errmsg.length() > 0) {
					Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 初始化所有控件事件
	 */
	private void initWidgetEvent() {
		txtUserName.setText(SaveUserInfo.getRealName(activity));
		txtUserShopname.setText(SaveUserInfo.getShopname(activity));
		llUserOpinion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SuggestActivity.gotoActivity(activity);
			}
		});
		llUserVersion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				verQueryRequest.send();
			}
		});
		llUserPwd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ChangePwdActivity.gotoActivity(activity);
			}
		});
		llUserEstimate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UserEstimateListActivity.gotoActivity(activity);
			}
		});
		// Starting state comes from storage so the label matches what earlier toggles saved.
		isworking = SaveUserInfo.isWorking(activity);
		if (isworking) {
			txtUserState.setText("收衣中");
		} else {
			txtUserState.setText("暂停收衣");
		}
		llUserState.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Pausing asks for confirmation first; resuming sends the request immediately.
				if (isworking) {
					MessageConfirmDialog
							.show(activity, "警告","暂停收衣后将不会收到任何收衣单子。如果没有收衣人员工作将会导致店铺关闭！确定继续？",
									new OnButtonClickListener() {

										@Override
										public void onYesClick() {
											commitRequest.send();
										}
										
										@Override
										public void onNoClick() {
										}
									}, true);
				} else {
					commitRequest.send();
				}
			}
		});
		llUserStateRunner.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SleepMechantListActivity.gotoActivity(activity);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 下载更新
	private void checkUpdate() {
		// Stays 0 if the package lookup fails, so any positive server number then starts the
		// update.
		int n = 0;
		try {
			n = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// Installed 5 and server 6 starts the service; installed 6 and server 6 only shows the
		// up-to-date toast.
		if (n >= verResultVO.getNum()) {
			Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_SHORT).show();
		} else {
			// 启动升级服务
			VersionService.StartService(activity, verResultVO.getAppurl());
		}
	}

}
