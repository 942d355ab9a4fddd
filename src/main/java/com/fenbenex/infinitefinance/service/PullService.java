/*
 * A started service that does no work: each start stops it at once, and onBind returns null, so it
 * cannot be bound.
 */
package com.fenbenex.infinitefinance.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 拉取服务：由MyApplication启动，不做拉取，启动后即停止
 */
public class PullService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf();
        // The system does not recreate the service after it is killed.
        return START_NOT_STICKY;
    }
}
