/*
 * Stores files in an OSS bucket through OssStorageClient, and caches downloaded images and audio
 * under local directories from FilePathProvider. Image and audio uploads build a key from a prefix
 * and the current time in milliseconds, encode it, and delegate to uploadFile. The download
 * helpers look for a local copy first and call downloadFile only when none exists.
 */
package com.cydetra.business.common.repository.impl;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.ec.core.format.KeyEncoder;
import com.cydetra.business.common.repository.FileStore;
import com.cydetra.business.common.oss.OssStorageClient;
import com.cydetra.business.common.storage.FilePathProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;

public class OssFileStore implements FileStore {

    private static final String IMAGE_PREFIX = "usr_image_";
    private static final String AUDIO_PREFIX = "usr_audio_";

    private final Context context;
    private final OssStorageClient ossConfig;
    private final String bucket;
    private final FilePathProvider fileStorage;

    public OssFileStore(Context context) {
        this.context = context.getApplicationContext();
        this.ossConfig = new OssStorageClient(this.context);
        this.bucket = ossConfig.getBucketName();
        this.fileStorage = new FilePathProvider(this.context);
    }

    @Override
    public String uploadFile(String filename, String filepath) throws Exception {
        // The object is stored under the given name in the configured bucket, and that same name
        // is returned to the caller as the key.
        PutObjectRequest put = new PutObjectRequest(bucket, filename, filepath);
        ossConfig.getClient().putObject(put);
        return filename;
    }

    @Override
    public String downloadFile(String filename, String filepath) throws Exception {
        File downloadFile = new File(filepath);
        // Creates any missing parent directories and an empty target file before the request, so
        // the FileOutputStream below always has a path to write to.
        if (!downloadFile.exists()) {
            File dirs = downloadFile.getParentFile();
            if (!dirs.exists()) {
                dirs.mkdirs();
            }
            downloadFile.createNewFile();
        }
        GetObjectRequest get = new GetObjectRequest(bucket, filename);

        try {
            GetObjectResult getResult = ossConfig.getClient().getObject(get);
            Log.d("Content-Length", "" + getResult.getContentLength());

            // 获取Object的输入流
            InputStream inputStream = getResult.getObjectContent();
            // try-with-resources closes both streams whether or not the write succeeds.
            try (InputStream in = inputStream;
                 FileOutputStream out = new FileOutputStream(downloadFile)) {
                // The whole object is read into memory as a byte array and then written in one
                // call.
                out.write(IOUtils.readStreamAsBytesArray(in));
            }
        } catch (Exception e) {
            // On any failure the partly written or empty file is deleted before the exception is
            // rethrown, so a later download does not find it and treat it as cached.
            downloadFile.delete();
            throw e;
        }

        return filepath;
    }

    @Override
    public String uploadImage(String filepath) throws Exception {
        // For example, a time value of 12345 produces the key "usr_image_12345" before
        // KeyEncoder.encode is applied.
        String timestamp = "" + Calendar.getInstance().getTime().getTime();
        String key = IMAGE_PREFIX + timestamp;
        key = KeyEncoder.encode(key);

        return uploadFile(key, filepath);
    }

    @Override
    public String downloadImage(String filename) throws Exception {
        // The directory string and the filename are joined as they are, with no separator added
        // here. Any existing file at that path is returned without contacting storage.
        String imagePath = fileStorage.getAvatarDir() + filename;
        File imageFile = new File(imagePath);
        if (!imageFile.exists()) {
            return downloadFile(filename, imagePath);
        }
        return imagePath;
    }

    @Override
    public String uploadAudio(String filepath) throws Exception {
        // Same key scheme as uploadImage, but with the audio prefix.
        String timestamp = "" + Calendar.getInstance().getTime().getTime();
        String key = AUDIO_PREFIX + timestamp;
        key = KeyEncoder.encode(key);

        return uploadFile(key, filepath);
    }

    @Override
    public String downloadAudio(String filename) throws Exception {
        // Same cache-then-download path as downloadImage, but using the audio directory.
        String audioPath = fileStorage.getAudioDir() + filename;
        File audioFile = new File(audioPath);
        if (!audioFile.exists()) {
            return downloadFile(filename, audioPath);
        }
        return audioPath;
    }

}
