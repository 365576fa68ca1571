/*
 * Chart marker that writes the highlighted entry's y value, cut to a whole number, into its
 * layout's text view.
 */
package com.android.longcos.watchphone.presentation.ui.view.mpandroid;

import android.content.Context;
import android.widget.TextView;

import com.cydetra.business.watchsdk.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Chart marker that shows the selected entry's value as a whole number above the touched point.
 */
public class MyMarkerView extends MarkerView {

    private final TextView contentView;

    public MyMarkerView(Context context) {
        super(context, R.layout.view_chart_marker);
        // The text view is looked up once and reused on every refresh.
        contentView = (TextView) findViewById(R.id.marker_content);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The int cast truncates toward zero: 7.9 shows 7 and -2.5 shows -2.
        contentView.setText(String.valueOf((int) e.getY()));
        super.refreshContent(e, highlight);
    }
}
