// Stand-in for the camera barcode scanner (a device): a plain screen where the code the camera would read is typed.
package com.zxing.demo.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

	public static void gotoActivity(Activity activity) {
		activity.startActivityForResult(new Intent(activity, CaptureActivity.class), 3002);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText code = new EditText(this);
		code.setHint("条码");
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("code", code.getText().toString().trim());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		layout.addView(code);
		layout.addView(ok);
		setContentView(layout);
	}
}
