package com.ec.a.format;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers.
 */
public class IoUtils {

    private static final int BUFFER_SIZE = 8192;

    /**
     * Everything left in the stream as text in the given charset; the stream is closed afterwards.
     */
    public static String readString(InputStream in, String charsetName) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString(charsetName);
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Copies everything left in the stream into the file, creating its folders and replacing what
     * it held; the stream is closed afterwards.
     */
    public static void writeToFile(InputStream in, File file) throws IOException {
        OutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("Cannot create folder " + parent);
            }
            out = new FileOutputStream(file);
            copy(in, out);
            out.flush();
        } finally {
            closeQuietly(out);
            closeQuietly(in);
        }
    }

    /**
     * Closes the stream, ignoring null and any error.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing to do: the stream is finished with
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
