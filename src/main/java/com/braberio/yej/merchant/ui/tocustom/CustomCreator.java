/*
 * Builds the on-screen block for one clothing group: a header row with name, barcode and a check
 * image, one row per attachment that has an id, and a divider line when the group has attachments.
 * Clicking a selectable row calls setTurnSelect. That method inverts the selection flags held in
 * the group and attachment value objects, redraws the check images, and tells the hosting activity
 * to recount. The getters read the same value objects, so the selection state lives only there.
 * listAttachSelect must keep the same indices as the attachment list, because setTurnSelect pairs
 * them by position.
 */
package com.braberio.yej.merchant.ui.tocustom;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.vo.tocustom.ToCustomAttachVO;
import com.braberio.yej.merchant.vo.tocustom.ToCustomVO;

import java.util.ArrayList;
import java.util.List;

public class CustomCreator {
	
	private ToCustomVO vo;
	private View view;
	private LayoutInflater inflater;
	private Activity activity;
	private ImageView imgGroupSelect;
	/**
	 * Holds one check image per kept attachment, in attachment-list order; setTurnSelect looks
	 * images up by the same index it uses on the attachment list.
	 */
	private List<ImageView> listAttachSelect;
	private CustomCreatorListener listener;

	public CustomCreator(Activity activity, ToCustomVO vo) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		listAttachSelect = new ArrayList<ImageView>();
		this.vo = vo;
		// The hosting activity must implement CustomCreatorListener, otherwise this cast throws
		// ClassCastException during construction.
		listener = (CustomCreatorListener)activity;
		// The row is built at once, so getView returns the finished block as soon as the
		// constructor returns.
		createView();
	}
	
	public View getView(){
		return view;
	}
	
	private void createView(){
		LinearLayout root = new LinearLayout(activity);
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
		root.setLayoutParams(llParams);
		root.setOrientation(LinearLayout.VERTICAL);
		
		View vmain = inflater.inflate(R.layout.clothes_group_item, null);
		TextView txtGroupName = (TextView)vmain.findViewById(R.id.txt_group_name);
		TextView txtGroupBarcode = (TextView)vmain.findViewById(R.id.txt_group_barcode);
		TextView txtInfo = (TextView) vmain.findViewById(R.id.txt_info);
		imgGroupSelect = (ImageView)vmain.findViewById(R.id.img_group_select);
		
		txtGroupName.setText(vo.getClothtypename());
		txtGroupBarcode.setText(vo.getClothcode());
		
		// A group that cannot be selected gets no click handler, and its check image is made
		// INVISIBLE so it still takes its space; its state text is shown instead when that text is
		// not empty.
		if(vo.canSelected()){
			vmain.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setTurnSelect();
					
				}
			});
		}else{
			
			String stateStr = vo.getStateStr();
			if(!stateStr.equals("")){
				txtInfo.setText(stateStr);
				txtInfo.setVisibility(View.VISIBLE);
			}
			imgGroupSelect.setVisibility(View.INVISIBLE);
		}
		
		root.addView(vmain);
		
		if(vo.getAttachmentlist() != null && vo.getAttachmentlist().size() > 0){
			for(int i = 0; i < vo.getAttachmentlist().size(); i++){
				ToCustomAttachVO tvo = vo.getAttachmentlist().get(i);
				if(tvo.getAttachmentid() == null){
					// drop attachments without id so the list stays aligned with listAttachSelect
					vo.getAttachmentlist().remove(i);
					// Stepping back keeps the loop on the element that moved into this slot: with
					// attachments [A, B(no id), C], B is removed at i=1, i drops to 0 and the loop
					// increment returns it to 1, so C is handled next and listAttachSelect ends as
					// [imgA, imgC].
					i--;
				}else{
					View v = inflater.inflate(R.layout.clothes_attach_item, null);
					
					TextView txtAttachBarcode = (TextView)v.findViewById(R.id.txt_attach_barcode);
					TextView txtAttachName = (TextView)v.findViewById(R.id.txt_attach_name);
					
					ImageView imgAttachSelect = (ImageView)v.findViewById(R.id.img_attach_select);
					txtAttachBarcode.setText(tvo.getAttachmentcode());
					txtAttachName.setText(tvo.getAttachmentname());
					
					if(tvo.canSelected()){
						v.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// An attachment row toggles the whole group, not only itself, and
								// does nothing when the group itself cannot be selected.
								setTurnSelect();
								
							}
						});
					}else{
						// A non-selectable attachment still adds its hidden image to
						// listAttachSelect below, so positions stay paired with the attachment
						// list.
						imgAttachSelect.setVisibility(View.GONE);
					}
					listAttachSelect.add(imgAttachSelect);
					root.addView(v);
				}
			}
			
			
			// The divider depends on the list being non-empty on entry, so it is added even if
			// every attachment was removed above.
			LinearLayout line = new LinearLayout(activity);
			line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			line.setBackgroundResource(R.drawable.ic_common_line);
			root.addView(line);
		}
		
	
		view = root;
	}
	
	public List<String> getSeleteIds(){
		List<String> re = new ArrayList<String>();
		if(vo.getAttachmentlist() != null && vo.getAttachmentlist().size() > 0){
			for(ToCustomAttachVO sub : vo.getAttachmentlist()){
				if(sub.isSelected()){
					re.add(sub.getAttachmentid());
				}
			}
		}
		return re;
	}
	
	/**
	 * Counts the group as one item plus each selected attachment; a selected group with two of
	 * three attachments selected gives 3.
	 */
	public int getSelectCount(){
		int count = 0;
		if(vo.isSelected()){
			count ++;
		}
		if(vo.getAttachmentlist() != null && vo.getAttachmentlist().size() > 0){
			for(ToCustomAttachVO sub : vo.getAttachmentlist()){
				if(sub.isSelected()){
					count ++;
				}
			}
		}
		return count;
	}
	
	/**
	 * Returns at most one id, the group's detail id, and only while the group is selected.
	 */
	public List<String> getClothesId(){
		List<String> re = new ArrayList<String>();
		if(vo.isSelected()){
			re.add(vo.getOrderdetailid());
		}
		return re;
	}
	
	public void setTurnSelect(){
		if(vo.canSelected()){
			// The new group state is the inverse of the current one.
			boolean flag = vo.isSelected() == true ? false : true;
			if(flag){
				imgGroupSelect.setImageResource(R.drawable.ic_check_yes);
			}else{
				imgGroupSelect.setImageResource(R.drawable.ic_check_no);
			}
			vo.setSelected(flag);
			
			if(vo.getAttachmentlist() != null && vo.getAttachmentlist().size() > 0){
				for(int i = 0; i < vo.getAttachmentlist().size(); i++){
					// Each attachment is inverted on its own rather than copied from the group:
					// group false with attachments [false, true] becomes group true with [true,
					// false].
					boolean attachSelected = vo.getAttachmentlist().get(i).isSelected() == true ? false : true;
					vo.getAttachmentlist().get(i).setSelected(attachSelected);
					
					// Relies on the index pairing built in createView; if the attachment list
					// changes size after construction, this lookup no longer matches.
					ImageView img = listAttachSelect.get(i);
					if(attachSelected){
						img.setImageResource(R.drawable.ic_check_yes);
					}else{
						img.setImageResource(R.drawable.ic_check_no);
					}
				}
			}
			
			// The listener comes from the activity cast in the constructor, so the host recounts
			// after every toggle.
			if(listener != null){
				listener.noticeSelect();
			}
		}
	}
	
	public interface CustomCreatorListener{
		void noticeSelect();
	}
}
