/*
 * Collects the customer's phone number and agreement checkbox, sends it with a save-customer
 * request, and on success moves to type selection. onCreate wires the views and then calls
 * initRequest, which builds requestData and request once; each tap on Next writes the phone into
 * that same requestData and resends the same request. The success callback copies the returned
 * order id and WeChat flag, plus the phone just sent, into a fresh OrderCommitVO stored on YApp
 * for the later order screens.
 */
package com.braberio.yej.merchant.ui.createorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.YApp;
import com.braberio.yej.merchant.request.ResultObjInterface;
import com.braberio.yej.merchant.request.createorder.SaveCustomCommitRequest;
import com.braberio.yej.merchant.utils.YTools;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.createorder.InputResultVO;
import com.braberio.yej.merchant.vo.createorder.OrderCommitVO;
import com.braberio.yej.merchant.vo.createorder.SaveCustomCommitVO;

public class CRInputActivity extends Activity {
	private Activity activity;
	private YApp app;
	private EditText etCreateorderPhone; 
	private TextView txtCreateorderNext;
	private CheckBox ckCreateorderReadflag;
	private TextView txtCreateorderUrl;
	
	//数据与功能实现
	private OrderCommitVO orderCommitVO;
	/**
	 * Created in initRequest, not here. The Next handler writes into this object, so it must exist
	 * before the first tap.
	 */
	private SaveCustomCommitVO requestData;
	private SaveCustomCommitRequest request;
	
	public static void gotoActivity(Activity activity) {
		Intent intent = new Intent(activity, CRInputActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//在新的任务栈中启动
		activity.startActivity(intent);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createorder_inputphone);
		activity = this;
		app = (YApp) getApplication();
		// A new order object is built for each visit to this screen, so nothing carries over from
		// an earlier order.
		orderCommitVO = new OrderCommitVO("0");
		
		ImageView imgBack = (ImageView) findViewById(R.id.img_back);
		TextView txtTitle = (TextView) findViewById(R.id.txt_title);
		imgBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		txtTitle.setText("创建订单");
		
		etCreateorderPhone = (EditText) findViewById(R.id.et_createorder_phone);
		txtCreateorderNext = (TextView) findViewById(R.id.txt_createorder_next);
		ckCreateorderReadflag = (CheckBox) findViewById(R.id.ck_createorder_readflag);
		txtCreateorderUrl = (TextView) findViewById(R.id.txt_createorder_url);
		txtCreateorderUrl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CRWebView.gotoActivity(activity);
			}
		});
		txtCreateorderNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// safeString gives the field text for the empty check below; an empty value stops
				// the tap here with a toast.
				String phone = YTools.safeString(etCreateorderPhone);
				if (phone.length() == 0) {
					Toast.makeText(activity, "请输入客户手机号码", Toast.LENGTH_SHORT).show();
					return;
				}
				// The agreement box must be ticked as well, so both checks run before any request
				// is sent.
				if (ckCreateorderReadflag.isChecked() == false) {
					Toast.makeText(activity, "请接受优e家商铺协定", Toast.LENGTH_SHORT).show();
					return;
				}
				//准备下一步操作
				requestData.setTelephone(phone);
				request.send();
			}
		});
		
		//初始化数据与功能
		initRequest();
	}
	
	//初始化请求数据与请求事件
	public void initRequest() {
		// The request keeps a reference to this object, so the telephone set later by the Next
		// handler is what gets sent.
		requestData = new  SaveCustomCommitVO();
		request = new SaveCustomCommitRequest(activity, requestData, false, new ResultObjInterface<InputResultVO>() {
			public void QuerySuccess(ResultVO<InputResultVO> data) {
				// reset runs first, so storing the new order object below happens after whatever
				// reset clears.
				app.reset();
				
				InputResultVO result = data.getData();
				orderCommitVO.setOrderinfoid(result.getOrderinfoid());
				orderCommitVO.setHasweixin(result.getHasweixin());
				// The phone is read back from requestData, so it is the number actually sent, not
				// whatever the field holds now.
				orderCommitVO.setTelphone(requestData.getTelephone());
				app.setOrderCommitVO(orderCommitVO);
				//跳转至类别选择
				CRTypeSelectActivity.gotoActivity(activity);
				// Closing this screen means going back from type selection does not return to
				// phone entry.
				finish();
			}
			public void QueryError(String errmsg) {
				if (errmsg != null && errmsg.length() > 0) {
					Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
				}	
			}
		});
	}
	
	protected void onResume() {
		super.onResume();
	}

}
