package com.cydetra.business.common.oss;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.config.AppConfig;

import java.util.Collections;

/**
 * The app's one OSS client, for the endpoint stored in the "oss" preferences under "endpoint".
 * init() reads the setting again, so a changed endpoint takes effect with the next server call.
 */
public class OssHelper {

    private static final String PREFS = "oss";
    private static final String KEY_ENDPOINT = "endpoint";
    static final String DEFAULT_ENDPOINT = "https://oss.server.example";

    private static OSSClient client;
    private static String clientEndpoint;

    /**
     * Builds the client again when the stored endpoint is not the one it was built for.
     */
    public static synchronized void init() {
        Context context = App.getInstance();
        String endpoint = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_ENDPOINT, DEFAULT_ENDPOINT);
        if (client != null && TextUtils.equals(endpoint, clientEndpoint)) {
            return;
        }
        // Objects are addressed as <endpoint>/<bucket>/<key> on any host that is not one of
        // Aliyun's own, which go on being addressed as <bucket>.<host>/<key>.
        ClientConfiguration configuration = new ClientConfiguration();
        configuration.setPathStyleAccessEnable(true);
        String host = Uri.parse(endpoint).getHost();
        if (!TextUtils.isEmpty(host)) {
            configuration.setCustomCnameExcludeList(Collections.singletonList(host));
        }
        client = new OSSClient(context, endpoint,
                new OSSPlainTextAKSKCredentialProvider(AppConfig.APP_KEY, AppConfig.APP_SECRET),
                configuration);
        clientEndpoint = endpoint;
    }

    public static synchronized void ensureInitialized() {
        if (client == null) {
            init();
        }
    }

    static synchronized OSSClient getClient() {
        init();
        return client;
    }
}
