/*
 * Callbacks the payment-method dialogs invoke, after dismissing, for each option.
 */
package com.braberio.yej.merchant.ui.view;

public interface OnPaywaySelectListener {
    void offline();

    void online();

    void notfix();

}
