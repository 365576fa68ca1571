/*
 * Shows a heart-rate measuring screen: the supplied blurred bitmap becomes the backdrop, and the
 * heart animation starts as soon as the view is built.
 */
package com.android.longcos.watchphone.presentation.ui.heartrate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.android.longcos.watchphone.presentation.ui.base.BaseView;
import com.android.cydetra.watchphone.presentation.ui.view.HeartAnimView;
import com.cydetra.business.watchsdk.R;

public class HeartRateMeasureView extends BaseView {

    public static final String TAG = HeartRateMeasureView.class.getSimpleName();

    private View blurringView;
    private HeartAnimView heartAnimView;

    private final Bitmap blurredBitmap;

    public HeartRateMeasureView(Activity activity, Bitmap blurredBitmap) {
        super(activity);
        setLayout(R.layout.heart_rate_measure_comp);
        // The bitmap must be stored before initViews, which wraps it in the backdrop drawable.
        this.blurredBitmap = blurredBitmap;
        initViews();
        initListeners();
    }

    private void initViews() {
        blurringView = findView(R.id.blurring_view);
        heartAnimView = (HeartAnimView) findView(R.id.heart_anim_view);
        blurringView.setBackgroundDrawable(new BitmapDrawable(blurredBitmap));
        heartAnimView.startAnimation();
    }

    private void initListeners() {

    }


}
