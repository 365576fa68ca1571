package com.android.cydetra.watchphone.presentation.ui.heartrate;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.adapter.helper.BaseItemAdapter;
import com.adapter.helper.ViewHolder2;
import com.android.cydetra.watchphone.lyutils.NotifyModeHelper;
import com.android.cydetra.watchphone.lyutils.NotifyModeHelper.NotifyModeItem;
import com.android.longcos.watchphone.presentation.ui.base.BaseView;
import com.cydetra.business.watchsdk.R;

import java.util.List;

/**
 * Single-choice list of the watch's alert modes. A watch that can vibrate is offered mute, vibrate
 * and vibrate with ring; one that cannot is offered mute and ring. The first mode counts as chosen
 * until setVolumeLevel or a click changes it.
 */
public class PowerSaveDialogView extends BaseView {
    private final List<NotifyModeItem> items;
    private final BaseItemAdapter<NotifyModeItem> adapter;
    private int selectedIndex = 0;

    public PowerSaveDialogView(Activity activity, boolean vibrationEnabled) {
        super(activity);
        inflateRootView(R.layout.volume_choose_comp);
        NotifyModeHelper helper = new NotifyModeHelper(activity);
        items = vibrationEnabled ? helper.getModeItems() : helper.getRingModeItems();
        ListView listView = (ListView) findViewById(R.id.lv1);
        adapter = new BaseItemAdapter<NotifyModeItem>(activity, R.layout.volume_choose_comp_item, items) {
            @Override
            protected void convert(ViewHolder2 holder, NotifyModeItem item) {
                holder.setText(R.id.name_tv, item.getName());
                holder.setImageResource(R.id.is_select_iv,
                        holder.getPosition() == selectedIndex ? R.drawable.hbx_icon_check_mark : 0);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Marks the mode with this code (1 mute, 2 vibrate, 3 ring) as chosen; an unknown code keeps
     * the current choice.
     */
    public void setVolumeLevel(int mode) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == mode) {
                selectedIndex = i;
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    public NotifyModeItem getSelectedItem() {
        return items.get(selectedIndex);
    }
}
