/*
 * Shows a dialog with four radio options and yes/no buttons, and passes the chosen option's text
 * to OnPayBackClickListener on yes. A static text field carries the selection from the radio click
 * handler to the yes handler. Show seeds it with the first option's text, and each radio click
 * overwrites it. Both buttons close the dialog, notify the listener, then clear the field to null.
 * The window is sized to 80% of the display width.
 */
package com.braberio.yej.merchant.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.braberio.yej.merchant.R;

public class MessagePayBackDialog {

    public interface OnPayBackClickListener {
        void onYesClick(String text);

        void onNoClick();
    }

    /**
     * The field is class-wide, so every open instance of this dialog reads and writes the same
     * selection.
     */
    static String text = null;

    public static void show(final Activity activity, final OnPayBackClickListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).setCancelable(true).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(R.layout.message_payback);
        RadioButton rd1 = (RadioButton) window.findViewById(R.id.rd_1);
        RadioButton rd2 = (RadioButton) window.findViewById(R.id.rd_2);
        RadioButton rd3 = (RadioButton) window.findViewById(R.id.rd_3);
        RadioButton rd4 = (RadioButton) window.findViewById(R.id.rd_4);
        TextView txtMessageNo = (TextView) window.findViewById(R.id.txt_message_no);
        TextView txtMessageYes = (TextView) window.findViewById(R.id.txt_message_yes);

        // Seeds the selection with the first option, so yes sends that text even if no radio is
        // clicked.
        text = rd1.getText().toString();

        // One handler serves all four radios; it casts the clicked view to RadioButton and copies
        // its label.
        View.OnClickListener rdclick = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (arg0 != null) {
                    RadioButton r = (RadioButton) arg0;
                    text = r.getText().toString();
                }
            }
        };
        rd1.setOnClickListener(rdclick);
        rd2.setOnClickListener(rdclick);
        rd3.setOnClickListener(rdclick);
        rd4.setOnClickListener(rdclick);

        WindowManager m = window.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        Point outSize = new Point();
        d.getSize(outSize);
        p.width = (int) (outSize.x * 0.8);
        window.setAttributes(p);

        txtMessageYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onYesClick(text);
                }
                // Cleared after the callback, so the listener receives the value before the reset.
                // Back or an outside touch calls neither handler and leaves text as it was until
                // the next show reseeds it.
                text = null;
            }
        });
        txtMessageNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onNoClick();
                }
                text = null;
            }
        });
    }

}
