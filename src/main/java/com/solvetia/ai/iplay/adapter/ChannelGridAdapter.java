/*
 * getView reuses convertView when given one and fills in the name. It shows the favourite icon
 * when SessionUtils.favoriteNames holds the channel's name, and marks the tile activated when its
 * seq equals currentSeq. setCurrentSeq moves that mark and redraws.
 */
package com.solvetia.ai.iplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.model.LiveChannelInfo;
import com.solvetia.ai.iplay.util.SessionUtils;

import java.util.List;

/**
 * The live channel grid: one tile per channel, the current channel marked (activated) and the
 * favourites flagged. It shows the caller's list, which the caller refills in place.
 */
public class ChannelGridAdapter extends ItemListAdapter<LiveChannelInfo> {
    /**
     * Compared with each channel's getSeq(), not with the row position.
     */
    private int currentSeq;

    public ChannelGridAdapter(Context context, List<LiveChannelInfo> channels, int currentSeq) {
        super(context, channels);
        this.currentSeq = currentSeq;
    }

    public void setCurrentSeq(int currentSeq) {
        this.currentSeq = currentSeq;
        // Every row is redrawn, so the old tile loses its mark as the new one gains it.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_channel, parent, false);
        }
        LiveChannelInfo ci = getItem(position);
        TextView nameView = (TextView) convertView.findViewById(R.id.channel_name);
        ImageView favView = (ImageView) convertView.findViewById(R.id.channel_fav);
        nameView.setText(ci.getDname());
        // Favourites are matched by name, so channels that share a name are flagged together.
        favView.setVisibility(SessionUtils.favoriteNames.contains(ci.getDname()) ? View.VISIBLE : View.GONE);
        // Set on every bind, to true or false, because a recycled tile keeps the state of the row
        // it showed before.
        convertView.setActivated(ci.getSeq() == currentSeq);
        return convertView;
    }
}
