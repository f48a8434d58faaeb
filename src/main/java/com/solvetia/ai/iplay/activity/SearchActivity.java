/*
 * Every edit of the field calls search with the trimmed text. Non-empty text starts a new worker
 * thread for each change, and earlier searches are never cancelled. Answers come back on the UI
 * thread and are shown only while the field still holds the same text. For example, typing "ab"
 * launches searches for "a" and "ab"; if the "a" answer arrives last, it is dropped.
 */
package com.solvetia.ai.iplay.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvelor.model.DramaInfo;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.adapter.DramaAdapter;
import com.solvetia.ai.iplay.util.DetailLauncher;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Searches the dramas whose name holds the typed text, of the "videoType" given (0 for every
 * type), through VideoApi off the main thread. An empty field searches nothing.
 */
public class SearchActivity extends BaseActivity {

    @ViewInject(id = R.id.browse_title)
    private TextView titleText;

    @ViewInject(id = R.id.search_edit)
    private EditText searchEdit;

    @ViewInject(id = R.id.drama_grid)
    private GridView dramaGrid;

    private String title;
    private int videoType;
    private List<DramaInfo> dramaList = new ArrayList<DramaInfo>();
    private DramaAdapter dramaAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        title = getIntent().getStringExtra("title");
        // Defaults to 0, so without the extra every type is searched.
        videoType = getIntent().getIntExtra("videoType", 0);
        titleText.setText(title);

        dramaAdapter = new DramaAdapter(this, dramaList);
        dramaGrid.setAdapter(dramaAdapter);
        dramaGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DramaInfo dramaInfo = dramaList.get(position);
                DetailLauncher.launch(context, dramaInfo, title, dramaInfo.getMtype());
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes input of only spaces count as empty.
                search(s.toString().trim());
            }
        });
    }

    private void search(final String text) {
        if (text.isEmpty()) {
            // An empty field clears the grid at once, without calling VideoApi.
            showResult(new ArrayList<DramaInfo>());
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread; the result is only touched on the UI thread below.
                final List<DramaInfo> found = MyApplication.getInstance().getVideoApi().searchDramas(text, videoType);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the answer for the text still in the field is shown.
                        if (text.equals(searchEdit.getText().toString().trim())) {
                            showResult(found);
                        }
                    }
                });
            }
        }).start();
    }

    private void showResult(List<DramaInfo> found) {
        dramaList.clear();
        // dramaList is the adapter's list, so it is refilled rather than replaced.
        dramaList.addAll(found);
        dramaAdapter.notifyDataSetChanged();
    }
}
