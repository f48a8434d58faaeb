package ev.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.model.LiveCateInfo;

import java.util.List;

/**
 * The live categories: name and channel count. It shows the caller's list.
 */
public class CateListAdapter extends BaseAdapter {
    private Context context;
    private List<LiveCateInfo> cates;

    public CateListAdapter(Context context, List<LiveCateInfo> cates) {
        this.context = context;
        this.cates = cates;
    }

    @Override
    public int getCount() {
        return cates.size();
    }

    @Override
    public LiveCateInfo getItem(int position) {
        return cates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_cate, parent, false);
        }
        LiveCateInfo ci = cates.get(position);
        ((TextView) convertView.findViewById(R.id.cate_name)).setText(ci.getCatename());
        ((TextView) convertView.findViewById(R.id.cate_num)).setText(String.valueOf(ci.getNum()));
        return convertView;
    }
}
