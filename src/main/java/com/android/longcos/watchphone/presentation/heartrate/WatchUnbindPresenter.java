/*
 * Manages the users bound to the current watch. It loads the bound-user list, lets the owner
 * unbind other users, hand over the owner role or factory-reset the watch, and can unbind the
 * device, then updates the watch cache in App. loadBindUsers sets the shared status (0 loading, 1
 * loaded, 2 failed), the cached password and the list of other users. startBind, stopBind and
 * confirmBind read that state to pick what the view shows. Actions that drop the watch go through
 * removeWatch, which rewrites the cached list, picks a new current watch and posts events.
 */
package com.android.longcos.watchphone.presentation.heartrate;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.cydetra.watchphone.domain.task2.FactorySettingTask;
import com.android.cydetra.watchphone.domain.task2.LoadBindUserListTask;
import com.android.cydetra.watchphone.domain.task2.PermissionToTransferTask;
import com.android.cydetra.watchphone.domain.task2.UnbindDeviceTask;
import com.android.cydetra.watchphone.domain.task2.UnbindWatchTask;
import com.android.cydetra.watchphone.domain.model.BindUserListBean;
import com.android.cydetra.watchphone.domain.model.DoFactorySettingModel;
import com.android.cydetra.watchphone.domain.model.DoPermissionToTransferModel;
import com.android.cydetra.watchphone.domain.model.DoUnbindWatchModel;
import com.android.cydetra.watchphone.domain.model.FactorySettingBean;
import com.android.cydetra.watchphone.domain.model.GetBindUserListModel;
import com.android.cydetra.watchphone.domain.model.PermissionToTransferBean;
import com.android.cydetra.watchphone.domain.model.UnbindWatchBean;
import com.android.cydetra.watchphone.domain.repository.DeviceManageRepository;
import com.android.cydetra.watchphone.domain.repository.WatchRepository;
import com.android.longcos.watchphone.presentation.base.BindUserPresenter;
import com.android.longcos.watchphone.presentation.ui.event.FlushWatchListEvent;
import com.android.longcos.watchphone.presentation.ui.event.RemoveLocationMarkerEvent;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WatchUnbindPresenter extends BindUserPresenter {
    private final View view;
    private final DeviceManageRepository watchRepo;
    private final WatchRepository unbindRepo;
    /**
     * Holds the users bound to the watch other than the logged-in one. It is null until the first
     * successful load and is left as it was when a load fails.
     */
    private List<BindUserListBean.UserListBean> unbindUsers;
    private Handler handler=new Handler();
    /**
     * 0 while a load is pending, 1 after a load with retcode 0, 2 after a failed one; reset to 0
     * at each loadBindUsers.
     */
    private int status=0;
    /**
     * Password from the last successful load, sent along with a role transfer.
     */
    private String pwd="";

    public WatchUnbindPresenter(View view, DeviceManageRepository watchRepo, WatchRepository unbindRepo) {
        this.view = view;
        this.watchRepo = watchRepo;
        this.unbindRepo = unbindRepo;
    }

    @Override
    public void init(Bundle args) {
        // Deferred through the Handler so loading starts after init returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadBindUsers();
            }
        });
    }

    @Override
    public boolean isBindUserEmpty() {
        // True exactly when the current watch's owner flag is "1". startBind, stopBind and
        // confirmBind also check status on this side before acting.
        if(TextUtils.equals("1", App.getInstance().getCurrentWatch().getOwner())){
            return true;
        }
        return false;
    }

    @Override
    public void loadBindUsers() {
        final String userid = App.getInstance().getLoginUser().getUserid();
        final String loginUserName = App.getInstance().getLoginUser().getLoginUserName();
        final String watchId = App.getInstance().getCurrentWatch().getWatchId();

        GetBindUserListModel model=new GetBindUserListModel();
        model.setUserid(userid);
        model.setWatchid(watchId);
        view.showProgress();
        // Reset before the request so actions made during the wait report that data is still
        // loading.
        status=0;
        new LoadBindUserListTask(model, watchRepo).execute(new ResultCallback<BindUserListBean>() {
            @Override
            public void onSuccess(BindUserListBean bindUserListBean) {
                view.hideProgress();
                // A non-zero retcode marks failure but leaves unbindUsers from any earlier load
                // untouched.
                if (bindUserListBean.getRetcode() != 0) {
                    status=2;
                    view.showMessageRes(R.string.hbx_unbind_watch_manage_get_unbind_user_fail);
                } else {
                    status=1;
                    WatchUnbindPresenter.this.pwd = bindUserListBean.getPwd();

                    // 生成可解绑用户列表
                    unbindUsers = new ArrayList<>();
                    List<BindUserListBean.UserListBean> userList = bindUserListBean.getUserList();
                    if (userList != null && !userList.isEmpty()) {
                        for (BindUserListBean.UserListBean user : userList) {
                            // The logged-in user is left out by comparing each user's phone to the
                            // login user name; for example, users 111 and 222 with login 111 leave
                            // only 222.
                            if (!TextUtils.equals(user.getPhone(), loginUserName)) {
                                unbindUsers.add(user);
                            }
                        }
                    }

                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                view.hideProgress();
                view.showMessageRes(R.string.hbx_unbind_watch_manage_get_unbind_user_fail);
                status=2;
            }
        });
    }

    @Override
    public void startBind() {
        // For the owner, loading or failed data gives a message, no other users goes to
        // showLoading, and other users present shows that status instead. Non-owners go straight
        // to showLoading.
        if (isBindUserEmpty()) {
            if(status==0){
                view.showMessageRes(R.string.hbx_unbind_watch_manage_initdata_now);
            }else if(status==2){
                view.showMessageRes(R.string.hbx_unbind_watch_manage_initdata_fail);
            }else if(unbindUsers==null||unbindUsers.isEmpty()){
                view.showLoading();
            }else{
                view.showStatus(R.string.hbx_unbind_watch_manage_have_other_user);
            }
        } else {
            view.showLoading();
        }
    }

    @Override
    public void stopBind() {
        // Only the owner, after a successful load, gets the other users through showBindUsers;
        // everyone else sees the no-authority status.
        if (isBindUserEmpty()) {
            if(status==0){
                view.showMessageRes(R.string.hbx_unbind_watch_manage_initdata_now);
            }else if(status==2){
                view.showMessageRes(R.string.hbx_unbind_watch_manage_initdata_fail);
            }else{
                view.showBindUsers(unbindUsers);
            }
        } else {
            view.showStatus(R.string.hbx_common_all_no_auth);
        }
    }

    @Override
    public void confirmBind() {
        // Same gating as stopBind, but the list goes to showUnbindUsers.
        if (isBindUserEmpty()) {
            if(status==0){
                view.showMessageRes(R.string.hbx_unbind_watch_manage_initdata_now);
            }else if(status==2){
                view.showMessageRes(R.string.hbx_unbind_watch_manage_initdata_fail);
            }else{
                view.showUnbindUsers(unbindUsers);
            }
        } else {
            view.showStatus(R.string.hbx_common_all_no_auth);
        }
    }

    @Override
    public void cancelBind() {
        // There is no status check here: the owner gets showEmpty whatever the load state.
        if (isBindUserEmpty()) {
            view.showEmpty();
        } else {
            view.showStatus(R.string.hbx_common_all_no_auth);
        }
    }

    @Override
    public void refreshBindUsers() {
        final String userid = App.getInstance().getLoginUser().getUserid();
        // watchId is captured before the request, so the watch removed on success is the one that
        // was current when the request started.
        final String watchId = App.getInstance().getCurrentWatch().getWatchId();
        view.showProgress();
        new UnbindDeviceTask(userid, watchId, unbindRepo).execute(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                view.hideProgress();
                // Any success result, whatever it holds, removes the watch from the local cache.
                removeWatch(watchId);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                view.hideProgress();
                view.showMessageRes(R.string.hbx_unbind_watch_manage_unbind_fail);
            }
        });
    }

    @Override
    public void addBindUser(BindUserListBean.UserListBean userChosen) {
        // A null selection does nothing and shows no progress.
        if(userChosen==null){
            return;
        }
        final String userid = App.getInstance().getLoginUser().getUserid();
        final String watchId = App.getInstance().getCurrentWatch().getWatchId();

        DoUnbindWatchModel model=new DoUnbindWatchModel();
        model.setUserid(userid);
        // The chosen user is identified to the server by their phone.
        model.setDeluid(userChosen.getPhone());
        model.setWatchId(watchId);
        view.showProgress();

        new UnbindWatchTask(model, watchRepo).execute(new ResultCallback<UnbindWatchBean>() {
            @Override
            public void onSuccess(UnbindWatchBean bean) {
                view.hideProgress();
                if (bean.getRetcode() != 0) {
                    view.showMessageRes(R.string.hbx_unbind_watch_manage_unbind_fail);
                } else {
                    view.showMessageRes(R.string.hbx_unbind_watch_manage_unbind_ok);
                    // Reloading after success resets status to 0 and rebuilds unbindUsers without
                    // the removed user.
                    loadBindUsers();
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                view.hideProgress();
                view.showMessageRes(R.string.hbx_unbind_watch_manage_unbind_fail);
            }
        });
    }

    @Override
    public void removeBindUser(BindUserListBean.UserListBean userInWatch) {
        if(userInWatch==null){
           return;
        }

        final String userid = App.getInstance().getLoginUser().getUserid();
        final String watchId = App.getInstance().getCurrentWatch().getWatchId();

        DoPermissionToTransferModel model=new DoPermissionToTransferModel();
        model.setUserid(userid);
        model.setWatchid(watchId);
        model.setNewUid(userInWatch.getPhone());
        // A null or empty cached password is sent as an empty string.
        if(TextUtils.isEmpty(pwd)){
            pwd="";
        }
        model.setPwd(pwd);

        view.showProgress();
        new PermissionToTransferTask(model,watchRepo).execute(new ResultCallback<PermissionToTransferBean>() {
            @Override
            public void onSuccess(PermissionToTransferBean permissionToTransferBean) {
                view.hideProgress();
                int retCode = permissionToTransferBean.getRetcode();
                if (retCode != 0) {
                    // Retcode -433 gets its own message; any other non-zero code gets the generic
                    // transfer failure.
                    if (retCode == -433) {
                        view.showMessageRes(R.string.hbx_unbind_watch_manage_transfer_choose_fail_no_power);
                    } else {
                        view.showMessageRes(R.string.hbx_unbind_watch_manage_transfer_choose_fail);
                    }
                } else {
                    /**
                    * 权限转让成功后，本地更新：
                    * 1.当前设备记录中的主管理员标记变更为从管理员；
                    * 2.缓存的设备列表中，对应设备的主管理员标记变更为从管理员；
                    * */
                    App.getInstance().getCurrentWatch().setOwner("0");
                    // The owner flag is cleared on both the current watch and its entry in the
                    // cached list. isBindUserEmpty then turns false, so later owner actions show
                    // the no-authority status.
                    List<WatchsStorage> watchList = App.getInstance().getWatchList();
                    if(watchList!=null&&!watchList.isEmpty()){
                        for(WatchsStorage watch :watchList){
                            if(TextUtils.equals(watch.getWatchId(),watchId)){
                                watch.setOwner("0");
                                break;
                            }
                        }
                        // The list is stored back only when it was non-empty.
                        App.getInstance().setWatchList(watchList);
                    }

                    FlushWatchListEvent event=new FlushWatchListEvent();
                    // Subscribers reload their watch lists after the role change.
                    EventBus.getDefault().post(event);

                    view.hideLoading();
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                view.hideProgress();
                view.showMessageRes(R.string.hbx_unbind_watch_manage_transfer_choose_fail);
            }
        });
    }

    @Override
    public void clearBindUsers() {

        final String userid = App.getInstance().getLoginUser().getUserid();
        final String watchId = App.getInstance().getCurrentWatch().getWatchId();

        DoFactorySettingModel model = new DoFactorySettingModel();
        model.setUserid(userid);
        model.setWatchid(watchId);

        view.showProgress();

        // A reset with retcode 0 removes the watch locally; any other code or an error shows the
        // reset failure.
        new FactorySettingTask(model, watchRepo).execute(new ResultCallback<FactorySettingBean>() {
                @Override
                public void onSuccess(FactorySettingBean factorySettingBean) {
                    view.hideProgress();
                    if (factorySettingBean.getRetcode() != 0) {
                        view.showMessageRes(R.string.hbx_unbind_watch_manage_unbind_self_n_factory_setting_fail);
                    } else {
                        removeWatch(watchId);
                    }
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    view.hideProgress();
                    view.showMessageRes(R.string.hbx_unbind_watch_manage_unbind_self_n_factory_setting_fail);
                }
        });
    }

    private void removeWatchLocally(String watchId){
        String userName = App.getInstance().getLoginUser().getLoginUserName();
        List<WatchsStorage> watchList=App.getInstance().getWatchList();
        if(watchList==null||watchList.isEmpty()){
        }else{
            List<WatchsStorage> newFmtWatchList=new ArrayList<WatchsStorage>(watchList);
            Iterator<WatchsStorage> iterator=newFmtWatchList.iterator();
           while(iterator.hasNext()){
               WatchsStorage watch=iterator.next();
               if(TextUtils.equals(watch.getWatchId(),watchId)){
                   //更新本地的缓存的watch 列表
                   iterator.remove();
                   break;
               }
           }
            App.getInstance().setWatchList(newFmtWatchList);
            if(newFmtWatchList.isEmpty()==false){
                WatchsStorage nextWatch = newFmtWatchList.get(0);
                App.getInstance().setCurrentWatch(nextWatch);
                App.getInstance().setPref(userName, nextWatch.getWatchId());
            }
        }

        RemoveLocationMarkerEvent eventLocal=new RemoveLocationMarkerEvent();
        eventLocal.watchId=watchId;
        EventBus.getDefault().post(eventLocal);

        FlushWatchListEvent event=new FlushWatchListEvent();
        EventBus.getDefault().post(event);

        view.hideLoading();
    }

    /**
     * Removes the watch with watchId from App's cached list in place, then picks the next current
     * watch. For example, [W1, W2, W3] minus W1 leaves [W2, W3], W2 becomes current and its id is
     * saved as the user's preference. Events are posted even when the cache was empty.
     */
    private void removeWatch(String watchId){
        String userName = App.getInstance().getLoginUser().getLoginUserName();
        List<WatchsStorage> watchList=App.getInstance().getWatchList();
        if(watchList==null||watchList.isEmpty()){

        }else{
              // Only the first entry with a matching id is removed.
              Iterator<WatchsStorage> iterator=watchList.iterator();
            while(iterator.hasNext()){
                WatchsStorage watch=iterator.next();
                if(TextUtils.equals(watch.getWatchId(),watchId)){
                    //更新本地的缓存的watch 列表
                    iterator.remove();
                    break;
                }
            }
            App.getInstance().setWatchList(watchList);
            if(watchList.isEmpty()==false){
                WatchsStorage nextWatch = watchList.get(0);
                App.getInstance().setCurrentWatch(nextWatch);
                App.getInstance().setPref(userName, nextWatch.getWatchId());
            }else{
                // With no watches left, setWatchs(null) is called and the current watch and saved
                // preference are cleared, so nothing points at the removed watch.
                App.getInstance().setWatchs(null);
                App.getInstance().setCurrentWatch(null);
                App.getInstance().setPref(userName, "");
            }
        }

        // The removed watch's marker event goes out first, then the watch-list refresh, then
        // loading is hidden.
        RemoveLocationMarkerEvent eventLocal=new RemoveLocationMarkerEvent();
        eventLocal.watchId=watchId;
        EventBus.getDefault().post(eventLocal);

        FlushWatchListEvent event=new FlushWatchListEvent();
        EventBus.getDefault().post(event);

        view.hideLoading();
    }
}
