/*
 * Shows a paged, pull-to-refresh list of to-customer history records and opens the detail screen
 * when a row is tapped. onCreateView builds the query object and request, creates the backing list
 * and adapter, wires pull-down to resetPage and pull-up to nextPage, and sends the first query.
 * The success callback clears the list when the query is on its first page, appends the returned
 * rows and switches between the list and the no-data text; on a null or empty page, or on an
 * error, it calls prevPage on the query. The adapter reads the shared list field directly and is
 * refreshed after each append.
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

import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.request.ResultListInterface;
import com.braberio.yej.merchant.request.history.ToCustomHistoryQueryRequest;
import com.braberio.yej.merchant.vo.ResultTVO;
import com.braberio.yej.merchant.vo.history.ToCustomHistoryQueryVO;
import com.braberio.yej.merchant.vo.history.ToCustomHistoryVO;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 上门记录
 *
 */
public class ToCustomHistoryFragment extends Fragment {

    private Activity activity;

    private LayoutInflater inflater;

    private ToCustomHistoryQueryRequest queryRequest;
    private ToCustomHistoryQueryVO queryVO;

    private List<ToCustomHistoryVO> list;
    private CHistoryAdapter adapter;

    private PullToRefreshListView lvMoney;
    private TextView txtNodata;

    /**
     * Returns a new instance on each call, so HistoryActivity gets a fresh list and a new first
     * query whenever its tab is chosen.
     */
    public static ToCustomHistoryFragment getInstance() {
        ToCustomHistoryFragment f = new ToCustomHistoryFragment();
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
        this.activity = this.getActivity();
        // The field inflater, used later by the adapter's getView, is built from the host activity
        // rather than kept from the parameter.
        this.inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.to_custom_history_list_fragment, null);

        txtNodata= (TextView)v.findViewById(R.id.txt_nodata);
        lvMoney = (PullToRefreshListView) v.findViewById(R.id.lv_money);

        // initRequest runs before the listener and the first send because both use the
        // queryRequest and queryVO it creates.
        initRequest();
        initWidgetEvent();

        // The list exists before the adapter is set, since getCount reads its size as soon as the
        // list view asks.
        list = new ArrayList<ToCustomHistoryVO>();
        adapter = new CHistoryAdapter();
        lvMoney.setAdapter(adapter);

        // 下拉刷新第一页，上拉加载下一页
        lvMoney.setMode(PullToRefreshBase.Mode.BOTH);
        lvMoney.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                queryVO.resetPage();

                queryRequest.send();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                queryVO.nextPage();

                queryRequest.send();
            }
        });


        // Needed because the layout was inflated with a null parent, which drops the root's layout
        // attributes; this makes the view fill its container.
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        // Initial load with the query as freshly constructed, before any pull gesture.
        queryRequest.send();

        return v;
    }

    private void initRequest() {
        queryVO = new ToCustomHistoryQueryVO();
        queryRequest = new ToCustomHistoryQueryRequest(activity, queryVO, false, new ResultListInterface<ToCustomHistoryVO>() {
            @Override
            public void QuerySuccess(ResultTVO<ToCustomHistoryVO> data) {
                // Stops the pull spinner first so it ends whatever the reply contains.
                lvMoney.onRefreshComplete();

                lvMoney.setVisibility(View.VISIBLE);
                txtNodata.setVisibility(View.GONE);

                List<ToCustomHistoryVO> tmp = data.getData();
                if (tmp == null) {
                    Toast.makeText(activity, "没有查找到更多数据", Toast.LENGTH_SHORT).show();
                } else {
                    // A reply while the query is on its first page replaces the rows; later pages
                    // append, e.g. ten rows then a page of five leave fifteen.
                    if(queryVO.isFirstPage()){
                        list.clear();
                    }

                    list.addAll(tmp);
                    adapter.notifyDataSetChanged();
                }

                // Checks the accumulated list, not the page, so an empty later page keeps earlier
                // rows on screen.
                if(list.size()==0){
                    txtNodata.setVisibility(View.VISIBLE);
                    lvMoney.setVisibility(View.GONE);
                }
                // A page without rows is asked again by the next pull-up.
                if (tmp == null || tmp.size() == 0) queryVO.prevPage();
            }

            @Override
            public void QueryError(String errmsg) {
                // Ends the spinner on failure too, otherwise the list stays in its refreshing
                // state.
                lvMoney.onRefreshComplete();
                // The failed page is asked again by the next pull-up.
                queryVO.prevPage();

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
    }

    /**
     * Reads the fragment's list field on every call, so notifyDataSetChanged after changing list
     * is enough to redraw.
     */
    class CHistoryAdapter extends BaseAdapter {
        public CHistoryAdapter() {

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
            // Ids are positions, so they change when a first-page reply replaces the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; the view lookups and the click listener below are redone
            // on each bind, so a reused row never keeps an old record.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.to_custom_history_item, null);
            }

            TextView txtThistoryTime = (TextView) convertView.findViewById(R.id.txt_thistory_time);
            TextView txtThistoryAddress = (TextView) convertView.findViewById(R.id.txt_thistory_address);
            TextView txtThistoryPhone = (TextView) convertView.findViewById(R.id.txt_thistory_phone);
            TextView txtThistoryClothes = (TextView) convertView.findViewById(R.id.txt_thistory_clothes);

            final ToCustomHistoryVO obj = list.get(position);

            txtThistoryTime.setText(obj.getBacktime());
            txtThistoryAddress.setText(obj.getAddressinfo());
            txtThistoryPhone.setText(obj.getTelephone());
            // Shows name then code in brackets, e.g. name Coat and code A01 give Coat【A01】.
            txtThistoryClothes.setText(String.format("%s【%s】", obj.getClothname(), obj.getClothcode()));

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToCustomHistoryDetailActivity.gotoActivity(activity,obj.getOrderdetailid());
                }
            });

            return convertView;
        }
    }
}
