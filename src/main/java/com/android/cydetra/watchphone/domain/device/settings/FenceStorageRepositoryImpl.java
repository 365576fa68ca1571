/*
 * Keeps geofence records of type DianZiWeiLanStorage in the local database returned by
 * DatabaseProvider.getDb(). Reads filter by login user and watch id, while the other methods save,
 * update or delete either one record or a whole list. Each method catches the library's
 * DbException and rethrows a MyDbException built from that exception's cause, so callers handle a
 * single checked type.
 */
package com.android.cydetra.watchphone.domain.device.settings;

import com.android.cydetra.watchphone.domain.data.exception.MyDbException;
import com.android.cydetra.watchphone.domain.repository.FenceRepository;
import com.cydetra.business.common.storage.DatabaseProvider;
import com.cydetra.business.watch.storage.model.DianZiWeiLanStorage;

import java.util.List;

import org.xutils.ex.DbException;

public class FenceStorageRepositoryImpl implements FenceRepository {
    @Override
    public List<DianZiWeiLanStorage> getFences(String loginUserName, String watchId) throws MyDbException {
        try {
            // Both conditions must match, so a fence stored under another login user is not
            // returned for the same watch; findAll's result is passed back exactly as the library
            // gives it.
            return DatabaseProvider.getDb().selector(DianZiWeiLanStorage.class).where("loginUserName", "=", loginUserName).and("watchId", "=", watchId).findAll();
        }catch (DbException ex){
            // Only the cause is carried into MyDbException; the DbException's own message is not
            // passed on.
            throw new MyDbException(ex.getCause());
        }
    }

    @Override
    public void saveFence(DianZiWeiLanStorage fence) throws MyDbException {
        try{
            DatabaseProvider.getDb().save(fence);
        }catch (DbException ex){
            throw new MyDbException(ex.getCause());
        }
    }

    @Override
    public void updateFence(DianZiWeiLanStorage fence) throws MyDbException {
        try{
            DatabaseProvider.getDb().update(fence);
        }
        catch(DbException ex){
            throw new MyDbException(ex.getCause());
        }
    }

    @Override
    public void deleteFence(DianZiWeiLanStorage fence) throws MyDbException {
        try {
            DatabaseProvider.getDb().delete(fence);
        }catch (DbException ex){
            throw new MyDbException(ex.getCause());
        }
    }

    @Override
    public void deleteFences(List<DianZiWeiLanStorage> fences) throws MyDbException {
        try{
            // The whole list goes to the database in one call rather than one deleteFence call per
            // record.
            DatabaseProvider.getDb().delete(fences);
        }catch (DbException ex){
            throw new MyDbException(ex.getCause());
        }
    }

    @Override
    public void saveFences(List<DianZiWeiLanStorage> fences) throws MyDbException {
        try {
            // Like deleteFences, the list is handed over in a single call; a failure surfaces as
            // one MyDbException for the batch.
            DatabaseProvider.getDb().save(fences);
        } catch (DbException ex) {
            throw new MyDbException(ex.getCause());
        }
    }
}
