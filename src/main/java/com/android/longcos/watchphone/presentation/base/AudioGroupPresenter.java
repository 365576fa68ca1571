package com.android.longcos.watchphone.presentation.base;

import com.android.cydetra.watchphone.domain.model.AudioGroupBean;
import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;

/**
 * Contract for editing audio groups. A group is renamed by its int id but added as a whole
 * AudioGroupBean.
 */
public abstract class AudioGroupPresenter extends BasePresenter {

    public abstract void updateGroupName(int groupId, String groupName);

    public abstract void addAudioGroup(AudioGroupBean  audioGroupBean);

    /**
     * Adds nothing to BaseView.
     */
    public interface Callback extends BaseView {
    }
}
