package com.ec.framework.core.ui.mvp.base;

/**
 * Base of the presenter contracts.
 */
public abstract class BasePresenter {

    /**
     * The screen is going away; a presenter releases what it holds here.
     */
    public void onDestroy() {
    }
}
