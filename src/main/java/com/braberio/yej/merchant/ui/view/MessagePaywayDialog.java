/*
 * Shows a payment dialog with the amount, the service fee and three choices. The offline, online
 * and other choices map to the matching OnPaywaySelectListener callbacks. The inflated view is
 * filled and wired first, then attached with setView before show, so every handler is in place
 * when it appears. Back and outside touches cannot close it, and the three choices are the only
 * handlers here that dismiss it.
 */
package com.braberio.yej.merchant.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.braberio.yej.merchant.R;

public class MessagePaywayDialog {

    /**
     * Not cancelable by back or an outside touch; each option closes the dialog, then notifies the listener.
     */
    public static void show(final Activity activity, final String money, final String servicemoney, final OnPaywaySelectListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).setCancelable(false).create();
        View window = LayoutInflater.from(activity).inflate(R.layout.message_payway, null);
        TextView txtMessageMoney = (TextView) window.findViewById(R.id.txt_message_money);
        TextView txtMessageServicemoney = (TextView) window.findViewById(R.id.txt_message_servicemoney);
        TextView txtOffline = (TextView) window.findViewById(R.id.txt_offline);
        TextView txtOnline = (TextView) window.findViewById(R.id.txt_online);
        TextView txtOther = (TextView) window.findViewById(R.id.txt_other);

        // The amount text is money as given plus a suffix, with no parsing or formatting, so the
        // caller decides the decimals.
        txtMessageMoney.setText("￥" + money + "(不含服务费)");
        // Null, empty or exactly 0 counts as no fee; any other string, including 0.00, is shown
        // after the currency sign.
        if (servicemoney != null && !servicemoney.equals("") && !servicemoney.equals("0")) {
            txtMessageServicemoney.setText("￥" + servicemoney);
        } else {
            txtMessageServicemoney.setText("免服务费");
        }

        txtOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                if (listener != null) {
                    listener.offline();
                }
            }
        });
        txtOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                if (listener != null) {
                    listener.online();
                }
            }
        });
        txtOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                if (listener != null) {
                    // The other choice maps to notfix; like the other two choices, it closes the
                    // dialog before notifying.
                    listener.notfix();
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);//使除按钮之外的地方不能解散掉
        // Must precede show so the alert is built with this view.
        dialog.setView(window);
        dialog.show();
    }
}
