/*
 * Asks AccountRepository to check the app version for the stored CheckAppVersionModel and posts
 * the CheckAppVersionBean it returns.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.model.CheckAppVersionBean;
import com.android.cydetra.watchphone.domain.model.CheckAppVersionModel;
import com.android.cydetra.watchphone.domain.repository.AccountRepository;
import com.ec.core.task.execution.background.base.BaseTask;

import java.io.IOException;

public class CheckAppVersionTask extends BaseTask<CheckAppVersionBean> {

    private final AccountRepository versionService;
    private final CheckAppVersionModel versionModel;

    public CheckAppVersionTask(CheckAppVersionModel versionModel, AccountRepository versionService) {
        this.versionModel = versionModel;
        this.versionService = versionService;
    }

    @Override
    public void execute() {
        try {
            postResult(versionService.checkAppVersion(versionModel));
        } catch (IOException e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
