/*
 * Series tab that shows up to five of the hottest series in a row of tiles, and opens a category
 * screen or an item's detail screen on click. onCreateView inflates the layout, registers on
 * EventBus, finds the tiles and makes this fragment their listener; onDestroyView unregisters.
 * Each VodRecmdDataResp event runs showHottest, which may swap in the application's homepage data
 * and then binds items to the tiles by index. A tile click reads back its bound DramaInfo and
 * passes it to DetailLauncher.
 */
package com.solvetia.ai.iplay.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.lanvelor.model.DramaInfo;
import com.lanvelor.model.VodHpRecmdResp;
import com.lanvelor.model.VodRecmdDataResp;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.activity.CategoryActivity;
import com.solvetia.ai.iplay.util.DetailLauncher;
import com.solvetia.ai.iplay.view.BigMainFrameLayout;
import com.solvetia.ai.iplay.view.SmallMainFrameLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SeriesFragment extends BaseFragment implements View.OnClickListener {
    private Context context;
    private boolean viewCreated;
    private boolean dataLoaded;

    private FrameLayout categoryLayout;
    /**
     * Tiles filled by showHottest from indices 0 to 4, in declaration order with hottestFifth
     * last.
     */
    private BigMainFrameLayout hottestFirst, hottestSecond, hottestThird, hottestFourth;
    private SmallMainFrameLayout hottestFifth;
    private HorizontalScrollView scrollView;

    /**
     * A tile that no event has filled returns null here and opens nothing.
     */
    private void openDrama(DramaInfo dramaInfo) {
        if (dramaInfo == null) return;
        DetailLauncher.launch(context, dramaInfo, title, dramaInfo.getMtype());
    }

    private void showHottest(VodRecmdDataResp dataResp) {
        VodHpRecmdResp hpRecmdResp = MyApplication.getInstance().getHpRecmd();
        // Homepage data held by the application replaces the event payload when its isOpenNewest
        // flag is 0, the same flag the movie row in RecommendFragment checks.
        if (hpRecmdResp!= null && hpRecmdResp.getIsOpenNewest() == 0) {
            dataResp = hpRecmdResp.getData();
        }
        if (dataResp == null) return;
        // Only the hottest series list is used; unlike the recommend tab, nothing is padded in
        // from the recommend or newest lists.
        List<DramaInfo> dramaList = dataResp.getSeries().getHottest();
        if (dramaList != null) {
            // Example: a list of 3 takes the third branch and fills the first three tiles, leaving
            // the fourth and fifth with whatever they showed before; items beyond the fifth are
            // ignored.
            if (dramaList.size() > 4) {
                hottestFirst.setDramaInfo(dramaList.get(0));
                hottestSecond.setDramaInfo(dramaList.get(1));
                hottestThird.setDramaInfo(dramaList.get(2));
                hottestFourth.setDramaInfo(dramaList.get(3));
                hottestFifth.setDramaInfo(dramaList.get(4));
            } else if (dramaList.size() > 3) {
                hottestFirst.setDramaInfo(dramaList.get(0));
                hottestSecond.setDramaInfo(dramaList.get(1));
                hottestThird.setDramaInfo(dramaList.get(2));
                hottestFourth.setDramaInfo(dramaList.get(3));
            } else if (dramaList.size() > 2) {
                hottestFirst.setDramaInfo(dramaList.get(0));
                hottestSecond.setDramaInfo(dramaList.get(1));
                hottestThird.setDramaInfo(dramaList.get(2));
            } else if (dramaList.size() > 1) {
                hottestFirst.setDramaInfo(dramaList.get(0));
                hottestSecond.setDramaInfo(dramaList.get(1));
            } else if (dramaList.size() > 0) {
                hottestFirst.setDramaInfo(dramaList.get(0));
            }
        }
    }

    /**
     * Must run after findViews; onClick tells the six areas apart by view id.
     */
    private void bindClicks() {
        categoryLayout.setOnClickListener(this);
        hottestFirst.setOnClickListener(this);
        hottestSecond.setOnClickListener(this);
        hottestThird.setOnClickListener(this);
        hottestFourth.setOnClickListener(this);
        hottestFifth.setOnClickListener(this);
    }

    private void findViews() {
        categoryLayout = (FrameLayout) rootView.findViewById(R.id.main_layout_series);
        hottestFirst = (BigMainFrameLayout) rootView.findViewById(R.id.frame_series_hottest_first);
        hottestSecond = (BigMainFrameLayout) rootView.findViewById(R.id.frame_series_hottest_second);
        hottestThird = (BigMainFrameLayout) rootView.findViewById(R.id.frame_series_hottest_third);
        hottestFourth = (BigMainFrameLayout) rootView.findViewById(R.id.frame_series_hottest_fourth);
        hottestFifth = (SmallMainFrameLayout) rootView.findViewById(R.id.frame_series_hottest_fifth);
        scrollView = (HorizontalScrollView) rootView.findViewById(R.id.series_scrollview);
    }

    @Override
    protected void lazyLoad() {
        // Returns unless the view exists, the tab is visible (userVisible comes from BaseFragment)
        // and data is marked loaded.
        if (!viewCreated || !userVisible || !dataLoaded) return;
    }

    @Override
    public void onFocusEnter() {
        super.onFocusEnter();
        // The null check covers focus events that arrive before findViews has run;
        // fullScroll(FOCUS_RIGHT) moves the row to its right end.
        if (scrollView != null) {
            scrollView.fullScroll(View.FOCUS_RIGHT);
        }
    }

    @Override
    public void onFocusLeave() {
        super.onFocusLeave();
        // Returns the row to its left edge for the next visit.
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    @Override
    public void onClick(View view) {
        DramaInfo dramaInfo = null;
        switch (view.getId()) {
            case R.id.main_layout_series:
                // Only the category area builds an intent, with the new-task flag, the tab title
                // and videoType 2.
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", title);
                intent.putExtra("videoType", 2);
                intent.setClass(context, CategoryActivity.class);
                context.startActivity(intent);
                return;
            case R.id.frame_series_hottest_first:
                dramaInfo = hottestFirst.getDramaInfo();
                break;
            case R.id.frame_series_hottest_second:
                dramaInfo = hottestSecond.getDramaInfo();
                break;
            case R.id.frame_series_hottest_third:
                dramaInfo = hottestThird.getDramaInfo();
                break;
            case R.id.frame_series_hottest_fourth:
                dramaInfo = hottestFourth.getDramaInfo();
                break;
            case R.id.frame_series_hottest_fifth:
                dramaInfo = hottestFifth.getDramaInfo();
                break;
            default:
                // Unlisted ids open nothing.
                return;
        }
        openDrama(dramaInfo);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        // Inflated without a parent; title, inherited from BaseFragment, goes with every launch
        // from this tab.
        rootView = LayoutInflater.from(context).inflate(R.layout.home_series, null);
        title = getResources().getString(R.string.series_title);
        // Registered per view creation and unregistered in onDestroyView, so a recreated view
        // registers once again.
        EventBus.getDefault().register(this);
        // findViews must precede bindClicks, and viewCreated must be set before lazyLoad, so that
        // each step finds what it needs.
        findViews();
        bindClicks();
        viewCreated = true;
        lazyLoad();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register in onCreateView so that events stop reaching this view's tiles.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VodRecmdDataResp dataResp) {
        showHottest(dataResp);
    }
}
