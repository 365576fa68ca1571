/*
 * Each method maps a request model onto a form of named fields and hands it, with a path and the
 * expected bean class, to WatchRepository.postFor, returning whatever that call gives back. Three
 * requests share the userid and watchid fields through form; transferPermission appends more
 * fields to them. The application context is held rather than the one passed in, so a passed
 * activity is not kept alive by this object.
 */
package com.android.longcos.watchphone.domain.device.settings;

import android.content.Context;

import com.android.cydetra.watchphone.domain.model.BindUserListBean;
import com.android.cydetra.watchphone.domain.model.DoFactorySettingModel;
import com.android.cydetra.watchphone.domain.model.DoPermissionToTransferModel;
import com.android.cydetra.watchphone.domain.model.DoUnbindWatchModel;
import com.android.cydetra.watchphone.domain.model.FactorySettingBean;
import com.android.cydetra.watchphone.domain.model.GetBindUserListModel;
import com.android.cydetra.watchphone.domain.model.PermissionToTransferBean;
import com.android.cydetra.watchphone.domain.model.UnbindWatchBean;
import com.android.cydetra.watchphone.domain.device.settings.WatchRepository;
import com.android.cydetra.watchphone.domain.repository.DeviceManageRepository;
import com.ec.core.net.http.model.FormParams;

import java.io.IOException;

/**
 * The users bound to a watch, on the server: listing them, removing one, handing over the
 * administrator role, and unbinding with a factory reset. A failed request, or one answered with
 * nothing, throws an IOException.
 */
public class LocalWatchDataSource implements DeviceManageRepository {

    private final Context appContext;

    public LocalWatchDataSource(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public BindUserListBean getBindUserList(GetBindUserListModel model) throws IOException {
        return WatchRepository.postFor("/device/getBindUsers.gz", form(model.getUserid(), model.getWatchid()), BindUserListBean.class);
    }

    @Override
    public PermissionToTransferBean transferPermission(DoPermissionToTransferModel model) throws IOException {
        // The builder calls chain, so newUid and pwd are added to the same form that form()
        // started.
        return WatchRepository.postFor("/device/transferAdmin.gz", form(model.getUserid(), model.getWatchid())
                .add("newUid", model.getNewUid())
                .add("pwd", model.getPwd()), PermissionToTransferBean.class);
    }

    @Override
    public FactorySettingBean doFactorySetting(DoFactorySettingModel model) throws IOException {
        // Sends only the two shared fields; the path alone tells the server which action to take.
        return WatchRepository.postFor("/device/factoryReset.gz", form(model.getUserid(), model.getWatchid()), FactorySettingBean.class);
    }

    @Override
    public UnbindWatchBean unbindWatch(DoUnbindWatchModel model) throws IOException {
        // Built by hand rather than through form because this request spells its watch field
        // watchId, with a capital I, and adds deluid.
        FormParams.Builder fields = new FormParams.Builder()
                .add("userid", model.getUserid())
                .add("watchId", model.getWatchId())
                .add("deluid", model.getDeluid());
        return WatchRepository.postFor("/device/delBindUser.gz", fields, UnbindWatchBean.class);
    }

    /**
     * The user's and the watch's fields (watchid) most of these requests start with.
     */
    private static FormParams.Builder form(String userId, String watchId) {
        return new FormParams.Builder().add("userid", userId).add("watchid", watchId);
    }
}
