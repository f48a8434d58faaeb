// Plain stand-in for the TVBus P2P engine's service: once started, the engine reports onInited.
package com.tvbus.engine;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TVService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TVCore.getInstance().inited();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
