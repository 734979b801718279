/*
 * Shows the clothing barcodes for one history entry, picked by staff id and time, with the
 * attachment barcodes under each and a total count. onCreate builds the query in initRequest,
 * copies the id and time extras into it, and sends once. A non-empty result is drawn by createUI
 * into llHandHistoryDetailBody. An empty result shows a generic error toast, and a failed call
 * shows the server message if there is one.
 */
package com.braberio.yej.merchant.ui.history;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.request.ResultListInterface;
import com.braberio.yej.merchant.request.history.HandHistoryDetailQueryRequest;
import com.braberio.yej.merchant.utils.YTools;
import com.braberio.yej.merchant.vo.ResultTVO;
import com.braberio.yej.merchant.vo.history.HandHistoryDetailQueryVO;
import com.braberio.yej.merchant.vo.history.HandHistoryDetailVO;
import com.braberio.yej.merchant.vo.receive.AttachBarcodeVO;

import java.util.List;

public class HandHistoryDetailActivity extends Activity {
	
	private Activity activity;
	private LayoutInflater inflater;
	private LinearLayout llHandHistoryDetailBody;
    private TextView txtHandHistoryDetailCount;

	private HandHistoryDetailQueryRequest request;
	private HandHistoryDetailQueryVO requestData;
	
	/**
	 * id and time reach the query as latestaffid and insertime; HandHistoryFragment passes an
	 * entry's staff id and insert time here.
	 */
	public static void gotoActivity(Activity activity,String id,String time) {
		Intent intent = new Intent(activity, HandHistoryDetailActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("time", time);
		activity.startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hand_history_detail);
		this.activity = this;
		inflater = LayoutInflater.from(activity);
		ImageView imgBack = (ImageView) this.findViewById(R.id.img_back);
		TextView txtTitle = (TextView) this.findViewById(R.id.txt_title);
		imgBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HandHistoryDetailActivity.this.finish();
			}
		});
		txtTitle.setText("确认详情");
		txtHandHistoryDetailCount = (TextView) this.findViewById(R.id.txt_hand_history_detail_count);
		llHandHistoryDetailBody = (LinearLayout) findViewById(R.id.ll_hand_history_detail_body);
		// initRequest must come before reading the extras, because it creates requestData; without
		// extras the request is still sent with those fields unset.
		initRequest();
		initWidgetEvent();
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			String id = bundle.getString("id");
			String time = bundle.getString("time");
			requestData.setInsertime(time);
			requestData.setLatestaffid(id);
		}
		request.send();
	}
	
	private void initRequest(){
		requestData = new HandHistoryDetailQueryVO();
		request = new HandHistoryDetailQueryRequest(activity,requestData, false, new ResultListInterface<HandHistoryDetailVO>() {

			@Override
			public void QuerySuccess(ResultTVO<HandHistoryDetailVO> data) {
				List<HandHistoryDetailVO> list = data.getData();
				if(list!=null&&list.size()>0){
					createUI(list);
				}else{
					// An empty or null list is handled as an error here, and the body and count
					// are left as the layout set them.
					Toast.makeText(activity, "系统出错", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void QueryError(String errmsg) {
				if(errmsg!=null&&errmsg.length()>0){
					Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
				}
			}
			
		});
	}
	
	private void initWidgetEvent(){
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
    }

    private void createUI(List<HandHistoryDetailVO> list){
    	// Clearing first keeps a repeated call from stacking a second header and set of rows.
    	llHandHistoryDetailBody.removeAllViews();
    	int count = 0;
    	// One padding value, from YTools.dip2px with 10, is shared by the header row and by every
    	// attachment line.
    	int padding = YTools.dip2px(activity, 10);
    	// The header row is built in code rather than inflated, holding a single 17sp label.
    	LinearLayout ll = new LinearLayout(activity);
    	ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    	ll.setOrientation(LinearLayout.HORIZONTAL);
    	ll.setPadding(padding, padding, padding, padding);
    	TextView txt = new TextView(activity);
    	txt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    	txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
    	
    	txt.setText("衣物条码");
    	ll.addView(txt);
    	llHandHistoryDetailBody.addView(ll);
    	for(HandHistoryDetailVO bv:list){
    		View v = inflater.inflate(R.layout.hand_history_detail_item, null);
			TextView txtHandHistoryDetailClothes = (TextView) v.findViewById(R.id.txt_hand_history_detail_clothes);
			LinearLayout llHandHistoryAttach = (LinearLayout) v.findViewById(R.id.ll_hand_history__attach);
			txtHandHistoryDetailClothes.setText("条码："+bv.getClothcode());
			// count adds one per clothing item and one per attachment. Example: two items, the
			// first with three attachments and the second with none, give 1+3+1 = 5.
			count++;
			List<AttachBarcodeVO> lista = bv.getAttachBarcodelist();
			// The attachment container is made visible only when there is at least one attachment;
			// otherwise it keeps the visibility set in its item layout.
			if(lista!=null&&lista.size()>0){
				llHandHistoryAttach.setVisibility(View.VISIBLE);
				for(AttachBarcodeVO attach:lista){
					TextView txtattach = new TextView(activity);
					txtattach.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					txtattach.setPadding(0, padding, 0, padding);
					txtattach.setText("附件条码："+attach.getAttachmentcode());
					llHandHistoryAttach.addView(txtattach);
					count++;
				}
			}
    		llHandHistoryDetailBody.addView(v);
    	}
    	txtHandHistoryDetailCount.setText("条码总数："+count);
    }
}
