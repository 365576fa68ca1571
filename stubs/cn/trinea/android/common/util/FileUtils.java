/*
 * Stand-in for Trinea's android-common FileUtils (not in the registry); only copyFile, which the
 * app calls.
 */
package cn.trinea.android.common.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies the file; false when it cannot be read or written.
     */
    public static boolean copyFile(String sourceFilePath, String destFilePath) {
        try (InputStream in = new FileInputStream(sourceFilePath);
             OutputStream out = new FileOutputStream(destFilePath)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
