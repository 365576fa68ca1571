/*
 * Loads the watch setting bean for a user name and device id from the watch setting repository and
 * posts it, or the IOException on failure.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.WatchSettingBean;
import com.android.cydetra.watchphone.domain.repository.WatchSettingRepository;
import com.ec.core.task.execution.background.base.BaseTask;

import java.io.IOException;

public class QueryWatchSettingTask extends BaseTask<WatchSettingBean> {
    private final WatchSettingRepository repository;
    private final String userName;
    private final String deviceId;

    public QueryWatchSettingTask(String userName, String deviceId, WatchSettingRepository repository) {
        this.userName = userName;
        this.deviceId = deviceId;
        this.repository = repository;
    }

    @Override
    public void execute() {
        try {
            // This task shares its repository type with the hotspot query; here getWatchSetting
            // supplies a single bean rather than a list.
            postResult(this.repository.getWatchSetting(this.userName, this.deviceId));
        } catch (IOException e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
