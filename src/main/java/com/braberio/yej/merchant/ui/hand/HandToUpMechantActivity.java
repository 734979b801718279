/*
 * Loads the shop's garments for collection in the store, lets the user tick them and choose the
 * in-store staff member who gathers them, then submits through the same commit request used for
 * hand-overs. The query carries the shop id from SaveUserInfo, and its success callback builds one
 * McClothesCreator per garment plus a relabelled staff row. Creators report tick changes through
 * noticeSelect, which keeps selectCount current. The commit button compares selectCount with
 * allcount before sending. The staff member picked in UpMechantStaffListActivity comes back
 * through onActivityResult into commitData.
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
import com.braberio.yej.merchant.request.hand.ToMechantClothesQueryRequest;
import com.braberio.yej.merchant.ui.view.MessageConfirmDialog;
import com.braberio.yej.merchant.utils.SaveUserInfo;
import com.braberio.yej.merchant.vo.ResultTVO;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.hand.HandToUpCommitVO;
import com.braberio.yej.merchant.vo.hand.MechantClothesQueryVO;
import com.braberio.yej.merchant.vo.hand.ToMechantClothesVO;

import java.util.ArrayList;
import java.util.List;

public class HandToUpMechantActivity extends Activity implements
		McClothesCreator.McClothesCreatorListener {
	private Activity activity;
	private LayoutInflater inflater;

	private TextView txtCsListSelectcount;
	private TextView txtCsListTurnselect;
	private TextView txtCsListCommit;
	private TextView txtHandStaffSelect;
	private LinearLayout llCsListBody;

	private ToMechantClothesQueryRequest clothesRequest; // 网络服务 发送对象
															// 用于获取 衣物信息
	private HandToUpCommitRequest commitRequest;

	/**
	 * Holds the shop id for the garment query. It is filled before the query request that takes it
	 * is built.
	 */
	private MechantClothesQueryVO clothesRequestData;
	/**
	 * Passed to commitRequest when the request is built. The staff ids and the id lists are
	 * written into this same object before send.
	 */
	private HandToUpCommitVO commitData;
	// ============以下为后台获取的数据列表
	private List<ToMechantClothesVO> datalist;
	private List<McClothesCreator> datalistview;// 创建出来的页面布局

	/**
	 * Sum of getSelectCount over the creators, rebuilt in noticeSelect. The commit button refuses
	 * to send while it is 0.
	 */
	private int selectCount = 0;
	/**
	 * Every loaded garment plus each of its attachments, counted in createUI. For example,
	 * garments with 2 and 1 attachments give 1+2+1+1 = 5.
	 */
	private int allcount = 0;

	/**
	 * Launched with startActivity, so unlike HandToUpActivity no request code is used and no
	 * result is delivered to the caller.
	 */
	public static void gotoActivity(Activity activity) {
		Intent intent = new Intent(activity, HandToUpMechantActivity.class);
		activity.startActivity(intent);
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
		txtTitle.setText("衣物汇总");

		txtCsListSelectcount = (TextView) findViewById(R.id.txt_tocustome_selectcount);
		txtCsListTurnselect = (TextView) findViewById(R.id.txt_tocustome_turnselect);
		llCsListBody = (LinearLayout) findViewById(R.id.ll_tocustome_body);
		txtCsListCommit = (TextView) findViewById(R.id.txt_tocustome_commit);

		// Both requests exist before the handlers are wired and before the query is sent, because
		// the callbacks and the commit handler use them.
		initRequest();
		initWidgetEvent();

		// Shows 0 selected before any data arrives, since datalistview is still null.
		noticeSelect();

		// ============初始化完毕后自动开始加载服务器数据
		clothesRequest.send();

	}

	private void initRequest() {
		clothesRequestData = new MechantClothesQueryVO();
		// The query is limited to the shop id that SaveUserInfo holds for this app.
		clothesRequestData.setShopid(SaveUserInfo.getShopId(activity));
		clothesRequest = new ToMechantClothesQueryRequest(activity,
				clothesRequestData, false,
				new ResultListInterface<ToMechantClothesVO>() {
					@Override
					public void QuerySuccess(ResultTVO<ToMechantClothesVO> data) {
						// Rows are built only here. A failed query leaves the list empty.
						datalist = data.getData();
						createUI();
					}

					@Override
					public void QueryError(String errmsg) {
						// A failed load hides the commit button, so nothing can be submitted
						// without data.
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
						Toast.makeText(activity, "操作成功",
								Toast.LENGTH_SHORT).show();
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
		// An empty or missing list hides the commit button and skips the staff row, so
		// txtHandStaffSelect stays unassigned.
		if (datalist == null || datalist.size() == 0) {
			txtCsListCommit.setVisibility(View.INVISIBLE);
			return;
		}
		datalistview = new ArrayList<McClothesCreator>();
		for (ToMechantClothesVO tsv : datalist) {
			McClothesCreator sc = new McClothesCreator(activity, tsv);
			datalistview.add(sc);
			View sub = sc.getView();
			llCsListBody.addView(sub);

			// Each garment counts itself plus its attachments, the same way HandToUpActivity does.
			allcount++;
			if (tsv.getAttachmentlist() != null)
				allcount += tsv.getAttachmentlist().size();
		}
		// 推送人员选择
		View v = inflater.inflate(R.layout.hand_staff_select, null);
		TextView txtlabel = (TextView) v
				.findViewById(R.id.txt_hand_staff_selected_name);
		txtHandStaffSelect = (TextView) v
				.findViewById(R.id.txt_hand_staff_selected);
		// Reuses the hand-over staff row layout, relabelled to ask for the in-store collecting
		// staff member.
		txtlabel.setText("请选择店内汇总人员：");

		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the staff list with a title for in-store selection. The chosen staff
				// member is expected back through onActivityResult.
				UpMechantStaffListActivity
						.gotoActivity(activity, "店内人员选择");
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
				// The checks run in this order: nothing loaded (returns silently), no collecting
				// staff chosen, nothing ticked. Each one stops before any request is sent.
				if (datalistview == null || datalistview.size() == 0) {
					return;
				}
				if (commitData.getHighstaffid() == null) {
					Toast.makeText(activity, "请选择店内汇总人员", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				if (selectCount == 0) {
					Toast.makeText(activity, "选项数量不能为0", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// Ids gathered from every creator through getNotClothesId and getNotSeleteIds go
				// into barcodelist and attachlist on commitData.
				List<String> lsc = new ArrayList<String>();
				List<String> lsa = new ArrayList<String>();
				for (McClothesCreator sc : datalistview) {
					lsc.addAll(sc.getNotClothesId());
					lsa.addAll(sc.getNotSeleteIds());
				}
				commitData.setAttachlist(lsa);
				commitData.setBarcodelist(lsc);
				// If the summed count equals allcount, the request is sent at once. Otherwise the
				// user must confirm that unticked clothes count as missing, and choosing No only
				// closes the dialog.
				if (selectCount == allcount) {
					commitRequest.send();
				} else {
					MessageConfirmDialog.show(activity, "提示",
							"未选中的衣服将被视为缺件，是否继续交付",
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
					for (McClothesCreator sc : datalistview) {
						// Each creator flips on its own, so a mixed selection is inverted. The
						// noticeSelect call after the loop also refreshes the label when the list
						// is empty.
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
			// Expects the picker to return the extras "name", "id" and "did". The id is stored as
			// highstaffid, which the commit handler requires before sending.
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
		// Recounted from zero on every call instead of adjusted by one, so the label cannot drift
		// from the creators' state.
		selectCount = 0;
		if (datalistview != null && datalistview.size() > 0) {
			for (McClothesCreator sc : datalistview) {
				selectCount += sc.getSelectCount();
			}
		}
		txtCsListSelectcount.setText("已选中" + selectCount + "项");
	}

}
