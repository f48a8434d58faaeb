/*
 * Base for the app's pages. It keeps the visibility hint in userVisible and runs the subclass's
 * lazyLoad when a page becomes visible after its view exists. When the page is hidden it calls
 * onInvisible. The focus and download hooks do nothing here.
 */
package com.solvetia.ai.iplay.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.solvetia.ai.iplay.util.AppLogger;
import com.solvetia.ai.iplay.model.DownloadInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {

    protected AppLogger logger = AppLogger.getInstance();
    protected View rootView;
    protected String title = "";

    public String getPageKey() {
        return "";
    }

    protected boolean userVisible;

    protected abstract void lazyLoad();

    protected void onInvisible() {

    }

    protected void loadIfVisible() {  //可见 加载
        if (userVisible && rootView != null)
            lazyLoad();
    }

    public void onFocusEnter() {

    }

    public void onFocusLeave() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadInfo msg) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {   //显示 隐藏
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is read back after super stores it; before onCreateView, rootView is null, so
        // lazyLoad waits for the subclass to call it.
        if (getUserVisibleHint()) {
            userVisible = true;
            loadIfVisible();
        } else {
            userVisible = false;
            onInvisible();
        }
    }
}
