/*
 * Shows a cancelable dialog in which the user types an amount and then confirms with pay or
 * declines, reporting through OnPenaltyClickListener. The pay handler reads the field through
 * YTools.safeString and parses it as a double. It closes the dialog only for an accepted value and
 * otherwise leaves it open so the input can be corrected.
 */
package com.braberio.yej.merchant.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.utils.YTools;

public class MessagePenaltyDialog {

    public interface OnPenaltyClickListener {
        void onPayClick(double money);

        void onNoClick();
    }

    public static void show(final Activity activity, final OnPenaltyClickListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).setCancelable(true).create();
        View window = LayoutInflater.from(activity).inflate(R.layout.message_penalty_view, null);
        TextView txtMessageYes = (TextView) window.findViewById(R.id.txt_message_yes);
        TextView txtMessageNo = (TextView) window.findViewById(R.id.txt_message_no);
        final EditText et = (EditText) window.findViewById(R.id.et_message_money);

        txtMessageYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String d = YTools.safeString(et);
                // Empty input is ignored: the click does nothing and the dialog stays open.
                if (!d.equals("")) {
                    double p;
                    try {
                        p = Double.parseDouble(d);
                        // Negative amounts are rejected silently, but zero is accepted: "0"
                        // reports 0.0 and "12.5" reports 12.5.
                        if (p < 0) {
                            return;
                        }
                    } catch (NumberFormatException e) {
                        // Non-numeric text such as "abc" also keeps the dialog open without
                        // notifying.
                        return;
                    }
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onPayClick(p);
                    }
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

        // Back or an outside touch closes the dialog without calling onNoClick.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setView(window);
        dialog.show();
    }
}
