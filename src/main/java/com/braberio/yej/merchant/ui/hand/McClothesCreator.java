/*
 * Builds one vertical block for a clothes item: a header row with its barcode and type name, then
 * one row per attachment and a closing divider. Tapping any row of a selectable item flips the
 * selected flag on the shared VO and repaints every check image in the block. It then calls back
 * the hosting activity through McClothesCreatorListener. The host reads the selection back through
 * the count and id getters, which all work from that same VO.
 */
package com.braberio.yej.merchant.ui.hand;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.vo.hand.ToMechantClothesVO;
import com.braberio.yej.merchant.vo.tocustom.ToCustomAttachVO;

import java.util.ArrayList;
import java.util.List;

public class McClothesCreator {
    private Activity activity;
    private LayoutInflater inflater;
    private View view;
    /**
     * Check images of the attachment rows, in attachment-list order, kept so a toggle can repaint
     * them together with the header image.
     */
    private List<ImageView> listAttachSelect ;
    private ImageView imgGroupSelect;
    private ToMechantClothesVO vo;
    /**
     * The activity must implement McClothesCreatorListener, otherwise the cast throws
     * ClassCastException; the view is built at once, so getView is ready as soon as construction
     * returns.
     */
    public McClothesCreator (Activity activity, ToMechantClothesVO obj){
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        listAttachSelect = new ArrayList<>();
        this.vo = obj;
        this.listener = (McClothesCreatorListener) this.activity;
        createView();
    }

    public View getView(){
      return view;
    };

    private void createView() {
        LinearLayout root = new LinearLayout(activity);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        root.setLayoutParams(llParams);
        root.setOrientation(LinearLayout.VERTICAL);

        View vmain = inflater.inflate(R.layout.clothes_group_item, null);
        TextView txtGroupName = (TextView) vmain.findViewById(R.id.txt_group_name);
        TextView txtGroupBarcode = (TextView) vmain.findViewById(R.id.txt_group_barcode);
        imgGroupSelect = (ImageView) vmain.findViewById(R.id.img_group_select);
        txtGroupBarcode.setText(vo.getClothcode());

        // Only a selectable item gets a click listener; otherwise the name gets a bracketed suffix
        // and the check image is hidden but still keeps its space (INVISIBLE, not GONE).
        if(vo.canSelect()) {
            txtGroupName.setText(vo.getClothtypename());
            vmain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setTurnSelect();
                }
            });
        }else{
            txtGroupName.setText(vo.getClothtypename()+"[已交付或缺件]");
            imgGroupSelect.setVisibility(View.INVISIBLE);
        }
        root.addView(vmain);

        // Attachment rows and the divider are added only for a non-empty list; with a null or
        // empty list the block is just the header row.
        if(vo.getAttachmentlist() != null && vo.getAttachmentlist().size() > 0) {
            for (int i = 0; i < vo.getAttachmentlist().size(); i++) {
                final ToCustomAttachVO tvo = vo.getAttachmentlist().get(i);
                View v = inflater.inflate(R.layout.clothes_attach_item, null);
                TextView txtAttachBarcode = (TextView) v.findViewById(R.id.txt_attach_barcode);
                TextView txtAttachName = (TextView) v.findViewById(R.id.txt_attach_name);
                ImageView imgAttachSelect = (ImageView) v.findViewById(R.id.img_attach_select);
                txtAttachBarcode.setText(tvo.getAttachmentcode());
                txtAttachName.setText(tvo.getAttachmentname());
                // Each attachment row follows the item's selectability, not its own, and a tap
                // toggles the whole item rather than that one attachment.
                if(vo.canSelect()) {
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setTurnSelect();
                        }
                    });
                }else{
                    imgAttachSelect.setVisibility(View.INVISIBLE);
                }
                // The image is kept even when hidden, so the list size always equals the
                // attachment count.
                listAttachSelect.add(imgAttachSelect);
                root.addView(v);
            }
            LinearLayout line = new LinearLayout(activity);
            line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            line.setBackgroundResource(R.drawable.ic_common_line);
            root.addView(line);
        }
        view = root;
    }

    // Attachment ids of a selectable but unselected clothes item
    public List<String> getNotSeleteIds(){
        List<String> re = new ArrayList<>();
        // All three nested checks must pass; for an item with attachments A and B the result holds
        // both their ids, and in every other case it is empty.
        if(vo.canSelect()){
        if(!vo.isSelected()){
        if(vo.getAttachmentlist() != null && vo.getAttachmentlist().size() > 0) {
           for(ToCustomAttachVO sub : vo.getAttachmentlist()){
               re.add(sub.getAttachmentid());
           }
            return re;
        }}}
        return re;
    }

    /**
     * Counts the item and its attachments as one unit: a selected item with 2 attachments gives 3,
     * and an unselected one gives 0. Only the flag is read, not canSelect.
     */
    public int getSelectCount(){
        int count = 0;
        if(vo.isSelected()){
            count++;
            if(vo.getAttachmentlist() != null && vo.getAttachmentlist().size() > 0) {
                count +=vo.getAttachmentlist().size();
            }
        }
        return count;
    }

    public List<String> getNotClothesId(){
        // Holds the order detail id only for a selectable, unselected item, so the list has either
        // zero entries or one.
        List<String> re = new ArrayList<>();
        if(vo.canSelect()) {
        if(!vo.isSelected()){
            re.add(vo.getOrderdetailid());
        }}
        return re;
    }

    // Toggles the selection of the item together with its attachments
    public void setTurnSelect(){
        if(vo.canSelect()) {
            // Images are repainted before the flag is stored, and the listener is called last so
            // any count it reads already sees the new state.
            boolean flag = !vo.isSelected();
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
            if (listener != null) {
                listener.noticeSelect();
            }
        }
    }

    private McClothesCreatorListener listener;

    public interface McClothesCreatorListener{
        public void noticeSelect();
    }
}
