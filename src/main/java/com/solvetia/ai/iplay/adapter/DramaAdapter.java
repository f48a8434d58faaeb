package com.solvetia.ai.iplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelor.model.DramaInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvetia.ai.iplay.R;

import java.util.List;

/**
 * Poster and name of each drama, for the category and search grids.
 */
public class DramaAdapter extends BaseAdapter {
    private Context context;
    private List<DramaInfo> dramaList;

    public DramaAdapter(Context context, List<DramaInfo> dramaList) {
        this.context = context;
        this.dramaList = dramaList;
    }

    @Override
    public int getCount() {
        return dramaList.size();
    }

    @Override
    public DramaInfo getItem(int position) {
        return dramaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_drama, parent, false);
        }
        DramaInfo dramaInfo = dramaList.get(position);
        ((TextView) convertView.findViewById(R.id.item_name)).setText(dramaInfo.getDname());
        ImageLoader.getInstance().displayImage(dramaInfo.getImage(), (ImageView) convertView.findViewById(R.id.item_poster));
        return convertView;
    }
}
