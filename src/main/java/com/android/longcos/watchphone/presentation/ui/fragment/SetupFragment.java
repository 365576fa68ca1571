/*
 * A settings screen that shows the user's avatar, name and watch description, and lets the user
 * choose a map provider, toggle a dark skin, share the app and open the profile, watch list, about
 * and help screens. The fragment builds a SetupPresenter in onViewCreated and hands it
 * mapTypeCallback, through which the presenter pushes stored profile, map and theme state back
 * into the views. User input goes the other way: the radio-group and theme-switch listeners call
 * presenter.setMapType and presenter.setMapEnabled. Listeners must be installed before
 * presenter.onCreate runs, because selections the presenter restores then pass through the same
 * radio listener.
 */
package com.android.longcos.watchphone.presentation.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adorkable.iosdialog.AlertDialog;
import com.android.cydetra.watchphone.lyutils.DarkSkinInstaller;
import com.android.longcos.watchphone.presentation.heartrate.SetupPresenter;
import com.android.longcos.watchphone.presentation.ui.activities.AboutActivity;
import com.android.cydetra.watchphone.presentation.ui.activities.HelpActivity;
import com.android.longcos.watchphone.presentation.ui.activities.UserInfoActivity;
import com.android.longcos.watchphone.presentation.ui.activities.WatchesDeviceListActivity;
import com.android.longcos.watchphone.presentation.ui.base.BaseFragment;
import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.kyleduo.switchbutton.SwitchButton;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.repository.impl.UserSetupRepository;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.watch.storage.model.UserSetupInfo;
import com.cydetra.business.watchsdk.R;
import com.cydetra.module.changeskin.SkinManager;
import com.cydetra.module.changeskin.callback.SkinChangingCallback;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public final class SetupFragment extends BaseFragment {

    public final static String TAG = SetupFragment.class.getSimpleName();

    private SetupPresenter presenter;

    /**
     * View references are null until onViewCreated assigns them through BaseFragment's
     * findViewById, which is why most callbacks in mapTypeCallback null-check them before use.
     */
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView watchDescView;
    private LinearLayout shareLayout;
    private LinearLayout manageWatchLayout;
    private LinearLayout mapInnerLayout;
    private RadioGroup mapTypeGroup;
    private RadioButton googleRadio;
    private RadioButton baiduRadio;
    private RadioButton amapRadio;
    private SwitchButton themeSwitch;

    private RelativeLayout aboutLayout;
    private RelativeLayout helpLayout;

    /**
     * No arguments bundle is attached; everything shown comes from the presenter and repository
     * once the view exists.
     */
    public static SetupFragment newInstance() {
        SetupFragment fragment = new SetupFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; attaching here as well would add it twice.
        View root = inflater.inflate(R.layout.fragment_setup, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is built here, not in onCreate, because its callbacks write into views
        // that only exist after inflation; it gets a fresh UserSetupRepository bound to the
        // hosting activity on each view creation.
        presenter = new SetupPresenter(mapTypeCallback, getActivity(), new UserSetupRepository(getActivity()));
        avatarView = (CircleImageView) findViewById(R.id.avatar_iv);
        nameView = (TextView) findViewById(R.id.name_tv);
        watchDescView = (TextView) findViewById(R.id.watch_desc_tv);
        shareLayout = (LinearLayout) findViewById(R.id.share_layout);
        manageWatchLayout = (LinearLayout) findViewById(R.id.manager_watch_layout);
        mapInnerLayout = (LinearLayout) findViewById(R.id.map_inner_layout);
        mapTypeGroup = (RadioGroup) findViewById(R.id.map_type_rg);
        googleRadio = (RadioButton) findViewById(R.id.google_rb);
        baiduRadio = (RadioButton) findViewById(R.id.baidu_rb);
        amapRadio = (RadioButton) findViewById(R.id.amap_rb);
        themeSwitch = (SwitchButton) findViewById(R.id.theme_view);
        aboutLayout = (RelativeLayout) findViewById(R.id.about_layout);
        helpLayout = (RelativeLayout) findViewById(R.id.help_layout);
        // Order matters: listeners go in first so that when presenter.onCreate restores, say, the
        // Google map choice via selectGoogleMap, the radio listener fires and repeats the Play
        // services check and setMapType call.
        setListeners();
        presenter.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    /**
     * Wires every clickable row; each handler either starts another activity, opens a dialog, or
     * forwards a choice to the presenter.
     */
    private void setListeners() {
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                // The avatar view and the transition name from R.string.hbx_trans_user_avatar are
                // passed as a scene-transition pair, keying a shared-element animation into
                // UserInfoActivity.
                ActivityOptionsCompat backActivity = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), avatarView, getString(R.string.hbx_trans_user_avatar));
                ActivityCompat.startActivity(getActivity(), intent, backActivity.toBundle());
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a bottom sheet from R.layout.share_layout; it can be cancelled by tapping
                // outside, and no dismiss or cancel listener is registered.
                ViewHolder mViewHolder = new ViewHolder(R.layout.share_layout);
                DialogPlus dialog = DialogPlus.newDialog(getActivity())
                        .setContentHolder(mViewHolder)
                        .setCancelable(true)
                        .setGravity(Gravity.BOTTOM)
                        .setOnDismissListener(null)
                        .setExpanded(false)
                        .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setOnCancelListener(null)
                        .setContentBackgroundResource(android.R.color.white)
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialog, View view) {
                                // Only the four share rows are handled, each dismissing the sheet
                                // after starting its share; a click on any other view in the
                                // layout leaves the sheet open.
                                int id = view.getId();
                                if (id == R.id.share_weixin_layout) {
                                    shareToWeixin();
                                    dialog.dismiss();
                                } else if (id == R.id.share_pengyouquan_layout) {
                                    shareToWeixinCircle();
                                    dialog.dismiss();
                                } else if (id == R.id.share_qq_layout) {
                                    shareToQq();
                                    dialog.dismiss();
                                } else if (id == R.id.share_qzone_layout) {
                                    shareToQzone();
                                    dialog.dismiss();
                                }
                            }
                        })
                        .create();
                dialog.show();

            }
        });

        manageWatchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bound-watch list comes from the App singleton; a null list and an empty list
                // are handled the same way.
                List<WatchsStorage> watchsStorages = App.getInstance().getWatchList();
                if (watchsStorages == null || watchsStorages.isEmpty()) {
                    // With no bound watch there is nothing to manage, so an alert is shown instead
                    // of opening WatchesDeviceListActivity.
                    AlertDialog noBondDeviceAlert = new AlertDialog(getActivity())
                            .setTitle(getString(R.string.hbx_common_all_tip_1))
                            .setMsg(getString(R.string.hbx_setup_item_no_watch))
                            .setCancelable(true)
                            .setPositiveButton(getString(R.string.hbx_common_all_tip_2), null);
                    noBondDeviceAlert.show();
                } else {
                    Intent intent = new Intent(getActivity(), WatchesDeviceListActivity.class);
                    startActivity(intent);
                }
            }
        });

        mapTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Picking Google maps is accepted only when isGooglePlayServicesAvailable returns
                // SUCCESS; otherwise the stored map type is left to the fallback below.
                if (checkedId == R.id.google_rb) {
                    //判断google play是否可用
                    GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
                    int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(getActivity());
                    if (resultCode != ConnectionResult.SUCCESS) {
                        // The result code doubles as the request code for the error dialog the
                        // library offers for that code.
                        googleApiAvailability.getErrorDialog(getActivity(),
                                resultCode,
                                resultCode).show();
                        // Falling back re-enters this listener with amap_rb, so the AMAP branch
                        // runs and the presenter stores AMAP; for example an outdated Play
                        // services result shows its dialog and ends with AMAP selected and saved.
                        mapTypeGroup.check(R.id.amap_rb);
                    } else {
                        presenter.setMapType(UserSetupInfo.MapTypeEnum.GOOGLE);
                    }
                } else if (checkedId == R.id.baidu_rb) {
                    presenter.setMapType(UserSetupInfo.MapTypeEnum.BAIDU);
                } else if (checkedId == R.id.amap_rb) {
                    presenter.setMapType(UserSetupInfo.MapTypeEnum.AMAP);
                }

            }
        });

        // A click listener, not a checked-change listener, is used, so the programmatic
        // setCheckedImmediately in setThemeChecked and the rollback in onError do not trigger
        // another skin change.
        themeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (themeSwitch.isChecked()) {
                    // Turning the switch on loads the skin package from
                    // DarkSkinInstaller.getSkinPath(); the result arrives asynchronously through
                    // the callback, and only a successful load records the setting.
                    SkinManager.getInstance().changeSkin(DarkSkinInstaller.getSkinPath(), "ec.darkskin", new SkinChangingCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError(Exception e) {
                            // On failure the switch is flipped back so it does not show a theme
                            // that was never applied, and nothing is saved through the presenter.
                            Toast.makeText(getActivity(), "换肤失败", Toast.LENGTH_SHORT).show();
                            themeSwitch.setChecked(!themeSwitch.isChecked());
                        }

                        @Override
                        public void onComplete() {
                            // The enabled flag is saved only after the skin finished loading, so a
                            // failed load never persists true.
                            presenter.setMapEnabled(true);
                        }
                    });
                } else {
                    // Turning off removes the skin and saves false at once, with no callback to
                    // wait for.
                    SkinManager.getInstance().removeSkin();
                    presenter.setMapEnabled(false);
                }
            }
        });

        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);
            }
        });
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HelpActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Presenter-facing view; each UI method first checks that the fragment is still attached to a
     * live activity, because the presenter may answer after the user has left the screen.
     */
    private SetupPresenter.View2 mapTypeCallback = new SetupPresenter.View2() {
        @Override
        public void selectGoogleMap() {
            // RadioGroup.check fires the change listener, so restoring Google here also reruns the
            // Play services check and may fall back to AMAP.
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                if (mapTypeGroup != null) {
                    mapTypeGroup.check(R.id.google_rb);
                }
            }
        }

        @Override
        public void selectBaiduMap() {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                if (mapTypeGroup != null) {
                    mapTypeGroup.check(R.id.baidu_rb);
                }
            }
        }

        @Override
        public void selectAmap() {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                if (mapTypeGroup != null) {
                    mapTypeGroup.check(R.id.amap_rb);
                }
            }
        }

        @Override
        public void showAvatar(String avatar) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                if (avatarView != null) {
                    // Glide is bound to the application context, so the load is not tied to this
                    // fragment's lifecycle; the placeholder shows until the image arrives.
                    Glide.with(getActivity().getApplicationContext())
                            .load(avatar)
                            .placeholder(R.drawable.long_face_01)
                            .into(avatarView);
                }
            }
        }

        @Override
        public void showName(String name) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                if (nameView != null) {

                    nameView.setText(name);
                }
            }
        }

        @Override
        public void showWatchDesc(String deviceType) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                if (watchDescView != null) {
                    watchDescView.setText(deviceType);
                }
            }
        }

        @Override
        public void setThemeChecked(Boolean enable) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                // setCheckedImmediately sets the switch without its animation, so restored state
                // appears settled rather than sliding; unlike the other setters there is no null
                // check on the view.
                themeSwitch.setCheckedImmediately(enable);
            }
        }

        @Override
        public void showLoading() {
            // The loading and toast calls are forwarded straight to BaseFragment's own
            // implementations without the attached-activity guard used above.
            SetupFragment.this.showLoading();
        }

        @Override
        public void hideLoading() {
            SetupFragment.this.hideLoading();
        }

        @Override
        public void showToast(CharSequence text) {
            SetupFragment.this.showToast(text);
        }

        @Override
        public void showToast(@StringRes int msgId) {
            SetupFragment.this.showToast(msgId);
        }
    };

    /**
     * Builds the shared image from the launcher icon as a PNG with quality-style compression and
     * isLoadImgByCompress off, then shares the text, title and target URL from string resources to
     * SHARE_MEDIA.WEIXIN.
     */
    private void shareToWeixin() {
        UMImage image = new UMImage(getActivity(), R.mipmap.long_ic_launcher);
        image.compressStyle = UMImage.CompressStyle.QUALITY;
        image.isLoadImgByCompress = false;
        image.compressFormat = Bitmap.CompressFormat.PNG;
        new ShareAction(getActivity())
                .withText(getString(R.string.hbx_share_text))
                .withMedia(image)
                .withTargetUrl(getString(R.string.hbx_share_goto_website))
                .withTitle(getString(R.string.long_app_name))
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(null)
                .share();
    }

    /**
     * Same payload as shareToWeixin; only the platform differs, SHARE_MEDIA.WEIXIN_CIRCLE, so
     * changes to the shared content must be made in all four methods.
     */
    private void shareToWeixinCircle() {
        UMImage image = new UMImage(getActivity(), R.mipmap.long_ic_launcher);
        image.compressStyle = UMImage.CompressStyle.QUALITY;
        image.isLoadImgByCompress = false;
        image.compressFormat = Bitmap.CompressFormat.PNG;
        new ShareAction(getActivity())
                .withText(getString(R.string.hbx_share_text))
                .withMedia(image)
                .withTargetUrl(getString(R.string.hbx_share_goto_website))
                .withTitle(getString(R.string.long_app_name))
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(null)
                .share();
    }

    /**
     * Same payload as the other share methods, sent to SHARE_MEDIA.QQ.
     */
    private void shareToQq() {
        UMImage image = new UMImage(getActivity(), R.mipmap.long_ic_launcher);
        image.compressStyle = UMImage.CompressStyle.QUALITY;
        image.isLoadImgByCompress = false;
        image.compressFormat = Bitmap.CompressFormat.PNG;
        new ShareAction(getActivity())
                .withText(getString(R.string.hbx_share_text))
                .withMedia(image)
                .withTargetUrl(getString(R.string.hbx_share_goto_website))
                .withTitle(getString(R.string.long_app_name))
                .setPlatform(SHARE_MEDIA.QQ)
                .setCallback(null)
                .share();
    }

    /**
     * Same payload as the other share methods, sent to SHARE_MEDIA.QZONE.
     */
    private void shareToQzone() {
        UMImage image = new UMImage(getActivity(), R.mipmap.long_ic_launcher);
        image.compressStyle = UMImage.CompressStyle.QUALITY;
        image.isLoadImgByCompress = false;
        image.compressFormat = Bitmap.CompressFormat.PNG;
        new ShareAction(getActivity())
                .withText(getString(R.string.hbx_share_text))
                .withMedia(image)
                .withTargetUrl(getString(R.string.hbx_share_goto_website))
                .withTitle(getString(R.string.long_app_name))
                .setPlatform(SHARE_MEDIA.QZONE)
                .setCallback(null)
                .share();
    }
}
