/*
 * Shows a replaceable list of EpgItem rows: setData swaps the backing list and redraws, and
 * getView builds each row's text from DateUtils.splitProgramTime and the item's title.
 */
package com.solvetia.ai.iplay.playback;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvetia.ai.iplay.adapter.ItemListAdapter;
import com.solvetia.ai.iplay.model.EpgItem;
import com.solvetia.ai.iplay.util.DateUtils;

import java.util.List;

/**
 * The programme guide of the chosen channel and day: "HH:mm - HH:mm  title" a row.
 */
public class EpgAdapter extends ItemListAdapter<EpgItem> {

    public EpgAdapter(Context context, List<EpgItem> items) {
        super(context, items);
    }

    public void setData(List<EpgItem> items) {
        // Keeps the caller's list by reference, so later changes to that list show on the next
        // redraw.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(context);
            int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            view.setSingleLine(true);
            view.setTextSize(18);
            view.setTextColor(0xFFFFFFFF);
        }
        EpgItem item = getItem(position);
        // Indexes 0 and 1 are read below, so an array shorter than two throws
        // ArrayIndexOutOfBoundsException.
        String[] time = DateUtils.splitProgramTime(item);
        view.setText(time[0] + " - " + time[1] + "  " + item.getTitle());
        return view;
    }
}
