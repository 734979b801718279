/*
 * Shows a paged, pull-to-refresh list of orders requested with a fixed status filter. Pull-down
 * resets the page in queryVO and pull-up advances it, and both then resend the same query. The
 * success callback replaces the shared list on the first page and appends otherwise. It then
 * refreshes the adapter and swaps to a no-data text when nothing is left. On failure or an empty
 * page, the page counter is stepped back. The base image URL is taken once from a response and
 * prefixed to each row's shop image. Each row opens the order's detail or logistics screen.
 */
package com.braberio.yej.merchant.ui.tocustom;

import android.app.Activity;
import android.app.Fragment;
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
import com.braberio.yej.merchant.request.ResultObjInterface;
import com.braberio.yej.merchant.request.order.OrderQueryRequest;
import com.braberio.yej.merchant.ui.order.OrderDetailActivity;
import com.braberio.yej.merchant.ui.order.OrderLogisticsActivity;
import com.braberio.yej.merchant.utils.YImageAsynLoad;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.order.OrderQueryVO;
import com.braberio.yej.merchant.vo.order.OrderSubVO;
import com.braberio.yej.merchant.vo.order.OrderVO;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ToCustomCreateFragment extends Fragment{
	
	private Activity activity;
	private PullToRefreshListView lvMoney;
	private TextView txtNodata;
	private TCCreateListAdapter adapter;
	private List<OrderSubVO> list;
	private LayoutInflater inflater;
	/**
	 * Base image URL, set from the first response that carries one and kept for all later pages;
	 * images load only once it is set.
	 */
	private String url = null;
	private OrderQueryVO queryVO;
	private OrderQueryRequest queryRequest;
	
	/**
	 * Creates the fragment with an empty arguments bundle.
	 */
	public static ToCustomCreateFragment getInstance() {  
        ToCustomCreateFragment f = new ToCustomCreateFragment();  
        Bundle bundle = new Bundle();  
        f.setArguments(bundle);  
        return f;  
    }  
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The activity is captured before initRequest, because the request and its toasts use it
		// as their context.
		activity = this.getActivity();
		View v = inflater.inflate(R.layout.tocustom_create_list, null);
		
		txtNodata = (TextView)v.findViewById(R.id.txt_nodata);
		lvMoney = (PullToRefreshListView)v.findViewById(R.id.lv_money);
		this.inflater = inflater;
		
		list = new ArrayList<OrderSubVO>();
		adapter = new TCCreateListAdapter();
		
		// initRequest must precede the first send below, because it creates queryVO and
		// queryRequest.
		initRequest();
		initWidgetEvent();
		lvMoney.setAdapter(adapter);
		// BOTH enables pull-down for reload and pull-up for the next page.
		lvMoney.setMode(PullToRefreshBase.Mode.BOTH);
		lvMoney.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting the page makes the success callback clear the list instead of
				// appending to it.
				queryVO.resetPage();
				queryRequest.send();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before sending; the callbacks step it back when the page
				// fails or is empty.
				queryVO.nextPage();
				queryRequest.send();
			}
		});
		
		v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		queryRequest.send();
		return v;
	}

	private void initRequest(){
		queryVO = new OrderQueryVO();
		// The status filter is set once here and never changed, so every page uses the same
		// filter.
		queryVO.setStatus("4");
		queryRequest = new OrderQueryRequest(activity, queryVO, false, new ResultObjInterface<OrderVO>() {

			@Override
			public void QuerySuccess(ResultVO<OrderVO> data) {
				// Ends the refresh indicator for either pull direction; the error path does the
				// same.
				lvMoney.onRefreshComplete();
				txtNodata.setVisibility(View.GONE);
				lvMoney.setVisibility(View.VISIBLE);
				OrderVO vo = data.getData();
				if(vo == null){
					Toast.makeText(activity, "程序异常", Toast.LENGTH_SHORT).show();
				}else{
					// Only the first non-null base URL is stored, so later responses cannot change
					// image paths already in use.
					if(url == null && vo.getBaseimageurl() != null){
						url = vo.getBaseimageurl();
					}
					
					// After a pull-down reset the old rows are replaced; on later pages new orders
					// are appended.
					if(queryVO.isFirstPage()){
						list.clear();
					}
					
					list.addAll(vo.getOrderlist());
					adapter.notifyDataSetChanged();
					
					// The no-data text is shown only when the merged list is empty, not when only
					// the latest page is empty.
					if(list.size() == 0){
						txtNodata.setVisibility(View.VISIBLE);
						lvMoney.setVisibility(View.GONE);
					}
				}
				// A page without orders is asked again by the next pull-up.
				if(vo == null || vo.getOrderlist().size() == 0){
					queryVO.prevPage();
				}
			}
			
			@Override
			public void QueryError(String errmsg) {
				lvMoney.onRefreshComplete();
				// A failed page is asked for again on the next pull-up.
				queryVO.prevPage();
				if(errmsg != null && errmsg.length() > 0){
					Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	private void initWidgetEvent(){
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	private class TCCreateListAdapter extends BaseAdapter {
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, so the click listeners below always belong to
			// this position's order.
			View v = inflater.inflate(R.layout.tocustom_create_item, null);
			ImageView imgOrder = (ImageView)v.findViewById(R.id.img_order);
			TextView txtOrderName = (TextView)v.findViewById(R.id.txt_order_name);
			TextView txtOrderInfo = (TextView)v.findViewById(R.id.txt_order_info);
			TextView txtOrderState = (TextView)v.findViewById(R.id.txt_order_state);
			TextView txtOrderDetail = (TextView)v.findViewById(R.id.txt_order_detail);
			TextView txtOrderLogistics = (TextView)v.findViewById(R.id.txt_order_logistics);
			
			final OrderSubVO obj = list.get(position);
			if(url != null){
				// The image path is the stored base URL followed by the shop image value, joined
				// with no separator.
				YImageAsynLoad.getInstance().download(imgOrder, url + obj.getShopimage());
			}
			
			txtOrderName.setText(obj.getShopname());
			// Fills in the total price and item count of the order.
			txtOrderInfo.setText(String.format("总价%s元   数量%s件", obj.getTotalfee(), obj.getCountnum()));
			txtOrderState.setText(obj.getStatusStr());
			
			txtOrderDetail.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					OrderDetailActivity.gotoActivity(activity, obj.getOrderinfoid());
				}
			});
			
			txtOrderLogistics.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					OrderLogisticsActivity.gotoActivity(activity, obj.getOrderinfoid());
				}
			});
			// Clicking anywhere on the row opens the same detail screen as the detail button.
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					OrderDetailActivity.gotoActivity(activity, obj.getOrderinfoid());
				}
			});
			return v;
		}
	}
}
