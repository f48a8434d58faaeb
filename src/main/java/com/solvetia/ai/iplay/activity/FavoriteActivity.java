/*
 * The list shows the entry that LiveIndexActivity stores in MyApplication.liveChannelsByCate under
 * category 1001, rebuilt on each onResume. playChannel finds where that category sits in
 * MyApplication.liveCates. It stores that index and the clicked row as strings in PrefStore for
 * the player to pick up. The row number matches the favourites' order in the map, because
 * channelList copies that list in order.
 */
package com.solvetia.ai.iplay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.adapter.FavoriteAdapter;
import com.solvetia.ai.iplay.model.LiveChannelInfo;

import java.util.ArrayList;
import java.util.List;

import ev.player.MyPlayerActivity;
import ev.player.util.PrefStore;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * The favourite live channels (category 1001). A click plays the channel the way the Live TV tab
 * does: the category index and the channel index go to PrefStore, then MyPlayerActivity starts.
 */
public class FavoriteActivity extends BaseActivity {
    /**
     * Must equal the id LiveIndexActivity uses for the favourite category, or both the list and
     * the category index lookup come up empty.
     */
    private static final int FAVORITE_CATE_ID = 1001;

    @ViewInject(id = R.id.browse_title)
    private TextView titleText;

    @ViewInject(id = R.id.browse_list)
    private ListView channelListView;

    private String title;
    private List<LiveChannelInfo> channelList = new ArrayList<LiveChannelInfo>();
    private FavoriteAdapter channelAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        title = getIntent().getStringExtra("title");
        titleText.setText(title);

        channelAdapter = new FavoriteAdapter(this, channelList);
        channelListView.setAdapter(channelAdapter);
        channelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playChannel(position);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Favourites can change in the player, so the list is read again on every return.
        channelList.clear();
        List<LiveChannelInfo> favorites = MyApplication.liveChannelsByCate.get(FAVORITE_CATE_ID);
        // The entry is absent until the home data has been loaded with a favourite category; the
        // list then stays empty.
        if (favorites != null) {
            channelList.addAll(favorites);
        }
        channelAdapter.notifyDataSetChanged();
    }

    private void playChannel(int position) {
        // Stays 0 if category 1001 is missing from liveCates. LiveIndexActivity moves the
        // favourite category to position 1, so the loop normally yields 1.
        int cateIndex = 0;
        for (int i = 0; i < MyApplication.liveCates.size(); i++) {
            if (MyApplication.liveCates.get(i).getCateid() == FAVORITE_CATE_ID) {
                cateIndex = i;
                break;
            }
        }
        // Both values are saved as decimal strings. For example, category index 1 with the third
        // row clicked stores "1" and "2".
        new PrefStore(context).put("channel_classifyid", cateIndex + "");
        new PrefStore(context).put("channel_index", position + "");
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title);
        intent.putExtra("videoType", 0);
        intent.setClass(context, MyPlayerActivity.class);
        context.startActivity(intent);
    }
}
