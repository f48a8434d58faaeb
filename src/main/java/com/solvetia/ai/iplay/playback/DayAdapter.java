/*
 * Shows each DayItem as two centered lines, week day over showDate, in a TextView built in code,
 * and lets ChoiceAdapter.paint mark the chosen day.
 */
package com.solvetia.ai.iplay.playback;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * The catch-up tab's row of past days: week day over "dd Mon", the chosen day highlighted.
 */
public class DayAdapter extends ChoiceAdapter<DayItem> {

    public DayAdapter(Context context, List<DayItem> days) {
        super(context, days);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(context);
            // 6 dp in pixels; at density 2.0 that is 12 px.
            int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            view.setGravity(Gravity.CENTER);
        }
        DayItem day = getItem(position);
        view.setText(day.getWeek() + "\n" + day.getShowDate());
        // A recycled view keeps its old colours, so each call repaints it for this position.
        paint(view, position);
        return view;
    }
}
