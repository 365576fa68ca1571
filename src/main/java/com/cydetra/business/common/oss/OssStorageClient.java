package com.cydetra.business.common.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.OSSClient;

/**
 * The OSS client and the bucket the app keeps its files in.
 */
public class OssStorageClient {

    private static final String BUCKET = "watch-media";

    public OssStorageClient(Context context) {
    }

    public OSSClient getClient() {
        return OssHelper.getClient();
    }

    public String getBucketName() {
        return BUCKET;
    }
}
