/*
 * Hosts a two-tab screen whose tabs swap list fragments into the rel_list container. onCreate
 * looks up the views, wires the listeners and shows the visit list straight away. Clicking either
 * tab gives that tab white text and its selected background, gives the other tab selectcolor text
 * and its unselected background, then replaces the fragment. Each switch builds a new fragment
 * through getInstance, so the shown list starts from scratch and loads its data again.
 */
package com.braberio.yej.merchant.ui.tocustom;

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

public class ToCustomMainActivity extends Activity {
	private Activity activity;
	private LayoutInflater inflater;
	private ImageView imgBack;
	private TextView txtVisit;
	private TextView txtCreate;
	/**
	 * Colour read from R.color.top_background, used as the text colour of whichever tab is not
	 * selected.
	 */
	private int selectcolor;

	FragmentManager fm;

	public static void gotoActivity(Activity activity) {
		Intent it = new Intent(activity, ToCustomMainActivity.class);
		activity.startActivity(it);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tocustom_main_activity);

		activity = this;
		selectcolor = getResources().getColor(R.color.top_background);

		inflater = LayoutInflater.from(activity);
		fm = getFragmentManager();

		imgBack = (ImageView) findViewById(R.id.img_back);
		txtVisit = (TextView) findViewById(R.id.txt_visit);
		txtCreate = (TextView) findViewById(R.id.txt_create);

		initRequest();

		initWidgetEvent();

		showVisit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initRequest() {
	}

	private void initWidgetEvent() {
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		txtCreate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				txtCreate.setTextColor(Color.WHITE);
				txtCreate.setBackgroundResource(R.drawable.right_selected);
				txtVisit.setTextColor(selectcolor);
				txtVisit.setBackgroundResource(R.drawable.left_no_selected);
				showCreate();
			}
		});

		txtVisit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				txtVisit.setTextColor(Color.WHITE);
				txtVisit.setBackgroundResource(R.drawable.left_selected);
				txtCreate.setTextColor(selectcolor);
				txtCreate.setBackgroundResource(R.drawable.right_no_selected);
				showVisit();
			}
		});
	}

	/**
	 * replace removes whatever fragment this manager holds in rel_list before adding the new one,
	 * so the two lists never sit there together; the commit is applied asynchronously, not before
	 * this method returns.
	 */
	private void showCreate() {
		fm.beginTransaction().replace(R.id.rel_list, ToCustomCreateFragment.getInstance()).commit();
	}

	private void showVisit() {
		fm.beginTransaction().replace(R.id.rel_list, ToCustomVisitiFragment.getInstance()).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
