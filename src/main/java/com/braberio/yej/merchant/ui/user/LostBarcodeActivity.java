/*
 * Builds a loss report for barcodes. The user adds non-negative integer barcode values one by one,
 * and each appears in a list view. The report is then submitted along with the barcode id passed
 * in by the launching screen. The list is shared by the add button, the adapter and the success
 * callback. On success, the list is sent back as strings under "barcodes" with RESULT_OK, and the
 * screen closes.
 */
package com.braberio.yej.merchant.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.request.ResultObjInterface;
import com.braberio.yej.merchant.request.user.LostBarcodeCommitRequest;
import com.braberio.yej.merchant.utils.YTools;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.user.LostBarcodeCommitVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 条码报损
 */
public class LostBarcodeActivity extends Activity {
	private Activity activity;

	private EditText etBarcode;
	private TextView txtAdd;
	private ListView lvBarcode;
	private TextView txtCommit;
	private TextView txtBarcodes;
	
	/**
	 * Backs the adapter. Values are appended in entry order, duplicates are kept, and nothing ever
	 * removes an entry.
	 */
	private List<Integer> list;
	private LostAdapter adapter;
	private LayoutInflater inflater;
	
	
	private LostBarcodeCommitVO commitVO;
	private LostBarcodeCommitRequest commitRequest;
	
	
	
	/**
	 * Started for a result with request code 1. barcodeid goes into the commit payload, and
	 * barcodes is only shown as text.
	 */
	public static void gotoActivity(Activity activity,String barcodeid,String barcodes) {
		Intent intent = new Intent(activity, LostBarcodeActivity.class);
		intent.putExtra("barcodeid", barcodeid);
		intent.putExtra("barcodes", barcodes);
		
		activity.startActivityForResult(intent, 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_barcode_lost);
		activity = this;
		
		inflater= LayoutInflater.from(activity);
		
		ImageView imgBack = (ImageView) findViewById(R.id.img_back);
		TextView txtTitle = (TextView) findViewById(R.id.txt_title);
		txtTitle.setText("条码报损申请");
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		etBarcode=(EditText)findViewById(R.id.et_barcode);
		txtAdd=(TextView)findViewById(R.id.txt_add);
		lvBarcode=(ListView)findViewById(R.id.lv_barcode);
		txtCommit=(TextView)findViewById(R.id.txt_commit);

		txtBarcodes = (TextView)findViewById(R.id.txt_barcodes);
		
		// initRequest must run before the extras are read, because commitVO is created there. The
		// listeners use list only once they are clicked, after onCreate has created it.
		initRequest();
		initWidgetEvent();
		
		list = new ArrayList<Integer>();
		adapter = new LostAdapter();
		lvBarcode.setAdapter(adapter);
		
		Bundle bundle=getIntent().getExtras();
		// Without extras, the barcode id is never set on the payload.
		if(bundle!=null)
		{
			String barcodeid = bundle.getString("barcodeid");
			commitVO.setBarcodeid(barcodeid);
			
			String barcodes = bundle.getString("barcodes");
			txtBarcodes.setText(barcodes);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void initRequest()
	{
		commitVO=new LostBarcodeCommitVO();
		commitRequest=new LostBarcodeCommitRequest(activity, commitVO, false, new ResultObjInterface<String>() {
			
			@Override
			public void QuerySuccess(ResultVO<String> data) {
				Toast.makeText(activity, "操作成功", Toast.LENGTH_SHORT).show();
				Intent ie = new Intent();
				ArrayList<String> re = new ArrayList<String>();
				// Each Integer becomes its decimal string; for example, 1203 becomes "1203".
				for(Integer i:list)
				{
					re.add(i+"");
				}
				ie.putStringArrayListExtra("barcodes", re);
				setResult(RESULT_OK, ie);
				
				finish();
			}
			
			@Override
			public void QueryError(String errmsg) {
				if(errmsg!=null&&errmsg.length()>0)
					Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void initWidgetEvent()
	{
		txtAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				YTools.closeInputWindow(activity);
				String min1 = YTools.safeString(etBarcode);
				
				if(min1.length()==0)
				{
					Toast.makeText(activity, "请输入条码值", Toast.LENGTH_SHORT).show();
				}else{
					Integer m1=0;
					try {
						// parseInt rejects non-digits and anything outside the int range, such as
						// "2147483648". The toast is shown, the method returns, and the field
						// keeps its text.
						m1=Integer.parseInt(min1);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(activity, "起始条码值必须是数字", Toast.LENGTH_SHORT).show();
						return;
					}
					// A value like "-5" parses to -5 and is rejected here without being added.
					if(m1<0)
					{
						Toast.makeText(activity, "起始条码值不能为负数", Toast.LENGTH_SHORT).show();
					}
					else{
						list.add(m1);
						adapter.notifyDataSetChanged();
						
						// The field is cleared only after a value has been added, so rejected
						// input stays visible for correction.
						etBarcode.setText("");
					}
				}
			}
		});
		
		txtCommit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(list.size()==0)
				{
					Toast.makeText(activity, "报损列表不能为空", Toast.LENGTH_SHORT).show();
				}else{
					
					// The current list is set on the payload just before sending, so every entry
					// added up to this click is included.
					commitVO.setInvalidcodelist(list);
					commitRequest.send();
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	};
	
	class LostAdapter extends BaseAdapter
	{
		public LostAdapter() {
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
			// Row ids are just positions, since entries have no id of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null)
			{
				// A new row is inflated only when no recycled view is offered; recycled rows
				// simply get new text.
				convertView=inflater.inflate(R.layout.user_mybarcode_item, null);
			}
			
			TextView txtMybarcodeItemCode = (TextView)convertView.findViewById(R.id.txt_mybarcode_item_code);
			
			Integer obj = list.get(position);
			txtMybarcodeItemCode.setText(obj+"");
			
			return convertView;
		}
	}
}
