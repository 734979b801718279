/*
 * Builds one vertical block for a delivered clothing item: a header row with the clothing code and
 * a check icon, one row per attached barcode, and a divider when attachments exist. Selection
 * lives in the ReceiveFromPStaffDetailVO. Tapping any row of a selectable item calls
 * setTurnSelect, which flips that flag, repaints every check icon of the block together and
 * notifies the hosting activity through ReceiveFromPStaffCreatorListener. The query methods read
 * the same flag, so callers get either the selected piece count or the ids of selectable items
 * left unselected.
 */
package com.braberio.yej.merchant.ui.receive;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.vo.receive.AttachBarcodeVO;
import com.braberio.yej.merchant.vo.receive.ReceiveFromPStaffDetailVO;

import java.util.ArrayList;
import java.util.List;

public class ReceiveFromPStaffCreator {

    private View view;
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Holds the check icon of each attachment row in list order, so setTurnSelect can repaint them
     * together with the header icon.
     */
    private List<ImageView> listAttachSelect;
    private ReceiveFromPStaffDetailVO vo;
    private ImageView imgGroupSelect;
    private ReceiveFromPStaffCreatorListener listener;

    public ReceiveFromPStaffCreator(Activity act, ReceiveFromPStaffDetailVO obj) {
        activity = act;
        inflater = LayoutInflater.from(activity);
        listAttachSelect = new ArrayList<>();
        vo = obj;
        // The activity passed in must implement ReceiveFromPStaffCreatorListener, otherwise this
        // cast throws ClassCastException before any view is built.
        listener = (ReceiveFromPStaffCreatorListener) activity;
        // The block is built inside the constructor, so getView returns the finished view right
        // after construction.
        createView();
    }

    public View getView() {
        return view;
    }

    private void createView() {
        LinearLayout root = new LinearLayout(activity);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        root.setLayoutParams(llParams);
        root.setOrientation(LinearLayout.VERTICAL);
        View vmain = inflater.inflate(R.layout.receive_clothes_item, null);
        TextView txtReceiveClothesCode = (TextView) vmain.findViewById(R.id.txt_receive_clothes_code);
        imgGroupSelect = (ImageView) vmain.findViewById(R.id.img_receive_clothes_select);
        // Only selectable items get a click handler. Other items hide the check icon and append a
        // marker saying the item is delivered or has missing pieces; INVISIBLE keeps the icon's
        // space, so the row layout does not shift.
        if (vo.canSelect()) {
            txtReceiveClothesCode.setText(vo.getClothcode());
            vmain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTurnSelect();
                }
            });
        } else {
            imgGroupSelect.setVisibility(View.INVISIBLE);
            txtReceiveClothesCode.setText(vo.getClothcode() + "[已交付或缺件]");
        }
        root.addView(vmain);
        // Attachment rows and the trailing divider are added only for a non-null, non-empty list,
        // so an item without attachments gets no divider.
        if (vo.getAttachBarcodelist() != null && vo.getAttachBarcodelist().size() > 0) {
            for (int i = 0; i < vo.getAttachBarcodelist().size(); i++) {
                AttachBarcodeVO tvo = vo.getAttachBarcodelist().get(i);
                View v = inflater.inflate(R.layout.receive_attach_item, null);
                TextView txtReceiveAttachCode = (TextView) v.findViewById(R.id.txt_receive_attach_code);
                final ImageView imgReceiveAttachSelect = (ImageView) v.findViewById(R.id.img_receive_attach_select);
                txtReceiveAttachCode.setText(tvo.getAttachmentcode());
                // An attachment row toggles the whole item rather than itself, because selection
                // is a single flag on the VO.
                if (vo.canSelect()) {
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setTurnSelect();
                        }
                    });
                } else {
                    imgReceiveAttachSelect.setVisibility(View.INVISIBLE);
                }
                // The icon is added even when the item is unselectable; setTurnSelect returns
                // early for such items, so these hidden icons are never repainted.
                listAttachSelect.add(imgReceiveAttachSelect);
                root.addView(v);
            }
            LinearLayout line = new LinearLayout(activity);
            line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            line.setBackgroundResource(R.drawable.ic_common_line);
            root.addView(line);
        }
        view = root;
    }

    /**
     * Returns the attachment ids of a selectable, unselected item. For example, an unselected item
     * with attachments A and B yields [A, B]. Selected items, unselectable items and items without
     * attachments yield an empty list; both branches return the same fresh list.
     */
    public List<String> getNoSeleteIds() {
        List<String> re = new ArrayList<>();
        if (vo.canSelect() && !vo.isSelected() && vo.getAttachBarcodelist() != null && vo.getAttachBarcodelist().size() > 0) {
            for (AttachBarcodeVO sub : vo.getAttachBarcodelist()) {
                re.add(sub.getAttachmentid());
            }
            return re;
        } else {
            return re;
        }
    }

    /**
     * Counts the item plus each of its attachments when it is selected. A selected item with 2
     * attachments gives 1 + 2 = 3, and an unselected one gives 0. canSelect is not checked here.
     */
    public int getSelectCount() {
        int count = 0;
        if (vo.isSelected()) {
            count++;
            if (vo.getAttachBarcodelist() != null && vo.getAttachBarcodelist().size() > 0) {
                count += vo.getAttachBarcodelist().size();
            }
        }
        return count;
    }

    /**
     * Yields a one-element list with the order detail id when the item is selectable and
     * unselected, else an empty list. This is the same condition getNoSeleteIds uses, minus the
     * attachment check.
     */
    public List<String> getClothesId() {
        List<String> re = new ArrayList<>();
        if (vo.canSelect() && !vo.isSelected()) {
            re.add(vo.getOrderdetailid());
        }
        return re;
    }

    /**
     * 切换选择
     */
    public void setTurnSelect() {
        if (!vo.canSelect()) return;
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
        // The flag is stored before the listener fires, so a listener that calls getSelectCount or
        // the id getters sees the new state.
        vo.setSelected(flag);
        if (listener != null) {
            listener.noticeSelect();
        }
    }

    public interface ReceiveFromPStaffCreatorListener {
        /**
         * 通知已选择
         */
        void noticeSelect();

    }

}
