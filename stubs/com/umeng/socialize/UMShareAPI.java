/*
 * Stand-in for Umeng Share's UMShareAPI (com.umeng.socialize), which is not served here. The real
 * SDK gets the results of the platform screens it opened through onActivityResult; the stand-in's
 * ShareAction opens the share sheet without waiting for a result, so there is nothing to hand on.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
