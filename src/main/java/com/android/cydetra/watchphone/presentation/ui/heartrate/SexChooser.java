/*
 * Shows a single-choice list of gender options and remembers which row is checked. The constructor
 * must find the list before initAdapter attaches the adapter to it. selectedIndex is shared by the
 * row renderer, the click handler, selectValue and getSelectedItem, so any click or selectValue
 * call moves the one check mark.
 */
package com.android.cydetra.watchphone.presentation.ui.heartrate;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.cydetra.watchphone.lyutils.GenderHelper;
import com.android.cydetra.watchphone.lyutils.GenderHelper.GenderItem;
import com.android.longcos.watchphone.presentation.ui.base.BaseView;
import com.adapter.helper.ViewHolder2;
import com.adapter.helper.BaseItemAdapter;
import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;
import java.util.List;

public class SexChooser extends BaseView {
    private ListView listView;
    private BaseItemAdapter<GenderItem> adapter;
    private List<GenderItem> items = new ArrayList<GenderItem>();
    /**
     * Row position of the checked item. It starts at 0, so the first option counts as chosen until
     * a click or selectValue changes it.
     */
    private int selectedIndex = 0;
    
    public SexChooser(Activity activity) {
        super(activity);
        inflateRootView(R.layout.sex_choose_comp);
        initView();
        initAdapter();
    }
    
    private void initView() {
        listView = (ListView) findViewById(R.id.lv1);
    }
    
    private void initAdapter() {
        GenderHelper helper = new GenderHelper(getActivity());
        items = helper.getGenderItems();
        // Only the first call builds the adapter and the click handler. A later call refills the
        // existing adapter with the fresh items instead.
        if (adapter == null) {
            adapter = new BaseItemAdapter<GenderItem>(getActivity(), R.layout.sex_choose_comp_item, items) {
                @Override
                protected void convert(ViewHolder2 holder, GenderItem item) {
                    holder.setText(R.id.name_tv, item.getLabel());
                    // Only the row at selectedIndex gets the check mark. Every other row gets
                    // resource 0, so a row that was checked earlier is cleared when it is drawn
                    // again.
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
     * Checks the first item whose gender code equals the argument. If nothing matches, the
     * previous choice stays. Example: for items with codes 1 and 2, selectValue(2) sets
     * selectedIndex to 1.
     */
    public void selectValue(int gender) {
        for (int i = 0, size = items.size(); i < size; i++) {
            GenderItem item = items.get(i);
            if (item.getGender() == gender) {
                selectedIndex = i;
                break;
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Needs at least one item, because the default index 0 is read directly.
     */
    public GenderItem getSelectedItem() {
        return items.get(selectedIndex);
    }
}
