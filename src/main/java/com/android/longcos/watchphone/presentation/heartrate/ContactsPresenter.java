/*
 * Shows and edits the current watch's card-number list, along with a few related watch settings.
 * initData reads the owner flag and then posts one batch of independent queries: the settings
 * switch, the card list, the watch phone and the project category. It also pushes the watch number
 * and head image to the view. Edits change only the local cardList and set dirty. setSelectAll
 * uploads the whole list with SaveCardNumbersTask, and only while dirty. The user and watch ids
 * are read from App on every call rather than being cached.
 */
package com.android.longcos.watchphone.presentation.heartrate;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.cydetra.watchphone.domain.task2.CheckWatchTask;
import com.android.cydetra.watchphone.domain.task2.QueryCardNumbersTask;
import com.android.cydetra.watchphone.domain.task2.QueryProjectCategoryTask;
import com.android.cydetra.watchphone.domain.task2.QueryWatchSettingTask;
import com.android.cydetra.watchphone.domain.task2.SaveCardNumbersTask;
import com.android.cydetra.watchphone.domain.task2.SetStepLimitTask;
import com.android.cydetra.watchphone.domain.model.CardNumberBean;
import com.android.cydetra.watchphone.domain.model.CheckWatchBean;
import com.android.cydetra.watchphone.domain.model.WatchSettingBean;
import com.android.cydetra.watchphone.domain.repository.CardNumberRepository;
import com.android.cydetra.watchphone.domain.repository.ProjectRepository;
import com.android.cydetra.watchphone.domain.repository.WatchRepository;
import com.android.cydetra.watchphone.domain.repository.WatchSettingRepository;
import com.android.longcos.watchphone.presentation.base.CardNumberListPresenter;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.LoginUserStorage;
import com.cydetra.business.common.model.ProjectCateStorage;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 通讯录->presenter.
 */
public class ContactsPresenter extends CardNumberListPresenter {

    private final CardNumberListPresenter.View view;
    private final Context context;
    private final CardNumberRepository cardRepo;
    private final WatchSettingRepository settingRepo;
    private final WatchRepository watchRepo;
    private final ProjectRepository projectCateRepo;

    /**
     * The working copy of the list. Loads replace its contents in place, moveCardNumber and
     * deleteCardNumber mutate it, and it is sorted by card type after each change before the view
     * sees it.
     */
    private List<CardNumberBean> cardList = new ArrayList<>();
    /**
     * Set by every move or delete and cleared only after a successful save. It gates setSelectAll
     * and is exactly what isEditMode reports.
     */
    private boolean dirty = false;
    /**
     * True only when the current watch's owner string is "1". isSelectAll returns it, so it
     * decides whether selectCardNumber and setEditMode proceed.
     */
    private boolean owner = false;

    /**
     * Bound to the looper of the thread that constructs the presenter. The Runnable posted in
     * initData therefore runs on that thread after initData has returned.
     */
    private final Handler handler = new Handler();

    public ContactsPresenter(final CardNumberListPresenter.View view, final Context context, final CardNumberRepository cardRepo,
                             WatchSettingRepository settingRepo, WatchRepository watchRepo, ProjectRepository projectCateRepo) {
        this.view = view;
        // Keeps the application context rather than the one passed in, so the presenter does not
        // hold on to a screen's context.
        this.context = context.getApplicationContext();
        this.cardRepo = cardRepo;
        this.settingRepo = settingRepo;
        this.watchRepo = watchRepo;
        this.projectCateRepo = projectCateRepo;
    }

    @Override
    public void initData(Bundle bundle) {
        // Nothing in this class sets owner back to false, so a true value stays for the life of
        // the presenter.
        String isOwner = App.getInstance().getCurrentWatch().getOwner();
        if (TextUtils.equals(isOwner, "1")) {
            owner = true;
        }

        // The calls below each start their own task, and nothing here orders their callbacks, so
        // the view may receive them in any order.
        handler.post(new Runnable() {
            @Override
            public void run() {

                // 加载手表设置信息
                loadWatchSetting();

                //加载联系人
                loadCardNumbers();

                // 加载手表所属
                loadWatchPhone();

                // 手表号码
                String phoneIMS = App.getInstance().getCurrentWatch().getPhoneIMS();
                // The watch number goes to showError unchanged, even when it is empty or null.
                view.showError(phoneIMS);

                // 手表头像
                String headImage = App.getInstance().getCurrentWatch().getHeadImage();
                // The stored head image is only a name, so it is prefixed with the fixed image
                // base. When it is empty, showTitle is not called at all.
                if (!TextUtils.isEmpty(headImage)) {
                    headImage = "http://watch-images.example/" + headImage;
                    view.showTitle(headImage);
                }

                // 显示编辑按钮
                loadLimitPhoneCall();
            }
        });
    }

    /**
     * Sends the switch as limit 1 (enabled) or 0 through SetStepLimitTask. On failure it calls
     * showSelected with the opposite value, so the view returns to the state it had before the
     * user toggled it. loadWatchSetting drives the same showSelected from getOnlyCallPHB.
     */
    @Override
    public void setCardListEnabled(boolean enabled) {

        // Copied into a final local so the anonymous callback can read it.
        final boolean flag = enabled;

        int limit = enabled ? 1 : 0;

        // 显示加载框
        view.showProgress();

        final String userId = App.getInstance().getLoginUser().getUserid();
        final String watchId = App.getInstance().getCurrentWatch().getWatchId();

        SetStepLimitTask task = new SetStepLimitTask(userId, watchId, limit, settingRepo);
        task.execute(new ResultCallback<Object>() {

            @Override
            public void onSuccess(Object o) {

                // 关闭加载框
                view.hideProgress();
                view.showToast(R.string.hbx_contacts_tip_1);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {

                // 关闭加载框
                view.hideProgress();
                view.showToast(R.string.hbx_contacts_tip_2);

                view.showSelected(!flag);
            }
        });
    }

    /**
     * A null or empty result returns early and leaves both cardList and the shown list exactly as
     * they were.
     */
    @Override
    public void loadCardNumbers() {

        view.showProgress();
        final String userId = App.getInstance().getLoginUser().getUserid();
        final String watchId = App.getInstance().getCurrentWatch().getWatchId();

        QueryCardNumbersTask task = new QueryCardNumbersTask(userId, watchId, cardRepo);
        task.execute(new ResultCallback<List<CardNumberBean>>() {
            @Override
            public void onSuccess(List<CardNumberBean> cardNumberBeans) {
                view.hideProgress();

                if (cardNumberBeans == null || cardNumberBeans.isEmpty()) {
                    return;
                }

                // clear plus addAll keeps the same ArrayList object, so getCardNumbers keeps
                // returning it.
                cardList.clear();
                cardList.addAll(cardNumberBeans);
                // The sort is stable, so cards with equal types keep the server's order. For
                // example, types [2,0,1,0] become [0,0,1,2].
                Collections.sort(cardList, cardComparator);
                view.showCardNumberList(cardList);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                view.hideProgress();
            }
        });
    }

    /**
     * Shows the phone from CheckWatchTask through showMessage only when both the bean and the
     * phone are present. On error it only hides progress and shows no toast.
     */
    private void loadWatchPhone() {

        final String userId = App.getInstance().getLoginUser().getUserid();
        final String watchId = App.getInstance().getCurrentWatch().getWatchId();

        CheckWatchTask task = new CheckWatchTask(userId, watchId, watchRepo);
        task.execute(new ResultCallback<CheckWatchBean>() {
            @Override
            public void onSuccess(CheckWatchBean checkWatchBean) {
                if (checkWatchBean != null) {
                    String phone = checkWatchBean.getPhone();
                    if (!TextUtils.isEmpty(phone)) {
                        view.showMessage(phone);
                    }
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                view.hideProgress();
            }
        });
    }

    /**
     * A position of -1 appends the bean. Any other position must be a valid index into the sorted
     * cardList, or get throws. Fields are copied onto the existing bean only when the card ids
     * match. A mismatch changes nothing, but dirty is still set and the list is still re-sorted
     * and shown.
     */
    @Override
    public void moveCardNumber(CardNumberBean bean, int position) {
        if (bean == null) {
            return;
        }
        dirty = true;

        if (position == -1) {
            // 如果position为-1，表示新增卡号
            cardList.add(bean);
        } else {
            String cardId = bean.getCardid();
            CardNumberBean oldBean = cardList.get(position);
            if (TextUtils.equals(oldBean.getCardid(), cardId)) {
                oldBean.setCardnum(bean.getCardnum());
                oldBean.setCardname(bean.getCardname());
                oldBean.setCardshortnum(bean.getCardshortnum());
                oldBean.setCardIsChecked(bean.getCardIsChecked());
                oldBean.setCardtype(bean.getCardtype());
            }
        }

        // 对卡号重新排序
        Collections.sort(cardList, cardComparator);
        view.showCardNumberList(cardList);
    }

    /**
     * Removes by equals on CardNumberBean. If no element matches, the list stays unchanged, but
     * dirty is still set.
     */
    @Override
    public void deleteCardNumber(CardNumberBean bean) {
        cardList.remove(bean);
        dirty = true;
        view.showCardNumberList(cardList);
    }

    /**
     * The editMode argument is not used. Non-owners get showSelectAll(false). Owners trigger
     * setSelectAll(false), which saves if dirty and then reloads.
     */
    @Override
    public void setEditMode(boolean editMode) {
        if (!isSelectAll()) {
            view.showSelectAll(false);
            return;
        }

        setSelectAll(false);
    }

    /**
     * Nothing is cleared here; it only picks a view call. If the list is not dirty, it calls
     * hideLoading. If dirty and not owner, showSelectAll(true). If dirty and owner, showLoading.
     */
    @Override
    public void clearCardNumbers() {
        if (isEditMode()) {
            if (!isSelectAll()) {
                view.showSelectAll(true);
            } else {
                view.showLoading();
            }
        } else {
            view.hideLoading();
        }
    }

    /**
     * Uploads the whole cardList and returns immediately when there are no unsaved edits. With
     * selectAll true, a successful save ends with hideLoading and no reload. With false, it
     * reloads from the server and shows tip_1. On error, dirty stays true, so a later call sends
     * the list again. showEmpty is false while saving and true after either outcome.
     */
    @Override
    public void setSelectAll(final boolean selectAll) {
        if (!dirty) {
            return;
        }

        if (cardList == null) {
            cardList = new ArrayList<>();
        }

        LoginUserStorage loginUserStorage = App.getInstance().getLoginUser();
        WatchsStorage watchsStorage = App.getInstance().getCurrentWatch();
        // Returns before any view change, so no progress indicator is left showing.
        if (loginUserStorage == null || watchsStorage == null) {
            return;
        }

        view.showEmpty(false);
        view.showProgress();

        final String userId = loginUserStorage.getUserid();
        final String watchId = watchsStorage.getWatchId();

        SaveCardNumbersTask task = new SaveCardNumbersTask(userId, watchId, cardList, cardRepo);
        task.execute(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                view.hideProgress();

                view.showEmpty(true);

                // Cleared before loadCardNumbers so the reloaded list does not count as unsaved.
                dirty = false;
                // 重新加载一次
                if (selectAll) {
                    view.hideLoading();
                } else {
                    loadCardNumbers();
                    view.showToast(R.string.hbx_contacts_tip_1);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                view.hideProgress();
                view.showToast(R.string.hbx_contacts_tip_2);

                view.showEmpty(true);
            }
        });
    }

    /**
     * Non-owners get showSelectAll(false) instead of the card being shown.
     */
    @Override
    public void selectCardNumber(CardNumberBean bean) {
        if (!isSelectAll()) {
            view.showSelectAll(false);
            return;
        }
        view.showCardNumber(bean);
    }

    @Override
    public boolean isEditMode() {
        return dirty;
    }

    @Override
    public boolean isSelectAll() {
        return owner;
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller alter the presenter's state.
     */
    @Override
    public ArrayList<CardNumberBean> getCardNumbers() {
        return (cardList instanceof ArrayList) ? (ArrayList) cardList : null;
    }

    /**
     * Orders cards by ascending getCardtype with the same result as Integer.compare. For example,
     * types 2 and 5 give -1, and 5 and 5 give 0.
     */
    private Comparator<CardNumberBean> cardComparator = new Comparator<CardNumberBean>() {
        @Override
        public int compare(CardNumberBean a, CardNumberBean b) {
            return compareCards(a, b);
        }

        public int compareCards(CardNumberBean a, CardNumberBean b) {
            int typeA = a.getCardtype();
            int typeB = b.getCardtype();
            return (typeA > typeB) ? 1 : ((typeA == typeB) ? 0 : -1);
        }
    };

    /**
     * Looks up the watch's project category. showEditMode(false) is called only when the category
     * does not limit phone calls; otherwise the view keeps its default. A missing watch, an empty
     * category, a null result or an error all leave the view untouched.
     */
    private void loadLimitPhoneCall() {
        // 加载是否限制手表拨打电话
        WatchsStorage watchsStorage = App.getInstance().getCurrentWatch();
        if (watchsStorage == null) {
            return;
        }

        String projectCate = watchsStorage.getProjectCate();
        if (TextUtils.isEmpty(projectCate)) {
            return;
        }

        QueryProjectCategoryTask task = new QueryProjectCategoryTask(projectCate, projectCateRepo);
        task.execute(new ResultCallback<ProjectCateStorage>() {
            @Override
            public void onSuccess(ProjectCateStorage projectCateStorage) {
                if (projectCateStorage == null) {
                    return;
                }

                if (!projectCateStorage.isLimitPhoneCall()) {
                    view.showEditMode(false);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {

            }
        });
    }

    /**
     * The switch is selected exactly when getOnlyCallPHB is 1. An error leaves the switch
     * unchanged.
     */
    private void loadWatchSetting() {
        final String userId = App.getInstance().getLoginUser().getUserid();
        final String watchId = App.getInstance().getCurrentWatch().getWatchId();

        QueryWatchSettingTask task = new QueryWatchSettingTask(userId, watchId, settingRepo);
        task.execute(new ResultCallback<WatchSettingBean>() {
            @Override
            public void onSuccess(WatchSettingBean watchSettingBean) {
                if (watchSettingBean.getOnlyCallPHB() == 1) {
                    view.showSelected(true);
                } else {
                    view.showSelected(false);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {

            }
        });
    }
}
