/*
 * Profile screen for avatar, nickname and phone. UserInfoPresenter loads the data and reports back
 * through viewListener, which fills the views. The avatar row opens ChooseAvatarImageActivity for
 * a result, and the change-password row opens UserInfoChangePassActivity. The nickname row opens
 * UserInfoNicknameActivity, whose edited name comes back as a SetUserInfoNicknameEvent. Nothing is
 * submitted until the toolbar's sure item calls saveUserInfo, which passes the picked avatar path
 * and the displayed nickname to the presenter. The activity is an EventBus subscriber from
 * onCreate to onDestroy.
 */
package com.android.longcos.watchphone.presentation.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.cydetra.watchphone.domain.device.settings.UserRepositoryImpl;
import com.android.cydetra.watchphone.lyutils.PackageChecker;
import com.android.longcos.watchphone.presentation.base.AccountPresenter;
import com.android.cydetra.watchphone.presentation.heartrate.UserInfoPresenter;
import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.android.longcos.watchphone.presentation.ui.event.SetUserInfoNicknameEvent;
import com.android.cydetra.watchphone.presentation.ui.activities.ChooseAvatarImageActivity;
import com.bumptech.glide.Glide;
import com.cydetra.business.common.repository.impl.OssFileStore;
import com.cydetra.business.watchsdk.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserInfoActivity extends BaseActivity {
    private static final String TAG = UserInfoActivity.class.getSimpleName();

    private RelativeLayout avatarLayout, nicknameLayout, phoneLayout, changePassLayout;
    private ImageView avatarView;
    private TextView nicknameView, phoneView;

    private UserInfoPresenter presenter;

    /**
     * Local file path of a newly picked avatar; it stays null until ChooseAvatarImageActivity
     * returns RESULT_OK and is what saveUserInfo hands to the presenter.
     */
    private String avatarPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        setToolbarEnabled(false);
        EventBus.getDefault().register(this);

        // viewListener is a field initializer, so it is already set when the presenter is built
        // here.
        presenter = new UserInfoPresenter(
                viewListener,
                new UserRepositoryImpl(getApplicationContext()),
                new OssFileStore(getApplicationContext())
        );

        setupToolbar();
        bindViews();
        setupClicks();

        // Runs after bindViews because showPhone and showNickname write to the views without null
        // checks.
        presenter.loadUserInfo(savedInstanceState);

        // With a conflicting app installed the change-password row is hidden; its listener stays
        // attached but a GONE view cannot be tapped.
        if (PackageChecker.hasConflictingApp(this)) {
            changePassLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is started here, and any OK result is read as an avatar pick: the
        // FILE_PATH extra is stored and displayed at once, before anything is saved.
        if (resultCode == RESULT_OK) {
            avatarPath = data.getStringExtra("FILE_PATH");
            //图片处理
            Glide.with(getApplicationContext()).load(avatarPath).placeholder(R.drawable.long_face_01).into(avatarView);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Callbacks the presenter uses to drive this screen; only showAvatar guards against an unbound
     * view.
     */
    private AccountPresenter.View2 viewListener = new AccountPresenter.View2() {
        @Override
        public void showAvatar(String avatarPath) {
            if (avatarView != null) {
                Glide.with(getApplicationContext()).load(avatarPath).placeholder(R.drawable.long_face_01).into(avatarView);
            }
        }

        @Override
        public void showPhone(String phone) {
            phoneView.setText(phone);
        }

        @Override
        public void showNickname(String nickname) {
            nicknameView.setText(nickname);
        }

        @Override
        public void close() {
            // supportFinishAfterTransition plays any exit transition before finishing; the
            // toolbar's navigation icon uses this same path.
            supportFinishAfterTransition();
        }

        @Override
        public void showLoading() {
            showLoadingDialog();
        }

        @Override
        public void hideLoading() {
            hideLoadingDialog();
        }

        @Override
        public void showMessage(CharSequence text) {
            UserInfoActivity.this.showToast(text);
        }

        @Override
        public void showMessageRes(@StringRes int resId) {
            UserInfoActivity.this.showToastRes(resId);
        }
    };


    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.long_icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewListener.close();
            }
        });
        toolbar.inflateMenu(R.menu.hbx_user_info);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returning false leaves the click unconsumed; for the sure item saveUserInfo has
                // already run by then.
                if (item.getItemId() == R.id.sure) {
                    saveUserInfo();
                }

                return false;
            }
        });
    }

    private void bindViews() {
        avatarLayout = (RelativeLayout) findViewById(R.id.avatar_layout);
        avatarView = (ImageView) findViewById(R.id.avatar_iv);
        nicknameLayout = (RelativeLayout) findViewById(R.id.nickname_layout);
        nicknameView = (TextView) findViewById(R.id.nickname_tv);
        phoneLayout = (RelativeLayout) findViewById(R.id.phone_layout);
        phoneView = (TextView) findViewById(R.id.phone_tv);
        changePassLayout = (RelativeLayout) findViewById(R.id.change_pass_layout);
    }

    private void setupClicks() {
        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, ChooseAvatarImageActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        nicknameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the name currently on screen as the editor's starting value, which may
                // already be an unsaved edit.
                String nickname = nicknameView.getText().toString();
                Intent intent = new Intent(UserInfoActivity.this, UserInfoNicknameActivity.class);
                intent.putExtra(UserInfoNicknameActivity.EXTRA_NICKNAME, nickname);
                startActivity(intent);
            }
        });

        changePassLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, UserInfoChangePassActivity.class);
                startActivity(intent);
            }
        });
    }


    private void saveUserInfo() {
        String nickname = nicknameView.getText().toString();

        // The presenter's login method receives both values; avatarPath is null when no new image
        // was picked.
        presenter.login(avatarPath, nickname);
    }

    @Subscribe
    public void onEvent(SetUserInfoNicknameEvent event) {
        String nickname = event.nickname;

        // Only the displayed text changes here; the new name is submitted only when the sure item
        // triggers saveUserInfo.
        if (nicknameView != null) {
            nicknameView.setText(nickname);
        }
    }
}
