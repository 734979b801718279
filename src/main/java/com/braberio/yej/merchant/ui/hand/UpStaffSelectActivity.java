/*
 * Shows staff grouped by department and returns the tapped person to the caller. onCreate creates
 * the request in initRequest and sends it once. On success the returned list replaces the field,
 * and createUI inflates a header per department and a row plus divider per person straight into
 * llStreamBody, with no adapter. A tap sets RESULT_OK with the name, id and did extras and
 * finishes.
 */
package com.braberio.yej.merchant.ui.hand;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.request.ResultListInterface;
import com.braberio.yej.merchant.request.hand.UpStaffQueryRequest;
import com.braberio.yej.merchant.vo.ResultTVO;
import com.braberio.yej.merchant.vo.hand.StaffSubVO;
import com.braberio.yej.merchant.vo.hand.StaffVO;

import java.util.ArrayList;
import java.util.List;

public class UpStaffSelectActivity extends Activity {
	
	private Activity activity;
	private LayoutInflater inflater;
	private LinearLayout llStreamBody;
	private List<StaffVO> list;
	
	private UpStaffQueryRequest request;
	
	public static void gotoActivity(Activity activity) {
		Intent intent = new Intent(activity, UpStaffSelectActivity.class);
		activity.startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_list);
		this.activity = this;
		inflater = LayoutInflater.from(activity);
		ImageView imgBack = (ImageView) this.findViewById(R.id.img_back);
		TextView txtTitle = (TextView) this.findViewById(R.id.txt_title);
		imgBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UpStaffSelectActivity.this.finish();
			}
		});
		txtTitle.setText("物流人员选择");
		llStreamBody = (LinearLayout) findViewById(R.id.ll_stream_body);
		list = new ArrayList<StaffVO>();
		initRequest();
		initWidgetEvent();

		request.send();
	}
	
	private void initRequest(){
		request = new UpStaffQueryRequest(activity, "1", false, new ResultListInterface<StaffVO>() {

			@Override
			public void QuerySuccess(ResultTVO<StaffVO> data) {
				// The list given on success may be null; createUI checks for that before looping.
				list = data.getData();
				createUI();
			}

			@Override
			public void QueryError(String errmsg) {
				// Errors only show a toast; the body stays empty.
				if(errmsg!=null&&errmsg.length()>0){
					Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
				}
				return;
			}
			
		});
	}
	
	private void initWidgetEvent(){
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Appends views without clearing llStreamBody, so it relies on being called once per screen. A
	 * department with a null or empty staff list gets no header. Example: two departments, the
	 * first with three people and the second with none, add one header, three rows and three
	 * dividers, seven children in all.
	 */
	private void createUI(){
		if(list==null||list.size()==0){
			return;
		}
		for(final StaffVO sv:list){
			List<StaffSubVO> slist = sv.getStafflist();
			if(slist==null||slist.size()<=0){
				continue;
			}
			View vmain = inflater.inflate(R.layout.staff_list_title, null);
			TextView streamListTitleName = (TextView) vmain.findViewById(R.id.stream_list_title_name);
			streamListTitleName.setText(sv.getDepartmentname());
			llStreamBody.addView(vmain);
			for(final StaffSubVO ss:slist){
				View v = inflater.inflate(R.layout.staff_list_item, null);
				TextView txtStreamListItemName = (TextView) v.findViewById(R.id.txt_stream_list_item_name);
				TextView txtStreamListItemPhone = (TextView) v.findViewById(R.id.txt_stream_list_item_phone);
				txtStreamListItemName.setText(ss.getRealname());
				txtStreamListItemPhone.setText(ss.getTelephone());
				// ss and sv are final loop variables, so each listener keeps its own person and
				// department; did comes from the department, not the person.
				v.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View arg0) {
						Intent ie = new Intent();
						ie.putExtra("name", ss.getRealname());
						ie.putExtra("id",ss.getStaffid());
						ie.putExtra("did",sv.getDepartmentid());
						UpStaffSelectActivity.this.setResult(Activity.RESULT_OK, ie);
						UpStaffSelectActivity.this.finish();
					}
				});				
				llStreamBody.addView(v);
				// A horizontal LinearLayout with the line drawable as background serves as the
				// divider after every row, including the last row of each department.
				LinearLayout ll = new LinearLayout(activity);
				ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				ll.setOrientation(LinearLayout.HORIZONTAL);
				ll.setBackgroundResource(R.drawable.ic_common_line);
				llStreamBody.addView(ll);
			}
		}
	}
}
