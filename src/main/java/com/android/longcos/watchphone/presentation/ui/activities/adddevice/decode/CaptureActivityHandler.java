/*
 * Runs the scan state machine on the thread that created it. The constructor starts a decode
 * thread and the camera preview, and each preview frame is then sent to the decode thread, whose
 * success or failure message comes back here. A failure immediately requests the next frame. A
 * success hands the text to the activity and pauses scanning until a restart-preview message
 * arrives. Autofocus keeps re-arming itself only while scanning. After stop sets DONE, every
 * message is ignored and the decode thread's looper is told to quit.
 */
package com.android.longcos.watchphone.presentation.ui.activities.adddevice.decode;

import android.os.Handler;
import android.os.Message;

import com.android.longcos.watchphone.presentation.ui.activities.adddevice.CaptureActivity;
import com.cydetra.business.watchsdk.R;
import com.zbar.lib.camera.CameraManager;

/**
 * This class handles all the messaging which comprises the state machine for capture.
 */

public final class CaptureActivityHandler extends Handler {
    DecodeThread decodeThread = null;
    CaptureActivity activity = null;
    private State state;


    private enum State {
        PREVIEW, SUCCESS, DONE
    }


    /**
     * 构造函数
     */
    public CaptureActivityHandler(CaptureActivity activity) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity);
        decodeThread.start();
        // Starting in SUCCESS lets restartPreview below pass its guard and issue the first frame
        // and autofocus requests.
        state = State.SUCCESS;
        // Start ourselves capturing previews and decoding.
        CameraManager.get().startPreview();
        restartPreview();
    }

    /**
     * 处理消息
     */
    @Override
    public void handleMessage(Message message) {
        if (state == State.DONE) {
            return;
        }
        // When autofocus completes, focus is requested again only in PREVIEW, so focusing loops
        // while scanning and stops after a success.
        if (message.what == R.id.long_qr_scan_auto_focus) {
            if (state == State.PREVIEW) {
                CameraManager.get().requestAutoFocus(this, R.id.long_qr_scan_auto_focus);
            }
        } else if (message.what == R.id.long_qr_scan_restart_preview) {
            restartPreview();
        } else if (message.what == R.id.long_decode_succeeded) {
            state = State.SUCCESS;
            activity.handleDecode((String) message.obj);
        } else if (message.what == R.id.long_qr_scan_decode_failed) {//解码失败
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.long_qr_scan_decode);
        }
    }

    /**
     * 停止
     */
    public void stop() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        removeMessages(R.id.long_decode_succeeded);
        removeMessages(R.id.long_qr_scan_decode_failed);
        removeMessages(R.id.long_qr_scan_decode);
        removeMessages(R.id.long_qr_scan_auto_focus);
        Message.obtain(decodeThread.getHandler(), R.id.long_qr_scan_quit).sendToTarget();
    }

    private void restartPreview() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            // Continue capturing camera frames
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.long_qr_scan_decode);
            // Request autofocus
            CameraManager.get().requestAutoFocus(this, R.id.long_qr_scan_auto_focus);
        }
    }

}
