/*
 * Shows up to five of the hottest movies in four large tiles and one small tile, plus a "more"
 * tile that opens CategoryActivity with videoType 1. Each VodRecmdDataResp posted on EventBus
 * while the view exists is bound by bindMovies. When the application's homepage recommendation has
 * isOpen 0, its data is used instead. Tile clicks open details through DetailLauncher only for
 * items with a positive did. Moving focus into or out of the page scrolls the strip to its right
 * end or back to the start.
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
import com.solvetia.ai.iplay.util.LogUtils;
import com.solvetia.ai.iplay.view.BigMainFrameLayout;
import com.solvetia.ai.iplay.view.SmallMainFrameLayout;
import com.google.gson.Gson;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoviesFragment extends BaseFragment implements View.OnClickListener {

    private BigMainFrameLayout firstLayout;
    private BigMainFrameLayout secondLayout;
    private BigMainFrameLayout thirdLayout;
    private BigMainFrameLayout fourthLayout;
    private SmallMainFrameLayout smallLayout;
    private FrameLayout moreLayout;
    private Context context;
    private HorizontalScrollView scrollView;

    private boolean visibleFlag;

    private boolean loaded;

    /**
     * Skips empty tiles and items whose did is zero or negative.
     */
    private void openDrama(DramaInfo info) {
        if (info != null && info.getDid() > 0) {
            DetailLauncher.launch(context, info, title, info.getMtype());
        }
    }

    private void bindMovies(VodRecmdDataResp msg) {
        VodRecmdDataResp dataResp = msg;
        VodHpRecmdResp recmdResp = MyApplication.getInstance().getHpRecmd();
        // homepage recommendations replace the pushed data when open
        if(recmdResp != null && recmdResp.getIsOpen() == 0){
            dataResp = recmdResp.getData();
        }

        // Null when the posted message is null and no override applies, or when the chosen
        // homepage data is null; the tiles then keep their content.
        if(dataResp == null){
            return;
        }
        List<DramaInfo> hottest = dataResp.getMovies().getHottest();

        if (hottest != null && !hottest.isEmpty()) {
            // Only the first item is logged, as JSON.
            LogUtils.log("--",new Gson().toJson(hottest.get(0)),"电影");
        }
        // Slots are filled by list position: 0 firstLayout, 1 smallLayout, 2 secondLayout, 3
        // thirdLayout, 4 fourthLayout; items past the fifth are ignored.
        if (hottest != null) {
            if (hottest.size() > 4) {
                firstLayout.setDramaInfo(hottest.get(0));
                smallLayout.setDramaInfo(hottest.get(1));
                secondLayout.setDramaInfo(hottest.get(2));
                thirdLayout.setDramaInfo(hottest.get(3));
                fourthLayout.setDramaInfo(hottest.get(4));
            } else if (hottest.size() > 3) {
                firstLayout.setDramaInfo(hottest.get(0));
                smallLayout.setDramaInfo(hottest.get(1));
                secondLayout.setDramaInfo(hottest.get(2));
                thirdLayout.setDramaInfo(hottest.get(3));
            } else if (hottest.size() > 2) {
                firstLayout.setDramaInfo(hottest.get(0));
                smallLayout.setDramaInfo(hottest.get(1));
                secondLayout.setDramaInfo(hottest.get(2));
            } else if (hottest.size() > 1) {
                firstLayout.setDramaInfo(hottest.get(0));
                smallLayout.setDramaInfo(hottest.get(1));
            } else if (hottest.size() > 0) {
                firstLayout.setDramaInfo(hottest.get(0));
            }
        }
    }

    private void bindClicks() {
        moreLayout.setOnClickListener(this);
        fourthLayout.setOnClickListener(this);
        firstLayout.setOnClickListener(this);
        smallLayout.setOnClickListener(this);
        secondLayout.setOnClickListener(this);
        thirdLayout.setOnClickListener(this);
    }

    /**
     * Field names and layout ids differ: fourthLayout sits at movie_right_first_bottom and
     * smallLayout at movie_right_first_top.
     */
    private void findViews() {
        moreLayout = (FrameLayout) rootView.findViewById(R.id.movie_more);
        firstLayout = (BigMainFrameLayout) rootView.findViewById(R.id.movie_top);
        fourthLayout = (BigMainFrameLayout) rootView.findViewById(R.id.movie_right_first_bottom);
        smallLayout = (SmallMainFrameLayout) rootView.findViewById(R.id.movie_right_first_top);
        secondLayout = (BigMainFrameLayout) rootView.findViewById(R.id.movie_middle);
        thirdLayout = (BigMainFrameLayout) rootView.findViewById(R.id.movie_right);
        scrollView = (HorizontalScrollView) rootView.findViewById(R.id.scroll_movie);
    }

    @Override
    protected void lazyLoad() {
        if (!loaded) {
            return;
        }
        if (!userVisible || !visibleFlag) {
            return;
        }
    }

    /**
     * Entering the page scrolls the strip to its right end; onFocusLeave puts it back at the left
     * edge.
     */
    @Override
    public void onFocusEnter() {
        super.onFocusEnter();
        if (scrollView != null) {
            scrollView.fullScroll(View.FOCUS_RIGHT);
        }
    }

    @Override
    public void onFocusLeave() {
        super.onFocusLeave();
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tile id maps to the layout field found for it in findViews, so the item opened is
        // the one the tile displays.
        switch (v.getId()) {
            case R.id.movie_top:
                openDrama(firstLayout.getDramaInfo());
                break;
            case R.id.movie_right_first_top:
                openDrama(smallLayout.getDramaInfo());
                break;
            case R.id.movie_middle:
                openDrama(secondLayout.getDramaInfo());
                break;
            case R.id.movie_right:
                openDrama(thirdLayout.getDramaInfo());
                break;
            case R.id.movie_right_first_bottom:
                openDrama(fourthLayout.getDramaInfo());
                break;
            case R.id.movie_more:
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", title);
                intent.putExtra("videoType", 1);

                intent.setClass(context, CategoryActivity.class);
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        rootView = LayoutInflater.from(context).inflate(R.layout.movies_layout, null);
        // Set before any click, since detail and category launches pass this title along.
        title = getResources().getString(R.string.vod_title_movie);
        // Registered here and unregistered in onDestroyView, so recommendation posts are received
        // while the view lives.
        EventBus.getDefault().register(this);
        findViews();
        bindClicks();
        loaded = true;
        lazyLoad();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the tiles can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VodRecmdDataResp msg) {
        bindMovies(msg);
    }
}
