/*
 * Shows the results of a CustomQueryRequest as rows of delivery address and phone, or a no-data
 * text when there are none. onCreateView builds an empty list and adapter, creates the request and
 * sends it at once. The callback fills the shared list and notifies the adapter, which reads that
 * same list for every row. Tapping a row opens ToCustomActivity for its order id, and a RESULT_OK
 * coming back sends the query again.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.request.ResultListInterface;
import com.braberio.yej.merchant.request.tocustom.CustomQueryRequest;
import com.braberio.yej.merchant.vo.ResultTVO;
import com.braberio.yej.merchant.vo.tocustom.CustomItemVO;

import java.util.ArrayList;
import java.util.List;

public class ToCustomVisitiFragment extends Fragment {
	private Activity activity;
	private LayoutInflater inflater;
	private ListView lvCustomList;
	private TextView txtNodata;
	private List<CustomItemVO> list;
	private TCVisitListAdapter adapter;

	private CustomQueryRequest request;

	/**
	 * Always returns a new instance with an empty arguments bundle, so each call gives the host a
	 * fresh fragment and a fresh query.
	 */
	public static ToCustomVisitiFragment getInstance() {
		ToCustomVisitiFragment f = new ToCustomVisitiFragment();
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
		activity = getActivity();
		View v = inflater.inflate(R.layout.tocustom_visit_list, null);
		txtNodata = (TextView) v.findViewById(R.id.txt_nodata);
		lvCustomList = (ListView) v.findViewById(R.id.lv_custom_list);

		this.inflater = inflater;

		list = new ArrayList<CustomItemVO>();
		adapter = new TCVisitListAdapter();
		lvCustomList.setAdapter(adapter);

		initRequest();

		initWidgetEvent();

		// Inflating with a null parent leaves the root without layout params, so full-size params
		// are set here by hand.
		v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// The request must already exist at this send, which is why initRequest runs earlier in
		// onCreateView.
		request.send();
		return v;
	}

	private void initRequest() {
		request = new CustomQueryRequest(activity, "1", false, new ResultListInterface<CustomItemVO>() {
			@Override
			public void QuerySuccess(ResultTVO<CustomItemVO> data) {
				List<CustomItemVO> tmp = data.getData();
				// A null or empty result is routed to QueryError with an empty message: the
				// no-data text is shown and, because the message is empty, no toast appears.
				if (tmp != null && tmp.size() > 0) {
					txtNodata.setVisibility(View.GONE);
					lvCustomList.setVisibility(View.VISIBLE);
					// Clearing before adding replaces the rows instead of appending, so a repeated
					// send after RESULT_OK does not duplicate them.
					list.clear();
					list.addAll(tmp);
					adapter.notifyDataSetChanged();
				} else
					QueryError("");
			}

			@Override
			public void QueryError(String errmsg) {
				txtNodata.setVisibility(View.VISIBLE);
				lvCustomList.setVisibility(View.GONE);

				if (errmsg != null && errmsg.length() > 0) {
					Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void initWidgetEvent() {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			request.send();
		}
	}

	private class TCVisitListAdapter extends BaseAdapter {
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
			final CustomItemVO obj = list.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.tocustom_visit_item, null);
			}

			TextView txtCustomListItemAddress = (TextView) convertView.findViewById(R.id.txt_custom_list_item_address);
			TextView txtCustomListItemPhone = (TextView) convertView.findViewById(R.id.txt_custom_list_item_phone);
			TextView txtCustomListItemAll = (TextView) convertView.findViewById(R.id.txt_custom_list_item_isall);

			// Rows are recycled, so the label's visibility is set in both branches; INVISIBLE
			// hides it but keeps its space in the row.
			if (obj.isAll()) {
				txtCustomListItemAll.setVisibility(View.INVISIBLE);
			} else {
				txtCustomListItemAll.setVisibility(View.VISIBLE);
			}

			txtCustomListItemAddress.setText("收货地址：" + obj.getUseraddressinfo());
			txtCustomListItemPhone.setText("联系电话：" + obj.getTelephone());

			// A new listener is attached on every bind, so a recycled view opens the order of the
			// row it now shows, not the one it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ToCustomActivity.gotoActivity(ToCustomVisitiFragment.this, obj.getOrderinfoid());
				}
			});
			return convertView;
		}
	}
}
