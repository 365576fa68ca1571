/*
 * Hosts a speech-input fragment and a text fragment for a new schedule in one container. Only one
 * is visible at a time: the current fragment is hidden and the other is added or shown within a
 * single transaction. The screen opens on the speech fragment, and a ScheduleSpeech2TextEvent from
 * EventBus switches fragments, carrying a ScheduleModel when the text fragment should start from
 * it. The toolbar confirm button saves through the text fragment, and after recreation the
 * fragment references are found again by their tags.
 */
package com.android.cydetra.watchphone.presentation.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.android.cydetra.watchphone.domain.model.ScheduleModel;
import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.android.longcos.watchphone.presentation.ui.event.ScheduleSpeech2TextEvent;
import com.android.cydetra.watchphone.presentation.ui.fragment.ScheduleCreateSpeechFragment;
import com.android.cydetra.watchphone.presentation.ui.fragment.ScheduleCreateTextFragment;
import com.cydetra.business.watchsdk.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ScheduleCreateActivity extends BaseActivity{

    private static final String TAG = ScheduleCreateActivity.class.getSimpleName();
    private ScheduleCreateTextFragment textFragment;
    private ScheduleCreateSpeechFragment speechFragment;
    /**
     * Whichever fragment is visible; showFragment hides it before showing the next one.
     */
    private Fragment currentFragment;

    private View sureButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_create);
        EventBus.getDefault().register(this);
        initBackButton();
        findSureButton();
        initSureButton();
        if (savedInstanceState == null) {
            showInitialFragment();
        } else {
            restoreFragments();
        }
    }

    private void restoreFragments() {
        FragmentManager fm = getSupportFragmentManager();
        textFragment = (ScheduleCreateTextFragment) fm.findFragmentByTag(ScheduleCreateTextFragment.tag);
        speechFragment = (ScheduleCreateSpeechFragment) fm.findFragmentByTag(ScheduleCreateSpeechFragment.TAG);
        // After recreation a visible text fragment becomes current, otherwise the speech fragment
        // is assumed current. If that leaves nothing, for example a hidden text fragment and no
        // speech fragment, a fresh speech fragment is added.
        currentFragment = textFragment != null && !textFragment.isHidden() ? textFragment : speechFragment;
        if (currentFragment == null) {
            showInitialFragment();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initBackButton() {
        findViewById(R.id.toolbar_menu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void findSureButton() {
        sureButton = findViewById(R.id.toolbar_menu_sure);
    }

    private void initSureButton() {
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving only goes through the text fragment, so confirm does nothing while only
                // the speech fragment has been created.
                if (textFragment != null) {
                    textFragment.saveText();
                }
            }
        });
    }

    private void showInitialFragment() {
        showFragment(null, false);
    }

    public void showFragment(ScheduleModel scheduleModel, boolean useTextFragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        // Given a model, any existing text fragment is removed and a new one is built from that
        // model, so it shows the latest content. Without a model, an existing text fragment is
        // reused as it is.
        if (useTextFragment) {
            if (scheduleModel != null) {
                if (textFragment != null) {
                    ft.remove(textFragment);
                }
                textFragment = ScheduleCreateTextFragment.newInstance(scheduleModel);
                currentFragment = textFragment;
                ft.add(R.id.container_layout, textFragment, ScheduleCreateTextFragment.tag);
            } else {
                if (textFragment == null) {
                    textFragment = ScheduleCreateTextFragment.newInstance(scheduleModel);
                    currentFragment = textFragment;
                    ft.add(R.id.container_layout, textFragment, ScheduleCreateTextFragment.tag);
                } else {
                    currentFragment = textFragment;
                    ft.show(textFragment);
                }
            }
        } else {
            // The speech fragment is created once and afterwards only shown again.
            if (speechFragment == null) {
                speechFragment = ScheduleCreateSpeechFragment.newInstance();
                currentFragment = speechFragment;
                ft.add(R.id.container_layout, speechFragment, ScheduleCreateSpeechFragment.TAG);
            } else {
                currentFragment = speechFragment;
                ft.show(speechFragment);
            }
        }
        // Both fragments are added under their tags, which restoreFragments relies on to find them
        // after recreation.
        ft.commit();
    }

    @Subscribe
    public void onEvent(ScheduleSpeech2TextEvent event) {
        // No transaction is committed once the activity is finishing.
        if (!isFinishing()) {
            showFragment(event.scheduleModel, event.speech2TextFragment);
        }
    }
}
