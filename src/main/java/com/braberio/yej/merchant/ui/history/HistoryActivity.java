/*
 * Hosts a two-tab history screen whose tab labels switch which list fragment fills the rel_list
 * container. onCreate finds the views, wires the click handlers and then shows the to-customer
 * list as the default tab. Each tab click restyles both labels, the chosen one white on its
 * selected background and the other in selectcolor on its unselected background. It then replaces
 * the container content with a freshly built fragment, so switching back reloads the list rather
 * than restoring the earlier one.
 */
package com.braberio.yej.merchant.ui.history;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braberio.yej.merchant.R;

/**
 * 历史
 *
 */
public class HistoryActivity extends Activity {
    private Activity activity;

    private ImageView imgBack;

    private TextView txtTocustomer;

    private TextView txtHand;
    FragmentManager fm;

    private LayoutInflater inflater;

    /**
     * Text color of the unselected tab, read once from the top_background color resource in
     * onCreate.
     */
    private int selectcolor;

    /**
     * Starts the history screen without extras.
     */
    public static void gotoActivity(Activity activity) {
        Intent intent = new Intent(activity, HistoryActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.history_main);
        this.activity = this;
        selectcolor = getResources().getColor(R.color.top_background);
        inflater = LayoutInflater.from(activity);
        // Kept in a field because showToCustom and showHand both start their transactions from it;
        // it must be set before showToCustom runs at the end of onCreate.
        fm = this.getFragmentManager();

        imgBack = (ImageView) findViewById(R.id.img_back);
        txtTocustomer = (TextView) findViewById(R.id.txt_tocustomer);
        txtHand = (TextView) findViewById(R.id.txt_hand);


        initRequest();
        // Runs after the findViewById calls because the listeners are attached to those views.
        initWidgetEvent();
        showToCustom();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initRequest() {
    }

    /**
     * 窗体部件事件
     */
    private void initWidgetEvent() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        txtHand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtHand.setTextColor(Color.WHITE);
                txtHand.setBackgroundResource(R.drawable.right_selected);

                txtTocustomer.setTextColor(selectcolor);
                txtTocustomer.setBackgroundResource(R.drawable.left_no_selected);
                showHand();
            }
        });
        txtTocustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtTocustomer.setTextColor(Color.WHITE);
                txtTocustomer.setBackgroundResource(R.drawable.left_selected);

                txtHand.setTextColor(selectcolor);
                txtHand.setBackgroundResource(R.drawable.right_no_selected);
                showToCustom();
            }
        });
    }

    private void showToCustom() {
        // replace removes whatever fragment currently fills rel_list, so only one history list is
        // shown at a time.
        fm.beginTransaction().replace(R.id.rel_list, ToCustomHistoryFragment.getInstance()).commit();
    }

    private void showHand() {
        fm.beginTransaction().replace(R.id.rel_list, HandHistoryFragment.getInstance()).commit();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
