/*
 * Takes the whole-garment photo for one garment record and then hands over to defect selection.
 * The camera button picks a new file name, stores it in imgPath and launches the camera.
 * onActivityResult then finds that file in the merchant cache and tries to create a reduced copy.
 * The path of the copy, or of the original if zooming fails, is saved on the record. Next requires
 * that path. After confirmation it saves the record, queues the photo for upload, opens the defect
 * screen with typeid and barcode, and closes.
 */
package com.braberio.yej.merchant.ui.createorder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braberio.yej.merchant.AppConfig;
import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.UpFileService;
import com.braberio.yej.merchant.YApp;
import com.braberio.yej.merchant.ui.MainActivity;
import com.braberio.yej.merchant.ui.view.MessageConfirmDialog;
import com.braberio.yej.merchant.utils.FSDateTime;
import com.braberio.yej.merchant.utils.ImageTools;
import com.braberio.yej.merchant.utils.YFileManager;
import com.braberio.yej.merchant.utils.YTools;
import com.braberio.yej.merchant.vo.sys.DefectSubVO;
import com.braberio.yej.merchant.vo.sys.OrderClothesVO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CRCameraActivity extends Activity {
    /**
     * Garment type identifier, not used on this screen except to pass it on to the defect
     * selection screen.
     */
    private String typeid;
    private String barcode;
    private Activity activity;
    private YApp app;
    private OrderClothesVO vo;
    private ImageView imgCreateorderCameraResult;
    private ImageView imgCreateorderCameraEvent;
    private TextView txtCreateorderCameraNext;

    public static void gotoActivity(Activity activity, String barcode, String typeid) {
        Intent it = new Intent(activity, CRCameraActivity.class);
        it.putExtra("barcode", barcode);
        it.putExtra("typeid", typeid);
        activity.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.createorder_camera);
        activity = this;
        app = (YApp) getApplication();

        Bundle b = this.getIntent().getExtras();
        if (b != null) {
            barcode = b.getString("barcode");
        }

        if (barcode == null) {//没有条码时生成临时条码
            barcode = "" + System.currentTimeMillis();
        }

        // Like the barcode, a missing type id is replaced by the current time in milliseconds.
        typeid = b.getString("typeid");
        if (typeid == null) {
            typeid = "" + System.currentTimeMillis();
        }

        // Record shared through the application object; the photo path set below only reaches the
        // application when saveClothesVO is called.
        vo = app.getClothesVO(barcode);

        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        imgBack.setVisibility(View.INVISIBLE);
        txtTitle.setText("拍摄整体");

        imgCreateorderCameraResult = (ImageView) findViewById(R.id.img_createorder_camera_result);
        imgCreateorderCameraEvent = (ImageView) findViewById(R.id.img_createorder_camera_event);
        txtCreateorderCameraNext = (TextView) findViewById(R.id.txt_createorder_camera_next);

        txtCreateorderCameraNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The record's whole-image path is set only after a successful camera result, so
                // Next is blocked until a photo has been taken here or was already on the record.
                if (vo.getWholeImagePath() == null) {
                    Toast.makeText(activity, "请拍摄整体图", Toast.LENGTH_SHORT).show();
                } else {
                    MessageConfirmDialog.show(activity, "提示", "确定后将不可修改，确定继续？", new MessageConfirmDialog.OnButtonClickListener() {
                        @Override
                        public void onYesClick() {
                            // The record is saved before the upload and the navigation so the next
                            // screen sees the photo path.
                            app.saveClothesVO(vo);
                            List<DefectSubVO> dlist = new ArrayList<DefectSubVO>();
                            // The upload takes a list, so the single photo is wrapped as one entry
                            // described as the whole image.
                            DefectSubVO tmp = new DefectSubVO();
                            tmp.setDescc("整体图");
                            tmp.setFilepath(vo.getWholeImagePath());
                            dlist.add(tmp);
                            UpFileService.uploadWholeFiles(activity, dlist, vo.getBarcode());
                            //瑕疵选择
                            CRDiyDefectActivity.gotoActivity(activity, typeid, barcode);
                            finish();
                        }

                        @Override
                        public void onNoClick() {

                        }
                    }, false);
                }
            }
        });

        imgCreateorderCameraEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The file name is built from a short date-time string plus ".png" and kept in the
                // field, because the camera result does not carry it back.
                imgPath = FSDateTime.getDateTimeShort() + ".png";
                YTools.showCamera(activity, imgPath);
            }
        });
    }

    /**
     * Links each camera launch to its result; it starts null, so a result with no launch in this
     * instance shows the retry toast.
     */
    private String imgPath = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case AppConfig.CAMERA_CODE:
                    if (imgPath == null) {
                        Toast.makeText(activity, "拍摄失败，请重试", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // A missing file after an OK result is treated as a failed shot.
                    File temp = YFileManager.getMerchantCacheFile(imgPath);
                    if (!temp.exists()) {
                        Toast.makeText(activity, "拍摄失败，请重试", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The reduced copy sits next to the original, e.g. "name.png" becomes
                    // "name_small.png"; an old copy is deleted first so a stale image is never
                    // shown.
                    File newpic = YFileManager.getMerchantCacheFile(imgPath.replace(".png", "_small.png"));
                    if (newpic.exists()) {
                        newpic.delete();
                    }

                    // If zooming fails, the full-size original is shown and stored instead.
                    if (ImageTools.zoomPic(temp, newpic)) {
                        imgCreateorderCameraResult.setImageURI(Uri.fromFile(newpic));
                        vo.setWholeImagePath(newpic.getPath());
                    } else {
                        imgCreateorderCameraResult.setImageURI(Uri.fromFile(temp));
                        vo.setWholeImagePath(temp.getPath());
                    }
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same back handling as the base-info screen: confirmation first, then either drop this
        // garment and return to review, or reset the intake and go to the main screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            String content = "确定要放弃收衣流程？";
            if (app.isEntryReview()) {
                content = "确定要放弃收取该件衣服？";
            }
            MessageConfirmDialog.show(activity, "警告", content, new MessageConfirmDialog.OnButtonClickListener() {
                @Override
                public void onYesClick() {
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

            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
