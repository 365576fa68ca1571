/*
 * The activity owns a CaptureActivityHandler only while it is resumed and the camera permission is
 * held; decoded text reaches handleDecode, which passes it to AddWatchPresenter once per scan. The
 * presenter answers through checkView: a watch that passes opens WatchAddInputPassActivity with
 * its id and bean. An ignored check, the failed-check dialog's button or a resource message clears
 * the busy flag and queues a restart-preview message on the handler two seconds later. The
 * checking flag drops frames decoded while a check is running.
 */
package com.android.longcos.watchphone.presentation.ui.activities.adddevice;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.adorkable.iosdialog.AlertDialog;
import com.android.cydetra.watchphone.domain.device.settings.WatchRepository;
import com.android.cydetra.watchphone.domain.model.CheckWatchBean;
import com.android.cydetra.watchphone.presentation.heartrate.AddWatchPresenter;
import com.android.cydetra.watchphone.presentation.ui.activities.WatchAddInputPassActivity;
import com.android.longcos.watchphone.presentation.base.WatchCheckPresenter;
import com.android.longcos.watchphone.presentation.ui.activities.adddevice.decode.CaptureActivityHandler;
import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.cydetra.business.watchsdk.R;

/**
 * Scans a watch's QR code with the back camera. The code read is the watch id, which is checked
 * as a typed one would be, and binding goes on with its password.
 */
public class CaptureActivity extends BaseActivity {

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 1;
    /**
     * How long a code that did not lead on is ignored before scanning again.
     */
    private static final long RESCAN_DELAY_MS = 2000L;

    private CaptureActivityHandler handler;
    private AddWatchPresenter presenter;
    /**
     * Set by the first decode and cleared by scanAgainLater or a new handler; after a successful
     * check it stays true until startScanning makes a new handler on the next resume.
     */
    private boolean checking = false;

    private final WatchCheckPresenter.View2 checkView = new WatchCheckPresenter.View2() {
        @Override
        public void onWatchChecked(String watchId, CheckWatchBean bean) {
            // A check result can arrive after the activity has started closing; no password screen
            // is opened then.
            if (isFinishing()) {
                return;
            }
            Intent intent = new Intent(CaptureActivity.this, WatchAddInputPassActivity.class);
            intent.putExtra(WatchAddInputPassActivity.EXTRA_WATCH_ID, watchId);
            intent.putExtra(WatchAddInputPassActivity.EXTRA_BEAN, bean);
            startActivity(intent);
        }

        @Override
        public void onCheckIgnored() {
            scanAgainLater();
        }

        @Override
        public void onCheckFailed() {
            if (isFinishing()) {
                return;
            }
            new AlertDialog(CaptureActivity.this)
                    .setTitle(getString(R.string.hbx_watch_add_hand_input_check_fail_title))
                    .setMsg(getString(R.string.hbx_watch_add_hand_input_check_fail_msg))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.hbx_common_all_tip_2), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The rescan waits for the button of this non-cancelable dialog, so no
                            // new check starts while it is shown.
                            scanAgainLater();
                        }
                    }).show();
        }

        @Override
        public void onCloseRequested() {
            finish();
        }

        @Override
        public void showLoading() {
            CaptureActivity.this.showProgress();
        }

        @Override
        public void hideLoading() {
            CaptureActivity.this.hideProgress();
        }

        @Override
        public void showMessage(CharSequence message) {
            // Unlike showMessageRes, a text message does not queue a rescan.
            showToast(message);
        }

        @Override
        public void showMessageRes(@StringRes int resId) {
            showToast(resId);
            scanAgainLater();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.long_icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Created once per activity instance; every presenter callback arrives on checkView.
        presenter = new AddWatchPresenter(checkView, new WatchRepository(getApplicationContext()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A resume while finishing, such as after a denied permission called finish, neither
        // starts the camera nor asks again.
        if (isFinishing()) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            startScanning();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopScanning();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // An empty result array, as from a cancelled request, counts as a denial: a toast is
            // shown and the screen closes.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScanning();
            } else {
                showToast(R.string.hbx_qr_scan_no_camera);
                finish();
            }
        }
    }

    private void startScanning() {
        // The null check keeps repeated resumes or grants from making a second handler; a new
        // handler also clears checking, so a scan after returning here can start a check.
        if (handler == null) {
            checking = false;
            handler = new CaptureActivityHandler(this);
        }
    }

    private void stopScanning() {
        if (handler != null) {
            // Nulled after stopping, so getHandler returns null while paused and scanAgainLater
            // queues nothing.
            handler.stop();
            handler = null;
        }
    }

    private void scanAgainLater() {
        checking = false;
        // If scanning stopped, no restart is queued; the next onResume makes a fresh handler
        // instead.
        final Handler current = handler;
        if (current != null) {
            current.sendEmptyMessageDelayed(R.id.long_qr_scan_restart_preview, RESCAN_DELAY_MS);
        }
    }

    /**
     * A code was read from a frame: it is checked as the watch id.
     */
    public void handleDecode(String result) {
        // Further codes decoded while a check runs are dropped.
        if (checking) {
            return;
        }
        checking = true;
        // Null becomes an empty id and surrounding whitespace is cut, e.g. " 12345\n" is checked
        // as "12345".
        presenter.checkWatch(result == null ? "" : result.trim());
    }

    /**
     * The handler that takes the decode thread's results, null while not scanning.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * The camera here shows no picture of its own, so there is no box on screen to map to the
     * frame: the whole frame is searched (the decoder cuts the rectangle back to the frame).
     */
    public int getCropX() {
        return 0;
    }

    public int getCropY() {
        return 0;
    }

    public int getCropWidth() {
        return Integer.MAX_VALUE;
    }

    public int getCropHeight() {
        return Integer.MAX_VALUE;
    }

    /**
     * Whether a picture of each code read is saved; it is not.
     */
    public boolean isNeedCapture() {
        return false;
    }
}
