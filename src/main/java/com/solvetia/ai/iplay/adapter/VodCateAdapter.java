package com.solvetia.ai.iplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvelor.model.VodCateInfo;
import com.solvetia.ai.iplay.R;

import java.util.List;

/**
 * The names of the VOD categories in CategoryActivity.
 */
public class VodCateAdapter extends BaseAdapter {
    private Context context;
    private List<VodCateInfo> cateList;

    public VodCateAdapter(Context context, List<VodCateInfo> cateList) {
        this.context = context;
        this.cateList = cateList;
    }

    @Override
    public int getCount() {
        return cateList.size();
    }

    @Override
    public VodCateInfo getItem(int position) {
        return cateList.get(position);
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
        ((TextView) convertView).setText(cateList.get(position).getCatename());
        return convertView;
    }
}
