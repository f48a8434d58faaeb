package com.solvetia.ai.iplay.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.solvetia.ai.iplay.R;

import com.solvetia.ai.iplay.model.FinishEvent;
import com.solvetia.ai.iplay.util.AppLogger;

import ev.player.dialog.WaitDialog;
import ev.player.model.UpToDateEvent;

import net.tsz.afinal.FinalActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's activities: logger, context and wait dialog; on the EventBus while alive,
 * finishes when the app exits (FinishEvent) and answers an update check that found nothing newer.
 */
public class BaseActivity extends FinalActivity {
    protected AppLogger logger = AppLogger.getInstance();
    protected Context context;
    protected WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is null until onCreate runs. Subclasses use it in their click handlers.
        context = this;
        // This class declares @Subscribe methods, so registering every subclass succeeds even if
        // it adds none of its own.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy means no event reaches an activity that is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpToDateEvent event) {
        Toast.makeText(this, R.string.up_to_date, Toast.LENGTH_SHORT).show();
    }
}
