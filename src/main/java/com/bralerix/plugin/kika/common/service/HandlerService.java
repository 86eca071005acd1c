/*
 * Lazily created singleton holding one Handler on the main looper, so any thread can post work to
 * the UI thread.
 */
package com.bralerix.plugin.kika.common.service;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds the handler of the main thread.
 */
public class HandlerService {
    private static HandlerService sInstance;
    /**
     * Bound to the main looper whatever thread first creates the instance.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static HandlerService getInstance() {
        if (sInstance == null) {
            sInstance = new HandlerService();
        }
        return sInstance;
    }

    public Handler getMainHandler() {
        return mMainHandler;
    }
}
