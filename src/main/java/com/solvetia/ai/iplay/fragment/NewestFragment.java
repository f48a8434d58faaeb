/*
 * Shows the newest movies and series in eight tiles, four large and four small, laid out in a
 * horizontally scrolling home tab. A VodRecmdDataResp posted on EventBus is handled on the main
 * thread: fillMovies fills the top row and fillSeries fills the bottom row. Both methods use the
 * application's homepage data instead when it exists and its isOpenNewest flag is 0. Clicking a
 * tile reads the DramaInfo stored on it and opens its detail screen through DetailLauncher.
 * Registration in onCreateView and unregistration in onDestroyView limit event delivery to the
 * lifetime of the view.
 */
package com.solvetia.ai.iplay.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.lanvelor.model.DramaInfo;
import com.lanvelor.model.VodHpRecmdResp;
import com.lanvelor.model.VodRecmdDataResp;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.util.DetailLauncher;
import com.solvetia.ai.iplay.view.BigMainFrameLayout;
import com.solvetia.ai.iplay.view.SmallMainFrameLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewestFragment extends BaseFragment implements View.OnClickListener {

    private boolean viewReady, dataReady;

    private Context context;

    private BigMainFrameLayout bigTopLeft, bigTopRight,  bigBottomLeft, bigBottomRight;
    private SmallMainFrameLayout smallTopLeft, smallTopRight, smallBottomLeft, smallBottomRight;

    private HorizontalScrollView scrollView;

    @Override
    protected void lazyLoad() {
        // The method returns early unless the view is built, the fragment is visible and data has
        // arrived; nothing follows the check.
        if (!viewReady || !userVisible || !dataReady) {
            return;
        }
    }

    @Override
    public void onFocusEnter() {
        super.onFocusEnter();
        if (scrollView != null) {
            // Gaining focus scrolls to the right end of the tiles, and losing focus resets the
            // scroll to the start.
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

    private void playDrama(DramaInfo drama) {
        // A tile that has never been filled yields null here, so clicking it does nothing.
        if(drama == null){
            return;
        }
        DetailLauncher.launch(context, drama, title, drama.getMtype());
    }

    // 填充电影
    private void fillMovies(VodRecmdDataResp data) {
        VodHpRecmdResp hpRecmd = MyApplication.getInstance().getHpRecmd();
        // The homepage data replaces the event payload whenever the homepage response exists and
        // its isOpenNewest flag is 0.
        if((hpRecmd != null)&&(hpRecmd.getIsOpenNewest()==0)){
            data = hpRecmd.getData();
        }
        if (data == null) {
            return;
        }

        List<DramaInfo> dramas = data.getMovies().getNewest();
        if (dramas == null) {
            return;
        }
        System.out.println("数量"+dramas.size());
        // With n items, the first min(n, 4) top tiles are filled in the order bigTopLeft,
        // bigTopRight, smallTopLeft, smallTopRight. For example, three items leave smallTopRight
        // holding whatever it showed before, and items past the fourth are ignored.
        if(dramas.size()>3){
            bigTopLeft.setDramaInfo(dramas.get(0));
            bigTopRight.setDramaInfo(dramas.get(1));
            smallTopLeft.setDramaInfo(dramas.get(2));
            smallTopRight.setDramaInfo(dramas.get(3));
        }else if(dramas.size()>2) {
            bigTopLeft.setDramaInfo(dramas.get(0));
            bigTopRight.setDramaInfo(dramas.get(1));
            smallTopLeft.setDramaInfo(dramas.get(2));
        }else if(dramas.size()>1) {
            bigTopLeft.setDramaInfo(dramas.get(0));
            bigTopRight.setDramaInfo(dramas.get(1));
        }else if(dramas.size()>0) {
            bigTopLeft.setDramaInfo(dramas.get(0));
        }else{
            return;
        }

    }

    // 填充电视剧
    private void fillSeries(VodRecmdDataResp data) {
        VodHpRecmdResp hpRecmd = MyApplication.getInstance().getHpRecmd();
        if((hpRecmd != null)&&(hpRecmd.getIsOpenNewest()==0)){
            data = hpRecmd.getData();
        }
        if (data == null) {
            return;
        }


        List<DramaInfo> dramas = data.getSeries().getNewest();
        if (dramas == null) {
            return;
        }
        System.out.println("数量"+dramas.size());
        // Series fill the bottom tiles in the order bigBottomLeft, smallBottomLeft,
        // smallBottomRight, bigBottomRight. Tiles beyond the list size keep their earlier content.
        if(dramas.size()>3){
            bigBottomLeft.setDramaInfo(dramas.get(0));
            smallBottomLeft.setDramaInfo(dramas.get(1));
            smallBottomRight.setDramaInfo(dramas.get(2));
            bigBottomRight.setDramaInfo(dramas.get(3));
        }else if(dramas.size()>2) {
            bigBottomLeft.setDramaInfo(dramas.get(0));
            smallBottomLeft.setDramaInfo(dramas.get(1));
            smallBottomRight.setDramaInfo(dramas.get(2));
        }else if(dramas.size()>1) {
            bigBottomLeft.setDramaInfo(dramas.get(0));
            smallBottomLeft.setDramaInfo(dramas.get(1));
        }else if(dramas.size()>0) {
            bigBottomLeft.setDramaInfo(dramas.get(0));
        }else{
            return;
        }

    }


    // 填充动画
    private void fillAnimes() {
        // Animes write to smallBottomRight and bigBottomLeft, the same tiles fillSeries uses, so
        // whichever method runs last decides what those tiles show.
        VodRecmdDataResp data = MyApplication.getInstance().getRecmdData();
        List<DramaInfo> dramas = data.getAnimes().getNewest();
        if (dramas != null) {
            if (dramas.size() > 1) {
                smallBottomRight.setDramaInfo(dramas.get(0));
                bigBottomLeft.setDramaInfo(dramas.get(1));
            } else if (dramas.size() > 0){
                smallBottomRight.setDramaInfo(dramas.get(0));
            }
        }
    }


    // 绑定点击事件
    private void bindClicks() {
        bigTopLeft.setOnClickListener(this);
        bigTopRight.setOnClickListener(this);
        smallTopLeft.setOnClickListener(this);
        smallTopRight.setOnClickListener(this);
        smallBottomLeft.setOnClickListener(this);
        smallBottomRight.setOnClickListener(this);
        bigBottomLeft.setOnClickListener(this);
        bigBottomRight.setOnClickListener(this);
    }

    // 获取相关的view
    private void findViews() {
        bigTopLeft = (BigMainFrameLayout) rootView.findViewById(R.id.big_main_top_left);
        // The top-right large tile uses the id tv_enter_1, which is the id onClick matches for it.
        bigTopRight = (BigMainFrameLayout) rootView.findViewById(R.id.tv_enter_1);

        smallTopLeft = (SmallMainFrameLayout) rootView.findViewById(R.id.small_main_top_left);
        smallTopRight = (SmallMainFrameLayout) rootView.findViewById(R.id.small_main_top_right);

        smallBottomLeft = (SmallMainFrameLayout) rootView.findViewById(R.id.small_main_bottom_left);
        smallBottomRight = (SmallMainFrameLayout) rootView.findViewById(R.id.small_main_bottom_right);

        bigBottomLeft = (BigMainFrameLayout) rootView.findViewById(R.id.big_main_bottom_left);
        bigBottomRight = (BigMainFrameLayout) rootView.findViewById(R.id.big_main_bottom_right);

        scrollView = (HorizontalScrollView) rootView.findViewById(R.id.horizonal);
    }

    @Override
    public void onClick(View v) {
        DramaInfo drama = null;
        // An id that matches no tile leaves drama null, which playDrama ignores.
        switch (v.getId()) {
            case R.id.big_main_bottom_left:
                drama = bigBottomLeft.getDramaInfo();
                break;
            case R.id.big_main_top_left:
                drama = bigTopLeft.getDramaInfo();
                break;
            case R.id.small_main_bottom_left:
                drama = smallBottomLeft.getDramaInfo();
                break;
            case R.id.small_main_bottom_right:
                drama = smallBottomRight.getDramaInfo();
                break;
            case R.id.small_main_top_right:
                drama = smallTopRight.getDramaInfo();
                break;
            case R.id.small_main_top_left:
                drama = smallTopLeft.getDramaInfo();
                break;
            case R.id.tv_enter_1:
                drama = bigTopRight.getDramaInfo();
                break;
            case R.id.big_main_bottom_right:
                drama = bigBottomRight.getDramaInfo();
                break;
        }
        this.playDrama(drama);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        context = getActivity();
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_hmain, null);
        // The title is set before the views exist because playDrama passes it to DetailLauncher.
        title = getResources().getString(R.string.main_tab_newest);
        EventBus.getDefault().register(this);
        // findViews must run before bindClicks, which dereferences every tile.
        findViews();
        bindClicks();
        viewReady = true;
        lazyLoad();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Main-thread delivery lets the fill methods update the tiles directly; the payload goes to
     * both rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VodRecmdDataResp data) {
        fillMovies(data);
        fillSeries(data);
    }
}
