/*
 * Shows a horizontal strip of 30 day cells or 12 month cells that ends with the period holding
 * today and starts with that last cell selected. setType and setDescEntity configure it, and
 * setAdapter() builds the cells from DateHelper and installs a fresh adapter. A tap goes through
 * DateHolder to select, which repaints the old and new cells and calls the listener.
 * selectedPosition is the state shared by binding, scrolling and tapping.
 */
package com.ec.module.ecpagerdatepicker.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ec.a.format.DensityUtils;
import com.ec.module.ecpagerdatepicker.DescEntity;
import com.ec.module.ecpagerdatepicker.PickerTypeEnum;
import com.ec.module.ecpagerdatepicker.utils.DateHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A horizontal strip of days or months ending with the current one, which starts selected.
 * Tapping a cell selects it and reports it to the listener.
 */
public class DateRecyclerView extends RecyclerView {

    /** Called when the user picks a cell. */
    public interface OnItemClickListener {
        /**
         * Gets the tapped cell and its index in the strip; it is called again when the already
         * selected cell is tapped a second time.
         */
        void onItemClick(DateHelper.DateItem dateItem, int position);
    }

    private static final int DAY_COUNT = 30;
    private static final int MONTH_COUNT = 12;
    /**
     * Used both for each cell's width and for centring in restoreViewPosition, so the two stay in
     * step.
     */
    private static final int CELL_WIDTH_DP = 56;
    private static final int SELECTED_COLOR = Color.WHITE;
    /**
     * Unselected labels are translucent white; the selected one is opaque white and bold.
     */
    private static final int NORMAL_COLOR = 0x99FFFFFF;

    private PickerTypeEnum type = PickerTypeEnum.DAY;
    private DescEntity descEntity = new DescEntity();
    private OnItemClickListener onItemClickListener;
    private final List<DateHelper.DateItem> items = new ArrayList<>();
    /**
     * -1 until setAdapter() runs, which makes restoreViewPosition do nothing.
     */
    private int selectedPosition = -1;

    public DateRecyclerView(Context context) {
        this(context, null);
    }

    public DateRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // restoreViewPosition only scrolls while the layout manager is a LinearLayoutManager.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Days or months; takes effect at the next {@link #setAdapter()}.
     */
    public void setType(PickerTypeEnum type) {
        this.type = type == null ? PickerTypeEnum.DAY : type;
    }

    /**
     * The month and weekday names to show.
     */
    public void setDescEntity(DescEntity descEntity) {
        // A null argument gives an empty DescEntity, so labels fall back to numbers; an existing
        // adapter rebinds to show the new names.
        this.descEntity = descEntity == null ? new DescEntity() : descEntity;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Fills the strip with the periods up to today, selects the last and scrolls to it.
     */
    public void setAdapter() {
        items.clear();
        items.addAll(DateHelper.getItemsUntil(new Date(), type,
                type == PickerTypeEnum.MONTH ? MONTH_COUNT : DAY_COUNT));
        // The last cell is the current day or month, so a day strip starts at index 29 and a month
        // strip at 11.
        selectedPosition = items.size() - 1;
        // Each call installs a new adapter over the refilled list.
        setAdapter(new DateAdapter());
        restoreViewPosition();
    }

    /**
     * Scrolls the selected cell back to the middle of the strip (to its start before layout).
     */
    public void restoreViewPosition() {
        if (selectedPosition < 0 || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int cellWidth = DensityUtils.dp2px(getContext(), CELL_WIDTH_DP);
        // Centres the cell: a 1080 px wide strip with 168 px cells (56 dp at density 3) gives an
        // offset of 456. Before layout the width is 0, the offset comes out negative and is
        // clamped to 0, which leaves the cell at the start.
        int offset = Math.max((getWidth() - cellWidth) / 2, 0);
        ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(selectedPosition, offset);
    }

    private void select(int position) {
        int previous = selectedPosition;
        selectedPosition = position;
        if (getAdapter() != null) {
            if (previous >= 0) {
                getAdapter().notifyItemChanged(previous);
            }
            // Both the old and the new cell are rebound, so only one looks selected.
            getAdapter().notifyItemChanged(position);
        }
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(items.get(position), position);
        }
    }

    private String labelOf(DateHelper.DateItem item) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(item.getDate());
        if (item.getType() == PickerTypeEnum.MONTH) {
            // Month cells read "name\nyear" and day cells "weekday\nday of month", both taken from
            // the item's own date in the default time zone.
            return descEntity.getMonthName(calendar.get(Calendar.MONTH)) + "\n" + calendar.get(Calendar.YEAR);
        }
        return descEntity.getWeekdayName(calendar.get(Calendar.DAY_OF_WEEK)) + "\n"
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    private class DateAdapter extends RecyclerView.Adapter<DateHolder> {

        @NonNull
        @Override
        public DateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Cells are built in code: a fixed width, the full strip height and centred text.
            TextView textView = new TextView(parent.getContext());
            textView.setLayoutParams(new RecyclerView.LayoutParams(DensityUtils.dp2px(getContext(), CELL_WIDTH_DP),
                    ViewGroup.LayoutParams.MATCH_PARENT));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            int padding = DensityUtils.dp2px(getContext(), 6);
            textView.setPadding(0, padding, 0, padding);
            return new DateHolder(textView);
        }

        @Override
        public void onBindViewHolder(@NonNull DateHolder holder, int position) {
            TextView textView = (TextView) holder.itemView;
            boolean selected = position == selectedPosition;
            textView.setText(labelOf(items.get(position)));
            textView.setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
            textView.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            textView.setSelected(selected);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private class DateHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        DateHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A tap during a data change may have no adapter position; it is ignored then.
            if (position != NO_POSITION) {
                select(position);
            }
        }
    }
}
