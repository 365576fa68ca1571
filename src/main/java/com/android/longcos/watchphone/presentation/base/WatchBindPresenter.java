/*
 * Declares a watch-binding contract. The presenter starts a bind or binds with three strings, and
 * the view gets status, progress and error text plus start and success callbacks.
 */
package com.android.longcos.watchphone.presentation.base;

import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;

public abstract class WatchBindPresenter extends BasePresenter {

    public abstract void startBind();

    /**
     * All three values are plain strings, taken in the order watchpwd, watchipm, watchname.
     */
    public abstract void bindWatch(String watchpwd, String watchipm, String watchname);

    public interface WatchBindView extends BaseView {

        void showBindStatus(final String status);

        void showBindProgress(final String message);

        void showBindError(final String message);

        void onBindStart();

        void onBindSuccess();
    }
}
