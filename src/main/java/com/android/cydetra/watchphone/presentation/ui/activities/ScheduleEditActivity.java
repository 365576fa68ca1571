/*
 * Edits an existing schedule. The ScheduleModel passed in the ENTITY extra is handed to a single
 * ScheduleEditTextFragment. The toolbar confirm button asks that fragment to save its content,
 * while the back button just closes the screen.
 */
package com.android.cydetra.watchphone.presentation.ui.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.android.cydetra.watchphone.domain.model.ScheduleModel;
import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.android.cydetra.watchphone.presentation.ui.fragment.ScheduleEditTextFragment;
import com.cydetra.business.watchsdk.R;

import java.io.Serializable;

public class ScheduleEditActivity extends BaseActivity {

    /**
     * Intent extra key under which callers pass the Serializable ScheduleModel to edit.
     */
    public static final String EXTRA_ENTITY = "ENTITY";
    private static final String TAG = ScheduleEditActivity.class.getSimpleName();

    private ScheduleEditTextFragment textFragment;
    private View sureButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_edit);
        initBackButton();
        findSureButton();
        initSureButton();
        loadEditFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
                // Confirm does nothing until loadEditFragment has set the fragment reference.
                if (textFragment != null) {
                    textFragment.saveContent();
                }
            }
        });
    }

    private void loadEditFragment() {
        if (getIntent() != null) {
            Serializable serializable = getIntent().getSerializableExtra(EXTRA_ENTITY);
            // A missing extra yields null, which is passed on to the fragment as is.
            ScheduleModel scheduleModel = (ScheduleModel) serializable;

            FragmentManager fm = getSupportFragmentManager();
            // After recreation the fragment manager has already restored the fragment under its
            // tag. It is reused here, so no second copy is added to the container.
            textFragment = (ScheduleEditTextFragment) fm.findFragmentByTag(ScheduleEditTextFragment.TAG);
            if (textFragment != null) {
                return;
            }
            FragmentTransaction ft = fm.beginTransaction();
            textFragment = ScheduleEditTextFragment.newInstance(scheduleModel);
            ft.add(R.id.container_layout, textFragment, ScheduleEditTextFragment.TAG);
            ft.commit();
        }
    }

}
