/*
 * Shows bound users in a list with a check mark on one selected row, which defaults to the first.
 * Tapping a row moves the check mark, and getSelectedItem returns the user in that row.
 */
package com.android.longcos.watchphone.presentation.ui.heartrate;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.cydetra.watchphone.domain.model.BindUserListBean;
import com.android.longcos.watchphone.presentation.ui.base.BaseView;
import com.adapter.helper.BaseItemAdapter;
import com.adapter.helper.ViewHolder2;
import com.cydetra.business.watchsdk.R;

import java.util.List;

public class UserListAdapter extends BaseView {
    private ListView userListView;
    private BaseItemAdapter<BindUserListBean.UserListBean> adapter;
    private List<BindUserListBean.UserListBean> users;
    private int selectedIndex = 0;

    public UserListAdapter(final Activity activity, List<BindUserListBean.UserListBean> users) {
        super(activity);
        setLayout(R.layout.bind_watch_user_choose_comp);
        this.users = users;
        initView();
        initAdapter();
    }

    private void initView() {
        userListView = (ListView) findView(R.id.lv1);
    }

    /**
     * The first call builds the adapter and click listener; any later call instead refills the
     * existing adapter from users, and synchronized guards the null check.
     */
    private synchronized void initAdapter() {
        if (adapter == null) {
            adapter = new BaseItemAdapter<BindUserListBean.UserListBean>(
                    getContext(),R.layout.bind_watch_user_choose_comp_item,users) {
                @Override
                protected void convert(ViewHolder2 holder, BindUserListBean.UserListBean itemData) {
                    holder.setText(R.id.name_tv, itemData.getUserName());
                    // Only the row at selectedIndex gets the check mark; resource 0 clears the
                    // image on recycled rows.
                    if (holder.getPosition() == selectedIndex) {
                        holder.setImageResource(R.id.is_select_iv, R.drawable.hbx_icon_check_mark);
                    } else {
                        holder.setImageResource(R.id.is_select_iv, 0);
                    }
                }
            };
            userListView.setAdapter(adapter);
            userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Redrawing all rows moves the mark from the old selection to the new one.
                    selectedIndex = position;
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            adapter.clear();
            adapter.addAll(users);
        }
    }

    /**
     * 获取选择的item
     */
    public BindUserListBean.UserListBean getSelectedItem(){
        // Returns null for a missing or empty list; otherwise returns the user at selectedIndex,
        // which stays 0 until a row is tapped.
        if (users == null || users.isEmpty()) return null;
        return users.get(selectedIndex);
    }



}
