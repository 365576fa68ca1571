/*
 * Shows a live heart-rate measurement on top of a blurred copy of a bitmap passed in at creation.
 * A HeartRateMeasurePresenter is built with a HeartRateRepositoryImpl and the viewCallback. The
 * presenter uses that callback to start or stop the heart animation, show readings and fill the
 * progress ring. Heart-rate messages arriving on EventBus are forwarded to the presenter. The host
 * turns pushing on and off through startMeasuring and stopMeasuring, and the stop button turns it
 * off. EventBus registration lasts from onViewCreated to onDestroyView, so events only reach the
 * presenter while the views exist.
 */
package com.android.longcos.watchphone.presentation.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cydetra.watchphone.domain.device.settings.HeartRateRepositoryImpl;
import com.android.longcos.watchphone.presentation.base.PushHeartRatePresenter;
import com.android.longcos.watchphone.presentation.heartrate.HeartRateMeasurePresenter;
import com.android.longcos.watchphone.presentation.ui.base.BaseFragment;
import com.android.longcos.watchphone.presentation.ui.event.PushHeartRateMessagesEvent;
import com.android.cydetra.watchphone.presentation.ui.view.HeartAnimView;
import com.android.longcos.watchphone.presentation.ui.view.sectorprogressview.ColorfulRingProgressView;
import com.ec.a.format.FastBlur;
import com.cydetra.business.watchsdk.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HeartRateMeasureNewFragment extends BaseFragment {

    public static final String TAG = HeartRateMeasureNewFragment.class.getSimpleName();
    /**
     * Key under which newInstance stores the background bitmap and onCreate reads it back.
     */
    public static final String BITMAP_KEY = "BITMAP";

    /**
     * Holds the blurred background; stays null when there are no arguments or no bitmap under
     * BITMAP_KEY, and setupBlurBackground wraps whatever it holds.
     */
    private Bitmap bitmap;
    private HeartRateMeasurePresenter presenter;

    private View blurringView;
    private ColorfulRingProgressView progressView;
    private View progressTextLayout;
    private TextView progressTextView;
    private View dataLayout;
    private TextView dataView;
    private HeartAnimView heartAnimView;
    private View stopView;

    public HeartRateMeasureNewFragment() {
    }

    /**
     * Storing the bitmap in the arguments Bundle rather than a field lets the framework recreate
     * the fragment with the same background.
     */
    public static HeartRateMeasureNewFragment newInstance(Bitmap bmp) {
        HeartRateMeasureNewFragment fragment = new HeartRateMeasureNewFragment();
        Bundle args = new Bundle();
        args.putParcelable(BITMAP_KEY, bmp);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bitmap = getArguments().getParcelable(BITMAP_KEY);
            // The blur runs once, before any view exists, and its result replaces the unblurred
            // argument bitmap in the field.
            if (bitmap != null)
                bitmap = FastBlur.blur(bitmap, 15, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_heart_rate_measure2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration happens before the presenter is assigned, which is why onEvent checks
        // presenter for null.
        EventBus.getDefault().register(this);

        // viewCallback is a field initializer, so it is already built when passed here.
        presenter = new HeartRateMeasurePresenter(viewCallback, getActivity(), new HeartRateRepositoryImpl(getActivity()));

        blurringView = findViewById(R.id.blurring_view);
        progressView = (ColorfulRingProgressView) findViewById(R.id.success_progress_view);
        progressTextLayout = findViewById(R.id.progress_text_layout);
        progressTextView = (TextView) findViewById(R.id.progress_text_view);
        dataLayout = findViewById(R.id.data_layout);
        dataView = (TextView) findViewById(R.id.data_view);
        heartAnimView = (HeartAnimView) findViewById(R.id.heart_anim_view);
        heartAnimView.setLineColor(Color.parseColor("#DD8E42"));
        stopView = findViewById(R.id.stop_view);

        // Both helpers use view fields, so they must run after the findViewById lookups above.
        setupStopButton();
        setupBlurBackground();

        // Started last, once every view field is set, because the callbacks it drives write into
        // those views.
        presenter.start(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter and the animation are stopped here, and the fragment is then unregistered
        // so no further push events reach a destroyed presenter.
        presenter.onDestroy();
        heartAnimView.stopAnimation();

        EventBus.getDefault().unregister(this);
    }

    /**
     * The button only calls setPushEnabled(false); it does not call stopPush, which is what
     * stopMeasuring uses.
     */
    private void setupStopButton() {
        stopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setPushEnabled(false);
            }
        });
    }

    private void setupBlurBackground() {
        blurringView.setBackgroundDrawable(new BitmapDrawable(bitmap));
    }

    /**
     * Called by the host; it enables pushing through the presenter rather than touching views
     * directly.
     */
    public void startMeasuring() {
        presenter.setPushEnabled(true);
    }

    public void stopMeasuring() {
        presenter.stopPush();
    }

    /*************************************************************************************************************/
    /*********************************************event***********************************************************/
    /*************************************************************************************************************/
    @Subscribe
    public void onEvent(PushHeartRateMessagesEvent event) {
        // Only the event's list is handed on; the presenter decides what to show from it.
        if (presenter != null)
            presenter.handlePushMessages(event.list);
    }

    /**
     * Each method that touches views first checks that the activity exists, is not finishing, and
     * that the fragment is added, so late presenter calls after detach are dropped. Loading and
     * toast calls are passed straight to BaseFragment.
     */
    private PushHeartRatePresenter.PushHeartRateView viewCallback = new PushHeartRatePresenter.PushHeartRateView() {
        @Override
        public void setSwitchChecked(boolean checked) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                // A checked switch turns drawing on before starting the animation; unchecked turns
                // drawing off and stops it.
                if (checked) {
                    heartAnimView.setDrawEnabled(true);
                    heartAnimView.startAnimation();
                } else {
                    heartAnimView.setDrawEnabled(false);
                    heartAnimView.stopAnimation();
                }
            }
        }

        @Override
        public void showHeartRate(int rate) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                dataView.setText(String.valueOf(rate));
            }
        }

        @Override
        public void showRateTip(int tipId) {
            if (getActivity() != null && !getActivity().isFinishing() && !isAdded()) {

            }
        }

        @Override
        public void showMinRate(int min) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                // The first call swaps the data layout for the progress ring and its label, and
                // later calls only update values. For example, showMinRate(42) sets the ring to 42
                // percent and the label to "42".
                if (progressView.getVisibility() != View.VISIBLE) {
                    progressView.setVisibility(View.VISIBLE);
                    progressTextLayout.setVisibility(View.VISIBLE);
                    dataLayout.setVisibility(View.GONE);
                }
                progressView.setPercent(min);
                progressTextView.setText(String.valueOf(min));
            }
        }

        @Override
        public void onPushStarted() {
            // When pushing starts, the host activity is finished.
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                getActivity().finish();
            }
        }

        @Override
        public void showMessageRes(@StringRes int res) {
            // Routes to the int showToast overload of BaseFragment.
            HeartRateMeasureNewFragment.this.showToast(res);
        }

        @Override
        public void showLoading() {
            HeartRateMeasureNewFragment.this.showLoading();
        }

        @Override
        public void hideLoading() {
            HeartRateMeasureNewFragment.this.hideLoading();
        }

        @Override
        public void showToast(CharSequence text) {
            HeartRateMeasureNewFragment.this.showToast(text);
        }

        @Override
        public void showToast(@StringRes int text) {
            HeartRateMeasureNewFragment.this.showToast(text);
        }
    };
}
