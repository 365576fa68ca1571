/*
 * Keeps its own copy of the HeartRateViewModel list; each model's getType picks its row type. A
 * TYPE_HEADER row reuses the single headerView given to the constructor, while every other row
 * inflates item_heart_rate_record and is filled from the model's HeartRateStorage. A tap on a
 * reading row goes to the optional ItemClickListener with its position and model. setData swaps
 * the copy and redraws every row.
 */
package com.android.longcos.watchphone.presentation.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cydetra.watchphone.lyutils.HeartRateHelper;
import com.android.longcos.watchphone.presentation.model.HeartRateViewModel;
import com.cydetra.business.watch.storage.model.HeartRateStorage;
import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * Heart-rate list: the chart header (rows of type 0) followed by one row per reading (type 1)
 * with its time, rate, status and the period's lowest and highest rate.
 */
public class HeartRateDayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Pattern for each reading's time, e.g. "2020-01-31 08:05".
     */
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm";

    private final Context context;
    private final View headerView;
    private final HeartRateHelper statusHelper;
    /**
     * Filled by copying, so changes to the caller's list show only after setData.
     */
    private final List<HeartRateViewModel> data = new ArrayList<>();
    private ItemClickListener itemClickListener;

    public HeartRateDayAdapter(Context context, View headerView, List<HeartRateViewModel> data) {
        this.context = context;
        this.headerView = headerView;
        this.statusHelper = new HeartRateHelper(context);
        if (data != null) {
            this.data.addAll(data);
        }
    }

    /**
     * Replaces the rows with a copy of the given list.
     */
    public void setData(List<HeartRateViewModel> data) {
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the model, so wherever a header model sits in the list, the header
        // row appears there.
        return data.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header rows do not inflate anything; they wrap the one view passed in.
        if (viewType == HeartRateViewModel.TYPE_HEADER) {
            // The header view is shown once; it is detached from any former parent first.
            if (headerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            // RecyclerView layout params: full width, height fitted to the header's content.
            headerView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new HeaderHolder(headerView);
        }
        View item = LayoutInflater.from(context).inflate(R.layout.item_heart_rate_record, parent, false);
        return new RecordHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows need no binding.
        if (!(holder instanceof RecordHolder)) {
            return;
        }
        final HeartRateViewModel model = data.get(position);
        HeartRateStorage record = model.getHeartRate();
        RecordHolder recordHolder = (RecordHolder) holder;
        if (record != null) {
            // calcTime is in seconds and the formatter takes milliseconds, e.g. 90 becomes 90000.
            recordHolder.timeView.setText(DateFormatUtils.format(record.getCalcTime() * 1000L, TIME_PATTERN));
            recordHolder.rateView.setText(context.getString(R.string.hbx_heart_rate_bpm_format, record.getHeartRate()));
            // The status words are chosen by HeartRateHelper from the reading's rate alone.
            recordHolder.statusView.setText(statusHelper.getStatusText(record.getHeartRate()));
            recordHolder.rangeView.setText(context.getString(R.string.hbx_heart_rate_range_format,
                    record.getMin(), record.getMax()));
        }
        // The listener receives the position and model as of this binding.
        final int adapterPosition = position;
        recordHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so one set after binding still gets clicks,
                // and with none set a tap does nothing.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, adapterPosition, model);
                }
            }
        });
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position, HeartRateViewModel model);
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    static class RecordHolder extends RecyclerView.ViewHolder {
        final TextView timeView;
        final TextView rateView;
        final TextView statusView;
        final TextView rangeView;

        RecordHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.time_view);
            rateView = (TextView) itemView.findViewById(R.id.rate_view);
            statusView = (TextView) itemView.findViewById(R.id.status_view);
            rangeView = (TextView) itemView.findViewById(R.id.range_view);
        }
    }
}
