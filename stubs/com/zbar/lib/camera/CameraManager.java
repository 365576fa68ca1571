/*
 * Stand-in for the ZBar scanner module's CameraManager (com.zbar.lib.camera), a module the app
 * carried and the registry does not serve: a plain camera over android.hardware.Camera that hands
 * preview frames and auto-focus results to the scanner's handlers. It previews into an off-screen
 * texture, so it shows no picture of its own. On a device without a (free) back camera it
 * delivers nothing.
 */
package com.zbar.lib.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;

import java.io.IOException;

public final class CameraManager {

    /**
     * How long after a focus the next one is asked for.
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;
    private static final CameraManager INSTANCE = new CameraManager();

    private Camera camera;
    private boolean previewing;

    private CameraManager() {
    }

    public static CameraManager get() {
        return INSTANCE;
    }

    /**
     * Opens the back camera if it is not open yet and starts its preview.
     */
    public synchronized void startPreview() {
        if (previewing) {
            return;
        }
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (RuntimeException e) {
                // in use by another app, or no permission
                camera = null;
            }
            if (camera == null) {
                return;
            }
            try {
                camera.setPreviewTexture(new SurfaceTexture(0));
            } catch (IOException | RuntimeException e) {
                // previews without a target where the device allows it
            }
        }
        camera.startPreview();
        previewing = true;
    }

    /**
     * Stops the preview and lets go of the camera.
     */
    public synchronized void stopPreview() {
        if (camera != null) {
            if (previewing) {
                camera.setOneShotPreviewCallback(null);
                camera.stopPreview();
            }
            camera.release();
            camera = null;
        }
        previewing = false;
    }

    /**
     * Sends the next preview frame to the handler: what = message, obj = the frame (YUV, NV21),
     * arg1 = its width, arg2 = its height.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int message) {
        if (camera == null || !previewing || handler == null) {
            return;
        }
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera frameCamera) {
                Camera.Size size = frameCamera.getParameters().getPreviewSize();
                handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
            }
        });
    }

    /**
     * Focuses the camera and then, after a pause, sends the message (obj = whether it succeeded) to
     * the handler, which may ask again.
     */
    public synchronized void requestAutoFocus(final Handler handler, final int message) {
        if (camera == null || !previewing || handler == null) {
            return;
        }
        try {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera focusCamera) {
                    handler.sendMessageDelayed(handler.obtainMessage(message, success), AUTO_FOCUS_INTERVAL_MS);
                }
            });
        } catch (RuntimeException e) {
            // the camera cannot focus
        }
    }
}
