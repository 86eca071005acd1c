package com.bralerix.plugin.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A content server with two wallpapers for the wallpaper list tests. */
public class WallpaperServer {

    public static MockWebServer start() throws Exception {
        final MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!request.getPath().startsWith("/wallpapers")) {
                    return new MockResponse().setResponseCode(404);
                }
                return new MockResponse().setBody("{\"data\":{\"wallpaperList\":["
                        + "{\"thumbUrl\":\"" + server.url("/thumb/1.png") + "\",\"imageUrl\":\"" + server.url("/img/1.png") + "\"},"
                        + "{\"thumbUrl\":\"" + server.url("/thumb/2.png") + "\",\"imageUrl\":\"" + server.url("/img/2.png") + "\"}]}}");
            }
        });
        server.start();
        System.setProperty("server_url", server.url("/").toString());
        return server;
    }

    public static void stop(MockWebServer server) throws Exception {
        System.clearProperty("server_url");
        server.shutdown();
    }

    /** Waits until the grid inside the container shows its items. */
    public static RecyclerView awaitGrid(View container) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View grid = ((ViewGroup) container).getChildAt(0);
            if (grid instanceof RecyclerView && ((RecyclerView) grid).getChildCount() > 0) {
                return (RecyclerView) grid;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no wallpapers shown");
    }
}
