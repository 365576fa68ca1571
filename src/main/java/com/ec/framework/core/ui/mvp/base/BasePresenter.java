package com.ec.framework.core.ui.mvp.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Base of the presenter contracts and their lifecycle. Screens start a presenter under several
 * names: start, onCreate, init, initialize, initData and onViewCreated each hand on to the next in
 * that order, so a presenter may take over whichever of them it likes and is reached through any
 * earlier one.
 */
public abstract class BasePresenter {

    /**
     * Runs what is posted to it on the main thread.
     */
    protected final Handler mainThread = new Handler(Looper.getMainLooper());

    /**
     * Runs what it is given on the main thread.
     */
    protected final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            mainThread.post(command);
        }
    };

    public void start(Bundle savedInstanceState) {
        onCreate(savedInstanceState);
    }

    public void onCreate(Bundle savedInstanceState) {
        init(savedInstanceState);
    }

    public void init(Bundle savedInstanceState) {
        initialize(savedInstanceState);
    }

    public void initialize(Bundle savedInstanceState) {
        initData(savedInstanceState);
    }

    public void initData(Bundle savedInstanceState) {
        onViewCreated(savedInstanceState);
    }

    public void onViewCreated(Bundle savedInstanceState) {
    }

    /**
     * The screen asks for its data again.
     */
    public void refresh() {
    }

    /**
     * The screen is back in front.
     */
    public void onResume() {
    }

    /**
     * The screen has left the front.
     */
    public void onPause() {
    }

    /**
     * The screen is going away; a presenter releases what it holds here.
     */
    public void onDestroy() {
    }

    /**
     * Stops what the presenter has running, as the screen goes away.
     */
    public void reset() {
    }

    /**
     * Lets go of what the presenter holds, as the screen goes away.
     */
    public void release() {
    }
}
