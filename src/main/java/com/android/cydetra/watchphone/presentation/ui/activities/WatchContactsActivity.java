/*
 * Shows a watch's contact numbers, grouped under card-type headers, with the owner's avatar, name
 * and phone above them and a switch for the contact list. A ContactsPresenter holds the data and
 * calls back through viewListener to fill the header, toggle the sync icon and switch layout,
 * rebuild the list and raise confirm dialogs. Before an edit, the add icon, the switch and item
 * taps check presenter.isSelectAll(); when it is false the user gets a no-auth toast or dialog
 * instead. The activity is on the default EventBus from onCreate to onDestroy, and each
 * AddOrEditWatchContactsEvent is passed to presenter.moveCardNumber.
 */
package com.android.cydetra.watchphone.presentation.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.helper.BaseItemAdapter;
import com.adapter.helper.ViewHolder2;
import com.adorkable.iosdialog.AlertDialog;
import com.android.cydetra.watchphone.domain.device.settings.CardNumberRepositoryImpl;
import com.android.cydetra.watchphone.domain.device.settings.ProjectCateRepositoryImpl;
import com.android.cydetra.watchphone.domain.device.settings.WatchRepository;
import com.android.cydetra.watchphone.domain.device.settings.WatchSettingRepositoryImpl;
import com.android.cydetra.watchphone.domain.model.CardNumberBean;
import com.android.cydetra.watchphone.lyutils.WatchUtils;
import com.android.longcos.watchphone.presentation.base.CardNumberListPresenter;
import com.android.longcos.watchphone.presentation.heartrate.ContactsPresenter;
import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.android.longcos.watchphone.presentation.ui.event.AddOrEditWatchContactsEvent;
import com.bumptech.glide.Glide;
import com.ec.a.format.PermissionUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.cydetra.business.watchsdk.R;
import com.cydetra.sdk.viewmodule.view.MyToolbar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 手表-亲情号码
 */
public class WatchContactsActivity extends BaseActivity {
    private MyToolbar toolbar;
    private ImageView backImageView;
    private ImageView syncImageView;
    private ImageView addContactImageView;

    private CircleImageView avatarImageView;
    private TextView masterTextView;
    private TextView phoneTextView;
    private View whiteNameListLayout;
    private SwitchButton whiteNameSwitch;
    private ListView contactsListView;

    private ContactsPresenter presenter;
    /**
     * Null until the first showCardNumberList call; after that the same adapter is reused and only
     * its contents change.
     */
    private BaseItemAdapter<CardNumberBean> contactsAdapter;
    /**
     * Request codes handled in onRequestPermissionsResult; both lead to the same handling there.
     */
    private final int permissionRequestCodeOne = 1;
    private final int permissionRequestCodeTwo = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_contacts);
        // Registered before the presenter is assigned, which is why onEvent checks for a null
        // presenter; onDestroy unregisters so the bus drops its reference to this activity.
        EventBus.getDefault().register(this);

        presenter = new ContactsPresenter(viewListener, this, new CardNumberRepositoryImpl(),
                new WatchSettingRepositoryImpl(), new WatchRepository(getApplicationContext()),
                new ProjectCateRepositoryImpl(getApplicationContext()));

        initToolbar();
        initViews();
        initListeners();
        // Views and listeners are set up first so the presenter's first callbacks find the widgets
        // bound.
        presenter.initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private CardNumberListPresenter.View2 viewListener = new CardNumberListPresenter.View2() {
        @Override
        public void showTitle(String url) {
            if (avatarImageView != null) {
                // Loads the owner avatar with the application context; long_face_01 shows while
                // loading.
                Glide.with(getApplicationContext()).load(url).placeholder(R.drawable.long_face_01).into(avatarImageView);
            }
        }

        @Override
        public void showMessage(String name) {
            // Prefixes the name with a label string; the name is appended as given, so null shows
            // as the text "null".
            if (masterTextView != null)
                masterTextView.setText(getString(R.string.hbx_watch_contacts_item_1) + name);
        }

        @Override
        public void showError(String phoneNum) {
            // Same pattern for the phone number: label string plus the number as given.
            if (phoneTextView != null)
                phoneTextView.setText(getString(R.string.hbx_watch_contacts_item_2) + phoneNum);
        }

        @Override
        public void showEditMode(boolean shown) {
            if (whiteNameListLayout != null) {
                if (shown) {
                    whiteNameListLayout.setVisibility(View.VISIBLE);
                } else {
                    whiteNameListLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void showSelected(boolean enabled) {
            if (whiteNameSwitch != null) {
                whiteNameSwitch.setChecked(enabled);
            }
        }

        @Override
        public void showEmpty(boolean shown) {
            // The sync icon's enabled state and visibility follow the same flag, so a hidden icon
            // is also disabled.
            if (syncImageView != null) {
                syncImageView.setEnabled(shown);
                if (shown) {
                    syncImageView.setVisibility(View.VISIBLE);
                } else {
                    syncImageView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void showCardNumberList(List<CardNumberBean> cards) {
            // The first call creates the adapter and attaches it to the list. Later calls clear it
            // and add the new cards, so the ListView keeps its adapter.
            if (contactsAdapter == null) {
                contactsAdapter = new BaseItemAdapter<CardNumberBean>(WatchContactsActivity.this,
                        R.layout.watch_contacts_item, cards) {
                    @Override
                    protected void convert(final ViewHolder2 holder, final CardNumberBean entity) {
                        holder.setText(R.id.name_tv, entity.getCardname());
                        holder.setText(R.id.number_tv, entity.getCardnum());

                        // A missing short number shows as empty instead of leaving text from a
                        // recycled row.
                        String shortNum = entity.getCardshortnum() == null ? "" : entity.getCardshortnum();
                        holder.setText(R.id.short_num_tv, shortNum);

                        // avatar_view gets the contact name as text, the same value as name_tv.
                        holder.setText(R.id.avatar_view, entity.getCardname());

                        holder.getView(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Without authorisation a tap only shows a toast. Otherwise it
                                // opens the add/edit screen with this entry, its row position and
                                // the full list from presenter.getCardNumbers().
                                if (!presenter.isSelectAll()) {
                                    showToastRes(R.string.hbx_common_all_no_auth);
                                } else {
                                    Intent intent = new Intent(WatchContactsActivity.this, WatchContactsAddActivity.class);
                                    // The extra keys are plain string literals, so wherever these
                                    // extras are read must use the same strings.
                                    intent.putExtra("ENTITY", (Parcelable) entity);
                                    intent.putExtra("POSITION", holder.getPosition());
                                    intent.putParcelableArrayListExtra("LIST_ENTITY",
                                            presenter.getCardNumbers());
                                    startActivity(intent);
                                }
                            }
                        });

                        holder.getView(R.id.content_layout).setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                presenter.selectCardNumber(entity);
                                // Returning true consumes the long press so the tap listener on
                                // the same layout does not fire as well.
                                return true;
                            }
                        });

                        // Only the first row of a card type shows the header; types 1, 2 and 3
                        // each get their own label, and any other type sets no text on
                        // category_tv.
                        if (isFirstInCategory(holder)) {
                            holder.setVisible(R.id.category_layout, true);
                            int category = entity.getCardtype();
                            if (category == 1) {
                                holder.setText(R.id.category_tv, getString(R.string.hbx_contacts_item_2));
                            } else if (category == 2) {
                                holder.setText(R.id.category_tv, getString(R.string.hbx_contacts_item_4));
                            } else if (category == 3) {
                                holder.setText(R.id.category_tv, getString(R.string.hbx_contacts_item_5));
                            }
                        } else {
                            holder.setVisible(R.id.category_layout, false);
                        }
                    }

                    // The category header is shown only on the first item of each card type
                    public boolean isFirstInCategory(ViewHolder2 holder) {
                        // Scans from the top for the first item with this row's card type and
                        // returns true only if that item is this row. For types [1, 1, 2], rows 0
                        // and 2 return true and row 1 returns false. The list must be grouped by
                        // type: in [1, 2, 1] row 2 gets no header. Each call walks the list, so
                        // cost grows with list length.
                        int position = holder.getPosition();
                        int category = getItem(position).getCardtype();
                        for (int i = 0; i < getCount(); i++) {
                            if (getItem(i).getCardtype() == category) {
                                if (i == position) {
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        }
                        return false;
                    }
                };

                if (contactsListView != null)
                    contactsListView.setAdapter(contactsAdapter);
            } else {
                contactsAdapter.clear();
                contactsAdapter.addAll(cards);
            }
        }

        @Override
        public void showLoading() {
            // Asks whether to keep editing: the negative button closes the screen, the positive
            // one calls presenter.setSelectAll(true) and stays.
            new AlertDialog(WatchContactsActivity.this).setTitle(getString(R.string.hbx_common_all_tip_1))
                    .setMsg(getString(R.string.hbx_common_save_tip_1)).setCancelable(true)
                    .setNegativeButton(getString(R.string.hbx_common_all_tip_3), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    })
                    .setPositiveButton(getString(R.string.hbx_common_all_tip_2), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            presenter.setSelectAll(true);
                        }
                    })
                    .show();
        }

        @Override
        public void hideLoading() {
            finish();
        }

        @Override
        public void showCardNumber(final CardNumberBean cardNumber) {
            // Delete confirmation for one entry; only the positive button reaches
            // presenter.deleteCardNumber, and the negative one just dismisses.
            new AlertDialog(WatchContactsActivity.this).setTitle(getString(R.string.hbx_common_all_tip_1))
                    .setMsg(getString(R.string.hbx_common_del_tip_1)).setCancelable(true)
                    .setNegativeButton(getString(R.string.hbx_common_all_tip_3), null)
                    .setPositiveButton(getString(R.string.hbx_common_all_tip_2), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            presenter.deleteCardNumber(cardNumber);
                        }
                    })
                    .show();
        }

        @Override
        public void showSelectAll(final boolean isFinish) {
            // No-auth notice. isFinish decides whether confirming also closes the screen; the add
            // icon and the switch pass false so the user stays here.
            new AlertDialog(WatchContactsActivity.this).setTitle(getString(R.string.hbx_common_all_tip_1))
                    .setMsg(getString(R.string.hbx_common_all_no_auth)).setCancelable(true)
                    .setPositiveButton(getString(R.string.hbx_common_all_tip_2), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (isFinish) {
                                finish();
                            }
                        }
                    })
                    .show();
        }

        @Override
        public void showProgress() {
            showProgressDialog();
        }

        @Override
        public void hideProgress() {
            hideProgressDialog();
        }

        @Override
        public void showMessage(CharSequence msg) {
            WatchContactsActivity.this.showToast(msg);
        }

        @Override
        public void showMessageRes(@StringRes int resId) {
            showToastRes(resId);
        }
    };

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the screen directly; it goes to
        // presenter.clearCardNumbers like the toolbar back icon. The screen closes only through
        // finish() calls such as hideLoading or the dialog buttons.
        presenter.clearCardNumbers();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request codes are final fields with constant initializers, so they are compile-time
        // constants and valid as case labels. Both cases turn edit mode on when every permission
        // is granted and otherwise show the SMS permission dialog. Any other code is ignored.
        switch (requestCode) {
            case permissionRequestCodeOne:
                if (PermissionUtils.allGranted(grantResults)) {
                    presenter.setEditMode(true);
                } else {
                    WatchUtils.createPermissionDialog(WatchContactsActivity.this,
                            R.string.hbx_permission_need_sms,
                            false).show();
                }
                break;
            case permissionRequestCodeTwo:
                if (PermissionUtils.allGranted(grantResults)) {
                    presenter.setEditMode(true);
                } else {
                    WatchUtils.createPermissionDialog(WatchContactsActivity.this,
                            R.string.hbx_permission_need_sms,
                            false).show();
                }
                break;
        }
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar_layout);

        backImageView = findViewById(R.id.toolbar_menu_back);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.clearCardNumbers();
            }
        });
    }

    private void initViews() {
        syncImageView = findViewById(R.id.toolbar_menu_sync);
        addContactImageView = findViewById(R.id.toolbar_menu_add_contact);

        avatarImageView = findViewById(R.id.avatar_iv);
        masterTextView = findViewById(R.id.master_tv);
        phoneTextView = findViewById(R.id.phone_tv);
        whiteNameListLayout = findViewById(R.id.white_name_list_layout);
        whiteNameSwitch = findViewById(R.id.white_name_list_tb);

        contactsListView = findViewById(R.id.lv1);
    }

    private void initListeners() {
        syncImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping sync calls setEditMode(false); edit mode is turned on only after a
                // permission grant.
                presenter.setEditMode(false);
            }
        });

        addContactImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding needs authorisation; the add screen gets the current list but no ENTITY
                // or POSITION extra.
                if (!presenter.isSelectAll()) {
                    viewListener.showSelectAll(false);
                } else {
                    Intent intent = new Intent(WatchContactsActivity.this, WatchContactsAddActivity.class);
                    intent.putParcelableArrayListExtra("LIST_ENTITY",
                            presenter.getCardNumbers());
                    startActivity(intent);
                }
            }
        });
        /**
         * 通信录名单开关
         */
        whiteNameSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!presenter.isSelectAll()) {
                    viewListener.showSelectAll(false);
                    // The switch has already flipped when the click arrives, so when not
                    // authorised this flips it back to its previous state.
                    whiteNameSwitch.setChecked(!whiteNameSwitch.isChecked());
                } else {
                    // Read after the flip, so turnOn is the state the user just chose.
                    boolean turnOn = whiteNameSwitch.isChecked();
                    presenter.setCardListEnabled(turnOn);
                }
            }
        });
    }

    @Subscribe
    public void onEvent(AddOrEditWatchContactsEvent event) {
        // Guards events that could arrive in onCreate between register() and the presenter being
        // assigned.
        if (presenter != null) {
            CardNumberBean cardNumber = event.cardNumberBean;
            int position = event.position;
            presenter.moveCardNumber(cardNumber, position);
        }
    }
}
