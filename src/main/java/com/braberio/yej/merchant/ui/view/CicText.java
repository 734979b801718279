/*
 * Builds a bold, white, 12sp text badge on a red rounded rectangle that initially reads 1. Every
 * constructor runs the same init. Init converts the dip constants to pixels through dipToPixels,
 * styles the text and installs wrap-content FrameLayout parameters.
 */
package com.braberio.yej.merchant.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small bold badge text with a red rounded background.
 */
public class CicText extends TextView {

    private static final int DEFAULT_LR_PADDING_DIP = 4;
    private static final int DEFAULT_CORNER_RADIUS_DIP = 8;

    public CicText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CicText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CicText(Context context) {
        super(context);
        init();
    }

    private void init() {
        setTypeface(Typeface.DEFAULT_BOLD);

        // Eight equal radii, one x/y pair per corner, round all four corners alike; the inner
        // shape and inset are null, so the rectangle is filled solid.
        int r = dipToPixels(DEFAULT_CORNER_RADIUS_DIP);
        float[] outerR = new float[]{r, r, r, r, r, r, r, r};
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);

        drawable.getPaint().setColor(Color.RED);
        setBackgroundDrawable(drawable);

        int paddingPixels = dipToPixels(DEFAULT_LR_PADDING_DIP);
        // Only left and right padding is set; top and bottom are zero, so the badge height follows
        // the text.
        setPadding(paddingPixels, 0, paddingPixels, 0);

        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        setText("1");

        // These are applied at construction; a layout that adds this view with its own parameters
        // replaces them.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
    }

    /**
     * Converts using the screen density and truncates toward zero: 4 dip at density 1.33 is 5.32
     * px, returned as 5.
     */
    private int dipToPixels(int dip) {
        Resources r = getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());
        return (int) px;
    }

}
