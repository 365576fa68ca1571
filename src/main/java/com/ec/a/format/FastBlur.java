package com.ec.a.format;

import android.graphics.Bitmap;

/**
 * A fast blur: a box filter run twice across the rows and twice down the columns, which comes
 * close to a Gaussian blur of the same radius.
 */
public class FastBlur {

    private static final int PASSES = 2;

    /**
     * The bitmap blurred with the given radius in pixels. With canReuseInBitmap the pixels are
     * written back into the given (mutable) bitmap; otherwise a blurred copy is returned.
     */
    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        if (canReuseInBitmap && source.isMutable()) {
            bitmap = source;
        } else {
            bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        }
        if (bitmap == null || radius < 1) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[width * height];
        for (int pass = 0; pass < PASSES; pass++) {
            // rows from pixels into buffer, then columns from buffer back into pixels
            boxBlur(pixels, buffer, width, height, radius, 1, width);
            boxBlur(buffer, pixels, height, width, radius, width, 1);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Blurs lineCount lines of length lineLength. Pixel i of line l sits at l * lineStep + i *
     * step; the window is clamped at the ends of each line.
     */
    private static void boxBlur(int[] in, int[] out, int lineLength, int lineCount, int radius,
                                int step, int lineStep) {
        int window = radius * 2 + 1;
        int last = lineLength - 1;
        for (int line = 0; line < lineCount; line++) {
            int base = line * lineStep;
            int sumA = 0;
            int sumR = 0;
            int sumG = 0;
            int sumB = 0;
            for (int k = -radius; k <= radius; k++) {
                int color = in[base + clamp(k, last) * step];
                sumA += color >>> 24;
                sumR += (color >> 16) & 0xff;
                sumG += (color >> 8) & 0xff;
                sumB += color & 0xff;
            }
            for (int i = 0; i < lineLength; i++) {
                out[base + i * step] = ((sumA / window) << 24) | ((sumR / window) << 16)
                        | ((sumG / window) << 8) | (sumB / window);
                int leaving = in[base + clamp(i - radius, last) * step];
                int entering = in[base + clamp(i + radius + 1, last) * step];
                sumA += (entering >>> 24) - (leaving >>> 24);
                sumR += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                sumG += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                sumB += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int index, int last) {
        return index < 0 ? 0 : (index > last ? last : index);
    }
}
