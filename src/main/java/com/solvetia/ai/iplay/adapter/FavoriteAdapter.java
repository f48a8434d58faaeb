/*
 * Binds each favourite channel's name into a one-line text row; FavoriteActivity refills the list
 * it is given.
 */
package com.solvetia.ai.iplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.model.LiveChannelInfo;

import java.util.List;

/**
 * The names of the favourite live channels.
 */
public class FavoriteAdapter extends ItemListAdapter<LiveChannelInfo> {

    public FavoriteAdapter(Context context, List<LiveChannelInfo> channelList) {
        super(context, channelList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_browse_text, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getDname());
        return convertView;
    }
}
