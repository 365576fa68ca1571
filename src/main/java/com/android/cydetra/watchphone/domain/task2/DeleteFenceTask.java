/*
 * Deletes the given DianZiWeiLanStorage record through FenceRepository.deleteFence and posts null
 * once the deletion returns.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.data.exception.MyDbException;
import com.android.cydetra.watchphone.domain.repository.FenceRepository;
import com.ec.core.task.execution.background.base.BaseTask;
import com.cydetra.business.watch.storage.model.DianZiWeiLanStorage;

public class DeleteFenceTask extends BaseTask<Object> {
    private final DianZiWeiLanStorage fenceStorage;
    private final FenceRepository fenceService;

    public DeleteFenceTask(DianZiWeiLanStorage fenceStorage, FenceRepository fenceService) {
        this.fenceStorage = fenceStorage;
        this.fenceService = fenceService;
    }

    @Override
    public void execute() {
        try {
            fenceService.deleteFence(fenceStorage);
            postResult((Object) null);
        } catch (MyDbException e) {
            e.printStackTrace();
            postError(e);
        }
    }
}
