/*
 * Saves a DianZiWeiLanStorage record through FenceRepository.saveFence and posts null when it
 * returns.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.data.exception.MyDbException;
import com.android.cydetra.watchphone.domain.repository.FenceRepository;
import com.ec.core.task.execution.background.base.BaseTask;
import com.cydetra.business.watch.storage.model.DianZiWeiLanStorage;

public class SaveFenceTask extends BaseTask<Object> {
    private final DianZiWeiLanStorage fenceStorage;
    private final FenceRepository fenceService;

    public SaveFenceTask(DianZiWeiLanStorage fenceStorage, FenceRepository fenceService) {
        this.fenceStorage = fenceStorage;
        this.fenceService = fenceService;
    }

    @Override
    public void execute() {
        try {
            fenceService.saveFence(fenceStorage);
            // This is posted only after saveFence returns, so null here means the save finished.
            postResult((Object) null);
        } catch (MyDbException e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
