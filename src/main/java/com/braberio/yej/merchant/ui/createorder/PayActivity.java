/*
 * Runs a membership-card payment for one order: on first resume it opens the scanner, takes the
 * scanned code from the activity result, and sends it with the order id through a
 * PayCommitRequest. The request callbacks show a success or error state and relabel the single
 * button. The payok flag then decides whether that button offers to leave the screen or to scan
 * again. Back presses go through a confirm dialog before returning to the main screen.
 */
package com.braberio.yej.merchant.ui.createorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.request.ResultObjInterface;
import com.braberio.yej.merchant.request.createorder.PayCommitRequest;
import com.braberio.yej.merchant.ui.MainActivity;
import com.braberio.yej.merchant.ui.view.MessageConfirmDialog;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.createorder.PayCommitVO;
import com.zxing.demo.camera.CaptureActivity;

public class PayActivity extends Activity {
	private Activity activity;
	private LayoutInflater inflater;
	private String orderid;
	private TextView txtPayBtn;
	/**
	 * True until the first onResume, so the scanner opens automatically once and later resumes,
	 * such as returning from the scanner, do not reopen it.
	 */
	private boolean enter=true;
	private ImageView imgPayState;
	private LinearLayout llState;
	
	/**
	 * Set only by a successful commit; it switches the button from rescanning to the leave-screen
	 * dialog.
	 */
	private boolean payok=false;
	
	/**
	 * Starts this screen for the given order; onCreate reads the id back from the same "orderid"
	 * extra, so both keys must stay in step.
	 */
	public static void gotoActivity(Activity activity,String orderid) {
		Intent intent = new Intent(activity, PayActivity.class);
		intent.putExtra("orderid", orderid);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_pay);

		activity = this;
		inflater = LayoutInflater.from(activity);

		ImageView imgBack = (ImageView) findViewById(R.id.img_back);
		TextView txtTitle = (TextView) findViewById(R.id.txt_title);

		imgBack.setVisibility(View.INVISIBLE);
		txtTitle.setText("会员卡支付");

		imgPayState=(ImageView)findViewById(R.id.img_pay_state);
		txtPayBtn=(TextView)findViewById(R.id.txt_pay_btn);
		llState=(LinearLayout)findViewById(R.id.ll_pay_state);
		
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			orderid = bundle.getString("orderid");
		}
	
		// Order matters: orderid is read above before initRequest copies it into requestData, and
		// both run before onResume can open the scanner and produce a result.
		initRequest();
		initWidgetEvent();
	}

	private PayCommitVO requestData;
	
	private PayCommitRequest request;
	
	private void initRequest(){
		requestData=new PayCommitVO();
		requestData.setOrderinfoid(orderid);
		request=new PayCommitRequest(activity, requestData, false,new ResultObjInterface<String>() {
			@Override
			public void QuerySuccess(ResultVO<String> data) {
				llState.setVisibility(View.VISIBLE);
				payok=true;
				imgPayState.setImageResource(R.drawable.ic_state_right);
				txtPayBtn.setText("完成支付");
			}
			@Override
			public void QueryError(String errmsg) {
				// A null or empty message shows no toast, but the error state and rescan label are
				// still set.
				if(errmsg!=null&&errmsg.length()>0){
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
				if(payok){
					MessageConfirmDialog.show(activity, "提示", "是否去待支付订单中查看？如果待支付订单中没有该订单，则说明支付完成", "回功能界面", "去待支付订单", new MessageConfirmDialog.OnButtonClickListener() {
						
						@Override
						public void onYesClick() { 
							NoPayListActivity.gotoActivityForTop(activity);
							finish();
						}
						
						@Override
						public void onNoClick() {
							MainActivity.gotoActivity(activity);
							finish();
						}
					},false);
				}else{
					// Hides the previous result so the state area is blank while a new scan runs.
					llState.setVisibility(View.INVISIBLE);
					CaptureActivity.gotoActivity(activity);
				} 
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(enter){
			enter=false;
			llState.setVisibility(View.INVISIBLE);
			CaptureActivity.gotoActivity(activity);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so any OK result is taken as a scan and its "code" extra
		// becomes the card content; a result that is not OK leaves the screen unchanged.
		if (resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			String code = bundle.getString("code");
			requestData.setVipcardcontent(code);
			request.send();
		} 
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back always opens the confirm dialog and only confirming leaves for the main screen;
		// other keys get the default handling.
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
			MessageConfirmDialog.show(activity, "提示", "确定取消支付操作？", new MessageConfirmDialog.OnButtonClickListener() {
				
				@Override
				public void onYesClick() { 
					MainActivity.gotoActivity(activity);
					finish();
				}
				
				@Override
				public void onNoClick() {
					
				}
			}, false);
			} else {
				return super.onKeyDown(keyCode, event);
			}
		return false;
	}  
}
