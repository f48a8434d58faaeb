/*
 * Fills a history list: for each row it reuses the recycled view or inflates item_history, sets
 * the drama name and a detail line built from the browse_history_episode string with season,
 * episode number and date, then passes the poster URL to the shared ImageLoader for the row's
 * image view.
 */
package com.solvetia.ai.iplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.model.DramaHistory;

import java.util.List;

/**
 * One watched video a row: poster, drama name, season, episode and when it was watched.
 */
public class HistoryAdapter extends ItemListAdapter<DramaHistory> {

    public HistoryAdapter(Context context, List<DramaHistory> historyList) {
        super(context, historyList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled one is given; a recycled row keeps its old text
        // and poster, so every field below is set again for each position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_history, parent, false);
        }
        DramaHistory history = getItem(position);
        ((TextView) convertView.findViewById(R.id.item_name)).setText(history.getDramaname());
        ((TextView) convertView.findViewById(R.id.item_detail)).setText(context.getString(R.string.browse_history_episode,
                history.getSeason(), history.getNum(), history.getDate()));
        ImageLoader.getInstance().displayImage(history.getImage(), (ImageView) convertView.findViewById(R.id.item_poster));
        return convertView;
    }
}
