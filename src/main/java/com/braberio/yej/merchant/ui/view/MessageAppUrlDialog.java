/*
 * Shows a cancelable dialog whose text is the fixed download address APP_URL. Unlike
 * MessageAlertDialog it closes on back, on an outside tap or on its button, and it takes no
 * callback.
 */
package com.braberio.yej.merchant.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.braberio.yej.merchant.AppConfig;
import com.braberio.yej.merchant.R;

/**
 * Shares the app: shows its download address.
 */
public class MessageAppUrlDialog {

    /**
     * Built once at class load from AppConfig.SERVER plus a fixed path; the share test expects it
     * to equal the test backend's address plus that path.
     */
    public static final String APP_URL = AppConfig.SERVER + "files/yej-merchant.apk";

    public static void show(final Activity activity) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).setCancelable(true).create();
        dialog.setCanceledOnTouchOutside(true);
        // Shown before the content view is set, as in MessageAlertDialog, so the custom layout is
        // not replaced.
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(R.layout.message_appurl);
        TextView txtMessageText = (TextView) window.findViewById(R.id.txt_message_text);
        TextView txtMessageOk = (TextView) window.findViewById(R.id.txt_message_ok);
        txtMessageText.setText(APP_URL);

        WindowManager m = window.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        Point outSize = new Point();
        d.getSize(outSize);
        // Same 80%-of-display-width sizing as MessageAlertDialog.
        p.width = (int) (outSize.x * 0.8);
        window.setAttributes(p);

        txtMessageOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

}
