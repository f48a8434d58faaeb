package com.solvetia.ai.iplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.model.DramaHistory;

import java.util.List;

/**
 * One watched video a row: poster, drama name, season, episode and when it was watched.
 */
public class HistoryAdapter extends BaseAdapter {
    private Context context;
    private List<DramaHistory> historyList;

    public HistoryAdapter(Context context, List<DramaHistory> historyList) {
        this.context = context;
        this.historyList = historyList;
    }

    @Override
    public int getCount() {
        return historyList.size();
    }

    @Override
    public DramaHistory getItem(int position) {
        return historyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_history, parent, false);
        }
        DramaHistory history = historyList.get(position);
        ((TextView) convertView.findViewById(R.id.item_name)).setText(history.getDramaname());
        ((TextView) convertView.findViewById(R.id.item_detail)).setText(context.getString(R.string.browse_history_episode,
                history.getSeason(), history.getNum(), history.getDate()));
        ImageLoader.getInstance().displayImage(history.getImage(), (ImageView) convertView.findViewById(R.id.item_poster));
        return convertView;
    }
}
