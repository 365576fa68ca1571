/*
 * Contract for audio chat groups: callers rename a group by its id or add one from a bean. The
 * screen's Callback adds toasts by string resource.
 */
package com.android.longcos.watchphone.presentation.base;

import android.support.annotation.StringRes;

import com.android.cydetra.watchphone.domain.model.AudioGroupBean;
import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;

public abstract class AudioGroupPresenter extends BasePresenter {

    public abstract void updateGroupName(int groupId, String groupName);

    public abstract void addAudioGroup(AudioGroupBean  audioGroupBean);

    /**
     * BaseView plus the screen's toast by resource id.
     */
    public interface Callback extends BaseView {
        void showToastRes(@StringRes int resId);
    }
}
