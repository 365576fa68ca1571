package com.cydetra.business.common.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.config.AppConfig;

/**
 * The app's one OSS client. init() builds it again from the stored endpoint, so a changed
 * endpoint takes effect with the next server call.
 */
public class OssHelper {

    private static final String PREFS = "oss";
    private static final String KEY_ENDPOINT = "endpoint";
    static final String DEFAULT_ENDPOINT = "https://oss.server.example";

    private static OSSClient client;

    public static synchronized void init() {
        Context context = App.getInstance();
        String endpoint = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_ENDPOINT, DEFAULT_ENDPOINT);
        client = new OSSClient(context, endpoint,
                new OSSPlainTextAKSKCredentialProvider(AppConfig.APP_KEY, AppConfig.APP_SECRET));
    }

    public static synchronized void ensureInitialized() {
        if (client == null) {
            init();
        }
    }

    static synchronized OSSClient getClient() {
        ensureInitialized();
        return client;
    }
}
