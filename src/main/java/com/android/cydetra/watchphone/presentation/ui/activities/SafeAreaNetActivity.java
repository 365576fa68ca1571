/*
 * Lists the watch's safe-area fences and lets the user add, edit, enable or batch-select them.
 * SafeAreaListPresenter does the loading and saving. It reports back only through viewCallback,
 * which fills the list, switches between the list and an empty-state panel, and opens the fence
 * editor screens. The toolbar menu toggles a multiple-choice mode on MultipleChoiceListView, and
 * setMultipleMode keeps the list mode, the bottom selection bar and the menu icon in step. A
 * FlushDianziweilanEvent on EventBus makes the presenter reload, so the activity stays registered
 * from onCreate until onDestroy.
 */
package com.android.cydetra.watchphone.presentation.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adapter.helper.BaseItemAdapter;
import com.adapter.helper.ViewHolder2;
import com.android.cydetra.watchphone.domain.device.settings.SafeAreaRepositoryImpl;
import com.android.cydetra.watchphone.domain.model.SafeAreaNetBean;
import com.android.cydetra.watchphone.lyutils.SafeAreaHelper2;
import com.android.longcos.watchphone.presentation.base.SafeAreaPresenter;
import com.android.cydetra.watchphone.presentation.heartrate.SafeAreaListPresenter;
import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.android.longcos.watchphone.presentation.ui.event.FlushDianziweilanEvent;
import com.android.cydetra.watchphone.presentation.ui.view.MultipleChoiceListView;
import com.kyleduo.switchbutton.SwitchButton;
import com.cydetra.business.common.repository.impl.UserSetupRepository;
import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SafeAreaNetActivity extends BaseActivity {

    private Toolbar toolbar;
    private RelativeLayout noDataLayout;
    private MultipleChoiceListView listView;

    private RelativeLayout multipleLayout;
    private CheckBox selectAllCheckBox;
    private TextView selectedCountView;
    private TextView deleteSureView;

    /**
     * Null until the first showList call that receives a non-null list. The menu toggle and
     * refreshList check for null, and the row handlers only fire once rows exist.
     */
    private BaseItemAdapter<SafeAreaNetBean> adapter;
    private SafeAreaHelper2 fenceTypeFormatter;

    private SafeAreaListPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_area_net);
        EventBus.getDefault().register(this);
        fenceTypeFormatter = new SafeAreaHelper2(getApplicationContext());
        // viewCallback is a field initializer, so it already exists when the presenter is built
        // here. The presenter must be built before the toolbar and listeners because their
        // handlers call it. onViewCreated comes last, so any early list result finds the views
        // already looked up.
        presenter = new SafeAreaListPresenter(viewCallback, new SafeAreaRepositoryImpl(getApplicationContext()),
                new UserSetupRepository(getApplicationContext()));
        initToolbar();
        findViews();
        initListeners();
        presenter.onViewCreated(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode, so closing the screen while rows are being selected
        // takes a second press.
        if (listView != null && listView.getMultipleMode()) {
            setMultipleMode(false);
        } else {
            super.onBackPressed();
        }
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.long_icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.inflateMenu(R.menu.hbx_safe_area);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int menuId = item.getItemId();
                // The selection-mode item toggles only when the adapter holds at least one fence.
                // With no adapter or an empty list the tap is ignored.
                if (menuId == R.id.muti_del) {
                    // 点击“选择模式”
                    if (adapter != null && adapter.getCount() != 0) {
                        if (listView.getMultipleMode()) {
                            setMultipleMode(false);
                        } else {
                            setMultipleMode(true);
                        }
                    }
                } else if (menuId == R.id.add) {
                    // 点击“添加”
                    presenter.updateSafeArea(null, true);
                }
                // Returning true marks every menu click as handled, including ones with no
                // matching id.
                return true;
            }
        });
    }

    private void findViews() {
        noDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);
        listView = (MultipleChoiceListView) findViewById(R.id.lv1);
        multipleLayout = (RelativeLayout) findViewById(R.id.multiple_layout);
        selectAllCheckBox = (CheckBox) findViewById(R.id.mult_select_all_view);
        selectedCountView = (TextView) findViewById(R.id.mult_select_many_view);
        deleteSureView = (TextView) findViewById(R.id.mult_del_batch_sure_view);
    }

    private void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight onto adapter items. The fence goes to the presenter with
                // true, the same flag the add actions pass with a null bean.
                SafeAreaNetBean bean = adapter.getItem(position);
                presenter.updateSafeArea(bean, true);
            }
        });

        listView.setOnMultipleChangeListener(new MultipleChoiceListView.OnMultipleChangeListener() {
            @Override
            public void onMultipleChange(boolean isMultiple) {
                // Each switch into or out of selection mode resets the counter text to zero. The
                // text is built as the two string resources around the number.
                selectedCountView.setText(getString(R.string.hbx_common_choose_already_1) + "0"
                        + getString(R.string.hbx_common_choose_already_2));
            }

            @Override
            public void onMultipleChoiceChanged(boolean selected, int currentPosition, int count) {
                // The select-all box mirrors whether every row is picked. With 3 fences, a count
                // of 3 checks it and a count of 2 clears it.
                if (count == adapter.getCount()) {
                    selectAllCheckBox.setChecked(true);
                } else {
                    selectAllCheckBox.setChecked(false);
                }
                selectedCountView.setText(getString(R.string.hbx_common_choose_already_1) + count
                        + getString(R.string.hbx_common_choose_already_2));
            }

            @Override
            public void onMultipleItemClick(AdapterView<?> parent, View view, int position,
                                     long id) {
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null) {
                }
                return true;
            }
        });
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box's state is read after the click has toggled it, so unchecking it
                // deselects every row.
                boolean checked = selectAllCheckBox.isChecked();
                listView.selectAllMultiple(checked);
            }
        });
        deleteSureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });

        // Tapping the empty-state panel starts a new fence the same way as the add menu item.
        noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.updateSafeArea(null, true);
            }
        });
    }

    private void deleteSelected() {
        // Selected positions are turned into beans through the adapter before selection mode is
        // switched off. The beans go to the presenter only when at least one row is picked, but
        // the mode is left either way.
        List<Integer> positions = listView.getPositionsSelectedMultiple();
        if (positions != null && !positions.isEmpty()) {
            List<SafeAreaNetBean> list = new ArrayList<>();
            for (int pos : positions) {
                list.add(adapter.getItem(pos));
            }
            presenter.showSafeAreas(list);
        }
        setMultipleMode(false);
    }

    private void setMultipleMode(boolean isMultiple) {
        if (isMultiple) {
            listView.setMultipleMode(true);
            multipleLayout.setVisibility(View.VISIBLE);
            // The menu item at index 0 gets its icon swapped; which entry that is depends on the
            // item order in the hbx_safe_area menu.
            toolbar.getMenu().getItem(0).setIcon(R.drawable.hbx_btn_cancel_del);
        } else {
            listView.setMultipleMode(false);
            multipleLayout.setVisibility(View.GONE);
            toolbar.getMenu().getItem(0).setIcon(R.drawable.hbx_btn_del);
        }
    }

    @Subscribe
    public void onEvent(FlushDianziweilanEvent event) {
        // Registration happens before the presenter is built, so an event arriving in between is
        // ignored rather than dereferencing null.
        if (presenter != null) {
            presenter.loadSafeAreas();
        }
    }

    /**
     * Receives the presenter's results and turns them into list updates, screen changes, progress
     * dialogs and messages.
     */
    private SafeAreaPresenter.View2 viewCallback = new SafeAreaPresenter.View2() {

        @Override
        public void showList(List<SafeAreaNetBean> entityList) {
            // Guards against a call that arrives before findViews has run.
            if (listView == null || noDataLayout == null) {
                return;
            }
            // A null or empty list shows the empty-state panel instead of the list.
            if (entityList == null || entityList.isEmpty()) {
                noDataLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                noDataLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
            // The first non-null list builds the adapter around that list. Later calls clear and
            // refill the same adapter rather than replacing it, and a null list on a later call
            // just empties it.
            if (adapter == null) {
                if (entityList != null) {
                    adapter = new BaseItemAdapter<SafeAreaNetBean>(SafeAreaNetActivity.this,
                            R.layout.safe_area_net_list_item, entityList) {
                        @Override
                        protected void convert(
                                ViewHolder2 holder,
                                final SafeAreaNetBean bean
                        ) {
                            final CheckBox checkBox = (CheckBox) holder
                                    .getView(R.id.muti_check_view);
                            final SwitchButton enableTb = (SwitchButton) holder
                                    .getView(R.id.enable_tb);
                            final int position = holder.getPosition();
                            // Rows show a selection checkbox in selection mode and the on/off
                            // switch otherwise.
                            if (!listView.getMultipleMode()) {
                                checkBox.setVisibility(View.GONE);
                                enableTb.setVisibility(View.VISIBLE);
                            } else {
                                checkBox.setVisibility(View.VISIBLE);
                                enableTb.setVisibility(View.GONE);
                            }
                            // The checkbox state comes from the list view's selection for this row
                            // position, and a click writes it back. The selection therefore lives
                            // in the list view, not in the checkbox.
                            checkBox.setChecked(listView.isSelectedMultiple(position));
                            checkBox.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    boolean isSelected = checkBox.isChecked();
                                    listView.setSelectedMultiple(position, isSelected);
                                }
                            });
                            int flag = bean.getFlag();
                            // A flag of 0 shows the hbx_fence_in icon and any other value shows
                            // hbx_fence_out. The same flag picks the type label below.
                            if (flag == 0) {
                                holder.setImageResource(R.id.notify_icon_view,
                                        R.drawable.hbx_fence_in);
                            } else {
                                holder.setImageResource(R.id.notify_icon_view,
                                        R.drawable.hbx_fence_out);
                            }
                            holder.setText(R.id.name_tv, bean.getFname());
                            holder.setText(R.id.type_tv,
                                    fenceTypeFormatter.getEntryExitLabel(flag));
                            // The radius is appended raw after the description text, so a radius
                            // of 500 shows the text followed directly by "500".
                            String hbx_add = getString(R.string.hbx_safe_area_radius_desc) + bean.getFradius();
                            holder.setText(R.id.radius_tv, hbx_add);
                            // Only an onoff value of 1 counts as enabled. setCheckedImmediately
                            // sets the switch without its toggle animation while the row is bound.
                            if(bean.getOnoff() == 1){
                                enableTb.setCheckedImmediately(true);
                            }else {
                                enableTb.setCheckedImmediately(false);
                            }
                            enableTb.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The switch's state after the click is sent with the same
                                    // bean to the presenter to be saved.
                                    boolean isChecked = enableTb.isChecked();
                                    //更改地址地址的状态
                                    presenter.saveSafeArea(bean, isChecked);
                                }
                            });
                        }
                    };
                    listView.setAdapter(adapter);
                }
            } else {
                adapter.clear();
                if (entityList != null) {
                    adapter.addAll(entityList);
                }
            }
        }

        @Override
        public void refreshList() {
            // Only redraws the existing rows, and does nothing before showList has created the
            // adapter.
            if (listView == null || adapter == null) {
                return;
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void showSaveResult(SafeAreaNetBean bean, boolean isNew) {
            // Opens SafeAreaAddGoogleNetActivity with the bean under "ENTITY" and the add flag
            // under "isAdd".
            Intent i = new Intent(SafeAreaNetActivity.this, SafeAreaAddGoogleNetActivity.class);
            i.putExtra("ENTITY", bean);
            i.putExtra("isAdd", isNew);
            startActivity(i);
        }

        @Override
        public void showUpdateResult(SafeAreaNetBean bean, boolean isNew) {
            //跳转添的加新的电子围栏
            Intent i = new Intent(SafeAreaNetActivity.this, SafeAreaAddAMapNetActivity.class);
            // Unlike showSaveResult, the "ENTITY" extra is left out when there is no bean, so
            // SafeAreaAddAMapNetActivity then receives only the add flag.
            if (bean != null) {
                i.putExtra("ENTITY", bean);
            }
            i.putExtra("isAdd", isNew);
            startActivity(i);
        }

        @Override
        public void close() {
            finish();
        }

        @Override
        public void showLoading() {
            showProgressDialog();
        }

        @Override
        public void hideLoading() {
            hideProgressDialog();
        }

        @Override
        public void showMessage(CharSequence message) {
            // The qualified call is needed: inside this anonymous class an unqualified showMessage
            // would resolve to the callback's own method and call itself.
            SafeAreaNetActivity.this.showMessage(message);
        }

        @Override
        public void showMessage(@StringRes int message) {
            SafeAreaNetActivity.this.showMessage(message);
        }

    };

}
