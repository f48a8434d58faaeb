/*
 * onResume reloads the list every time the screen returns. A click rebuilds a DramaInfo from the
 * stored row and opens it through DetailLauncher, with the screen title as the path and the stored
 * video type as the type.
 */
package com.solvetia.ai.iplay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelor.model.DramaInfo;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.adapter.HistoryAdapter;
import com.solvetia.ai.iplay.db.HistoryManager;
import com.solvetia.ai.iplay.model.DramaHistory;
import com.solvetia.ai.iplay.util.DetailLauncher;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * The videos the players saved in HistoryManager, newest first; a row opens its drama again.
 */
public class HistoryActivity extends BaseActivity {

    @ViewInject(id = R.id.browse_title)
    private TextView titleText;

    @ViewInject(id = R.id.browse_list)
    private ListView historyListView;

    private String title;
    private List<DramaHistory> historyList = new ArrayList<DramaHistory>();
    private HistoryAdapter historyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        title = getIntent().getStringExtra("title");
        titleText.setText(title);

        historyAdapter = new HistoryAdapter(this, historyList);
        historyListView.setAdapter(historyAdapter);
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DramaHistory history = historyList.get(position);
                // A fresh DramaInfo is built from the four stored fields, so DetailLauncher gets
                // the same kind of object the category and search grids pass.
                DramaInfo dramaInfo = new DramaInfo();
                dramaInfo.setDid(history.getDramaid());
                dramaInfo.setDname(history.getDramaname());
                dramaInfo.setImage(history.getImage());
                dramaInfo.setMtype(history.getVideotype());
                // The path is just the screen title, unlike CategoryActivity's "title -->
                // category".
                DetailLauncher.launch(context, dramaInfo, title, dramaInfo.getMtype());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every return: the player saves where it stopped when it pauses.
        historyList.clear();
        // historyList is the adapter's own list, so it is refilled in place in the order
        // getHistoryList returns.
        historyList.addAll(HistoryManager.getInstance().getHistoryList());
        historyAdapter.notifyDataSetChanged();
    }
}
