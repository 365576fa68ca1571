/*
 * Step statistics screen with a week/month radio toggle. Each choice lazily creates a
 * SportStepTypeFragment with argument 0 or 1. Both pages then stay in the container and are
 * switched with hide/show instead of replace. Pages restored after recreation are removed before
 * the default week selection runs, so the fields and the container agree. The activity is an
 * EventBus subscriber from onCreate to onDestroy and takes its toolbar title from
 * ChangeSportStepTitleEvent. On start it also runs BindDeviceTask for the logged-in user and the
 * current watch.
 */
package com.android.longcos.watchphone.presentation.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.cydetra.watchphone.domain.device.settings.UserRemoteDataSource;
import com.android.cydetra.watchphone.domain.task2.BindDeviceTask;
import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.android.longcos.watchphone.presentation.ui.event.ChangeSportStepTitleEvent;
import com.android.longcos.watchphone.presentation.ui.fragment.SportStepTypeFragment;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.base.App;
import com.cydetra.business.watchsdk.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SportStepActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;

    private FrameLayout containerLayout;

    private RadioGroup typeGroup;
    private RadioButton weekButton, monthButton;

    /**
     * currentFragment is the single visible page; weekFragment and monthFragment stay null until
     * first chosen and are reused after that.
     */
    private Fragment currentFragment;
    private SportStepTypeFragment monthFragment, weekFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_step);
        // Registration happens before the views are bound, which is why onEvent checks titleView
        // for null.
        EventBus.getDefault().register(this);

        // ADJUST_PAN makes the window pan instead of resizing when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setupBackButton();
        bindViews();
        setupTypeListener();

        loadData();

        // A recreated screen starts again from the week view, so the restored pages are dropped.
        if (savedInstanceState != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof SportStepTypeFragment) {
                    transaction.remove(fragment);
                }
            }
            // commitNow applies the removal synchronously, so these pages are gone from the
            // container before checkDefaultType adds a fresh week page.
            transaction.commitNow();
        }

        // Must follow setupTypeListener: when checking week changes the selection, that listener
        // turns it into switchType(0), which builds the first page.
        checkDefaultType();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void setupBackButton() {
        findViewById(R.id.toolbar_menu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.toolbar_menu_back);
        titleView = (TextView) findViewById(R.id.toolbar_title_tv);
        containerLayout = (FrameLayout) findViewById(R.id.container_layout);
        typeGroup = (RadioGroup) findViewById(R.id.choose_type_rg);
        weekButton = (RadioButton) findViewById(R.id.choose_type_week);
        monthButton = (RadioButton) findViewById(R.id.choose_type_month);


    }

    private void setupTypeListener() {
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.choose_type_week) {
                    switchType(0);
                } else if (checkedId == R.id.choose_type_month) {
                    switchType(1);
                }
            }
        });
    }

    private void loadData() {
        loadSportSteps();
    }

    private void checkDefaultType() {
        typeGroup.check(R.id.choose_type_week);
    }

    /**
     * 0 week, 1 month
     */
    public void switchType(int type) {
        // Hides the visible page, then adds the chosen one on first use or shows it after that.
        // For example, week, month, week adds week; then hides week and adds month; then hides
        // month and shows week. A type other than 0 or 1 only hides the current page and leaves
        // currentFragment pointing at it.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        if (type == 0) {
            if (weekFragment == null) {
                weekFragment = SportStepTypeFragment.newInstance(0);
                currentFragment = weekFragment;
                transaction.add(R.id.container_layout, weekFragment, SportStepTypeFragment.TAG);
            } else {
                currentFragment = weekFragment;
                transaction.show(weekFragment);
            }
        } else if (type == 1) {
            if (monthFragment == null) {
                monthFragment = SportStepTypeFragment.newInstance(1);
                currentFragment = monthFragment;
                transaction.add(R.id.container_layout, monthFragment, SportStepTypeFragment.TAG);
            } else {
                currentFragment = monthFragment;
                transaction.show(monthFragment);
            }
        }

        transaction.commit();
    }

    public void loadSportSteps() {
        String userId = App.getInstance().getLoginUser().getUserid();
        // Both ids are read from App's session state, so a logged-in user and a selected watch
        // must already exist or these chained calls fail.
        String watchId = App.getInstance().getCurrentWatch().getWatchId();

        BindDeviceTask task = new BindDeviceTask(userId, watchId, new UserRemoteDataSource(getApplicationContext()));
        task.execute(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
            }
        });
    }


    @Subscribe
    public void onEvent(ChangeSportStepTitleEvent event) {
        // Any posted ChangeSportStepTitleEvent replaces the toolbar text; the null check covers an
        // event that arrives after registration but before bindViews.
        if (titleView != null) {
            titleView.setText(event.title);
        }
    }

}
