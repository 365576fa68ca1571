/*
 * Fetches step totals for a watch over a time range and keeps a per-watch step target in the local
 * database. calcWalkCount posts the range and parses one CalcWalkCountBean. It then copies into
 * the bean's walk number the count of the step entry dated exactly at the start time. The two
 * target methods look up rows by loginUserName and watchId and take the highest id when several
 * exist, so save and load agree on which row counts.
 */
package com.android.cydetra.watchphone.domain.device.settings;

import android.content.Context;
import android.text.TextUtils;

import com.android.cydetra.watchphone.domain.data.exception.MyDbException;
import com.android.cydetra.watchphone.domain.model.CalcWalkCountBean;
import com.android.cydetra.watchphone.domain.model.QueryCalcWalkCountModel;
import com.android.cydetra.watchphone.domain.model.StepsBean;
import com.android.cydetra.watchphone.domain.repository.StepCountRepository;
import com.ec.core.net.http.model.FormParams;
import com.ec.core.net.http.model.Request;
import com.ec.core.net.http.model.ResponseBody;
import com.ec.a.format.JsonUtils;
import com.cydetra.business.common.oss.OssHelper;
import com.cydetra.business.common.oss.interceptor.PinnedHttpClient;
import com.cydetra.business.common.storage.DatabaseProvider;
import com.cydetra.business.watch.api.WatchApiConfig;
import com.cydetra.business.watch.storage.model.StepCountTargetStorage;

import java.io.IOException;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * 计步统计
 */
public class StepCountRepositoryImpl implements StepCountRepository {

    private final Context appContext;

    public StepCountRepositoryImpl(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Returns null without a request when the query is null or its user or watch id is empty.
     * Otherwise it returns the parsed bean, which is checked for null before its steps are read.
     * Network errors are not caught.
     */
    @Override
    public CalcWalkCountBean calcWalkCount(QueryCalcWalkCountModel query) throws IOException {
        CalcWalkCountBean result = null;
        if (query != null) {
            String appUserId = query.getUserId();
            String watchId = query.getWatchId();
            if (!TextUtils.isEmpty(appUserId) && !TextUtils.isEmpty(watchId)) {
                long sot = query.getStartTime();
                long eot = query.getEndTime();
                FormParams params = new FormParams.Builder()
                        .add("userid", appUserId)
                        .add("watchId", watchId)
                        .add("beginTime", Long.toString(sot))
                        .add("endTime", Long.toString(eot))
                        .add("token", "")
                        .add("v", WatchApiConfig.VERSION)
                        .build();
                Request request = new Request.Builder()
                        .url(WatchApiConfig.BASE_URL + "/device/getCalcwalkCount.gz")
                        .post(params).build();
                final ResponseBody body = PinnedHttpClient.getInstance().executeForBody(request);
                final String json;
                try {
                    json = body.string();
                } finally {
                    body.close();
                }
                OssHelper.init();
                //解析
                result = JsonUtils.fromJson(json, CalcWalkCountBean.class);
                //计算
                if (result != null) {
                    List<StepsBean> steps = result.getSteps();
                    if (steps != null && !steps.isEmpty()) {
                        long dateKey;
                        int walkCount;
                        // Only an entry whose date equals sot exactly sets walkNum, and the first
                        // match ends the loop. With sot 1000 and steps (900, 5), (1000, 42),
                        // walkNum becomes 42. When no date is equal, walkNum keeps whatever value
                        // the parse gave it.
                        for (StepsBean bean : steps) {
                            dateKey = bean.getStepsDate();
                            walkCount = bean.getStepsCount();
                            if (sot == dateKey) {
                                result.setWalkNum(walkCount);
                                break;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Saves the target for one account and watch. When a row already exists, only its targetStep
     * is changed and that row is saved, so the other fields of param are ignored. Otherwise param
     * itself is saved. A null param does nothing, and a database error is rethrown as
     * MyDbException carrying its cause.
     */
    @Override
    public void saveStepCountTarget(StepCountTargetStorage param) throws MyDbException {
        if (param != null) {
            String loginName = param.getLoginUserName();
            String watchId = param.getWatchId();
            long stepSteps = param.getTargetStep();
            try {
                // 保存
                StepCountTargetStorage unique = DatabaseProvider.getDb().selector(StepCountTargetStorage.class)
                        .where("loginUserName", "=", loginName)
                        .and("watchId", "=", watchId)
                        .orderBy("id", true)
                        .findFirst();
                // unique is the highest-id row for the pair, because of the descending id order
                // and findFirst. This is the same row that loadStepCountTarget returns, so the
                // update is visible to it.
                if (unique != null) {
                    unique.setTargetStep(stepSteps);
                    DatabaseProvider.getDb().save(unique);
                } else {//数据库没有，直接添加
                    DatabaseProvider.getDb().save(param);
                }
            } catch (DbException e) {
                e.printStackTrace();
                throw new MyDbException(e.getCause());
            }
        }
    }

    /**
     * Returns the highest-id target row for the login and watch pair, or null when none is stored.
     * A DbException is rethrown as MyDbException, the same way saveStepCountTarget does it.
     */
    @Override
    public StepCountTargetStorage loadStepCountTarget(String loginName, String watchId) throws MyDbException {
        StepCountTargetStorage result = null;
        try {
            result = DatabaseProvider.getDb().selector(StepCountTargetStorage.class)
                    .where("loginUserName", "=", loginName)
                    .and("watchId", "=", watchId)
                    .orderBy("id", true)
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            throw new MyDbException(e.getCause());
        }
        return result;
    }
}
