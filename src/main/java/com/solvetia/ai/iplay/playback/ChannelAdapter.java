/*
 * Draws each ChannelInfo name in a TextView built in code (single line, 18sp) and lets
 * ChoiceAdapter.paint colour it by the current selection.
 */
package com.solvetia.ai.iplay.playback;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * The catch-up tab's channel list: one name a row, the chosen channel highlighted.
 */
public class ChannelAdapter extends ChoiceAdapter<ChannelInfo> {

    public ChannelAdapter(Context context, List<ChannelInfo> channels) {
        super(context, channels);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(context);
            // Turns 10 dp into pixels with the screen density; at density 1.5 that is 15 px.
            int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            view.setSingleLine(true);
            view.setTextSize(18);
        }
        view.setText(getItem(position).getName());
        // Painted on every call, since a recycled row may still show the previous row's highlight.
        paint(view, position);
        return view;
    }
}
