/*
 * Runs one live heart-rate measurement on the current watch: a start request, readings that arrive
 * as pushed messages, a progress run from 0 to 100, and a result handed on through EventBus. All
 * timing goes through one Handler with self-reposting runnables. tipRunnable rotates tips while
 * waiting, timeoutRunnable ends the wait when no data arrives, and progressRunnable advances
 * progress until 100, where showResult posts the collected readings or reports no data. The fields
 * measuring, measureEnded, progress and heartRates are shared by these runnables and the task
 * callbacks, and they decide which branch each takes. onDestroy removes what is still scheduled.
 */
package com.android.longcos.watchphone.presentation.heartrate;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.android.cydetra.watchphone.domain.model.GetHeartRateModel;
import com.android.cydetra.watchphone.domain.model.StartHeartRateMeasureBean;
import com.android.cydetra.watchphone.domain.model.StartHeartRateMeasureModel;
import com.android.cydetra.watchphone.domain.model.StopHeartRateMeasureModel;
import com.android.cydetra.watchphone.domain.repository.HeartRateRepository;
import com.android.cydetra.watchphone.domain.task2.QueryHeartRateTask;
import com.android.cydetra.watchphone.domain.task2.StartHeartRateTask;
import com.android.cydetra.watchphone.domain.task2.StopHeartRateTask;
import com.android.longcos.watchphone.presentation.base.PushHeartRatePresenter;
import com.android.longcos.watchphone.presentation.model.longcospush.HeartRateMsgBean;
import com.android.longcos.watchphone.presentation.ui.event.MeasureHeartRateOKEvent;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.base.App;
import com.cydetra.business.watch.storage.model.HeartRateStorage;
import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HeartRateMeasurePresenter extends PushHeartRatePresenter {

    private final PushHeartRateView view;
    private final Context context;
    private final HeartRateRepository repository;

    /**
     * Every runnable is posted here, so each removeCallbacks must use this same handler to take
     * effect.
     */
    private final Handler handler = new Handler();

    /**
     * Becomes true when the start request succeeds and is never reset. Later setPushEnabled calls
     * are therefore treated as cancelling while progress is 0.
     */
    private boolean measuring;
    /**
     * stepCount and phaseIndex drive simulateProgress, which gives three steady readings and then
     * a four-phase cycle. startPush resets both.
     */
    private int stepCount = 0;
    private int phaseIndex = 0;
    /**
     * Progress from 0 to 100. Cancel, stop and timeout read 0 as meaning the progress run has not
     * begun.
     */
    private int progress = 0;

    /**
     * Start of the measurement in epoch seconds, used as the start of fetchHeartRate's ten-minute
     * window.
     */
    private long startTime;
    private long pollIntervalMs = 1000 * 10;
    private List<HeartRateStorage> heartRates;
    /**
     * Set when the watch reports the end (flag 0) or the timeout fires. advanceProgress reads it
     * to decide whether to pass 99 by itself.
     */
    private boolean measureEnded = false;

    /**
     * The pool for showRandomTip; the same entry can come up on consecutive ticks.
     */
    private int[] tipTextIds = new int[] {
            R.string.hbx_heart_rate_measure_tip4,
            R.string.hbx_heart_rate_measure_tip5,
            R.string.hbx_heart_rate_measure_tip6,
            R.string.hbx_heart_rate_measure_tip7
    };

    /**
     * Repeats fetchHeartRate every pollIntervalMs (10 s) until stopTimers removes it. It reposts
     * whatever the fetch returns.
     */
    private Runnable fetchRunnable = new Runnable() {
        @Override
        public void run() {
            fetchHeartRate();
            handler.postDelayed(this, pollIntervalMs);
        }
    };

    /**
     * Calls simulateProgress once a second until stopTimers removes it.
     */
    private Runnable simulateRunnable = new Runnable() {
        @Override
        public void run() {
            simulateProgress();
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Shows a random tip every 10 s. It is removed by stopTimers and when progress reaches 100.
     */
    private Runnable tipRunnable = new Runnable() {
        @Override
        public void run() {
            showRandomTip();
            handler.postDelayed(this, 1000 * 10);
        }
    };

    /**
     * Reposts itself every 60 ms and advances by one per tick, so 0 to 99 takes about 6 s. It
     * stops once progress reaches 100; before that only onDestroy removes it.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (progress >= 100) {
                return;
            }
            advanceProgress();
            handler.postDelayed(this, 60);
        }
    };

    /**
     * Sets progress to 100, shows it, removes the tip timer and calls showResult. progressRunnable
     * then sees 100 and stops reposting.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
                progress = 100;
                view.showMinRate(progress);
                if (progress >= 100) {
                    handler.removeCallbacks(tipRunnable);

                    showResult();
                }
        }
    };

    /**
     * Fires 60 s after a successful start, or 30 s after the latest flag-1 message, and acts only
     * while progress is still 0. It marks the measurement ended and starts the progress run, which
     * then passes 99 without waiting.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (progress == 0) {
                measureEnded = true;
                stopTimers();
                handler.post(progressRunnable);
            }
        }
    };

    public HeartRateMeasurePresenter(PushHeartRateView view, Context context, HeartRateRepository repository) {
        this.view = view;
        this.context = context.getApplicationContext();
        this.repository = repository;
    }

    @Override
    public void onCreate(Bundle state) {
        // Posted, so the start request goes out after onCreate returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                startPush();
            }
        });
    }

    @Override
    public void onDestroy() {
        // stopTimers also unchecks the switch. The three further removals cover runnables that
        // stopTimers leaves scheduled.
        stopTimers();
        handler.removeCallbacks(progressRunnable);
        handler.removeCallbacks(finishRunnable);
        handler.removeCallbacks(timeoutRunnable);
    }

    @Override
    public void startPush() {
        String userId = App.getInstance().getLoginUser().getUserid();
        String watchId = App.getInstance().getCurrentWatch().getWatchId();

        StartHeartRateMeasureModel model = new StartHeartRateMeasureModel();
        model.setUserid(userId);
        model.setWatchId(watchId);

        view.showProgress();
        new StartHeartRateTask(model, repository).execute(new ResultCallback<StartHeartRateMeasureBean>() {
            @Override
            public void onSuccess(StartHeartRateMeasureBean start) {
                measuring = true;

                view.hideProgress();
                view.setSwitchChecked(true);

                stepCount = 0;
                phaseIndex = 0;
                // Starts the tip rotation at once, on a fresh simulation cycle.
                handler.postDelayed(tipRunnable, 0);

                if (start != null) {
                    startTime = start.getTime();
                }

                // startTime is still 0 when the bean was null or carried 0, so the device clock is
                // used in seconds; for example, 1,700,000,000,500 ms becomes 1,700,000,000.
                if (0 == startTime) {
                    startTime = System.currentTimeMillis() / 1000;
                }

                handler.postDelayed(timeoutRunnable, 60 * 1000); // 1min后开始执行超时逻辑，如果还在测试阶段，需要获取测试结果
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                view.hideProgress();

                view.showMessageRes(R.string.hbx_heart_rate_measure_tip_fail);

                // The failure message shows first, and onPushStarted follows 1 s later.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.onPushStarted();
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void setPushEnabled(boolean enabled) {
        // Before a successful start, only enabling has an effect, handing control to the view
        // through onPushStarted; disabling does nothing.
        if (!measuring) {
            // 尚未开始测试
            if (enabled) {
                view.onPushStarted();
            }
        } else {
            // While measuring, enabled is not read: with progress still 0 any call sends the stop
            // request, and once progress has begun the call does nothing.
            if (progress == 0) {
                // 取消测试
                String userId = App.getInstance().getLoginUser().getUserid();
                String watchId = App.getInstance().getCurrentWatch().getWatchId();

                StopHeartRateMeasureModel model = new StopHeartRateMeasureModel();
                model.setUserid(userId);
                model.setWatchId(watchId);


                view.showProgress();
                new StopHeartRateTask(model, repository).execute(new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        view.hideProgress();

                        // A confirmed stop ends the timers and starts the progress run.
                        // measureEnded stays false, so the run pauses at 99 until finishRunnable
                        // brings it to 100 and showResult.
                        stopTimers();

                        handler.post(progressRunnable);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        view.hideProgress();
                        // On failure the timers keep running and the measurement goes on.
                        view.showMessageRes(R.string.hbx_common_process_fail);
                    }
                });

            }
        }
    }

    /**
     * 停止测试心率
     */
    @Override
    public void stopPush() {
        // Sends the stop request only before the progress run has begun. Both outcomes are ignored
        // and no timer is touched here.
        if (progress == 0) {
            // 取消测试
            String userId = App.getInstance().getLoginUser().getUserid();
            String watchId = App.getInstance().getCurrentWatch().getWatchId();

            StopHeartRateMeasureModel model = new StopHeartRateMeasureModel();
            model.setUserid(userId);
            model.setWatchId(watchId);


            new StopHeartRateTask(model, repository).execute(new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                }
            });

        }
    }

    @Override
    public void showResult() {
        // heartRates is null until handlePushMessages receives a non-null list or fetchHeartRate
        // stores one. An empty list still takes the event branch.
        if (heartRates == null) {
            view.showMessageRes(R.string.hbx_heart_rate_get_no_data_2);
            view.onPushStarted();
        } else {
            EventBus.getDefault().post(new MeasureHeartRateOKEvent((ArrayList<HeartRateStorage>) heartRates));
        }
    }

    @Override
    public void handlePushMessages(List<HeartRateMsgBean> list) {
        if (!measureEnded) {
        }

        if (list == null) {
            return;
        }

        if (heartRates == null) {
            heartRates = new ArrayList<>();
        }

        for (HeartRateMsgBean msgBean : list) {
            int flag = msgBean.getFlag();
            // flag 1 carries readings; each becomes a record holding only heart rate and calcTime
            // and is shown at once. flag 0 marks the end, and other flags are ignored.
            if (flag == 1) {
                List<HeartRateMsgBean.DataBean> data = msgBean.getData();
                if (data != null && !data.isEmpty()) {
                    for (HeartRateMsgBean.DataBean dataBean : data) {
                        HeartRateStorage storage = new HeartRateStorage();
                        storage.setHeartRate(dataBean.getHeartRate());
                        storage.setCalcTime(dataBean.getCalcTime());
                        heartRates.add(storage);

                        // 展示心率
                        view.showHeartRate(dataBean.getHeartRate());
                    }
                }

                // 更新超时时间--30秒
                handler.removeCallbacks(timeoutRunnable);
                // Removing first keeps a single pending timeout, so it fires 30 s after the most
                // recent flag-1 message.
                handler.postDelayed(timeoutRunnable, 30 * 1000);
            } else if (flag == 0) {
                // 测试结束
                measureEnded = true;
                stopTimers();

                // Removing before posting keeps a single progress chain. measureEnded is already
                // true, so the run passes 99 without waiting and ends in showResult.
                handler.removeCallbacks(progressRunnable);
                handler.post(progressRunnable);
            }
        }
    }

    /**
     * Stops the tip, fetch and simulation timers and unchecks the switch. The progress, finish and
     * timeout runnables are left scheduled.
     */
    private void stopTimers() {
        view.setSwitchChecked(false);
        handler.removeCallbacks(fetchRunnable);
        handler.removeCallbacks(simulateRunnable);
        handler.removeCallbacks(tipRunnable);
    }

    private void simulateProgress() {
        // The first three calls show 90. Later calls cycle through four ranges, each random value
        // truncated: 108 to 127, 95 to 104, 100 to 109, then 60 to 69, after which phaseIndex
        // returns to 0.
        if (stepCount < 3) {
            view.showHeartRate(90);
            stepCount ++;
        } else {
            if (phaseIndex == 0) {
                phaseIndex ++;
                view.showHeartRate((int) (Math.random() * 20 + 108));
            } else if (phaseIndex == 1) {
                phaseIndex ++;
                view.showHeartRate((int) (Math.random() * 10 + 95));
            } else if (phaseIndex == 2) {
                phaseIndex ++;
                view.showHeartRate((int) (Math.random() * 10 + 100));
            } else if (phaseIndex == 3) {
                phaseIndex = 0;
                view.showHeartRate((int) (Math.random() * 10 + 60));
            }
        }
    }

    private void fetchHeartRate() {
        // Queries ten minutes (600 s) from startTime, in the same seconds unit; for example,
        // 1,700,000,000 to 1,700,000,600.
        long begin = startTime;
        long end = startTime + 60 * 10; // 10min

        String userId = App.getInstance().getLoginUser().getUserid();
        String watchId = App.getInstance().getCurrentWatch().getWatchId();

        GetHeartRateModel model = new GetHeartRateModel();
        model.setUserid(userId);
        model.setWatchId(watchId);
        model.setBeginTime(begin);
        model.setEndTime(end);

        new QueryHeartRateTask(model, repository).execute(new ResultCallback<List<HeartRateStorage>>() {
            @Override
            public void onSuccess(List<HeartRateStorage> list) {
                // Any data ends the simulation and restarts progress from 0, and the returned list
                // replaces heartRates.
                if (list != null && !list.isEmpty()) {
                    // 表示开始出数据，停止模拟数据
                    stopTimers();

                    // 开始求取进度
                    progress = 0;
                    handler.post(progressRunnable);

                    heartRates = list;
                } else {
                    // 无数据
                    view.showMessageRes(R.string.hbx_heart_rate_get_no_data_2);
                    view.onPushStarted();
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {

                // 无数据
                view.showMessageRes(R.string.hbx_heart_rate_get_no_data_2);
                view.onPushStarted();
            }
        });
    }

    private void showRandomTip() {
        // Math.random() is below 1, so the index stays within 0 to length minus 1, here 0 to 3.
        int index = (int) (Math.random() * (tipTextIds.length));
        view.showRateTip(tipTextIds[index]);
    }

    /**
     * Lets advanceProgress schedule finishRunnable once. It is never set back to true, so this
     * happens at most once per presenter.
     */
    private boolean firstTick = true;

    private void advanceProgress() {
        // At 99 the run either continues, when the end has been reported, or waits. While it
        // waits, progressRunnable reposts every 60 ms and this returns each time, until
        // finishRunnable sets 100.
        if (progress == 99) {
            if (measureEnded) {
                // 数据进入，避免多个定时器同时执行
                handler.removeCallbacks(finishRunnable);
            } else {
                if (firstTick) {
                    firstTick = false;
                    // 尚未获取心率数据，先执行假进度
                    handler.postDelayed(finishRunnable, 100);
                }

                return;
            }
        }

        // Shows the value before incrementing: at 98 the view gets 98 and progress becomes 99. At
        // 99 with the end reported, the view gets 99, progress reaches 100 and showResult runs
        // below.
        view.showMinRate(progress ++);

        if (progress >= 100) {
            handler.removeCallbacks(tipRunnable);

            showResult();
        }
    }
}
