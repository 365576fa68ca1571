/*
 * After inflation, appends a full-width line one pixel tall, pinned to the bottom of the toolbar
 * and filled with a fixed color.
 */
package com.cydetra.sdk.viewmodule.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class MyToolbar extends RelativeLayout {

    public MyToolbar(Context context) {
        super(context);
    }

    public MyToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ImageView ivLine = new ImageView(getContext());
        // The height of 1 is in pixels, not dp, so the line stays one physical pixel thick on
        // every density.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        ivLine.setLayoutParams(layoutParams);
        ColorDrawable drawable = new ColorDrawable(Color.parseColor("#dfe1e0"));
        ivLine.setImageDrawable(drawable);
        // Added last, so it draws over other children at the bottom edge; a toolbar built in code
        // skips onFinishInflate and gets no line.
        addView(ivLine);
    }
}
