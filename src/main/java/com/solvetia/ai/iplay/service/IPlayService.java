package com.solvetia.ai.iplay.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's started service; MainActivity starts it once the network is up.
 */
public class IPlayService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed; the restart comes with a
        // null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null means clients cannot bind.
        return null;
    }
}
