/*
 * Shows each category's name in one plain text row, reusing the recycled row whenever the list
 * hands one in.
 */
package com.solvetia.ai.iplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelor.model.VodCateInfo;
import com.solvetia.ai.iplay.R;

import java.util.List;

/**
 * The names of the VOD categories in CategoryActivity.
 */
public class VodCateAdapter extends ItemListAdapter<VodCateInfo> {

    public VodCateAdapter(Context context, List<VodCateInfo> cateList) {
        super(context, cateList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The cast below needs item_browse_text's root view to be a TextView; any other root
            // throws ClassCastException.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_browse_text, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getCatename());
        return convertView;
    }
}
