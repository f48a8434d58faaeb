package com.solvetia.ai.iplay.playback;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvetia.ai.iplay.adapter.ItemListAdapter;

import java.util.List;

/**
 * The catch-up tab's row of past days: week day over "dd Mon", the chosen day highlighted.
 */
public class DayAdapter extends ItemListAdapter<DayItem> {
    private boolean selected;
    private int selectedPosition = -1;

    public DayAdapter(Context context, List<DayItem> days) {
        super(context, days);
    }

    public void setSelectedPosition(boolean selected, int position) {
        this.selected = selected;
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(context);
            int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            view.setGravity(Gravity.CENTER);
        }
        DayItem day = getItem(position);
        boolean chosen = selected && position == selectedPosition;
        view.setText(day.getWeek() + "\n" + day.getShowDate());
        view.setTextColor(chosen ? Color.WHITE : 0xFFB0BEC5);
        view.setBackgroundColor(chosen ? 0xFF1565C0 : Color.TRANSPARENT);
        return view;
    }
}
