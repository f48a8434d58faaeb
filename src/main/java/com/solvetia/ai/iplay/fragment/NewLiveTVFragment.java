/*
 * Shows live TV categories in a list and the channels of the selected category in a grid. Both
 * views are fed from the application-wide category list and its category-to-channel map. Choosing
 * a category copies that category's channels into the list handed to the grid adapter. Clicking a
 * channel makes it current, saves the category and channel position to preferences, and starts the
 * player activity. A long click toggles the channel's favorite status and then re-runs selection.
 * The handlers all share selectedCate, selectedChannel and currentChannel, and initView must have
 * created the adapters before any selection runs.
 */
package com.solvetia.ai.iplay.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lanvelor.model.DramaInfo;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.adapter.ChannelGridAdapter;
import com.solvetia.ai.iplay.dialog.RequestDialog;
import com.solvetia.ai.iplay.util.SessionUtils;
import com.solvetia.ai.iplay.model.LiveCateInfo;
import com.solvetia.ai.iplay.model.LiveChannelInfo;

import ev.player.MyPlayerActivity;
import ev.player.adapter.CateListAdapter;
import ev.player.adapter.PlayerHelper;
import ev.player.dialog.PlayerDialog;
import ev.player.util.PrefStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NewLiveTVFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
    private boolean needsRefresh = true;
    private Context context;
    private List<LiveChannelInfo> channels = new ArrayList<LiveChannelInfo>();
    private List<DramaInfo> dramas = new ArrayList<DramaInfo>();
    private List<LiveCateInfo> cateList = new ArrayList<LiveCateInfo>();
    private CateListAdapter cateAdapter;
    private PlayerHelper playerHelper;
    private PlayerDialog playerDialog;
    private ListView cateListView;
    private GridView channelGrid;
    private ChannelGridAdapter channelAdapter;
    /**
     * These are the preference keys under which saveHistory stores the category index and the
     * channel position, both as strings.
     */
    private final String classifyKey = "channel_classifyid";
    private final String indexKey = "channel_index";
    private DialogDismissListener dismissListener;
    /**
     * This flag lets setUserVisibleHint refill the category list from the full application list
     * only the first time it runs with VIP enabled.
     */
    private boolean needsFill = true;
    private int selectedCate = 0;
    private int selectedChannel = 0;

    @SuppressLint("UseSparseArrays")
    private Map<Integer, List<LiveChannelInfo>> channelsByCate = new HashMap<Integer, List<LiveChannelInfo>>();
    private RelativeLayout overlayLayout;
    private ImageView loadingView;
    /**
     * This holds the channel whose seq the grid adapter marks; initView replaces null with an
     * empty LiveChannelInfo so getSeq can be called.
     */
    private LiveChannelInfo currentChannel = null;
    /**
     * The dismiss listener only acts on a dialog whose request id equals this value.
     */
    private final int requestCode = 103;
    private AdapterView.OnItemSelectedListener cateSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            selectCate(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            logger.log("onNothingSelected");
        }
    };

    /**
     * A position of -1 means the current category is reloaded in place. If the category changed,
     * the grid scrolls back to its first item; otherwise it returns to the last played position.
     * For example, reselecting category 2 after playing channel 5 restores the grid to item 5.
     */
    private void selectCate(int position) {
        if (position == -1) {
            position = selectedCate;
        }
        int previousCate = selectedCate;
        selectedCate = position;
        LiveCateInfo ci = cateList.get(selectedCate);
        channels.clear();
        channels.addAll(channelsByCate.get(ci.getCateid()));
        channelAdapter.setCurrentSeq(currentChannel.getSeq());
        if (selectedCate != previousCate) {
            channelGrid.setSelection(0);
        } else {
            channelGrid.setSelection(selectedChannel);
        }
    }

    @Override
    protected void lazyLoad() {
    }

    private void toggleFavorite(LiveChannelInfo ci) {
        // Channels whose classify id is 21 or 1 are left unchanged.
        if (ci.getClassifyId() == 21 || ci.getClassifyId() == 1) {
            return;
        }

        boolean isContain = false;
        // Favorites are matched by display name with a linear scan, so two channels with equal
        // names count as one favorite.
        for (String name : SessionUtils.favoriteNames) {
            if (name.equals(ci.getDname())) {
                isContain = true;
                break;
            }
        }

        logger.log("isContain FavoriteChannel=" + isContain);

        if (isContain) {
            SessionUtils.removeFavorite(ci);
        } else {
            SessionUtils.addFavorite(ci);
        }

        // 刷新数量
        MyApplication.liveCates.get(1).setNum(MyApplication.liveChannelsByCate.get(1001).size());
        cateAdapter.notifyDataSetChanged();
        // Passing -1 reloads the current category so the grid reflects the changed favorites.
        selectCate(-1);
    }

    private void setLoading(boolean isLoading) {
        if (isLoading) {
            loadingView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) loadingView.getBackground()).start();
        } else {
            loadingView.setVisibility(View.GONE);
            ((AnimationDrawable) loadingView.getBackground()).stop();
        }
    }

    private void playChannel() {
        // History is written before the activity starts, so the saved position is always the
        // channel being opened.
        saveHistory();
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title);
        intent.putExtra("videoType", 0);
        intent.setClass(context, MyPlayerActivity.class);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        logger.log("LiveTVFragment  onCreateView ");

        context = getActivity();
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_new_live_tv, null);
        EventBus.getDefault().register(this);
        initView();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        logger.log("LiveTVFragment  initView ");
        channelGrid = (GridView) rootView.findViewById(R.id.channel_grid);
        cateListView = (ListView) rootView.findViewById(R.id.cate_lv);
        overlayLayout = (RelativeLayout) rootView.findViewById(R.id.overlay_layout);
        loadingView = (ImageView) rootView.findViewById(R.id.loading_view);

        // Categories are copied into a separate list so that hiding one here does not change the
        // application list.
        channelsByCate = MyApplication.liveChannelsByCate;
        cateList.clear();
        cateList.addAll(MyApplication.liveCates);

        for (int i = 0; i < cateList.size(); i++) {
            // Only the first category classified "VIP" is removed, and only while VIP is disabled;
            // the break also avoids the index skip a removal during the loop would cause.
            if (cateList.get(i).getClassify().equals("VIP")) {
                if (!MyApplication.vipEnabled) { // VIP未启用时，不显示VIP分类
                    cateList.remove(i);
                    break;
                }
            }
        }

        if (currentChannel == null) {
            currentChannel = new LiveChannelInfo();
        }
        channels.clear();
        // The grid adapter is built on this new list, and later selections fill this same list in
        // place.
        channels = new ArrayList<LiveChannelInfo>();
        cateAdapter = new CateListAdapter(context, cateList);
        cateListView.setAdapter(cateAdapter);
        channelAdapter = new ChannelGridAdapter(context, channels, currentChannel.getSeq());
        channelGrid.setAdapter(channelAdapter);
        cateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCate(position);
            }
        });
        dismissListener = new DialogDismissListener();
        cateListView.setOnItemSelectedListener(cateSelectedListener);
        channelGrid.setOnItemClickListener(new ChannelClickListener());
        channelGrid.setOnItemLongClickListener(new ChannelLongClickListener());
    }

    private class ChannelLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            cateListView.requestFocus();
            cateListView.setSelection(selectedCate);

            LiveCateInfo ci = cateList.get(selectedCate);
            System.out.println("密码" + (TextUtils.isEmpty(ci.getPwd()) ? "" : "***"));
            // The event is still consumed when the position is out of range, so no ordinary click
            // follows.
            if (channels == null || channels.isEmpty() || position < 0 || position >= channels.size()) {
                return true;
            }

            // Only categories with no password, or with the password "0", allow a favorite toggle.
            if (TextUtils.isEmpty(ci.getPwd()) || "0".equals(ci.getPwd())) {
                toggleFavorite(channels.get(position));
            } else {
                System.out.println("vip不允许收藏");
            }
            // Returning true consumes the long press so the grid does not also deliver an item
            // click.
            return true;
        }
    }

    /**
     * 频道点击
     */
    private class ChannelClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedChannel = position;
            // The channel played becomes the one the grid marks.
            currentChannel = channels.get(position);
            // 播放直播
            playChannel();
        }
    }

    /**
     * 对话框关闭监听
     */
    private class DialogDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            RequestDialog rd = null;
            if (dialogInterface == null) {
                return;
            }
            // The same dialog is treated both as a RequestDialog for its id and as a PlayerDialog
            // for its confirmation.
            rd = (RequestDialog) dialogInterface;
            logger.log("getRequestId" + rd.getRequestId());
            if (rd.getRequestId() == requestCode && ((PlayerDialog) dialogInterface).isConfirmed()) {
                needsRefresh = false;
                selectCate(-1);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-null adapter means initView has run. The selected category's channels are then
        // reloaded, because favorites or data may have changed while the fragment was paused.
        if (cateAdapter != null) {
            cateAdapter.notifyDataSetChanged();
            channels.clear();
            channels.addAll(channelsByCate.get(cateList.get(selectedCate).getCateid()));
            channelAdapter.notifyDataSetChanged();
        }

    }

    private void saveHistory() {
        logger.log("LiveTVFragment saveHistory...." + selectedChannel + "+" + selectedCate);
        // The stored value is the category's index in the full application list, not in the
        // filtered list. For example, if the application list is A, B, VIP, C and VIP was hidden,
        // selecting C at filtered index 2 stores "3".
        new PrefStore(context).put(classifyKey, MyApplication.liveCates.indexOf(cateList.get(selectedCate)) + "");
        new PrefStore(context).put(indexKey, selectedChannel + "");

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed so normal view handling continues.
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Once VIP is enabled, the first visible call restores every category, including any
            // hidden by initView.
            if (cateList != null) {
                if (MyApplication.vipEnabled) {
                    if (needsFill) {
                        cateList.clear();
                        cateList.addAll(MyApplication.liveCates);
                        cateAdapter.notifyDataSetChanged();
                        needsFill = false;
                    }
                }
            }
        }
    }
}
