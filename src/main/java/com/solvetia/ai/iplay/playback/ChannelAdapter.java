package com.solvetia.ai.iplay.playback;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvetia.ai.iplay.adapter.ItemListAdapter;

import java.util.List;

/**
 * The catch-up tab's channel list: one name a row, the chosen channel highlighted.
 */
public class ChannelAdapter extends ItemListAdapter<ChannelInfo> {
    private boolean selected;
    private int selectedPosition = -1;

    public ChannelAdapter(Context context, List<ChannelInfo> channels) {
        super(context, channels);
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
            int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            view.setSingleLine(true);
            view.setTextSize(18);
        }
        boolean chosen = selected && position == selectedPosition;
        view.setText(getItem(position).getName());
        view.setTextColor(chosen ? Color.WHITE : 0xFFB0BEC5);
        view.setBackgroundColor(chosen ? 0xFF1565C0 : Color.TRANSPARENT);
        return view;
    }
}
