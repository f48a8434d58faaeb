/*
 * getView inflates item_drama only when no recycled view is given. It sets the drama's name and
 * has the shared ImageLoader put the poster from the image string into the row's image view.
 */
package com.solvetia.ai.iplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelor.model.DramaInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvetia.ai.iplay.R;

import java.util.List;

/**
 * Poster and name of each drama, for the category and search grids.
 */
public class DramaAdapter extends ItemListAdapter<DramaInfo> {

    public DramaAdapter(Context context, List<DramaInfo> dramaList) {
        super(context, dramaList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_drama, parent, false);
        }
        DramaInfo dramaInfo = getItem(position);
        ((TextView) convertView.findViewById(R.id.item_name)).setText(dramaInfo.getDname());
        // Requested on every bind, so a recycled row shows this drama's poster instead of the one
        // it held before.
        ImageLoader.getInstance().displayImage(dramaInfo.getImage(), (ImageView) convertView.findViewById(R.id.item_poster));
        return convertView;
    }
}
