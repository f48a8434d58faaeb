/*
 * Shows up to three of the hottest anime from the application's recommendation data in three large
 * tiles, plus a "more" tile. Each VodRecmdDataResp posted on EventBus while the view exists
 * triggers bindHottest, which reads the data from MyApplication rather than from the posted
 * message. Tile clicks open the item's details through DetailLauncher, and the more tile opens
 * CategoryActivity with videoType 4. Moving focus into or out of the page scrolls the strip to its
 * right end or back to the start.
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
import com.lanvelor.model.VodRecmdDataResp;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.activity.CategoryActivity;
import com.solvetia.ai.iplay.util.DetailLauncher;
import com.solvetia.ai.iplay.view.BigMainFrameLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnimeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The three tiles are filled by position from the hottest list: first, second, third.
     */
    private BigMainFrameLayout firstLayout;
    private BigMainFrameLayout secondLayout;
    private BigMainFrameLayout thirdLayout;
    private FrameLayout moreLayout;
    private Context context;
    private HorizontalScrollView scrollView;

    private boolean visibleFlag;

    private boolean loaded;

    /**
     * A tile with no item is ignored; any other item opens with its own mtype and this page's
     * title.
     */
    private void openDrama(DramaInfo info) {
        if (info == null) {
            return;
        }
        DetailLauncher.launch(context, info, title, info.getMtype());
    }

    /**
     * Fills tiles in order from the head of the list and ignores items after the third; with two
     * items the third tile keeps whatever it showed before, and a null list changes nothing.
     */
    private void bindHottest() {
        VodRecmdDataResp dataResp = MyApplication.getInstance().getRecmdData();
        List<DramaInfo> hottest = dataResp.getAnimes().getHottest();
        if (hottest != null) {
            if (hottest.size() > 2) {
                firstLayout.setDramaInfo(hottest.get(0));
                secondLayout.setDramaInfo(hottest.get(1));
                thirdLayout.setDramaInfo(hottest.get(2));
            } else if (hottest.size() > 1) {
                firstLayout.setDramaInfo(hottest.get(0));
                secondLayout.setDramaInfo(hottest.get(1));
            } else if (hottest.size() > 0) {
                firstLayout.setDramaInfo(hottest.get(0));
            }
        }
    }

    private void bindClicks() {
        moreLayout.setOnClickListener(this);
        firstLayout.setOnClickListener(this);
        secondLayout.setOnClickListener(this);
        thirdLayout.setOnClickListener(this);
    }

    private void findViews() {
        moreLayout = (FrameLayout) rootView.findViewById(R.id.anime_more);
        firstLayout = (BigMainFrameLayout) rootView.findViewById(R.id.anime_top);
        secondLayout = (BigMainFrameLayout) rootView.findViewById(R.id.anime_right_top);
        thirdLayout = (BigMainFrameLayout) rootView.findViewById(R.id.anime_right_bottom);
        scrollView = (HorizontalScrollView) rootView.findViewById(R.id.hscroll);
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
        switch (v.getId()) {
            case R.id.anime_top:
                openDrama(firstLayout.getDramaInfo());
                break;
            case R.id.anime_right_top:
                openDrama(secondLayout.getDramaInfo());
                break;
            case R.id.anime_right_bottom:
                openDrama(thirdLayout.getDramaInfo());
                break;
            case R.id.anime_more:
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", title);
                // CategoryActivity receives this page's title and videoType 4; the movie page
                // sends 1 and the account page sends 3.
                intent.putExtra("videoType", 4);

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
        rootView = LayoutInflater.from(context).inflate(R.layout.anime_layout, null);
        // The title is set before any click can happen, since every launch passes it along.
        title = getResources().getString(R.string.vod_title_animation);
        // Registered here and unregistered in onDestroyView, so recommendation events arrive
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
     * Delivered on the main thread, so the tile views can be updated directly; the message itself
     * is not used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VodRecmdDataResp msg) {
        bindHottest();
    }
}
