package com.cydetra.business.common.storage;

import android.content.Context;

import java.io.File;

/**
 * Where downloaded files are kept. Each directory path ends with a separator, so a file name can
 * be appended to it.
 */
public class FilePathProvider {

    private final Context context;

    public FilePathProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getAvatarDir() {
        return dir("avatar");
    }

    public String getAudioDir() {
        return dir("audio");
    }

    private String dir(String name) {
        File dir = new File(context.getFilesDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
