/*
 * Lists the garments waiting to be handed over, lets the user tick them and choose a receiving
 * staff member, then submits the hand-over. onCreate finds the views, builds the query and commit
 * requests, and sends the query. The query's success callback feeds createUI, which makes one
 * HandToUpCreator per garment and adds a staff-selection row after them. Each creator calls
 * noticeSelect after every tick change, so selectCount always matches the screen. The commit
 * button compares selectCount with allcount. The staff member picked in the selector comes back
 * through onActivityResult and is written into commitData, the object the commit request was built
 * with.
 */
package com.braberio.yej.merchant.ui.hand;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.request.ResultListInterface;
import com.braberio.yej.merchant.request.ResultObjInterface;
import com.braberio.yej.merchant.request.hand.HandToUpCommitRequest;
import com.braberio.yej.merchant.request.hand.HandToUpQueryRequest;
import com.braberio.yej.merchant.ui.view.MessageConfirmDialog;
import com.braberio.yej.merchant.vo.ResultTVO;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.hand.HandToUpClothesVO;
import com.braberio.yej.merchant.vo.hand.HandToUpCommitVO;

import java.util.ArrayList;
import java.util.List;

public class HandToUpActivity extends Activity implements
		HandToUpCreator.StaffCreatorListener {
	/**
	 * Kept so the anonymous listeners can pass this activity as a Context without writing
	 * HandToUpActivity.this.
	 */
	private Activity activity;
	private LayoutInflater inflater;

	private TextView txtCsListSelectcount;
	private TextView txtCsListTurnselect;
	private TextView txtCsListCommit;
	private TextView txtHandStaffSelect;
	private LinearLayout llCsListBody;

	private HandToUpQueryRequest queryRequest; // 加载待交付的衣物信息
	private HandToUpCommitRequest commitRequest;
	/**
	 * Passed to commitRequest when the request is built. The staff ids and the two id lists are
	 * written into this same object later, before send is called, so it must exist before
	 * commitRequest is created.
	 */
	private HandToUpCommitVO commitData;
	// ============以下为后台获取的数据列表
	private List<HandToUpClothesVO> datalist; // 后台获取到的衣物信息
	private List<HandToUpCreator> datalistview;// 创建出来的页面布局

	/**
	 * Number of ticked items now shown, rebuilt from the creators in noticeSelect. The commit
	 * button refuses to send while it is 0.
	 */
	private int selectCount = 0;
	/**
	 * Total items in the loaded list: one per garment plus one per attachment, counted in createUI
	 * for every garment whether or not it can be selected. For example, garments with 3 and 0
	 * attachments give 1+3+1 = 5.
	 */
	private int allcount = 0;

	/**
	 * Starts this screen with request code 1, so the caller receives RESULT_OK after a successful
	 * commit.
	 */
	public static void gotoActivity(Activity activity) {
		Intent intent = new Intent(activity, HandToUpActivity.class);
		activity.startActivityForResult(intent, 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hand_main);
		activity = this;

		inflater = LayoutInflater.from(activity);

		ImageView imgBack = (ImageView) findViewById(R.id.img_back);
		TextView txtTitle = (TextView) findViewById(R.id.txt_title);

		imgBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txtTitle.setText("交付物流");

		txtCsListSelectcount = (TextView) findViewById(R.id.txt_tocustome_selectcount);
		txtCsListTurnselect = (TextView) findViewById(R.id.txt_tocustome_turnselect);
		llCsListBody = (LinearLayout) findViewById(R.id.ll_tocustome_body);
		txtCsListCommit = (TextView) findViewById(R.id.txt_tocustome_commit);

		// Both requests are built before the click handlers are wired and before the query is
		// sent, because the query callback and the commit handler both use them.
		initRequest();
		initWidgetEvent();

		// Shows 0 selected until data arrives, since datalistview is still null at this point.
		noticeSelect();

		// ============初始化完毕后自动开始加载服务器数据
		queryRequest.send();

	}

	private void initRequest() {
		queryRequest = new HandToUpQueryRequest(activity, "1", false,
				new ResultListInterface<HandToUpClothesVO>() {
					@Override
					public void QuerySuccess(
							ResultTVO<HandToUpClothesVO> data) {
						// Rows are built only from this callback. On error no rows are added and
						// the commit button is hidden.
						datalist = data.getData();
						createUI();
					}

					@Override
					public void QueryError(String errmsg) {
						txtCsListCommit.setVisibility(View.INVISIBLE);
						if (errmsg != null && errmsg.length() > 0) {
							Toast.makeText(activity, errmsg,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		commitData = new HandToUpCommitVO();
		commitRequest = new HandToUpCommitRequest(activity, commitData, false,
				new ResultObjInterface<String>() {

					@Override
					public void QuerySuccess(ResultVO<String> data) {
						Toast.makeText(activity, "操作成功，请等待对方确认",
								Toast.LENGTH_SHORT).show();
						// Passes RESULT_OK back to the screen that opened this one through
						// startActivityForResult.
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void QueryError(String errmsg) {
						if (errmsg != null && errmsg.length() > 0) {
							Toast.makeText(activity, errmsg,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void createUI() {
		// An empty or missing list hides the commit button and returns before the staff row is
		// inflated, so txtHandStaffSelect stays unassigned.
		if (datalist == null || datalist.size() == 0) {
			txtCsListCommit.setVisibility(View.INVISIBLE);
			return;
		}
		datalistview = new ArrayList<HandToUpCreator>();
		for (HandToUpClothesVO tsv : datalist) {
			HandToUpCreator sc = new HandToUpCreator(activity, tsv);
			datalistview.add(sc);
			View sub = sc.getView();
			llCsListBody.addView(sub);

			// Each garment counts itself plus its attachments. This matches what getSelectCount
			// returns for a fully ticked garment.
			allcount++;
			if (tsv.getAttachmentlist() != null)
				allcount += tsv.getAttachmentlist().size();
		}
		// 推送人员选择
		View v = inflater.inflate(R.layout.hand_staff_select, null);
		txtHandStaffSelect = (TextView) v
				.findViewById(R.id.txt_hand_staff_selected);

		// Tapping the row opens the staff selector, and the choice is expected back through
		// onActivityResult.
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UpStaffSelectActivity.gotoActivity(activity);
			}
		});
		v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		llCsListBody.addView(v);

	}

	private void initWidgetEvent() {

		txtCsListCommit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The checks run in this order: nothing loaded (returns silently), no staff
				// chosen, nothing ticked. Each one stops before any request is sent.
				if (datalistview == null || datalistview.size() == 0) {
					return;
				}
				if (commitData.getHighstaffid() == null) {
					Toast.makeText(activity, "请选择交付 人员", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				if (selectCount == 0) {
					Toast.makeText(activity, "选项数量不能为0", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// getClothesId and getNoSeleteIds return ids only for selectable garments that are
				// left unticked. So these lists carry the items being reported as missing, not the
				// ticked ones.
				List<String> lsc = new ArrayList<String>();
				List<String> lsa = new ArrayList<String>();
				for (HandToUpCreator sc : datalistview) {
					lsc.addAll(sc.getClothesId());
					lsa.addAll(sc.getNoSeleteIds());
				}
				commitData.setAttachlist(lsa);
				commitData.setBarcodelist(lsc);
				// If every item is ticked, the request is sent at once. Otherwise the user must
				// confirm that unticked clothes and attachments count as missing, and choosing No
				// only closes the dialog.
				if (selectCount == allcount) {
					commitRequest.send();
				} else {
					MessageConfirmDialog.show(activity, "提示",
							"未选中的衣服和附件将被视为缺件，是否继续交付？",
							new MessageConfirmDialog.OnButtonClickListener() {

								@Override
								public void onYesClick() {
									commitRequest.send();

								}

								@Override
								public void onNoClick() {

								}
							}, true);
				}

			}

		});

		txtCsListTurnselect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 逐项反转选择状态
				if (datalistview != null && datalistview.size() > 0) {
					for (HandToUpCreator sc : datalistview) {
						// Each creator flips its own state, so a mixed selection is inverted
						// rather than all set to one value. Each flip already calls noticeSelect.
						// The final call below also refreshes the count when the list is empty.
						sc.setTurnSelect();
					}
				}
				noticeSelect();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Expects the picker to return the extras "name", "id" and "did". The id becomes
			// highstaffid, which the commit handler checks before sending.
			String name = data.getExtras().getString("name");
			String staffid = data.getExtras().getString("id");
			String did = data.getExtras().getString("did");
			txtHandStaffSelect.setText(name);
			commitData.setHighstaffid(staffid);
			commitData.setHighdepartmentid(did);
		}
	}

	@Override
	public void noticeSelect() {
		// Recounted from zero each time instead of adjusted by one, so repeated flips cannot make
		// it drift.
		selectCount = 0;
		if (datalistview != null && datalistview.size() > 0) {
			for (HandToUpCreator sc : datalistview) {
				selectCount += sc.getSelectCount();
			}
		}
		txtCsListSelectcount.setText("已选中" + selectCount + "项");
	}

}
