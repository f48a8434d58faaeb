/*
 * Home-screen recommendation tab that fills four movie tiles and three series tiles from
 * recommendation data posted on EventBus, and opens detail or utility screens on click.
 * onCreateView inflates the layout, registers on the bus, looks up the tiles and makes this
 * fragment their click listener; onDestroyView unregisters. Each VodRecmdDataResp event runs
 * showMovies and then showSeries. Each of these may swap the payload for data held by
 * MyApplication, merges the recommend, newest and hottest lists, and binds items to tiles by
 * index. Tile clicks read back the bound DramaInfo and pass it to DetailLauncher, while search,
 * favorites and history start their activities directly.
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
import com.lanvelor.model.VodRecmdTypeResp;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.activity.FavoriteActivity;
import com.solvetia.ai.iplay.activity.HistoryActivity;
import com.solvetia.ai.iplay.activity.SearchActivity;
import com.solvetia.ai.iplay.util.DetailLauncher;
import com.solvetia.ai.iplay.view.BigMainFrameLayout;
import com.solvetia.ai.iplay.view.SmallMainFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set from getActivity() in onCreateView; every launch in this class goes through it, so it is
     * null until the view is first created.
     */
    private Context context;
    /**
     * Set true in onCreateView just before lazyLoad, so the first condition of lazyLoad's gate
     * passes from then on.
     */
    private boolean viewCreated;
    private boolean dataLoaded;

    private FrameLayout searchLayout, favoriteLayout, historyLayout;
    /**
     * Movie tiles in slot order: primary, second, third and fourth take indices 0 to 3 of the
     * merged list in showMovies.
     */
    private BigMainFrameLayout moviePrimaryFrame, movieFourthFrame;
    private SmallMainFrameLayout movieSecondFrame, movieThirdFrame;
    /**
     * Series tiles take indices 0 to 2 in showSeries; showAnimes also writes into
     * seriesThirdFrame.
     */
    private BigMainFrameLayout seriesPrimaryFrame;
    private SmallMainFrameLayout seriesSecondFrame, seriesThirdFrame;
    private HorizontalScrollView scrollView;

    /**
     * A tile that no event has filled yields null and opens nothing; otherwise the item, the
     * fragment title and the item's mtype go to DetailLauncher.
     */
    private void openDrama(DramaInfo dramaInfo) {
        if (dramaInfo == null) return;
        DetailLauncher.launch(context, dramaInfo, title, dramaInfo.getMtype());
    }

    private void showMovies(VodRecmdDataResp dataResp) {
        // When the application holds homepage data whose isOpenNewest flag is 0, that data
        // replaces the event payload for the movie row; any other flag value, or no homepage data,
        // keeps the payload.
        VodHpRecmdResp hpRecmdResp = MyApplication.getInstance().getHpRecmd();
        if (hpRecmdResp!= null && hpRecmdResp.getIsOpenNewest() == 0) {
            dataResp = hpRecmdResp.getData();
        }
        if (dataResp == null) return;
        VodRecmdTypeResp recmdTypeResp = dataResp.getMovies();
        List<DramaInfo> dramaList = new ArrayList<>();
        List<DramaInfo> temp = recmdTypeResp.getRecommend();
        if (temp != null) dramaList.addAll(temp);
        // Newest and hottest are appended only while fewer than four items are collected, one per
        // slot.
        if (dramaList.size() < 4 && recmdTypeResp.getNewest() != null) dramaList.addAll(recmdTypeResp.getNewest());
        // Example: 1 recommended and 5 newest give 6 items, so hottest is skipped and indices 0 to
        // 3 fill the four tiles; 1 recommended and 2 newest give 3, so hottest is appended as
        // well.
        if (dramaList.size() < 4 && recmdTypeResp.getHottest() != null) dramaList.addAll(recmdTypeResp.getHottest());
        // Each branch fills only as many slots as there are items. Slots beyond the list keep
        // whatever an earlier event put in them.
        if (dramaList.size() > 3) {
            moviePrimaryFrame.setDramaInfo(dramaList.get(0));
            movieSecondFrame.setDramaInfo(dramaList.get(1));
            movieThirdFrame.setDramaInfo(dramaList.get(2));
            movieFourthFrame.setDramaInfo(dramaList.get(3));
        } else if (dramaList.size() > 2) {
            moviePrimaryFrame.setDramaInfo(dramaList.get(0));
            movieSecondFrame.setDramaInfo(dramaList.get(1));
            movieThirdFrame.setDramaInfo(dramaList.get(2));
        } else if (dramaList.size() > 1) {
            moviePrimaryFrame.setDramaInfo(dramaList.get(0));
            movieSecondFrame.setDramaInfo(dramaList.get(1));
        } else if (dramaList.size() > 0) {
            moviePrimaryFrame.setDramaInfo(dramaList.get(0));
        }
    }

    private void showSeries(VodRecmdDataResp dataResp) {
        VodHpRecmdResp hpRecmdResp = MyApplication.getInstance().getHpRecmd();
        // Same substitution as in showMovies, but keyed on the isOpen flag rather than
        // isOpenNewest, so the two rows can draw on different sources for one event.
        if (hpRecmdResp!= null && hpRecmdResp.getIsOpen() == 0) {
            dataResp = hpRecmdResp.getData();
        }
        if (dataResp == null) return;
        VodRecmdTypeResp recmdTypeResp = dataResp.getSeries();
        List<DramaInfo> dramaList = new ArrayList<>();
        List<DramaInfo> temp = recmdTypeResp.getRecommend();
        if (temp != null) dramaList.addAll(temp);
        // Padded while fewer than the three series slots are collected.
        if (dramaList.size() < 3 && recmdTypeResp.getNewest() != null) dramaList.addAll(recmdTypeResp.getNewest());
        // Example: 2 recommended and no newest give 2, then a hottest list of 4 makes 6, of which
        // only the first three are shown.
        if (dramaList.size() < 3 && recmdTypeResp.getHottest() != null) dramaList.addAll(recmdTypeResp.getHottest());
        if (dramaList.size() > 2) {
            seriesPrimaryFrame.setDramaInfo(dramaList.get(0));
            seriesSecondFrame.setDramaInfo(dramaList.get(1));
            seriesThirdFrame.setDramaInfo(dramaList.get(2));
        } else if (dramaList.size() > 1) {
            seriesPrimaryFrame.setDramaInfo(dramaList.get(0));
            seriesSecondFrame.setDramaInfo(dramaList.get(1));
        } else if (dramaList.size() > 0) {
            seriesPrimaryFrame.setDramaInfo(dramaList.get(0));
        }
    }

    private void showAnimes() {
        // Reads the application's stored recommendation data rather than an event payload and
        // fills only seriesThirdFrame, so whichever of this and showSeries runs last decides that
        // tile.
        VodRecmdTypeResp recmdTypeResp = MyApplication.getInstance().getRecmdData().getAnimes();
        List<DramaInfo> dramaList = new ArrayList<>();
        List<DramaInfo> temp = recmdTypeResp.getRecommend();
        if (temp != null) dramaList.addAll(temp);
        // Padding stops after one item because only one tile is filled.
        if (dramaList.size() < 1 && recmdTypeResp.getNewest() != null) dramaList.addAll(recmdTypeResp.getNewest());
        if (dramaList.size() < 1 && recmdTypeResp.getHottest() != null) dramaList.addAll(recmdTypeResp.getHottest());
        if (dramaList.size() > 0) {
            seriesThirdFrame.setDramaInfo(dramaList.get(0));
        }
    }

    /**
     * Every clickable area routes to onClick, which tells them apart by view id; this must run
     * after findViews because it dereferences the looked-up fields.
     */
    private void bindClicks() {
        searchLayout.setOnClickListener(this);
        favoriteLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        moviePrimaryFrame.setOnClickListener(this);
        movieFourthFrame.setOnClickListener(this);
        movieSecondFrame.setOnClickListener(this);
        movieThirdFrame.setOnClickListener(this);
        seriesSecondFrame.setOnClickListener(this);
        seriesThirdFrame.setOnClickListener(this);
        seriesPrimaryFrame.setOnClickListener(this);
    }

    private void findViews() {
        searchLayout = (FrameLayout) rootView.findViewById(R.id.main_layout_search);
        favoriteLayout = (FrameLayout) rootView.findViewById(R.id.main_layout_favorite);
        historyLayout = (FrameLayout) rootView.findViewById(R.id.main_layout_history);
        moviePrimaryFrame = (BigMainFrameLayout) rootView.findViewById(R.id.frame_movie_first);
        movieSecondFrame = (SmallMainFrameLayout) rootView.findViewById(R.id.frame_movie_secnd);
        movieThirdFrame = (SmallMainFrameLayout) rootView.findViewById(R.id.frame_movie_third);
        seriesSecondFrame= (SmallMainFrameLayout) rootView.findViewById(R.id.frame_series_secnd);
        seriesThirdFrame= (SmallMainFrameLayout) rootView.findViewById(R.id.frame_series_third);
        seriesPrimaryFrame = (BigMainFrameLayout) rootView.findViewById(R.id.frame_series_first);
        scrollView = (HorizontalScrollView) rootView.findViewById(R.id.main_scrollview);
        movieFourthFrame = (BigMainFrameLayout) rootView.findViewById(R.id.frame_movie_fourth);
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
        if (scrollView != null)
            scrollView.fullScroll(View.FOCUS_RIGHT);
    }

    @Override
    public void onFocusLeave() {
        super.onFocusLeave();
        // Resets the row to its left edge so the next visit starts from the beginning.
        if (scrollView != null)
            scrollView.scrollTo(0,0);
    }

    @Override
    public void onClick(View view) {
        // One intent carries the new-task flag and the title extra for the three utility screens;
        // tile clicks leave it unused and go through openDrama.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title);
        DramaInfo dramaInfo = null;
        switch (view.getId()) {
            case R.id.main_layout_search:
                // Only search receives a videoType, here 0.
                intent.putExtra("videoType", 0);
                intent.setClass(context, SearchActivity.class);
                context.startActivity(intent);
                return;
            case R.id.main_layout_favorite:
                intent.setClass(context, FavoriteActivity.class);
                context.startActivity(intent);
                return;
            case R.id.main_layout_history:
                intent.setClass(context, HistoryActivity.class);
                context.startActivity(intent);
                return;
            // Tile cases read back whatever DramaInfo the last event bound to that tile.
            case R.id.frame_movie_first:
                dramaInfo = moviePrimaryFrame.getDramaInfo();
                break;
            case R.id.frame_movie_secnd:
                dramaInfo = movieSecondFrame.getDramaInfo();
                break;
            case R.id.frame_movie_third:
                dramaInfo = movieThirdFrame.getDramaInfo();
                break;
            case R.id.frame_movie_fourth:
                dramaInfo = movieFourthFrame.getDramaInfo();
                break;
            case R.id.frame_series_secnd:
                dramaInfo = seriesSecondFrame.getDramaInfo();
                break;
            case R.id.frame_series_third:
                dramaInfo = seriesThirdFrame.getDramaInfo();
                break;
            case R.id.frame_series_first:
                dramaInfo = seriesPrimaryFrame.getDramaInfo();
                break;
            default:
                // Ids not listed return without opening anything.
                return;
        }
        openDrama(dramaInfo);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container.
        rootView = LayoutInflater.from(context).inflate(R.layout.home_recommend, null);
        // title is inherited from BaseFragment and is sent with every launch from this fragment.
        title = getResources().getString(R.string.recommend_title);
        // Registered per view creation and unregistered in onDestroyView, so a view recreated
        // while the fragment lives registers once again.
        EventBus.getDefault().register(this);
        // findViews must precede bindClicks, and viewCreated must be set before lazyLoad so its
        // gate sees the view as ready.
        findViews();
        bindClicks();
        viewCreated = true;
        lazyLoad();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView so that no events reach the tiles of a
        // destroyed view.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VodRecmdDataResp dataResp) {
        showMovies(dataResp);
        showSeries(dataResp);
    }
}
