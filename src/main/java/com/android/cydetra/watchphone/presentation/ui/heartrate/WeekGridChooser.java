/*
 * Shows a nine-cell grid for picking the days a schedule repeats on: Monday to Sunday, then a
 * workday shortcut and an all-days shortcut. setSelectedDays turns a Sunday-first bitmask into the
 * Monday-first selectedDays array and rebuilds through refreshGrid. refreshGrid creates the
 * adapter on first use and swaps its list afterwards. A click toggles the cell, applies the
 * shortcut rules, then converts the grid back to a Sunday-first bitmask and a label for the
 * listener. Clicks change only the DaySelectItem objects, not selectedDays.
 */
package com.android.cydetra.watchphone.presentation.ui.heartrate;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 第8天表示工作日，第9天表示全部
 */
public class WeekGridChooser {
    private final Context context;
    private View view;
    private GridView gridView;
    private WeekGridAdapter adapter;
    private List<DaySelectItem> items;
    
    /**
     * Checked state per cell in grid order: 0 is Monday, 6 is Sunday, and 7 and 8 are the shortcut
     * cells. setSelectedDays writes only indexes 0 to 6.
     */
    private boolean[] selectedDays = new boolean[9];
    private OnSelectionChangedListener listener;
    
    public WeekGridChooser(Context context) {
        this.context = context;
        initView();
    }
    
    /**
     * Example: bitFlag 6 sets bits 1 and 2. toDays reads these as Sunday and Monday, so
     * selectedDays[0] (Monday) and selectedDays[6] (Sunday) become true and indexes 1 to 5 become
     * false.
     */
    public void setSelectedDays(int bitFlag) {
        // Sunday-first flags are moved to the grid's Monday-first order
        boolean[] flags = WeekUtils.toDays(bitFlag);
        boolean sunday = false;
        for (int i = 0; i < 7; i++) {
            boolean selected = flags[i];
            if (i == 0) {
                sunday = selected;
                continue;
            }
            selectedDays[i - 1] = selected;
        }
        selectedDays[6] = sunday;
        refreshGrid();
    } 
    
    private void initView() {
        view = View.inflate(context, R.layout.week_choose_comp, null);
        gridView = (GridView) view.findViewById(R.id.gv1);
        refreshGrid();
    }
    
    /**
     * Rebuilds items from selectedDays. Later calls clear the adapter's old list and hand it the
     * new one. This keeps the adapter and the items field on the same objects, which the click
     * handler reads through both.
     */
    private synchronized void refreshGrid() {
        items = createItems();
        if (adapter == null) {
            adapter = new WeekGridAdapter(items);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
                    DaySelectItem item = (DaySelectItem) adapter.getItem(position);
                    item.setSelected(!item.isSelected());
                    boolean selected = item.isSelected();
                    String dayName = item.getName();
                    // Shortcut cells are recognised by their label text, so they must use the same
                    // string resources as createItems. The all-days cell copies its new state to
                    // the seven day cells and unchecks the workday cell.
                    if (TextUtils.equals(dayName, context.getString(R.string.hbx_schedule_day_tip2))) {
                        for (int i = 0; i < 7; i++) {
                            items.get(i).setSelected(selected);
                        }
                        items.get(7).setSelected(false);
                    } else if (TextUtils.equals(dayName, context.getString(R.string.hbx_schedule_day_tip3))) {
                        for (int i = 0; i < 5; i++) {
                            items.get(i).setSelected(selected);
                        }
                        items.get(5).setSelected(false);
                        items.get(6).setSelected(false);
                        items.get(8).setSelected(false);
                    }
                    adapter.notifyDataSetChanged();
                    if (listener != null) {
                    	// Maps grid order back to Sunday-first flags: grid 6 (Sunday) goes to
                    	// flags[0], and grid i goes to flags[i + 1]. Example: with Monday and
                    	// Sunday checked, flags[0] and flags[1] are set, so the bitmask is 2 | 4 =
                    	// 6.
                    	boolean[] flags = new boolean[7];
                    	for (int i = 0; i < 7; i++) {
                            boolean flag = items.get(i).isSelected();
                            if (i == 6) {
                            	flags[0] = flag;
                            } else {
                            	flags[i + 1] = flag;
                            }
                    	}
                    	int bitmask = WeekUtils.toBitmaskFromFlags(flags);
                    	// The label is chosen in this order: no day gives the first tip string,
                    	// all seven days give the all-days label, and exactly Monday to Friday
                    	// gives the workday label. Anything else gives the selected day names in
                    	// Sunday-first order, joined by spaces.
                    	String formatName;
                        if (bitmask == 0) {
                        	formatName = context.getString(R.string.hbx_schedule_day_tip1);
                        } else if (WeekUtils.isAllDays(bitmask)) {
                        	formatName = context.getString(R.string.hbx_schedule_day_tip2);
                        } else if (WeekUtils.isWorkdays(bitmask)) {
                        	formatName = context.getString(R.string.hbx_schedule_day_tip3);
                        } else {
                        	formatName = WeekUtils.describeBitmask(context, bitmask);
                        }
                    	listener.onSelectionChanged(formatName, bitmask);
                    }
                }
            });
        } else {
            adapter.clearItems();
            adapter.setItems(items);
        }
    }
    
    /**
     * Builds a fresh list on every call. Item i takes selectedDays[i], which ties this name order
     * to the index layout used by selectedDays and the click handler.
     */
    private List<DaySelectItem> createItems() {
        List<DaySelectItem> list = new ArrayList<DaySelectItem>();
        String[] names = { 
        		context.getString(R.string.hbx_str_monday)
        		, context.getString(R.string.hbx_str_tuesday)
        		, context.getString(R.string.hbx_str_wednesday)
        		, context.getString(R.string.hbx_str_thursday)
        		, context.getString(R.string.hbx_str_friday)
        		, context.getString(R.string.hbx_str_saturday)
        		, context.getString(R.string.hbx_str_sunday)
        		, context.getString(R.string.hbx_schedule_day_tip3)
        		, context.getString(R.string.hbx_schedule_day_tip2) 
        	};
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
    
    /**
     * Returns the live nine-entry list in grid order. The list is replaced on every refreshGrid.
     */
    public List<DaySelectItem> getItems() {
        return this.items;
    }
    
    public View getView2() {
        return view;
    }

	public void setListener(OnSelectionChangedListener listener) {
		this.listener = listener;
	}
	
	/**
	 * bitmask uses the WeekUtils layout, with Sunday in bit 1 through Saturday in bit 7.
	 */
	public interface OnSelectionChangedListener {
		public void onSelectionChanged(String formatString, int bitmask);
	}
    
    private class WeekGridAdapter extends BaseAdapter {
        private List<DaySelectItem> items;
        
        public WeekGridAdapter(List<DaySelectItem> items) {
            this.items = items;
        }
        
        public void setItems(List<DaySelectItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }
        
        public void clearItems() {
            this.items.clear();
            notifyDataSetChanged();
        }
        
        @Override
        public int getCount() {
            return items.size();
        }
        
        @Override
        public Object getItem(int position) {
            return items.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder;
            if (convertView == null) {
                holder = new ViewHolder2();
                
                convertView = View.inflate(context, R.layout.week_choose_comp_item, null);
                
                holder.itemLayout = convertView.findViewById(R.id.item_layout);
                holder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
                
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            
            DaySelectItem item = items.get(position);
            
            String name = item.getName();
            holder.nameView.setText(name);
            // Selection is drawn with the pressed state plus white text. Both branches set both
            // values, so a reused row never keeps another cell's look.
            if (item.isSelected()) {
                holder.itemLayout.setPressed(true);
                holder.nameView.setTextColor(context.getResources().getColor(android.R.color.white));
            } else {
                holder.itemLayout.setPressed(false);
                holder.nameView.setTextColor(context.getResources().getColor(android.R.color.black));
            }
            
            return convertView;
        }

        class ViewHolder2 {
            View itemLayout;
            TextView nameView;
        }
    }
}
