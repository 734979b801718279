/*
 * Shows the full text of one system message fetched from the server by its id. gotoActivity passes
 * the id as the "id" extra. onCreate binds the views and builds the request, then copies the id
 * into the request data, passes it to PushFunction.delByCid, clears the "noti" preferences and
 * sends. The callback either fills the three text views or hides them all.
 */
package com.braberio.yej.merchant.ui.msg;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.request.ResultObjInterface;
import com.braberio.yej.merchant.request.msg.MsgSysDetailQueryRequest;
import com.braberio.yej.merchant.sqlite.PushFunction;
import com.braberio.yej.merchant.utils.YTools;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.msg.MsgSysDetailQueryVO;
import com.braberio.yej.merchant.vo.msg.MsgSysDetailVO;

public class MsgSysDetailActivity extends Activity{
	
	private Activity activity;
	
	/**
	 * The extra key "id" must match the key read back in onCreate.
	 */
	public static void gotoActivity(Activity activity,String messageid){
		Intent it = new Intent(activity, MsgSysDetailActivity.class);
		it.putExtra("id", messageid);
		activity.startActivity(it);
	}
	
	/**
	 * The request keeps a reference to requestData, so setting fields on requestData after
	 * construction still reaches the request before send.
	 */
	private MsgSysDetailQueryRequest request;
	private MsgSysDetailQueryVO requestData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.msg_sys_detail);
		
		activity = this;
		pf = new PushFunction(activity);
		inflater = LayoutInflater.from(activity);

		ImageView imgBack = (ImageView) findViewById(R.id.img_back);
		TextView txtTitle = (TextView) findViewById(R.id.txt_title);
		
		txtTitle.setText("消息明细");
		
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		txtMsgTitle = (TextView)findViewById(R.id.txt_msg_title);
		txtMsgTime = (TextView)findViewById(R.id.txt_msg_time);
		txtMsgContent = (TextView)findViewById(R.id.txt_msg_content);

		// initRequest must run before the extras are read, because it creates requestData;
		// reversing the order would call setMessageid on null.
		initRequest();
		initWidgetEvent();
		
		Bundle bd = getIntent().getExtras();
		// With no extras, the request is still sent, but with no message id set.
		if(bd != null){
			String id = bd.getString("id");
			requestData.setMessageid(id);
			pf.delByCid(id);
		}
		
		// Every opening of this screen removes all entries in the "noti" preferences; commit
		// writes them synchronously.
		SharedPreferences.Editor edit = YTools.getSharePreferences(activity, "noti").edit();
		edit.clear();
		edit.commit();
		
		request.send();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private TextView txtMsgTitle;
	private TextView txtMsgTime;
	private TextView txtMsgContent;
	
	private void initRequest(){
		requestData = new MsgSysDetailQueryVO();
		request = new MsgSysDetailQueryRequest(
				activity,requestData,true,
				new ResultObjInterface<MsgSysDetailVO>() {
					
					@Override
					public void QuerySuccess(ResultVO<MsgSysDetailVO> data) {
						MsgSysDetailVO vo = data.getData();
						// A missing payload goes through QueryError with an empty message, which
						// hides the fields without showing a toast.
						if(vo == null){
							QueryError("");
							return;
						}
						
						txtMsgContent.setText(vo.getContent());
						txtMsgTime.setText(vo.getInsertime());
						txtMsgTitle.setText(vo.getHeader());
					}
					
					@Override
					public void QueryError(String errmsg) {
						txtMsgContent.setVisibility(View.GONE);
						txtMsgTime.setVisibility(View.GONE);
						txtMsgTitle.setVisibility(View.GONE);
						
						if(errmsg != null && errmsg.length() > 0){
							Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	private void initWidgetEvent(){
	}
	
	private LayoutInflater inflater;
	private PushFunction pf;
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
}
