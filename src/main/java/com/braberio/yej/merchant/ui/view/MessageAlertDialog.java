/*
 * Shows a one-button message dialog that cannot be cancelled, built from the message_one_view
 * layout. The two short overloads pass a null title and delegate to the four-argument show. That
 * method shows the dialog first, then fills its window, sizes it and wires the button. Pressing
 * the button always dismisses the dialog before the optional callback runs, so the callback sees
 * it already closed.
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

public class MessageAlertDialog {

    public interface OnButtonClickListener {
        void onClick();
    }

    public static void show(final Activity activity, final String content) {
        show(activity, null, content, null);
    }

    public static void show(final Activity activity, final String content, final OnButtonClickListener listener) {
        show(activity, null, content, listener);
    }

    /**
     * One button; listener may be null.
     */
    public static void show(final Activity activity, final String title, final String content, final OnButtonClickListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).setCancelable(false).create();
        // Shown before the window's content is replaced, because AlertDialog installs its own
        // layout when first shown and would overwrite a view set earlier; the views are then
        // looked up in that window.
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(R.layout.message_one_view);
        TextView txtMessageTitle = (TextView) window.findViewById(R.id.txt_message_title);
        TextView txtMessageText = (TextView) window.findViewById(R.id.txt_message_text);
        TextView txtMessageOk = (TextView) window.findViewById(R.id.txt_message_ok);

        // A null or empty title leaves the layout's default title text untouched.
        if (title != null && title.length() > 0) {
            txtMessageTitle.setText(title);
        }
        // Null content falls back to the app_name string resource, so a null never blanks the
        // body.
        if (content != null) {
            txtMessageText.setText(content);
        } else {
            txtMessageText.setText(R.string.app_name);
        }

        WindowManager m = window.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        Point outSize = new Point();
        d.getSize(outSize);
        // Width is 80% of the display width; for example a 1080-pixel-wide display gives 864.
        p.width = (int) (outSize.x * 0.8);
        window.setAttributes(p);

        // Because of setCancelable(false), this button is the only way to close the dialog.
        txtMessageOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

}
