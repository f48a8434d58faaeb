/*
 * Binds each LiveCateInfo to an item_live_cate row that shows its name and its getNum count.
 * context and getItem come from ItemListAdapter, and rows are reused through convertView.
 */
package ev.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.adapter.ItemListAdapter;
import com.solvetia.ai.iplay.model.LiveCateInfo;

import java.util.List;

/**
 * The live categories: name and channel count. It shows the caller's list.
 */
public class CateListAdapter extends ItemListAdapter<LiveCateInfo> {

    public CateListAdapter(Context context, List<LiveCateInfo> cates) {
        super(context, cates);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is given; attachToRoot is false because the
            // ListView adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_cate, parent, false);
        }
        LiveCateInfo ci = getItem(position);
        ((TextView) convertView.findViewById(R.id.cate_name)).setText(ci.getCatename());
        ((TextView) convertView.findViewById(R.id.cate_num)).setText(String.valueOf(ci.getNum()));
        return convertView;
    }
}
