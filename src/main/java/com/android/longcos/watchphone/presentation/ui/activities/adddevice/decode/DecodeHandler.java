/*
 * Runs on the decode thread's looper. Each decode message carries one preview frame, which is
 * rotated and decoded with ZBar inside the activity's crop rectangle. The frame is optionally
 * saved as a JPEG thumbnail, and a succeeded or failed message is then sent to the activity's
 * handler. A quit message stops the looper and so ends the thread.
 */
package com.android.longcos.watchphone.presentation.ui.activities.adddevice.decode;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.longcos.watchphone.presentation.ui.activities.adddevice.CaptureActivity;
import com.cydetra.business.watchsdk.R;
import com.zbar.lib.ZbarManager;
import com.zbar.lib.bitmap.PlanarYUVLuminanceSource;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Handles decode requests for camera preview frames.
 *
 */
final class DecodeHandler extends Handler {
    CaptureActivity activity = null;

    DecodeHandler(CaptureActivity activity) {
        this.activity = activity;

    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.long_qr_scan_decode) {
            //解析
            decodeFrame((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == R.id.long_qr_scan_quit) {
            // Quitting the looper lets the decode thread's run method return; the capture
            // handler's stop sends this message.
            Looper.myLooper().quit();
        }
    }


    /**
     * 解码预览的byte数组
     *
     * @param width  preview宽
     * @param height preview高
     */
    private void decodeFrame(byte[] data, int width, int height) {

        // Rotates the luminance plane 90 degrees clockwise: pixel (x, y) lands at row x, column
        // height-1-y of a frame that is height pixels wide. With width 4 and height 3, the pixel
        // at (0, 0) moves to index 2. Only the first width*height bytes are copied, and the rest
        // of the array stays zero.
        byte[] rotatedData = new byte[data.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotatedData[x * height + height - y - 1] = data[x + y * width];
            }
        }
        int tmp = width; // swap width and height for the rotated frame
        width = height;
        height = tmp;

        final ZbarManager manager = new ZbarManager();

        // The crop values are used as coordinates in the rotated frame, whose width and height
        // were just swapped; a null result means no code was found.
        String result = manager.decode(rotatedData, width, height, true, activity.getCropX(),
                activity.getCropY(), activity.getCropWidth(), activity
                        .getCropHeight());

        if (result != null) {
            if (activity.isNeedCapture()) {
                // 保存二维码图片到sd卡 "/Qrcode/Qrcode.jpg"
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotatedData, width, height, activity.getCropX(),
                        activity.getCropY(), activity.getCropWidth(), activity
                        .getCropHeight(), false);
                int[] pixels = source.renderThumbnail();
                int thumbnailWidth = source.getThumbnailWidth();
                int thumbnailHeight = source.getThumbnailHeight();
                Bitmap bitmap = Bitmap.createBitmap(pixels, 0, thumbnailWidth, thumbnailWidth, thumbnailHeight, Bitmap.Config.ARGB_8888);
                // The thumbnail replaces any earlier Qrcode.jpg at full JPEG quality; any failure
                // here is only printed, and the decoded text is still sent below.
                try {
                    String tempPhoto = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Qrcode/";
                    File file = new File(tempPhoto);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    file = new File(tempPhoto + "Qrcode.jpg");
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // If the activity has no handler, the result is dropped and no further frame is
            // requested.
            if (activity.getHandler() != null) {
                Message message = new Message();
                message.obj = result;
                message.what = R.id.long_decode_succeeded;
                activity.getHandler().sendMessage(message);
            }
        } else {
            if (activity.getHandler() != null) {
                activity.getHandler().sendEmptyMessage(R.id.long_qr_scan_decode_failed);
            }
        }

    }

}
