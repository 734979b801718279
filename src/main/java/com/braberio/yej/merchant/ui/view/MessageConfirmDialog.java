/*
 * Shows a two-button confirmation dialog built from the message_two_view layout and reports the
 * user's choice through OnButtonClickListener. The short overload fills in default button labels
 * and delegates to the full one. The full overload shows the dialog, swaps in the custom content,
 * fills the texts, sizes the window and wires both buttons. Each button closes the dialog before
 * calling its listener method.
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

import com.braberio.yej.merchant.R;

public class MessageConfirmDialog {

    public interface OnButtonClickListener {
        void onYesClick();

        void onNoClick();
    }

    /**
     * The first default label goes to the no button and the second to the yes button.
     */
    public static void show(final Activity activity, final String title, final String content, final OnButtonClickListener listener, final boolean cancel) {
        show(activity, title, content, "取消", "确定", listener, cancel);
    }

    public static void show(final Activity activity, final String title, final String content, final String btn1, final String btn2, final OnButtonClickListener listener, final boolean cancel) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).setCancelable(cancel).create();
        dialog.setCanceledOnTouchOutside(cancel);
        // Showing before setContentView means the window exists and the alert's own layout is
        // already installed, so the custom layout replaces it rather than being overwritten.
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(R.layout.message_two_view);
        TextView txtMessageTitle = (TextView) window.findViewById(R.id.txt_message_title);
        TextView txtMessageText = (TextView) window.findViewById(R.id.txt_message_text);
        TextView txtMessageYes = (TextView) window.findViewById(R.id.txt_message_yes);
        TextView txtMessageNo = (TextView) window.findViewById(R.id.txt_message_no);

        // A null or empty title leaves whatever title text the layout defines.
        if (title != null && title.length() > 0) {
            txtMessageTitle.setText(title);
        }
        if (content != null) {
            txtMessageText.setText(content);
        } else {
            // Null content falls back to the app name instead of leaving the message blank.
            txtMessageText.setText(R.string.app_name);
        }
        // btn1 labels the no button and btn2 the yes button; a null label keeps the layout's text.
        if (btn1 != null) {
            txtMessageNo.setText(btn1);
        }
        if (btn2 != null) {
            txtMessageYes.setText(btn2);
        }

        WindowManager m = window.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        Point outSize = new Point();
        d.getSize(outSize);
        // The width is 80% of the display, truncated: a display 1080 px wide gives 864 px.
        p.width = (int) (outSize.x * 0.8);
        window.setAttributes(p);

        txtMessageYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Dismissal runs before the callback, and a null listener just closes the dialog.
                // When cancel is true, back or an outside touch closes the dialog without calling
                // either method.
                dialog.dismiss();
                if (listener != null) {
                    listener.onYesClick();
                }
            }
        });
        txtMessageNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onNoClick();
                }
            }
        });
    }

}
