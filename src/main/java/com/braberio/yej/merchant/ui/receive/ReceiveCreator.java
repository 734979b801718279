/*
 * Builds the rows for one clothing detail record, a main row plus one row per attachment barcode,
 * and keeps the record's selection on the record object itself. A click on any row of a selectable
 * record toggles the whole group through setTurnSelect. That method updates every checkbox icon,
 * stores the flag with setSelected and calls the owning activity's noticeSelect. The activity then
 * reads the group's count with getSelectCount and, at commit, the unselected clothing and
 * attachment IDs with getClothesId and getNoSeleteIds. Records for which canSelect is false show
 * hidden checkboxes and ignore clicks.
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
import com.braberio.yej.merchant.vo.receive.ReceivelDetailVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 生成衣服明细行及其附属物行的视图，并管理选中状态
 *
 */
public class ReceiveCreator {

    private Activity activity;
    /**
     * Taken from the activity passed to the constructor, so that activity must implement
     * ReceiveCreatorListener or the cast throws ClassCastException.
     */
    private ReceiveCreatorListener listener;
    private LayoutInflater inflater;

    private ImageView imgGroupSelect;// 明细行中，衣服的复选框
    /**
     * Filled in the same order as the attachment list, including hidden checkboxes of unselectable
     * records, and used only to switch all icons together.
     */
    private List<ImageView> listAttachSelect;// 附属物复选框列表

    /**
     * The same object the activity holds in its list; selection lives in its selected flag rather
     * than in this class.
     */
    private ReceivelDetailVO vo;

    private View view;

    public ReceiveCreator(Activity activity, ReceivelDetailVO obj) {
        super();
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);

        listAttachSelect = new ArrayList<>();

        vo = obj;
        listener = (ReceiveCreatorListener) activity;
        // The view is built at construction, so getView is ready as soon as the constructor
        // returns.
        createView();
    }

    public View getView() {
        return view;
    }

    // 分别显示衣服详情及其附属物
    private void createView() {
        LinearLayout root = new LinearLayout(activity);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        root.setLayoutParams(llParams);
        root.setOrientation(LinearLayout.VERTICAL);

        // 添加主行

        View vmain = inflater.inflate(R.layout.receive_clothes_item, null);
        TextView txtReceiveClothesCode = (TextView) vmain.findViewById(R.id.txt_receive_clothes_code);
        imgGroupSelect = (ImageView) vmain.findViewById(R.id.img_receive_clothes_select);
        // For unselectable records no click listener is attached, the checkbox is hidden but keeps
        // its space, and the code text gets a delivered-or-missing suffix.
        if (vo.canSelect()) {
            txtReceiveClothesCode.setText(vo.getClothcode());
            vmain.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    setTurnSelect();
                }
            });

        } else {
            imgGroupSelect.setVisibility(View.INVISIBLE);
            txtReceiveClothesCode.setText(vo.getClothcode() + "[已交付或缺件]");
        }
        root.addView(vmain);

        // 如果下方有附属物，则显示它们
        if (vo.getAttachBarcodelist() != null && vo.getAttachBarcodelist().size() > 0) {
            View v;
            TextView txtReceiveAttachCode;
            ImageView imgReceiveAttachSelect;
            for (int i = 0; i < vo.getAttachBarcodelist().size(); i++) {
                AttachBarcodeVO tvo = vo.getAttachBarcodelist().get(i);
                v = inflater.inflate(R.layout.receive_attach_item, null);
                txtReceiveAttachCode = (TextView) v.findViewById(R.id.txt_receive_attach_code);
                imgReceiveAttachSelect = (ImageView) v.findViewById(R.id.img_receive_attach_select);
                txtReceiveAttachCode.setText(tvo.getAttachmentcode());
                if (vo.canSelect()) {
                    // Attachment rows toggle the whole record, not just themselves, so an
                    // attachment can never be selected apart from its clothing item.
                    v.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            setTurnSelect();
                        }
                    });
                } else {
                    imgReceiveAttachSelect.setVisibility(View.INVISIBLE);
                }

                // Added even when hidden, so the list size always equals the attachment count.
                listAttachSelect.add(imgReceiveAttachSelect);
                root.addView(v);
            }

            // 添加间隔行
            LinearLayout line = new LinearLayout(activity);
            // A separator is appended only after groups that have attachments.
            LinearLayout.LayoutParams plines = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            line.setLayoutParams(plines);
            line.setBackgroundResource(R.drawable.ic_common_line);
            root.addView(line);
        }

        view = root;
    }

    /**
     * 取出附属物未被选中项的条码
     *
     * @return
     */
    public List<String> getNoSeleteIds() {
        // Attachment IDs are reported only when the clothing item is selectable and unselected; in
        // every other case the list is empty.
        List<String> re = new ArrayList<>();

        // 如果衣服本身未被选中，则同时，下方的附属物也全部视为未被选中
        if (vo.canSelect() && !vo.isSelected() && vo.getAttachBarcodelist() != null
                && vo.getAttachBarcodelist().size() > 0) {
            for (AttachBarcodeVO sub : vo.getAttachBarcodelist()) {
                re.add(sub.getAttachmentid());
            }
            return re;
        } else
            return re;
    }

    /**
     * 返回【当前】衣服明细行以及附属物的选中情况
     *
     * @return
     */
    public int getSelectCount() {
        // Example: a selected record with 3 attachments returns 4, an unselected one returns 0,
        // and a selected record with no attachment list returns 1; canSelect is not checked here.
        int count = 0;
        if (vo.isSelected()) {
            count++;
            if (vo.getAttachBarcodelist() != null && vo.getAttachBarcodelist().size() > 0) {
                count = vo.getAttachBarcodelist().size() + 1;
            }
        }
        return count;
    }

    /**
     * 如果衣服被设置为未选中，则取出它的ID，如果选中，则忽略它的ID
     *
     * @return
     */
    public List<String> getClothesId() {
        // Returns at most one ID; unselectable records are left out even when their flag is false.
        List<String> re = new ArrayList<>();

        if (vo.canSelect() && !vo.isSelected())
            re.add(vo.getOrderdetailid());

        return re;
    }

    /**
     * 切换选中状态，并通知父级状态发生改变
     */
    public void setTurnSelect() {
        // Rows that cannot be selected neither change icons nor notify the listener.
        if (vo.canSelect() == false)
            return;// 不能选中的行，不作处理

        boolean flag;
        if (vo.isSelected()) {
            flag = false;
        } else {
            flag = true;
        }
        // The clothing checkbox and every attachment checkbox get the same icon, matching the new
        // state.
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

        // The flag must be stored before notifying, because noticeSelect reads it back through
        // getSelectCount.
        vo.setSelected(flag);

        if (listener != null)
            listener.noticeSelect();
    }

    /**
     * Implemented by the hosting activity and called after every toggle that goes through.
     */
    public interface ReceiveCreatorListener {
        public void noticeSelect();
    }

}
