/*
 * Lists the orders that have abnormal clothes and opens the detail screen for the tapped order.
 * The query is built once in onCreate and sent again on every onResume, so coming back from the
 * detail screen reloads the list. A non-empty result replaces the list contents and refreshes the
 * adapter, while an empty result or an error swaps the list view for the no-data text. The inner
 * adapter reads the activity's shared list directly.
 */
package com.braberio.yej.merchant.ui.abnormal;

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
import com.braberio.yej.merchant.request.abnormal.AbOrderQueryRequest;
import com.braberio.yej.merchant.vo.ResultTVO;
import com.braberio.yej.merchant.vo.abnormal.AbOrderVO;

import java.util.ArrayList;
import java.util.List;

public class AbOrderActivity extends Activity {

	private Activity activity;
	private LayoutInflater inflater;
	private TextView txtNodata;
	private ListView lvCommon;
	private List<AbOrderVO> list;
	private AbOrderAdapter adapter;
	private AbOrderQueryRequest request;
	
	//启动当前页面
	public static void gotoActivity(Activity activity){
		Intent intent = new Intent(activity,AbOrderActivity.class);
		activity.startActivity(intent);
	}
		
	//初始化界面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list);
		activity = this;
		
		inflater = LayoutInflater.from(activity);
		ImageView imgBack = (ImageView)findViewById(R.id.img_back);
		TextView txtTitle = (TextView)findViewById(R.id.txt_title);
		txtTitle.setText("异常订单列表");
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txtNodata = (TextView)findViewById(R.id.txt_nodata);
		txtNodata.setText("暂无异常订单");
		lvCommon = (ListView)findViewById(R.id.lv_common);
		//初始化请求和部件事件
		initRequest();
		initWidgetEvent();
		
		//初始化数据列表和布局适配器
		list = new ArrayList<AbOrderVO>();
		// The list and adapter exist before onResume sends the first query, and the success
		// callback needs both.
		adapter = new AbOrderAdapter();
		lvCommon.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//初始化请求
	private void initRequest(){
		// The "1" argument is a fixed value passed with every send of this query.
		request = new AbOrderQueryRequest(activity,"1",false, new ResultListInterface<AbOrderVO>(){
			@Override
			public void QuerySuccess(ResultTVO<AbOrderVO> data) {
				List<AbOrderVO> tmp = data.getData();
				if(tmp == null || tmp.size() == 0){
					// An empty result reuses the error path with an empty message, which shows the
					// no-data text but no toast because of the length check below.
					QueryError("");
				}else{
					txtNodata.setVisibility(View.GONE);
					lvCommon.setVisibility(View.VISIBLE);
					// Clearing before adding makes each resume replace the rows instead of
					// appending to them.
					list.clear();
					list.addAll(tmp);
					adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void QueryError(String errmsg) {
				txtNodata.setVisibility(View.VISIBLE);
				lvCommon.setVisibility(View.GONE);
				if(errmsg != null && errmsg.length()>0)
					Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	//设置部件事件
	private void initWidgetEvent(){
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Sending here rather than in onCreate refreshes the list each time the screen returns to
		// the foreground, for example after the detail screen finishes.
		request.send();
	}
	
	//ListView 适配器
	class AbOrderAdapter extends BaseAdapter{
		public int getCount() {
			return list.size();
		}
		public Object getItem(int position) {
			return list.get(position);
		}
		public long getItemId(int position) {
			// The position doubles as the item id, so an id only stays valid until the list is
			// replaced.
			return position;
		}
		public View getView(int position, View convertView, ViewGroup paren) {
			
			// Recycled row views are reused; the click listener is set again on every call so a
			// recycled row opens the order now at its position.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.abnormal_order_item, null);
			}
			final TextView txtAbnormalPhone = (TextView)convertView.findViewById(R.id.txt_abnormal_phone);
			final TextView txtAbnormalAddress = (TextView)convertView.findViewById(R.id.txt_abnormal_address);
			final TextView txtAbnormalTime = (TextView)convertView.findViewById(R.id.txt_abnormal_time);
			
			final AbOrderVO obj = list.get(position);
			txtAbnormalPhone.setText(obj.getTelephone());
			txtAbnormalAddress.setText(obj.getAddressinfo());
			txtAbnormalTime.setText(obj.getInsertime());
			//点击进入单个订单的详细异常处理界面
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					AbDetailActivity.gotoActivity(activity,obj.getOrderinfoid());
				}
			});
			return convertView;
		}
		public AbOrderAdapter(){
		}
	}
}
