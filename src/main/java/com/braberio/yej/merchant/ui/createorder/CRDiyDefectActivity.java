/*
 * Lets the user mark defects on a garment by tapping points drawn over direction images and
 * attaching a camera photo to each. onCreate builds the query, then request.send loads the
 * directions, and createFlipView makes one swipeable page per direction with tappable point
 * labels. Tapping a point picks a defect type and opens the camera, and onActivityResult then
 * shrinks the photo and calls createDefectView to add a removable row. The selection fields,
 * mapclick, mapView and defectlist are shared by these steps. The next button stores defectlist on
 * the garment record for the barcode, uploads the photos and moves on to CRBaseActivity.
 */
package com.braberio.yej.merchant.ui.createorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.braberio.yej.merchant.AppConfig;
import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.UpFileService;
import com.braberio.yej.merchant.YApp;
import com.braberio.yej.merchant.request.ResultObjInterface;
import com.braberio.yej.merchant.request.createorder.DefectPointQueryRequest;
import com.braberio.yej.merchant.sqlite.CListFunction;
import com.braberio.yej.merchant.ui.MainActivity;
import com.braberio.yej.merchant.ui.view.MessageAlertDialog;
import com.braberio.yej.merchant.ui.view.MessageConfirmDialog;
import com.braberio.yej.merchant.ui.view.MessageItemDialog;
import com.braberio.yej.merchant.utils.FSDateTime;
import com.braberio.yej.merchant.utils.ImageTools;
import com.braberio.yej.merchant.utils.YFileManager;
import com.braberio.yej.merchant.utils.YImageAsynLoad;
import com.braberio.yej.merchant.utils.YTools;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.createorder.DefectDirectionVO;
import com.braberio.yej.merchant.vo.createorder.DefectImgVO;
import com.braberio.yej.merchant.vo.createorder.DefectPointQueryVO;
import com.braberio.yej.merchant.vo.createorder.DefectPointVO;
import com.braberio.yej.merchant.vo.sys.DefectSubVO;
import com.braberio.yej.merchant.vo.sys.OrderClothesVO;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 破损部位定制化
 */
public class CRDiyDefectActivity extends Activity {

    private Activity activity;
    private YApp app;
    private LayoutInflater inflater;

    private LinearLayout llCreateorderDefectBody;
    private TextView txtCreateorderBaseinfoNext;
    private TextView txtCreateorderDefectDirection;
    private ViewFlipper vfDefect;
    private LinearLayout llCreateorderDefectDot;
    private LinearLayout llDefect;
    private Animation slideLeftIn;
    private Animation slideLeftOut;
    private Animation slideRightIn;
    private Animation slideRightOut;

    private String barcode;
    private String typeid;

    /**
     * Minimum horizontal travel for a fling to change page, set to a tenth of the screen width;
     * for example, 108 px on a 1080 px wide screen.
     */
    private int dist;

    /**
     * Defect type names shown in the type dialog when a point is tapped; the chosen index is read
     * back from this same array.
     */
    private String[] selectTypeItem = null;
    /**
     * Holds a bare timestamped file name while the camera runs, then the full path of the stored
     * (possibly shrunk) photo once onActivityResult has handled it.
     */
    private String imgPath = null;
    GestureDetector mGesture = null;

    private List<DefectDirectionVO> list = null;
    /**
     * selectview, selecttype, selectname and selectdirection hold the point and type picked just
     * before the camera opens, and createDefectView reads them when the photo comes back.
     */
    private TextView selectview = null;
    private String selecttype = null;
    private String selectname = null;
    private String selectdirection = null;
    /**
     * Index of the page the flipper shows, kept in step by hand in the gesture listener so that
     * the dots and direction title match it.
     */
    private int imgpos = 0;

    private List<ImageView> dots;
    /**
     * Counts the recorded defects per point tag, so a point label goes back to its unselected
     * style only when its last defect is deleted.
     */
    private Map<String, Integer> mapclick;
    /**
     * Maps each point tag to its label view, so the delete handler can restyle the label.
     */
    private Map<String, TextView> mapView;
    private List<DefectSubVO> defectlist;
    private DefectPointQueryVO requestData;
    private DefectPointQueryRequest request;

    private String imgBaseUrl;

    /**
     * Starts this screen for one garment; both values arrive as intent extras read in onCreate.
     */
    public static void gotoActivity(Activity activity, String typeid, String barcode) {
        Intent intent = new Intent(activity, CRDiyDefectActivity.class);
        intent.putExtra("barcode", barcode);
        intent.putExtra("typeid", typeid);
        activity.startActivity(intent);
    }

    /**
     * Reads the extras, falling back to the current time in milliseconds as the barcode when none
     * is given. It binds the views and loads the defect type names. The query must be built in
     * initRequest before request.send, and the direction pages only appear once that query
     * succeeds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.createorder_diy_defect);
        activity = this;
        app = (YApp) getApplication();
        mapView = new HashMap<String, TextView>();
        mapclick = new HashMap<String, Integer>();
        dots = new ArrayList<ImageView>();

        Bundle b = getIntent().getExtras();
        if (b != null) {
            barcode = b.getString("barcode");
        }
        if (barcode == null) {
            barcode = System.currentTimeMillis() + "";
        }
        typeid = b.getString("typeid");

        defectlist = new ArrayList<DefectSubVO>();

        inflater = LayoutInflater.from(activity);
        // dist depends on the screen width, so it is computed once here rather than in every
        // fling.
        dist = YTools.getScreenWidth(activity) / 10;

        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        imgBack.setVisibility(View.INVISIBLE);
        txtTitle.setText("瑕疵选择");

        vfDefect = (ViewFlipper) findViewById(R.id.vf_defect);
        llCreateorderDefectBody = (LinearLayout) findViewById(R.id.ll_createorder_defect_body);
        txtCreateorderBaseinfoNext = (TextView) findViewById(R.id.txt_createorder_baseinfo_next);
        txtCreateorderDefectDirection = (TextView) findViewById(R.id.txt_createorder_defect_direction);
        llCreateorderDefectDot = (LinearLayout) findViewById(R.id.ll_createorder_defect_dot);
        llDefect = (LinearLayout) findViewById(R.id.ll_defect);

        CListFunction cf = new CListFunction(activity);
        this.selectTypeItem = cf.getMemoArray();

        list = new ArrayList<>();

        initRequest();

        initWidgetEvent();

        request.send();
    }

    /**
     * On a successful camera return, shrinks the captured file into a sibling named with _small
     * before .png and uses it when zoomPic succeeds, otherwise it keeps the full-size photo. Any
     * stale _small file is deleted first. Nothing happens if imgPath is null or the capture file
     * does not exist, so a cancelled or failed capture adds no row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 3000: camera capture started by YTools.showCamera
            if (requestCode == AppConfig.CAMERA_CODE) {
                if (imgPath != null) {
                    File temp = YFileManager.getMerchantCacheFile(imgPath);
                    if (temp.exists()) {
                        File newpic = YFileManager.getMerchantCacheFile(imgPath.replace(".png", "_small.png"));
                        if (newpic.exists()) {
                            newpic.delete();
                        }
                        if (ImageTools.zoomPic(temp, newpic)) {
                            // imgPath now holds a full path rather than the bare name, which is
                            // what createDefectView loads into the row thumbnail and stores as the
                            // file to upload.
                            imgPath = newpic.getPath();
                        } else {
                            imgPath = temp.getPath();
                        }
                        createDefectView();
                    }
                }
            }
        }
    }

    /**
     * Builds the point query for the garment type. A reply with a null or empty shade list goes
     * through the error path, so createFlipView only runs with at least one direction, which its
     * use of list.get(0) and dots.get(0) relies on.
     */
    private void initRequest() {
        requestData = new DefectPointQueryVO();
        requestData.setClothtypeid(typeid);

        request = new DefectPointQueryRequest(activity, requestData, false, new ResultObjInterface<DefectPointVO>() {

            @Override
            public void QuerySuccess(ResultVO<DefectPointVO> data) {
                List<DefectDirectionVO> tmp = data.getData().getShadelist();
                if (tmp == null || tmp.size() == 0) {
                    QueryError("");
                    return;
                }
                // The base URL is kept because each direction image path from the reply is
                // relative and is joined to it in createFlipView.
                imgBaseUrl = data.getData().getBaseimageurl();
                list.addAll(tmp);
                createFlipView();
            }

            @Override
            public void QueryError(String errmsg) {
                // Any query failure blocks the flow: confirming the alert resets the app state,
                // returns to the main screen and closes this one.
                MessageAlertDialog
                        .show(activity, "警告", "系统出错，当前无法进行收衣流程！", new MessageAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick() {
                                app.reset();
                                MainActivity.gotoActivity(activity);
                                finish();
                            }
                        });
                return;
            }
        });
    }

    /**
     * Loads the four slide animations used when paging, wires the next button and routes touches
     * on the defect area to the fling detector.
     */
    private void initWidgetEvent() {
        slideLeftIn = AnimationUtils.loadAnimation(activity, R.anim.slide_left_in);
        slideLeftOut = AnimationUtils.loadAnimation(activity, R.anim.slide_left_out);
        slideRightIn = AnimationUtils.loadAnimation(activity, R.anim.slide_right_in);
        slideRightOut = AnimationUtils.loadAnimation(activity, R.anim.slide_right_out);

        txtCreateorderBaseinfoNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes the current defects, possibly an empty list, onto the garment saved under
                // this barcode before leaving. The photo upload starts only when at least one
                // defect exists.
                OrderClothesVO vo = app.getClothesVO(barcode);
                vo.setDefectlist(defectlist);
                app.saveClothesVO(vo);
                if (defectlist.size() > 0) {
                    UpFileService.uploadDefectFiles(activity, defectlist, vo.getBarcode());
                }
                CRBaseActivity.gotoActivity(activity, barcode);
            }
        });

        mGesture = new GestureDetector(activity, new SwapGestureListener());
        llDefect.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning the detector's result lets the layout report the touch as handled only
                // when a fling actually changed the page.
                return mGesture.onTouchEvent(event);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Intercepts back with a confirmation. While reviewing, it drops only this garment and returns
     * to the review list; otherwise it resets the whole intake and goes to the main screen. The
     * super call is skipped for back, so the screen stays open unless the user confirms.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键
            String content = "确定要放弃收衣流程？";
            if (app.isEntryReview()) {
                content = "确定要放弃收取该件衣服？";
            }
            // 提示是否退出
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
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Adds one defect row from the pending selection and photo. It marks the point label as
     * selected, raises that tag's count in mapclick and appends a DefectSubVO to defectlist.
     * selectview must be set, because its tag becomes the row id.
     */
    private void createDefectView() {
        final View v = inflater.inflate(R.layout.createorder_defect_item, null);

        ImageView imgDefectItem = (ImageView) v.findViewById(R.id.img_defect_item);
        TextView txtDefectItemName = (TextView) v.findViewById(R.id.txt_defect_item_name);
        TextView txtDefectItemDel = (TextView) v.findViewById(R.id.txt_defect_item_del);

        // The text reads as the point description, then 有, then the picked defect type, with the
        // shade name in brackets.
        String descc = String.format("%s有%s(%s)", selectname, selecttype, selectdirection);
        txtDefectItemName.setText(descc);

        if (selectview != null) {
            selectview.setBackgroundResource(R.drawable.defect_border_selected);
            selectview.setTextColor(Color.WHITE);
        }

        imgDefectItem.setImageURI(Uri.fromFile(new File(imgPath)));
        // Several defects can share one tag: tapping the same point twice gives a count of 2 under
        // that tag and two rows with equal ids.
        String tags = selectview.getTag().toString();
        if (mapclick.containsKey(tags)) {
            int m = mapclick.get(tags) + 1;
            mapclick.put(tags, m);
        } else {
            mapclick.put(tags, 1);
        }
        mapView.put(tags, selectview);

        // Each row keeps a reference to its own DefectSubVO, so deletion removes exactly this
        // entry even when ids repeat.
        final DefectSubVO sub = new DefectSubVO();
        sub.setDescc(descc);
        sub.setId(tags);
        sub.setSelectname(selectname);
        sub.setFilepath(imgPath);
        defectlist.add(sub);

        txtDefectItemDel.setTag(sub.getId());
        txtDefectItemDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String id = view.getTag().toString();
                MessageConfirmDialog.show(activity, "提示", "确定删除？", new MessageConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onYesClick() {
                        // Looks up this row's own entry in defectlist; its id is the point's tag,
                        // which the point's other defects share.
                        DefectSubVO dsub = null;
                        for (int i = 0; i < defectlist.size(); i++) {
                            if (defectlist.get(i) == sub) {
                                dsub = defectlist.get(i);
                                break;
                            }
                        }
                        if (dsub != null) {
                            // With two defects on a point the count drops from 2 to 1 and the
                            // label stays highlighted. Deleting the last one removes the tag and
                            // restores the black unselected style.
                            int m = mapclick.get(id);
                            if (m > 1) {
                                m--;
                                mapclick.put(id, m);
                            } else {
                                mapclick.remove(id);
                                TextView tmpselectview = mapView.get(id);
                                if (tmpselectview != null) {
                                    tmpselectview.setBackgroundResource(R.drawable.defect_border);
                                    tmpselectview.setTextColor(Color.BLACK);
                                }
                            }
                            llCreateorderDefectBody.removeView(v);
                            defectlist.remove(dsub);
                        }
                    }

                    @Override
                    public void onNoClick() {

                    }
                }, true);
            }
        });

        llCreateorderDefectBody.addView(v);
    }

    /**
     * Rebuilds the pages from list: one full-width square image per direction, with its point
     * labels positioned by top and left margins, plus one indicator dot each. The counters and dot
     * list are reset first so that page indexes start from zero.
     */
    private void createFlipView() {
        vfDefect.removeAllViews();
        mapclick.clear();
        mapView.clear();
        dots.clear();
        imgpos = 0;
        int screenwidth = YTools.getScreenWidth(activity);
        // Tags start from the current time and grow by one before each point across all pages, so
        // every label in one build gets a distinct tag for mapclick and mapView.
        long tags = System.currentTimeMillis();
        for (final DefectDirectionVO sub : list) {
            RelativeLayout vbody = new RelativeLayout(activity);
            ImageView img = new ImageView(activity);
            img.setLayoutParams(new RelativeLayout.LayoutParams(screenwidth, screenwidth));
            img.setScaleType(ImageView.ScaleType.FIT_START);
            vbody.addView(img);
            YImageAsynLoad.getInstance().download(img, imgBaseUrl + sub.getImgsrc());
            List<DefectImgVO> txtlist = sub.getPointdata();
            if (txtlist == null) {
                txtlist = new ArrayList<DefectImgVO>();
            }
            for (final DefectImgVO txtsub : txtlist) {
                tags++;
                // resetXY is given the screen width before getX and getY are used as margins,
                // matching the square image sized to the same width.
                txtsub.resetXY(screenwidth);
                final TextView txt = new TextView(activity);
                RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                txtParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                txtParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                txtParams.setMargins(txtsub.getX(), txtsub.getY(), 0, 0);
                txt.setLayoutParams(txtParams);
                txt.setText(txtsub.getDescription());
                txt.setTag("" + tags);
                txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                txt.setBackgroundResource(R.drawable.defect_border);
                txt.setTextColor(Color.BLACK);
                // Tapping a point asks for a defect type. Choosing one records the point, type and
                // current direction, then launches the camera with a timestamped .png name; the
                // row is only created when the photo returns.
                txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MessageItemDialog.show(activity, "瑕疵类型", selectTypeItem, new MessageItemDialog.OnItemsClickListener() {
                            @Override
                            public void onSelected(int pos) {
                                selectname = txtsub.getDescription();
                                selecttype = selectTypeItem[pos];
                                selectview = txt;
                                selectdirection = sub.getName();
                                imgPath = FSDateTime.getDateTimeShort() + ".png";
                                YTools.showCamera(activity, imgPath);
                            }
                        }, true);
                    }
                });
                vbody.addView(txt);
            }

            vbody.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            vfDefect.addView(vbody);
            ImageView imgdot = new ImageView(activity);
            imgdot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            imgdot.setImageResource(R.drawable.dot_noselect);
            imgdot.setPadding(10, 5, 10, 5);
            dots.add(imgdot);
            llCreateorderDefectDot.addView(imgdot);
        }
        // Shows the first direction as current, since the flipper starts on its first child and
        // imgpos was reset to 0.
        txtCreateorderDefectDirection.setText(list.get(0).getName());
        selectdirection = list.get(0).getName();
        dots.get(0).setImageResource(R.drawable.dot_select);
    }

    /**
     * Turns horizontal flings into page changes, keeping imgpos, the dots, the direction title and
     * selectdirection in step with the flipper.
     */
    class SwapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // With one page there is nothing to flip to, so the fling is ignored.
            if (vfDefect.getChildCount() < 2)
                return false;

            // Flings that drift more than 250 px vertically are not treated as page swipes.
            if (Math.abs(e1.getY() - e2.getY()) > 250) {
                return false;
            }

            // 向左
            if (e1.getX() - e2.getX() > dist && Math.abs(velocityX) > 200) {
                vfDefect.setInAnimation(slideRightIn);
                vfDefect.setOutAnimation(slideLeftOut);
                vfDefect.showNext();
                for (int i = 0; i < dots.size(); i++) {
                    dots.get(i).setImageResource(R.drawable.dot_noselect);
                }
                // Wraps around as the flipper does: with 3 pages and imgpos at 2, a left fling
                // sets imgpos to 0.
                imgpos++;
                if (imgpos >= dots.size()) {
                    imgpos = 0;
                }
                dots.get(imgpos).setImageResource(R.drawable.dot_select);
                txtCreateorderDefectDirection.setText(list.get(imgpos).getName());
                selectdirection = list.get(imgpos).getName();
                return true;
            }
            // 向右
            else if (e2.getX() - e1.getX() > dist && Math.abs(velocityX) > 200) {
                vfDefect.setInAnimation(slideLeftIn);
                vfDefect.setOutAnimation(slideRightOut);
                vfDefect.showPrevious();
                for (int i = 0; i < dots.size(); i++) {
                    dots.get(i).setImageResource(R.drawable.dot_noselect);
                }
                // With 3 pages and imgpos at 0, a right fling wraps back to imgpos 2, matching
                // showPrevious.
                imgpos--;
                if (imgpos < 0) {
                    imgpos = dots.size() - 1;
                }
                dots.get(imgpos).setImageResource(R.drawable.dot_select);
                txtCreateorderDefectDirection.setText(list.get(imgpos).getName());
                selectdirection = list.get(imgpos).getName();
                return true;
            }
            return false;
        }

        /**
         * Taps are not consumed, so only flings count as handled by this listener.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    }

}
