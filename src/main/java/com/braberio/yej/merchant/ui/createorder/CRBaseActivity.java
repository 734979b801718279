/*
 * Collects the base details of one garment in an order: a colour, a special-requirement note, an
 * optional insured amount and a list of scanned attachments. The garment record is fetched from
 * the application object by barcode, edited here, and written back with saveClothesVO when Next is
 * pressed, before moving to the review screen. An attachment is added in three steps. The user
 * picks a type, a scanned barcode arrives in onActivityResult, and after a local duplicate check
 * and a server check the QuerySuccess callback appends it. The fields selectAttachName and
 * requestData carry state between those steps.
 */
package com.braberio.yej.merchant.ui.createorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.braberio.yej.merchant.AppConfig;
import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.YApp;
import com.braberio.yej.merchant.request.ResultObjInterface;
import com.braberio.yej.merchant.request.createorder.BarcodeCheckRequest;
import com.braberio.yej.merchant.sqlite.CListFunction;
import com.braberio.yej.merchant.ui.MainActivity;
import com.braberio.yej.merchant.ui.view.MessageAlertDialog;
import com.braberio.yej.merchant.ui.view.MessageConfirmDialog;
import com.braberio.yej.merchant.ui.view.MessageItemDialog;
import com.braberio.yej.merchant.utils.YTools;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.createorder.AttachmentVO;
import com.braberio.yej.merchant.vo.createorder.BarcodeCheckVO;
import com.braberio.yej.merchant.vo.sys.OrderClothesVO;
import com.zxing.demo.camera.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class CRBaseActivity extends Activity {
    private LayoutInflater inflater;
    /**
     * Key of the garment record held by the application; taken from the "barcode" extra, or a
     * timestamp when the extra is absent.
     */
    private String barcode;
    private Activity activity;
    YApp app;
    /**
     * Shared garment record looked up by barcode; edits only reach the application when
     * saveClothesVO is called from the Next button.
     */
    OrderClothesVO vo;
    private TextView txtCreateorderBaseinfoNext;
    private Spinner spCreateorderBaseinfoColor;
    private EditText etCreateorderBaseinfoSpecial;
    private EditText ettCreateorderBaseinfoMoney;
    private ImageView imgCreateorderBaseinfoAddattachment;
    private ListView lvCreateorderBaseinfoAttachment;
    /**
     * Attachments accepted on this screen; an entry is added only from the barcode-check success
     * callback, and the whole list is set on the record when Next is pressed.
     */
    private List<AttachmentVO> list;
    private BaseInfoAdapter adapter;

    /**
     * Attachment type chosen in the dialog, kept until the scan and server check finish, because
     * the success callback reads it later to name the new attachment.
     */
    String selectAttachName;

    private BarcodeCheckRequest request;
    private BarcodeCheckVO requestData;

    /**
     * Opens this screen for one garment; passing a null barcode makes onCreate create a temporary
     * one.
     */
    public static void gotoActivity(Activity activity, String barcode) {
        Intent it = new Intent(activity, CRBaseActivity.class);
        it.putExtra("barcode", barcode);
        activity.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.createorder_baseinfo);
        activity = this;
        inflater = LayoutInflater.from(activity);

        app = (YApp) getApplication();

        Bundle b = this.getIntent().getExtras();
        if (b != null) {
            barcode = b.getString("barcode");
        }

        // The temporary key is the current time in milliseconds as a decimal string, e.g.
        // 1700000000000 becomes "1700000000000".
        if (barcode == null) {//没有条码时生成临时条码
            barcode = "" + System.currentTimeMillis();
        }

        vo = app.getClothesVO(barcode);

        list = new ArrayList<AttachmentVO>();

        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        imgBack.setVisibility(View.INVISIBLE);
        txtTitle.setText("基本信息");

        spCreateorderBaseinfoColor = (Spinner) findViewById(R.id.sp_createorder_baseinfo_color);
        etCreateorderBaseinfoSpecial = (EditText) findViewById(R.id.et_createorder_baseinfo_special);
        ettCreateorderBaseinfoMoney = (EditText) findViewById(R.id.ett_createorder_baseinfo_money);
        imgCreateorderBaseinfoAddattachment = (ImageView) findViewById(R.id.img_createorder_baseinfo_addattachment);
        lvCreateorderBaseinfoAttachment = (ListView) findViewById(R.id.lv_createorder_baseinfo_attachment);
        txtCreateorderBaseinfoNext = (TextView) findViewById(R.id.txt_createorder_baseinfo_next);

        list = new ArrayList<AttachmentVO>();
        adapter = new BaseInfoAdapter();
        lvCreateorderBaseinfoAttachment.setAdapter(adapter);

        // Spinner choices come from the clothescolor string array, and the selected string itself
        // is what gets stored as the colour.
        String[] colorarr = getResources().getStringArray(R.array.clothescolor);
        ArrayAdapter<String> simadapter = new ArrayAdapter<String>(
                activity,
                android.R.layout.simple_spinner_item, colorarr);
        simadapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCreateorderBaseinfoColor.setAdapter(simadapter);

        txtCreateorderBaseinfoNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String color = (String) spCreateorderBaseinfoColor.getSelectedItem();
                // An empty amount clears the insured price to "", a non-numeric one or a negative
                // one aborts with a toast, and a valid one is kept to two decimals, e.g. "12.5" is
                // stored as "12.50".
                double moneydouble = 0;
                String money = YTools.safeString(ettCreateorderBaseinfoMoney);
                if(money.length() > 0) {
                    try {
                        moneydouble = Double.parseDouble(money);
                    } catch (Exception e) {
                        Toast.makeText(activity, "金额必须是数字", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (moneydouble < 0) {
                        Toast.makeText(activity, "金额不能为负", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    vo.setInsuredprice(String.format("%.2f", moneydouble));
                } else {
                    vo.setInsuredprice("");
                }


                String special = YTools.safeString(etCreateorderBaseinfoSpecial);
                vo.setSpecialrequire(special);
                vo.setColor(color);
                vo.setAttachmentlist(list);

                // Saved before navigating so the review screen reads the updated record.
                app.saveClothesVO(vo);

                //跳到复核
                CRReviewActivity.gotoActivity(activity);
            }
        });

        CListFunction cfun = new CListFunction(activity);
        attachArr = cfun.getAccessoryArray();

        imgCreateorderBaseinfoAddattachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Adding is refused only when the list already holds more than six entries; with
                // six entries one more can still be added, giving seven.
                if ((list.size() > 6)) {
                    Toast.makeText(activity, "附件数量已达上限，无法再添加附件", Toast.LENGTH_SHORT).show();
                } else {
                    // If the accessory array could not be loaded, tapping the add button does
                    // nothing.
                    if (attachArr != null) {
                        MessageItemDialog.show(activity, "附件类型", attachArr, new MessageItemDialog.OnItemsClickListener() {
                            @Override
                            public void onSelected(int pos) {
                                // The chosen name is stored before the scanner opens, since the
                                // scanned code comes back later through onActivityResult.
                                selectAttachName = attachArr[pos];
                                CaptureActivity.gotoActivity(activity);
                            }
                        }, true);
                    }
                }
            }
        });

        initRequest();
    }

    /**
     * Attachment type names from the local accessory table, used both as dialog items and as the
     * source of selectAttachName.
     */
    String[] attachArr;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled scan leaves the list unchanged.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case AppConfig.SCANBARCODE:
                        // The scanned code is read from the "code" extra, defaulting to "" when it
                        // is missing.
                        String barcode = data.getExtras().getString("code", "");

                        //首先检测之前是否已录过
                        boolean flag = false;
                        // A barcode already attached on this screen is rejected first;
                        // app.barcodeCanUse then applies the application-wide check before any
                        // server request is made.
                        if (list.size() != 0) {
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getBarcode().equals(barcode)) {
                                    flag = true;
                                    break;
                                }
                            }
                        }

                        if (flag) {
                            MessageAlertDialog.show(activity, "该条码已被使用");
                        } else {
                            if (app.barcodeCanUse(barcode)) {
                                // The barcode is written into the shared request object so that
                                // QuerySuccess can read it back when the response arrives.
                                requestData.setBarcode(barcode);
                                request.send();
                            } else {
                                MessageAlertDialog.show(activity, "该条码已被使用");
                            }
                        }
                        return;
                }
        }
    }

    /**
     * Builds the single reusable barcode-check request once, at the end of onCreate;
     * onActivityResult relies on request and requestData being set.
     */
    private void initRequest() {
        requestData = new BarcodeCheckVO();
        request = new BarcodeCheckRequest(activity, requestData, false, new ResultObjInterface<String>() {
            @Override
            public void QuerySuccess(ResultVO<String> data) {
                // Pairs the barcode that was checked with the type chosen before the scan, then
                // refreshes the list view.
                AttachmentVO vo = new AttachmentVO();
                vo.setBarcode(requestData.getBarcode());
                vo.setAttachmentname(selectAttachName);
                list.add(vo);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void QueryError(String errmsg) {
                // Null or empty error messages are ignored silently.
                if (errmsg != null && errmsg.length() > 0) {
                    MessageAlertDialog.show(activity, errmsg);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never closes the screen directly; it asks for confirmation and only the Yes
        // button calls finish.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            String content = "确定要放弃收衣流程？";
            if (app.isEntryReview()) {
                content = "确定要放弃收取该件衣服？";
            }
            MessageConfirmDialog.show(activity, "警告", content, new MessageConfirmDialog.OnButtonClickListener() {
                @Override
                public void onYesClick() {
                    // During review only this garment is dropped and review is reopened; otherwise
                    // the whole intake is reset and the main screen is shown.
                    if (app.isEntryReview()) {
                        app.removeClothesVO(barcode);
                        CRReviewActivity.gotoActivity(activity);
                    } else {
                        app.reset();
                        MainActivity.gotoActivity(activity);
                    }
                    finish();
                }

                @Override
                public void onNoClick() {
                }
            }, true);

            // The back key is not passed to super here, so the confirmation dialog alone decides
            // what happens.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows each attachment in list as a single text row, reading the outer list directly so
     * notifyDataSetChanged is enough to refresh it.
     */
    class BaseInfoAdapter extends BaseAdapter {

        public BaseInfoAdapter() {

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup paren) {
            // Recycled rows are reused, and only the text is rebound.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.createorder_baseinfo_attach, null);
            }

            TextView txtCreateorderBaseinfoAttachname = (TextView) convertView.findViewById(R.id.txt_createorder_baseinfo_attachname);
            AttachmentVO obj = list.get(position);
            // Each row reads "type：barcode" with a full-width colon.
            txtCreateorderBaseinfoAttachname.setText(String.format("%s：%s", obj.getAttachmentname(), obj.getBarcode()));
            return convertView;
        }

    }
}
