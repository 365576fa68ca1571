/*
 * Writes bitmaps as PNG files into a share_temp folder under the app's external cache directory
 * and returns their absolute paths. saveDefaultIcon decodes a drawable resource and passes it to
 * saveBitmapToShareDir under a fixed name.
 */
package com.android.cydetra.watchphone.lyutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ec.a.format.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareImageUtils {
    /**
     * 存放分享的图片的文件夹
     */
    public static final String shareDir = "share_temp";
    public static final String defaultIconName = "default_icon.png";

    /**
     * 将默认头像保存到 shareDir 下
     * @return 默认头像的本地地址
     */
    public static String saveDefaultIcon(Context context , int defaultResId){
        // Requests a 300 by 300 decode, and the fixed file name means each call replaces the
        // previous default icon file.
        Bitmap localBit = BitmapUtils.decodeSampledResource(context.getResources(),
                defaultResId, 300, 300);
        return saveBitmapToShareDir(context, defaultIconName, localBit);
    }

    public static String saveBitmapToShareDir(Context context, String filename,
                                              Bitmap bit) {
        if (TextUtils.isEmpty(filename)) {// 未指定文件名字，就是用时间
            // Names made this way have one-second resolution, so two saves in the same second
            // share a name and the later one overwrites the earlier.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            String date = sdf.format(new Date());

            filename = date + ".png";
        }

        File targetDir = new File(context.getExternalCacheDir()
                , shareDir);
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }

        File file = new File(targetDir.getAbsolutePath(), filename);

        try {
            file.createNewFile();
            // FileOutputStream truncates an existing file, so createNewFile returning false for an
            // existing name does not stop the write.
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bit.compress(Bitmap.CompressFormat.PNG, 100, fos);

                fos.flush();
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            // An IOException is only printed; the path below is returned even if nothing was
            // written.
            e.printStackTrace();
        }

        return file.getAbsolutePath();
    }
}
