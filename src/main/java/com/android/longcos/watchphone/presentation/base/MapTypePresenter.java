/*
 * Contract for the map settings screen. setMapType stores one of UserSetupInfo.MapTypeEnum's
 * kinds, and setMapEnabled stores a switch. View2 stands apart from View: its defaults turn each
 * call for a map kind, the user header or the switch into the screen's own method, so the screen
 * implements only those.
 */
package com.android.longcos.watchphone.presentation.base;

import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;
import com.cydetra.business.watch.storage.model.UserSetupInfo;

public abstract class MapTypePresenter extends BasePresenter {

    public interface View extends BaseView {
        void showLoading();
        /**
         * The boxed Boolean lets null reach the view, whereas setMapEnabled takes a primitive.
         */
        void showEnabled(Boolean enabled);
        void showMessage(String msg);

        void hideLoading();

        void showError(String msg);

        void showEmpty();

        void showTitle(String title);
    }

    /**
     * The settings screen: the chosen map, the dark-skin switch and the user's header, in the
     * screen's own words.
     */
    public interface View2 extends BaseView {
        void selectGoogleMap();

        void selectBaiduMap();

        void selectAmap();

        void showAvatar(String avatar);

        void showName(String name);

        void showWatchDesc(String desc);

        void setThemeChecked(Boolean enable);

        /**
         * There is one default per map kind, so the choice is shown by calling the matching method
         * rather than by passing a value.
         */
        default void showGoogleMap() {
            selectGoogleMap();
        }

        default void showBaiduMap() {
            selectBaiduMap();
        }

        default void showAmap() {
            selectAmap();
        }

        /**
         * The avatar's address.
         */
        default void showHeadImage(String headImage) {
            showAvatar(headImage);
        }

        default void showUserName(String userName) {
            showName(userName);
        }

        /**
         * The stored state of the dark-skin switch.
         */
        default void showMapSwitch(Boolean enabled) {
            // A null Boolean reaches setThemeChecked unchanged.
            setThemeChecked(enabled);
        }
    }

    public abstract void setMapType(UserSetupInfo.MapTypeEnum mapType);

    public abstract void setMapEnabled(boolean enabled);
}
