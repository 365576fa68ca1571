package com.ec.framework.core.ui.mvp.base;

import android.os.Bundle;

/**
 * Base of the presenter contracts and their lifecycle. Screens start a presenter under several
 * names: start, onCreate, init, initialize, initData and onViewCreated each hand on to the next in
 * that order, so a presenter may take over whichever of them it likes and is reached through any
 * earlier one.
 */
public abstract class BasePresenter {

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
