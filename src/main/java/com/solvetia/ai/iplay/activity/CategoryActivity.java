/*
 * onCreate binds the category list and the drama grid to adapters over cateList and dramaList,
 * then calls loadCates. showCates checks the first category, and selecting it goes through
 * selectCate. selectCate shows cached dramas at once, or clears the grid and fetches them. Worker
 * threads only call VideoApi; every list and adapter change happens back on the UI thread through
 * runOnUiThread. selectedCate is the shared state that both suppresses repeated selection of the
 * same row and drops answers for a category no longer shown.
 */
package com.solvetia.ai.iplay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelor.model.DramaInfo;
import com.lanvelor.model.VodCateInfo;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.adapter.DramaAdapter;
import com.solvetia.ai.iplay.adapter.VodCateAdapter;
import com.solvetia.ai.iplay.util.DetailLauncher;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * The VOD categories of one video type ("videoType": 1 movies, 2 series, 3 the Account tab's,
 * 4 anime) and the dramas of the chosen category. Both lists are fetched once through VideoApi
 * off the main thread and kept in MyApplication (categories by type, dramas by category id).
 */
public class CategoryActivity extends BaseActivity {

    @ViewInject(id = R.id.browse_title)
    private TextView titleText;

    @ViewInject(id = R.id.category_list)
    private ListView cateListView;

    @ViewInject(id = R.id.drama_grid)
    private GridView dramaGrid;

    /**
     * Prefix of the path passed to DetailLauncher; it also heads the screen.
     */
    private String title;
    private int videoType;
    private List<VodCateInfo> cateList = new ArrayList<VodCateInfo>();
    private List<DramaInfo> dramaList = new ArrayList<DramaInfo>();
    private VodCateAdapter cateAdapter;
    private DramaAdapter dramaAdapter;
    /**
     * Compared by identity, not by id. It stays null until the first category is selected.
     */
    private VodCateInfo selectedCate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        title = getIntent().getStringExtra("title");
        // Falls back to 1 (movies) when the extra is absent.
        videoType = getIntent().getIntExtra("videoType", 1);
        titleText.setText(title);

        cateAdapter = new VodCateAdapter(this, cateList);
        cateListView.setAdapter(cateAdapter);
        // Moving the d-pad cursor over a category shows its dramas, as does a click.
        cateListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectCate(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        cateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCate(position);
            }
        });

        dramaAdapter = new DramaAdapter(this, dramaList);
        dramaGrid.setAdapter(dramaAdapter);
        dramaGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DramaInfo dramaInfo = dramaList.get(position);
                // The path joins the screen title and the category. For example, "Movies" and
                // "Action" give "Movies --> Action". selectedCate is set here, because dramaList
                // only gets items in showDramas, which runs after a selection.
                DetailLauncher.launch(context, dramaInfo, title + " --> " + selectedCate.getCatename(), dramaInfo.getMtype());
            }
        });

        loadCates();
    }

    private void loadCates() {
        // A non-empty cache skips the network. An empty answer from VideoApi leaves the cache
        // empty, so the next visit fetches again.
        if (!MyApplication.getInstance().getVodCates(videoType).isEmpty()) {
            showCates();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<VodCateInfo> cates = MyApplication.getInstance().getVideoApi().getVodCates(videoType);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // addVodCates appends to a list already kept, so only the first answer is kept.
                        if (MyApplication.getInstance().getVodCates(videoType).isEmpty()) {
                            MyApplication.getInstance().addVodCates(videoType, cates);
                        }
                        showCates();
                    }
                });
            }
        }).start();
    }

    private void showCates() {
        cateList.clear();
        cateList.addAll(MyApplication.getInstance().getVodCates(videoType));
        cateAdapter.notifyDataSetChanged();
        // With no categories, nothing is checked or selected and the grid stays empty.
        if (cateList.isEmpty()) {
            return;
        }
        // Selecting row 0 loads its dramas without a key press. If the list's own selection
        // callback then fires for row 0, selectCate's identity check makes that call a no-op.
        cateListView.setItemChecked(0, true);
        selectCate(0);
    }

    private void selectCate(int position) {
        final VodCateInfo cateInfo = cateList.get(position);
        // The selection listener, the click listener and showCates can all call this for the same
        // row. Returning early stops a second fetch and a needless redraw.
        if (cateInfo == selectedCate) {
            return;
        }
        selectedCate = cateInfo;
        cateListView.setItemChecked(position, true);
        if (!MyApplication.getInstance().getDramas(cateInfo.getCateid()).isEmpty()) {
            showDramas();
            return;
        }
        // The grid is emptied before fetching, so the previous category's dramas don't stay on
        // screen while the new ones load.
        dramaList.clear();
        dramaAdapter.notifyDataSetChanged();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<DramaInfo> dramas = MyApplication.getInstance().getVideoApi().getDramas(cateInfo.getCateid());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // First answer wins, as with the categories. An empty answer leaves the
                        // cache empty, so the category is fetched again next time.
                        if (MyApplication.getInstance().getDramas(cateInfo.getCateid()).isEmpty()) {
                            MyApplication.getInstance().addDramas(cateInfo.getCateid(), dramas);
                        }
                        // An answer for a category the user has already left is kept but not shown.
                        if (cateInfo == selectedCate) {
                            showDramas();
                        }
                    }
                });
            }
        }).start();
    }

    private void showDramas() {
        dramaList.clear();
        // Reads the cache through selectedCate, so it must only run after selectedCate is set.
        dramaList.addAll(MyApplication.getInstance().getDramas(selectedCate.getCateid()));
        dramaAdapter.notifyDataSetChanged();
    }
}
