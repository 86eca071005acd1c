/*
 * Process-wide holder of one executor; each Downloader passed to start waits in a queue ordered by
 * Downloader.compareTo.
 */
package com.bralerix.plugin.kika.download;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Runs downloads one at a time, higher priority first. */
public class DownloadManager {

    private static final DownloadManager sInstance = new DownloadManager();

    /**
     * Core and maximum size 1 keep a single download running; the PriorityBlockingQueue has no
     * bound, so execute never rejects and waiting tasks leave highest priority first.
     */
    private final ThreadPoolExecutor mExecutor =
            new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new PriorityBlockingQueue<>());

    public static DownloadManager getInstance() {
        return sInstance;
    }

    public void start(Downloader downloader) {
        mExecutor.execute(downloader);
    }
}
