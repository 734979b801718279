/*
 * Builds the view for one garment and its attachments, and keeps the tick state in the garment
 * object itself. The hosting activity must implement StaffCreatorListener. setTurnSelect updates
 * the tick icons, stores the new state on the object, then calls noticeSelect so the activity can
 * recount. The activity then reads getSelectCount, getClothesId and getNoSeleteIds to build its
 * totals and its submit lists.
 */
package com.braberio.yej.merchant.ui.hand;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.vo.hand.HandToUpAttachVO;
import com.braberio.yej.merchant.vo.hand.HandToUpClothesVO;

import java.util.ArrayList;
import java.util.List;

public class HandToUpCreator {

	private Activity activity;
	private LayoutInflater inflater;
	private HandToUpClothesVO vo;
	private View view;
	private ImageView imgGroupSelect;
	private List<ImageView> listAttachSelect;
	/**
	 * Taken by casting the activity, so building a creator with an activity that does not
	 * implement StaffCreatorListener throws ClassCastException.
	 */
	private StaffCreatorListener listener;

	public HandToUpCreator(Activity activity, HandToUpClothesVO obj) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		listAttachSelect = new ArrayList<ImageView>();

		vo = obj;
		listener = (StaffCreatorListener) activity;
		// createView runs in the constructor, so getView returns the built layout as soon as the
		// object exists.
		createView();
	}

	public View getView() {
		return view;
	}

	private void createView() {
		LinearLayout root = new LinearLayout(activity);
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		root.setLayoutParams(llParams);
		// 主衣物 子衣物均为线性布局， 因此给出此风格化设置
		root.setOrientation(LinearLayout.VERTICAL);

		View vmain = inflater.inflate(R.layout.clothes_group_item, null);

		TextView txtGroupName = (TextView) vmain
				.findViewById(R.id.txt_group_name);
		TextView txtGroupBarcode = (TextView) vmain
				.findViewById(R.id.txt_group_barcode);
		imgGroupSelect = (ImageView) vmain.findViewById(R.id.img_group_select);

		txtGroupBarcode.setText(vo.getClothcode());
		// A garment that cannot be selected gets a suffix marking it as already handed over or
		// missing, a hidden tick and no click handler.
		if (vo.canSelect()) {
			txtGroupName.setText(vo.getClothtypename());
			vmain.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					setTurnSelect();
				}
			});
		} else {
			txtGroupName.setText(vo.getClothtypename() + "[已交付或缺件]");
			imgGroupSelect.setVisibility(View.INVISIBLE);
		}
		root.addView(vmain);

		// 主衣物 构建完毕 加入主衣物的附件
		if (vo.getAttachmentlist() != null && vo.getAttachmentlist().size() > 0) {
			// 加入衣物的附件
			for (int i = 0; i < vo.getAttachmentlist().size(); i++) {
				HandToUpAttachVO tvo = vo.getAttachmentlist().get(i);
				View v = inflater.inflate(R.layout.clothes_attach_item, null);
				TextView txtAttachBarcode = (TextView) v
						.findViewById(R.id.txt_attach_barcode);
				ImageView imgAttachSelect = (ImageView) v
						.findViewById(R.id.img_attach_select);

				txtAttachBarcode.setText(tvo.getAttachmentcode());
				// Tapping an attachment flips the whole garment. Attachments have no tick state of
				// their own.
				if (vo.canSelect()) {
					v.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							setTurnSelect();
						}
					});
				} else {
					imgAttachSelect.setVisibility(View.INVISIBLE);
				}
				// The icon is added even when hidden, so this list always matches the attachment
				// rows one to one.
				listAttachSelect.add(imgAttachSelect);
				root.addView(v);
			}
			// 衣服的附件和下一个衣服的布局尝试强制应用一条线
			LinearLayout line = new LinearLayout(activity);
			// The separator is added only after garments that have attachments.
			line.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			line.setBackgroundResource(R.drawable.ic_common_line);
			root.addView(line);
		}

		view = root;
	}

	// 检测未选择的 附件id
	public List<String> getNoSeleteIds() {
		List<String> re = new ArrayList<String>();
		// Returns an empty list for garments that cannot be selected or are ticked. Otherwise it
		// returns every attachment id of the unticked garment, which the activity submits as
		// missing attachments.
		if (!vo.canSelect())
			return re;
		if (vo.isSelected())
			return re;
		if (vo.getAttachmentlist() == null || vo.getAttachmentlist().size() <= 0)
			return re;
		for (HandToUpAttachVO sub : vo.getAttachmentlist()) {
			re.add(sub.getAttachmentid());
		}
		return re;
	}

	public int getSelectCount() {
		// A ticked garment counts itself plus each attachment, so 2 attachments give 3. An
		// unticked garment gives 0.
		int count = 0;
		if (vo.isSelected()) {
			count++;
			if (vo.getAttachmentlist() != null
					&& vo.getAttachmentlist().size() > 0) {
				count = vo.getAttachmentlist().size() + 1;
			}
		}
		return count;
	}

	public List<String> getClothesId() {
		List<String> re = new ArrayList<String>();
		// Returns the order detail id only for a selectable, unticked garment, which is the
		// garment the activity reports as missing.
		if (!vo.canSelect())
			return re;
		if (vo.isSelected())
			return re;
		re.add(vo.getOrderdetailid());
		return re;
	}

	// 反转选择 操作
	public void setTurnSelect() {
		if (!vo.canSelect())
			return;
		// The icons are set first, then the new state is saved on vo before the listener runs, so
		// noticeSelect already sees the new state.
		boolean flag = vo.isSelected() ? false : true;
		if (flag) {
			imgGroupSelect.setImageResource(R.drawable.ic_check_yes);
			for (int i = 0; i < listAttachSelect.size(); i++) {
				ImageView img = listAttachSelect.get(i);
				img.setImageResource(R.drawable.ic_check_yes);
			}
		} else {
			imgGroupSelect.setImageResource(R.drawable.ic_check_no);
			for (int i = 0; i < listAttachSelect.size(); i++) {
				ImageView img = listAttachSelect.get(i);
				img.setImageResource(R.drawable.ic_check_no);
			}
		}
		vo.setSelected(flag);
		if (listener != null)
			listener.noticeSelect();
	}

	/**
	 * Implemented by the activity that hosts the creators. Called after every change of a
	 * garment's tick.
	 */
	public interface StaffCreatorListener {
		public void noticeSelect();
	}
}
