/*
 * Shows a dialog in which the user scrolls a NumberPicker through string items and confirms with
 * one button, reporting the chosen index through OnItemsClickListener. The picker's range covers
 * the item indexes, and its displayed values are the strings. The confirm handler reads the
 * picker's current value at click time. The window is widened to 80% of the display after the
 * content is set.
 */
package com.braberio.yej.merchant.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.braberio.yej.merchant.R;

public class MessageItemDialog {

    public interface OnItemsClickListener {
        void onSelected(int position);
    }

    public static void show(final Activity activity,
                            final String title,
                            final String[] items,
                            final OnItemsClickListener listener,
                            final boolean cancel) {
        // Null or empty items show nothing and never call the listener, since the picker range
        // would be empty.
        if (items == null || items.length == 0) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(activity).setCancelable(cancel).create();
        dialog.setCanceledOnTouchOutside(cancel);
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(R.layout.message_item_view);
        TextView txtMessageTitle = (TextView) window.findViewById(R.id.txt_message_title);
        final NumberPicker itempicker = (NumberPicker) window.findViewById(R.id.itempicker);
        TextView txtMessageOK = (TextView) window.findViewById(R.id.txt_message_ok);

        if (title != null && title.length() > 0) {
            txtMessageTitle.setText(title);
        }
        itempicker.setMinValue(0);
        // The range is the item indexes: three items give 0 to 2, matching the array length that
        // setDisplayedValues is given next.
        itempicker.setMaxValue(items.length - 1);
        itempicker.setDisplayedValues(items);
        txtMessageOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                if (listener != null) {
                    // Passes the picker's index, not the string, so the caller maps it back into
                    // items. Closing by back or an outside touch reports nothing.
                    listener.onSelected(itempicker.getValue());
                }
            }
        });

        WindowManager m = window.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        Point outSize = new Point();
        d.getSize(outSize);
        p.width = (int) (outSize.x * 0.8);
        window.setAttributes(p);
    }
}
