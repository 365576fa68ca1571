/*
 * Deletes one fence record, a DianZiWeiLanStorage, through the fence repository and reports a null
 * success; a MyDbException from the delete is printed and reported as an error.
 */
package com.android.cydetra.watchphone.domain.task2;

import com.android.cydetra.watchphone.domain.data.exception.MyDbException;
import com.android.cydetra.watchphone.domain.repository.FenceRepository;
import com.ec.library.arch.domain.interactor.base.UseCase;
import com.cydetra.business.watch.storage.model.DianZiWeiLanStorage;

public class DeleteFenceTask2 extends UseCase<Object> {

    private final DianZiWeiLanStorage fence;
    private final FenceRepository fenceRepository;

    public DeleteFenceTask2(DianZiWeiLanStorage fence, FenceRepository fenceRepository) {
        this.fence = fence;
        this.fenceRepository = fenceRepository;
    }

    @Override
    public void execute() {
        // Other exception types are not caught here and propagate out of execute.
        try {

            fenceRepository.deleteFence(fence);
            notifySuccess(null);
        } catch (MyDbException e) {
            e.printStackTrace();
            notifyError(e);
        }
    }

}
