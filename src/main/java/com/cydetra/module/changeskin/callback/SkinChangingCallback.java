package com.cydetra.module.changeskin.callback;

/**
 * Told when a skin starts loading and whether it could be applied.
 */
public interface SkinChangingCallback {

    void onStart();

    void onError(Exception e);

    void onComplete();
}
