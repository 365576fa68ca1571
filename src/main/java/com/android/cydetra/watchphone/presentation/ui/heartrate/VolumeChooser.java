/*
 * Shows a single-choice list of volume levels from VolumeHelper with a check mark on the chosen
 * row. The constructor inflates the layout, finds the list, then builds the adapter over it in
 * that order. One selectedIndex field links the renderer, taps, selectValue and getSelectedItem.
 */
package com.android.cydetra.watchphone.presentation.ui.heartrate;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.cydetra.watchphone.lyutils.VolumeHelper;
import com.android.cydetra.watchphone.lyutils.VolumeHelper.VolumeItem;
import com.android.longcos.watchphone.presentation.ui.base.BaseView;
import com.adapter.helper.ViewHolder2;
import com.adapter.helper.BaseItemAdapter;
import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;
import java.util.List;

public class VolumeChooser extends BaseView {
    private ListView listView;
    private BaseItemAdapter<VolumeItem> adapter;
    private List<VolumeItem> items = new ArrayList<VolumeItem>();
    /**
     * Index of the checked row. It defaults to 0, so the first level is reported until the user
     * taps a row or selectValue finds a match.
     */
    private int selectedIndex = 0;
    
    public VolumeChooser(Activity activity) {
        super(activity);
        inflateRootView(R.layout.volume_choose_comp);
        initView();
        initAdapter();
    }
    
    private void initView() {
        listView = (ListView) findViewById(R.id.lv1);
    }
    
    private void initAdapter() {
        VolumeHelper helper = new VolumeHelper(getActivity());
        items = helper.getVolumeItems();
        // The adapter and click handler are created only once. If initAdapter ran again, it would
        // just replace the adapter's contents with the newly loaded items.
        if (adapter == null) {
            adapter = new BaseItemAdapter<VolumeItem>(getActivity(), R.layout.volume_choose_comp_item, items) {
                @Override
                protected void convert(ViewHolder2 holder, VolumeItem item) {
                    holder.setText(R.id.name_tv, item.getLabel());
                    // The mark goes only on the row whose position equals selectedIndex. Other
                    // rows get 0, so a redrawn row loses any earlier mark.
                    if (holder.getPosition() == selectedIndex) {
                        holder.setImageResource(R.id.is_select_iv, R.drawable.hbx_icon_check_mark);
                    } else {
                        holder.setImageResource(R.id.is_select_iv, 0);
                    }
                }
            };
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
                    selectedIndex = position;
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            adapter.clear();
            adapter.addAll(items);
        }
    }
    
    /**
     * Picks the first item whose level equals volumeLevel. With levels 0, 1 and 2, selectValue(2)
     * checks row 2. An unknown level keeps the current row, and the repaint still runs.
     */
    public void selectValue(int volumeLevel) {
        for (int i = 0, size = items.size(); i < size; i++) {
            VolumeItem item = items.get(i);
            if (item.getLevel() == volumeLevel) {
                selectedIndex = i;
                break;
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Requires a non-empty item list, since index 0 is used when nothing else has been chosen.
     */
    public VolumeItem getSelectedItem() {
        return items.get(selectedIndex);
    }
}
