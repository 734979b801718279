/*
 * Shows the staff of the shop whose id SaveUserInfo holds as one list, and hands the tapped person
 * back to the caller. onCreate builds the query object and the request in initRequest, then writes
 * the shop id into that query. It then creates the backing list and adapter and sends the request
 * once. The success callback adds rows to the shared list that McStaffAdapter reads, while a null
 * or empty result goes through QueryError instead. Tapping a row sets RESULT_OK with the name, id
 * and did extras and closes the screen.
 */
package com.braberio.yej.merchant.ui.hand;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.request.ResultListInterface;
import com.braberio.yej.merchant.request.hand.McStaffQueryRequest;
import com.braberio.yej.merchant.utils.SaveUserInfo;
import com.braberio.yej.merchant.vo.ResultTVO;
import com.braberio.yej.merchant.vo.hand.MerchantStaffVO;
import com.braberio.yej.merchant.vo.hand.StaffQueryVO;

import java.util.ArrayList;
import java.util.List;

public class UpMechantStaffListActivity extends Activity {
	
	private Activity activity;
	private LayoutInflater inflater;
	private List<MerchantStaffVO> list;
	private TextView txtNodata;	
	private ListView lvCommon;
	private McStaffAdapter adapter;

	private McStaffQueryRequest request;
	private StaffQueryVO requestData;
	private String shopid;
	
	/**
	 * Starts the screen with request code 1, so the caller reads the chosen person from the name,
	 * id and did extras in its own onActivityResult.
	 */
	public static void gotoActivity(Activity activity,String title) {
		Intent intent = new Intent(activity, UpMechantStaffListActivity.class);
		intent.putExtra("title", title);
		activity.startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list);
		this.activity = this;
		inflater = LayoutInflater.from(activity);
		ImageView imgBack = (ImageView) this.findViewById(R.id.img_back);
		TextView txtTitle = (TextView) this.findViewById(R.id.txt_title);
		imgBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UpMechantStaffListActivity.this.finish();
			}
		});
		txtNodata = (TextView) findViewById(R.id.txt_nodata);
		lvCommon = (ListView) findViewById(R.id.lv_common);

		// getString with a default also covers an extras bundle that lacks "title" or maps it to
		// null.
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			String title = bundle.getString("title","人员选择");
			txtTitle.setText(title);
		}else{
			txtTitle.setText("人员选择");
		}
		initRequest();
		initWidgetEvent();

		// initRequest must run first, because it creates requestData, and the shop id has to land
		// in the same object the request was built with.
		shopid = SaveUserInfo.getShopId(activity);
		requestData.setShopid(shopid);
		// The list and adapter must exist before send, because both callbacks touch them.
		list = new ArrayList<MerchantStaffVO>();
		adapter = new McStaffAdapter();
		lvCommon.setAdapter(adapter);

		request.send();
	}
	
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
    }
	
	private void initRequest(){
		requestData = new StaffQueryVO();
		request = new McStaffQueryRequest(activity, requestData, false, new ResultListInterface<MerchantStaffVO>() {

			@Override
			public void QuerySuccess(ResultTVO<MerchantStaffVO> data) {
				List<MerchantStaffVO> tmp = data.getData();
				if(tmp==null||tmp.size()==0){
					// An empty result reuses the error path with an empty message, so the no-data
					// text replaces the list but no toast appears.
					QueryError("");
				}else{
					// Rows are appended without clearing. The query is sent only
					// once, from onCreate.
					list.addAll(tmp);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void QueryError(String errmsg) {
				txtNodata.setVisibility(View.VISIBLE);
				lvCommon.setVisibility(View.GONE);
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
	
	class McStaffAdapter extends BaseAdapter{
		public McStaffAdapter(){		
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are recycled; the click listener is set again on every bind so the
			// captured obj always matches the row now shown.
			if(convertView==null){
				convertView = inflater.inflate(R.layout.staff_list_item, null);
			}
			TextView txtStreamListItemName = (TextView) convertView.findViewById(R.id.txt_stream_list_item_name);
			TextView txtStreamListItemPhone = (TextView) convertView.findViewById(R.id.txt_stream_list_item_phone);
			final MerchantStaffVO obj = list.get(position);
			txtStreamListItemName.setText(obj.getRealname());
			txtStreamListItemPhone.setText(obj.getTelephone());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent ie = new Intent();
					ie.putExtra("name", obj.getRealname());
					// id is the merchant staff id and did the department id, both taken from the
					// same row.
					ie.putExtra("id",obj.getMerchantstaffid());
					ie.putExtra("did",obj.getDepartmentid());
					UpMechantStaffListActivity.this.setResult(Activity.RESULT_OK, ie);
					UpMechantStaffListActivity.this.finish();
				}
			});
			return convertView;
		}
	}	
}
