package com.solvetia.ai.iplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.model.LiveChannelInfo;

import java.util.List;

/**
 * The names of the favourite live channels.
 */
public class FavoriteAdapter extends BaseAdapter {
    private Context context;
    private List<LiveChannelInfo> channelList;

    public FavoriteAdapter(Context context, List<LiveChannelInfo> channelList) {
        this.context = context;
        this.channelList = channelList;
    }

    @Override
    public int getCount() {
        return channelList.size();
    }

    @Override
    public LiveChannelInfo getItem(int position) {
        return channelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_browse_text, parent, false);
        }
        ((TextView) convertView).setText(channelList.get(position).getDname());
        return convertView;
    }
}
