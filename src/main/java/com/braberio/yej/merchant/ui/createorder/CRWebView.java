/*
 * Shows the shop agreement page in a WebView and closes the screen from the back button. The page
 * address is built from AppConfig.SERVER plus a fixed file path and query flag. initRequest and
 * initWidgetEvent are called during onCreate.
 */
package com.braberio.yej.merchant.ui.createorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.braberio.yej.merchant.AppConfig;
import com.braberio.yej.merchant.R;

/**
 * WebView
 */
public class CRWebView extends Activity {
	
	private LayoutInflater			inflater;
	private Activity				activity;
	
	private WebView web;
	
	public static void gotoActivity(Activity activity) {
		Intent intent = new Intent(activity, CRWebView.class);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createorder_web);
		
		activity = this;
		
		inflater = LayoutInflater.from(activity);
		
		ImageView imgBack = (ImageView) findViewById(R.id.img_back);
		TextView txtTitle = (TextView) findViewById(R.id.txt_title);
		txtTitle.setText("云帆商铺协定");
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		web = (WebView) findViewById(R.id.web);
		
		initRequest();
		
		initWidgetEvent();
		
		// The relative path is appended directly, so SERVER needs its own trailing separator for
		// the address to resolve to the files directory.
		String url = AppConfig.SERVER + "files/userprotocol.html?isNeedShowTaile=0";
		web.loadUrl(url);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	private void initRequest() {
		
	}
	
	private void initWidgetEvent() {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
