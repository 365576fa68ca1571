/*
 * Shows a growing list of Wi-Fi hotspots and reports which row was tapped. The adapter is created
 * once over the items list during construction. addItems appends to that list and refreshes the
 * adapter, and a click hands the row position and its model to the listener.
 */
package com.android.cydetra.watchphone.presentation.ui.heartrate;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.adapter.helper.ViewHolder2;
import com.adapter.helper.BaseItemAdapter;
import com.android.cydetra.watchphone.domain.model.WifiHotSpotModel;
import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;
import java.util.List;

public class WifiChooser {
    private final Context context;
    private View view;
    private ListView listView;
    private BaseItemAdapter<WifiHotSpotModel> adapter;
    private OnWifiItemClickListener listener;
    
    /**
     * Collects every list passed to addItems. Entries are never removed here, and duplicates are
     * not filtered.
     */
    private List<WifiHotSpotModel> items = new ArrayList<WifiHotSpotModel>();
    
    public WifiChooser(Context context) {
        this.context = context;
        initView();
    }
    
    private void initView() {
        view = View.inflate(context, R.layout.wifi_choose_comp, null);
        listView = (ListView) view.findViewById(R.id.lv1);
        refreshList();
    }
    
    /**
     * The first call creates the adapter over items and wires the click handler. Later calls clear
     * the adapter and add items back, so the list shows everything collected so far.
     */
    private synchronized void refreshList() {
        if (items != null) {
            if (adapter == null) {
            	adapter = new BaseItemAdapter<WifiHotSpotModel>(context, R.layout.wifi_choose_comp_item, items) {
                	@Override
                	protected void convert(ViewHolder2 holder, WifiHotSpotModel item) {
                		holder.setText(R.id.name_tv, item.getWifiName());
                		// The second text line shows where the hotspot came from: one label when
                		// isScanWifi is true and another otherwise.
                		if (item.isScanWifi()) {
                			holder.setText(R.id.from_tv, WifiChooser.this.context.getString(R.string.hbx_watch_sets_wifi_choose_watch));
                		} else {
                			holder.setText(R.id.from_tv, WifiChooser.this.context.getString(R.string.hbx_watch_sets_wifi_choose_phone));
                		}
                	}
                };
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
                    	// Clicks made before setListener, or after it was given null, are ignored.
                    	if (listener != null) {
                    		listener.onWifiItemClick(position, (WifiHotSpotModel) adapter.getItem(position));
                    	}
                    }
                });
            } else {
                adapter.clear();
                adapter.addAll(items);
            }
        }
    }
    
    public View getView() {
        return view;
    }
    
    /**
     * A null list is ignored. Otherwise the new entries go after the existing ones, so adding two
     * hotspots and then three gives five rows.
     */
    public void addItems(List<WifiHotSpotModel> items) {
    	if (items != null) {
    		this.items.addAll(items);
    		refreshList();
    	}
    }
    
    public void setListener(OnWifiItemClickListener listener) {
		this.listener = listener;
	}

    public interface OnWifiItemClickListener {
		void onWifiItemClick(final int index, final WifiHotSpotModel wifiHotSpotModel);
	}
}
