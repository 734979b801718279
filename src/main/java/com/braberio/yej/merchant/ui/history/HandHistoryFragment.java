/*
 * Shows a paged, pull-to-refresh list of hand history entries and opens HandHistoryDetailActivity
 * for the tapped one. One query object holds the paging state: pull-down resets it, pull-up
 * advances it, and each pull sends the same request. The success callback clears the shared list
 * only when the query reports its first page, then appends. Both callbacks step the page back when
 * nothing new arrived. The no-data text is swapped in whenever the list is left empty.
 */
package com.braberio.yej.merchant.ui.history;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.braberio.yej.merchant.AppConfig;
import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.request.ResultListInterface;
import com.braberio.yej.merchant.request.history.HandHistoryQueryRequest;
import com.braberio.yej.merchant.vo.ResultTVO;
import com.braberio.yej.merchant.vo.history.HandHistoryVO;
import com.braberio.yej.merchant.vo.history.HandHistroyQueryVO;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class HandHistoryFragment extends Fragment { 
	
	private Activity activity;
	private LayoutInflater inflater;
	private TextView txtNodata;	
	private PullToRefreshListView lvHandorder;
	private HandAdapter adapter;
	private List<HandHistoryVO> list;
	
	private HandHistoryQueryRequest request;
	private HandHistroyQueryVO requestData;
	
	/**
	 * The arguments bundle is empty, and nothing in this fragment reads it.
	 */
	public static HandHistoryFragment getInstance(){
		HandHistoryFragment f = new HandHistoryFragment();
		Bundle bundle = new Bundle();
		f.setArguments(bundle);
		return f;
	}
	
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		// The row inflater comes from the host activity, not the parameter, and is kept for
		// HandAdapter.
		this.inflater = LayoutInflater.from(activity);
		// Inflated with no parent, so the layout params set just before return make the root match
		// its parent in both directions.
		View v = inflater.inflate(R.layout.hand_history_list_fragment, null);
		txtNodata = (TextView) v.findViewById(R.id.txt_nodata);
		lvHandorder = (PullToRefreshListView) v.findViewById(R.id.lv_handorder);
		initRequest();
		initWidgetEvent();

		// The list and adapter are created before the first send because the success callback
		// writes to both.
		list = new ArrayList<HandHistoryVO>();
		adapter = new HandAdapter();
		lvHandorder.setAdapter(adapter);

		// BOTH enables pull-down and pull-up on the same list.
		lvHandorder.setMode(PullToRefreshBase.Mode.BOTH);
		lvHandorder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestData.resetPage();
				request.send();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestData.nextPage();
				request.send();
			}
		});
		// The first load uses the query's starting page without calling resetPage.
		request.send();
		
		v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return v;
	}
	private void initRequest(){
		requestData = new HandHistroyQueryVO();
		request = new HandHistoryQueryRequest(activity, requestData, false, new ResultListInterface<HandHistoryVO>() {

			@Override
			public void QuerySuccess(ResultTVO<HandHistoryVO> data) {
				// The refresh indicator is stopped before anything else, so it ends even when the
				// data is null.
				lvHandorder.onRefreshComplete();
				List<HandHistoryVO> arr = data.getData();
				// A null list leaves the current rows untouched. Example: after two pages of rows,
				// a pull-down that returns ten rows clears the list because the query is on its
				// first page again, leaving just those ten.
				if(arr!=null){
					txtNodata.setVisibility(View.GONE);
					lvHandorder.setVisibility(View.VISIBLE);
					if(requestData.isFirstPage()){
						list.clear();
					}
					list.addAll(arr);
					adapter.notifyDataSetChanged();
				}
				// This check covers both a null response on an empty list and an empty first page.
				if(list.size()==0){
					txtNodata.setVisibility(View.VISIBLE);
					lvHandorder.setVisibility(View.GONE);
				}
				// A page without rows is asked again by the next pull-up.
				if(arr==null||arr.size()==0) requestData.prevPage();
			}

			@Override
			public void QueryError(String errmsg) {
				lvHandorder.onRefreshComplete();
				// The failed page is asked again by the next pull-up.
				requestData.prevPage();
				if(errmsg!=null&&errmsg.length()>0){
					Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
				}
				// An error hides the list only when no rows were loaded, so loaded rows stay pullable.
				if(list.size()==0){
					txtNodata.setVisibility(View.VISIBLE);
					lvHandorder.setVisibility(View.GONE);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
    }
	
	class HandAdapter extends BaseAdapter{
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
			// obj is read before binding and captured by the click listener, which is set again on
			// every bind so recycled rows open the right entry.
			final HandHistoryVO obj = list.get(position);
			if(convertView==null){
				convertView = inflater.inflate(R.layout.hand_list_item, null);
			}
			TextView txtHandListItemTime = (TextView) convertView.findViewById(R.id.txt_hand_list_item_time);
			TextView txtHandListItemName = (TextView) convertView.findViewById(R.id.txt_hand_list_item_name);
			TextView txtHandListItemCount = (TextView) convertView.findViewById(R.id.txt_hand_list_item_count);
			TextView txtHandListItemState = (TextView) convertView.findViewById(R.id.txt_hand_list_item_state);
			txtHandListItemTime.setText(obj.getInsertime());
			txtHandListItemName.setText(obj.getDepartname());
			txtHandListItemCount.setText(obj.getCountnum());
			txtHandListItemState.setText(AppConfig.getHandState(obj.getStatus()));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The entry's staff id and insert time become the id and time extras that the
					// detail screen puts into its query.
					HandHistoryDetailActivity.gotoActivity(activity,obj.getLatestffid(),obj.getInsertime());
				}
			});
			return convertView;
		}
	}	
}
