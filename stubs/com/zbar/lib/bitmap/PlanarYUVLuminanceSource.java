/*
 * Stand-in for the ZBar scanner module's PlanarYUVLuminanceSource (com.zbar.lib.bitmap), a module
 * the app carried and the registry does not serve. It hands on to ZXing core's source of the same
 * name: the brightness of a camera preview frame (YUV, luminance plane first), cut to a rectangle.
 * A rectangle reaching past the frame is cut back to the frame.
 */
package com.zbar.lib.bitmap;

import com.google.zxing.LuminanceSource;

public final class PlanarYUVLuminanceSource extends LuminanceSource {

    private final com.google.zxing.PlanarYUVLuminanceSource source;

    public PlanarYUVLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top,
                                    int width, int height, boolean reverseHorizontal) {
        this(cut(yuvData, dataWidth, dataHeight, left, top, width, height, reverseHorizontal));
    }

    private PlanarYUVLuminanceSource(com.google.zxing.PlanarYUVLuminanceSource source) {
        super(source.getWidth(), source.getHeight());
        this.source = source;
    }

    private static com.google.zxing.PlanarYUVLuminanceSource cut(byte[] yuvData, int dataWidth, int dataHeight,
                                                                int left, int top, int width, int height,
                                                                boolean reverseHorizontal) {
        int x = Math.max(0, Math.min(left, dataWidth - 1));
        int y = Math.max(0, Math.min(top, dataHeight - 1));
        int w = Math.max(1, Math.min(width, dataWidth - x));
        int h = Math.max(1, Math.min(height, dataHeight - y));
        return new com.google.zxing.PlanarYUVLuminanceSource(yuvData, dataWidth, dataHeight, x, y, w, h,
                reverseHorizontal);
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        return source.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return source.getMatrix();
    }

    /**
     * The rectangle as grey ARGB pixels at half its width and height.
     */
    public int[] renderThumbnail() {
        return source.renderThumbnail();
    }

    public int getThumbnailWidth() {
        return source.getThumbnailWidth();
    }

    public int getThumbnailHeight() {
        return source.getThumbnailHeight();
    }
}
