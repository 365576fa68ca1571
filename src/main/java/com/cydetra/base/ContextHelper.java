/*
 * Wraps a Context and forwards receiver registration, broadcasts and activity launches to it, with
 * empty onStart and onStop hooks for subclasses; getAppContext returns the application context
 * rather than the wrapped one.
 */
package com.cydetra.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ContextHelper {

    protected final Context context;

    public ContextHelper(Context context) {
        this.context = context;
    }

    public void onStart() {

    }

    public void onStop() {

    }

    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        return context.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }


    public void startActivity(Intent intent) {
        context.startActivity(intent);
    }

    public void sendBroadcast(Intent intent) {
        context.sendBroadcast(intent);
    }

    public void sendBroadcastWithPermission(Intent intent, String receiverPermission) {
        // Only receivers holding receiverPermission get this broadcast; a null permission means no
        // restriction.
        context.sendBroadcast(intent, receiverPermission);
    }

    public Context getAppContext() {
        return context.getApplicationContext();
    }
}
