/*
 * Run on an executor thread, it makes a blocking OkHttp GET, streams the body into mFile and
 * reports progress, success or failure by posting to the main thread, where every registered
 * listener hears each event in order. LoadInfo carries an arbitrary object that a listener reads
 * back, such as the Sticker being fetched. Priority only matters while the task waits in
 * DownloadManager's queue, so it must be set before start.
 */
package com.bralerix.plugin.kika.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Downloads one URL into a file; its listeners hear about progress and the result on the main thread. */
public class Downloader implements Runnable, Comparable<Downloader> {

    public interface DownloadListener {
        void onProgress(Downloader downloader, int percent);

        void onSuccess(Downloader downloader);

        void onFailure(Downloader downloader);
    }

    /**
     * Holds the object a download is for; the caller stores it and listeners cast it back.
     */
    public static class LoadInfo {
        private Object mDownloadObj;

        public Object getDownloadObj() {
            return mDownloadObj;
        }

        public void setDownloadObj(Object downloadObj) {
            mDownloadObj = downloadObj;
        }

        public void setType(int type) {
            // Stickers are the only downloads, so the type changes nothing.
        }
    }

    /**
     * One callback applied to a listener, letting post fan a single event out to every listener.
     */
    private interface Event {
        void fire(DownloadListener listener);
    }

    /**
     * Shared by every download so connections and threads are reused.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Main-looper handler, so listeners always run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<DownloadListener> mListeners = new ArrayList<>();
    private final LoadInfo mLoadInfo = new LoadInfo();
    private final String mUrl;
    private final File mFile;
    private int mPriority;

    public Downloader(String url, File file) {
        mUrl = url;
        mFile = file;
    }

    public void putListener(DownloadListener listener) {
        mListeners.add(listener);
    }

    public LoadInfo getLoadInfo() {
        return mLoadInfo;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    @Override
    public int compareTo(Downloader other) {
        // Reversed comparison: higher mPriority sorts first, so with priorities 5 and 1 queued,
        // the 5 runs next.
        return Integer.compare(other.mPriority, mPriority);
    }

    @Override
    public void run() {
        // try-with-resources closes the response, and with it the body, on every path.
        try (Response response = CLIENT.newCall(new Request.Builder().url(mUrl).build()).execute()) {
            // Turns a non-2xx status into an IOException so it takes the same failure path as a
            // network error.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            ResponseBody body = response.body();
            // contentLength is -1 when the server sends no length.
            long total = body.contentLength();
            // Creates the parent directories so the FileOutputStream can open a new file.
            mFile.getParentFile().mkdirs();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(mFile)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int last = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // For example, total 200000 and done 50000 give 25; with an unknown length
                    // every chunk yields -1.
                    int percent = total > 0 ? (int) (done * 100 / total) : -1;
                    // Posts only when the whole percent changes, giving at most about 101 progress
                    // events per download instead of one per 8 KB read.
                    if (percent != last) {
                        last = percent;
                        post(listener -> listener.onProgress(this, percent));
                    }
                }
            }
            // Posted after both streams are closed, so the file is complete when listeners see
            // success.
            post(listener -> listener.onSuccess(this));
        } catch (IOException e) {
            // Removes a partly written file so a failure never leaves a truncated one behind.
            mFile.delete();
            post(listener -> listener.onFailure(this));
        }
    }

    private void post(Event event) {
        // Handler posts run in order, so all progress events reach listeners before success or
        // failure.
        mHandler.post(() -> {
            for (DownloadListener listener : mListeners) {
                event.fire(listener);
            }
        });
    }
}
