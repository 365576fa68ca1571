/*
 * When the launcher loads, runs SetDeviceSwitchTask with false against the setup store through
 * executeSilently. No callback is passed, so no result or error reaches the view.
 */
package com.android.longcos.watchphone.presentation.heartrate;

import com.android.cydetra.watchphone.domain.task2.SetDeviceSwitchTask;
import com.android.longcos.watchphone.presentation.base.LauncherPresenter;
import com.cydetra.business.common.repository.SetupInfoStore;

public class LogoutPresenter extends LauncherPresenter {

    private final View view;
    private final SetupInfoStore dataSource;

    public LogoutPresenter(View view, SetupInfoStore dataSource) {
        this.view = view;
        this.dataSource = dataSource;
    }

    @Override
    public void loadLauncher() {
        SetDeviceSwitchTask request = new SetDeviceSwitchTask(false, dataSource);
        request.executeSilently();
    }
}
