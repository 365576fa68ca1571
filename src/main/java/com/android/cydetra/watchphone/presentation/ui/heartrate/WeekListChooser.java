/*
 * Shows the seven days as a checkable list in Sunday-first order, the same order WeekUtils uses
 * for bits 1 to 7. Because of this, getItems() can be passed straight to
 * WeekUtils.toBitmaskFromItems or describeItems. setSelectedDays decodes a bitmask into
 * selectedDays and rebuilds the items, while a click only toggles the clicked item and repaints.
 * Clicks are not written back to selectedDays, so a later setSelectedDays discards them.
 */
package com.android.cydetra.watchphone.presentation.ui.heartrate;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.adapter.helper.ViewHolder2;
import com.adapter.helper.BaseItemAdapter;
import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;
import java.util.List;

public class WeekListChooser {
    private final Context context;
    private View view;
    private ListView listView;
    private BaseItemAdapter<DaySelectItem> adapter;
    private List<DaySelectItem> items;
    
    /**
     * Index 0 is Sunday through index 6, Saturday. setSelectedDays replaces the whole array.
     */
    private boolean[] selectedDays = new boolean[7];
    
    public WeekListChooser(Context context) {
        this.context = context;
        initView();
    }
    
    /**
     * Example: bitFlag 130 sets bits 1 and 7, so Sunday and Saturday are checked.
     */
    public void setSelectedDays(int bitFlag) {
        selectedDays = WeekUtils.toDays(bitFlag);
        refreshList();
    } 
    
    private void initView() {
        view = View.inflate(context, R.layout.week_choose_comp2, null);
        listView = (ListView) view.findViewById(R.id.lv1);
        refreshList();
    }
    
    /**
     * The first call builds the adapter and click handler. Later calls clear the adapter and add
     * the newly created items.
     */
    private synchronized void refreshList() {
        items = createItems();
        if (adapter == null) {
            adapter = new BaseItemAdapter<DaySelectItem>(context, R.layout.week_choose_comp_item2, items) {
                @Override
                protected void convert(ViewHolder2 holder, DaySelectItem item) {
                    holder.setText(R.id.name_tv, item.getName());
                    ImageView isSelectView = (ImageView) holder.getView(R.id.is_select_iv);
                    // Unchecked rows get resource 0, so a reused row drops an old check mark.
                    isSelectView.setImageResource(item.isSelected() ? R.drawable.hbx_icon_check_mark : 0);
                }
            };
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
                    DaySelectItem item = (DaySelectItem) adapter.getItem(position);
                    item.setSelected(!item.isSelected());
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            adapter.clear();
            adapter.addAll(items);
        }
    }
    
    /**
     * Item i reads selectedDays[i]. This relies on getDayNames returning exactly seven names in
     * the same Sunday-first order.
     */
    private List<DaySelectItem> createItems() {
        List<DaySelectItem> list = new ArrayList<DaySelectItem>();
        String[] names = WeekUtils.getDayNames(context);
        for (int i = 0; i < names.length; i++) {
            DaySelectItem item = new DaySelectItem();
            
            String name = names[i];
            boolean selected = selectedDays[i];
            
            item.setName(name);
            item.setSelected(selected);
            
            list.add(item);
        }
        return list;
    }
    
    public List<DaySelectItem> getItems() {
        return this.items;
    }
    
    public View getView() {
        return view;
    }
}
