/*
 * Stand-in for the ZBar scanner module's ZbarManager (com.zbar.lib), a module the app carried with
 * a native ZBar decoder and the registry does not serve. Decoding hands on to ZXing core, which
 * reads QR codes and the common bar codes.
 */
package com.zbar.lib;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.zbar.lib.bitmap.PlanarYUVLuminanceSource;

public class ZbarManager {

    /**
     * Reads the code in a camera preview frame.
     *
     * @param data   the frame, YUV with the luminance plane first
     * @param isCrop whether to look only inside the rectangle x, y, cwidth, cheight
     * @return the code's text, or null when the frame shows none
     */
    public String decode(byte[] data, int width, int height, boolean isCrop, int x, int y,
                         int cwidth, int cheight) {
        PlanarYUVLuminanceSource source = isCrop
                ? new PlanarYUVLuminanceSource(data, width, height, x, y, cwidth, cheight, false)
                : new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
