/*
 * Exercises the API client from RequestManager against the CatalogueServer rule's mock server. One
 * test fetches the wallpapers, checks the parsed list, and checks that the request carries the
 * device's language, country and uid as query parameters. The other feeds a table of mock answers
 * to the banners call and checks which callback branch fires. The Recorder turns the branch taken
 * into one string, and waitFor polls until that string is set, since enqueue reports its result
 * later.
 */
package com.bralerix.plugin.kika.request;

import android.content.Context;
import android.os.Looper;

import com.bralerix.plugin.kika.CatalogueServer;
import com.bralerix.plugin.kika.model.app.BannerList;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.bralerix.plugin.kika.model.app.WallpaperList;
import com.bralerix.plugin.kika.utils.CommonUtils;
import com.bralerix.plugin.kika.utils.DeviceUtils;
import com.bralerix.plugin.managers.App;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;
import retrofit2.Call;
import retrofit2.Response;

import static com.bralerix.plugin.kika.CatalogueServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    /**
     * Its server receives the API calls, and its responses map lets a test change the answer given
     * to the banners call.
     */
    @Rule
    public final CatalogueServer catalogue = new CatalogueServer();

    /** Writes down which way a result went, with what it was given. */
    private static class Recorder<T> extends RequestManager.Callback<T> {
        /**
         * Stays null until a callback runs, which both waitFor and the cancel check rely on. It
         * holds the branch plus its arguments, so one assertEquals checks both.
         */
        String result;
        T data;

        @Override
        public void success(Response<T> response, T data) {
            result = "success";
            this.data = data;
        }

        @Override
        public void clientError(Response<T> response, RequestManager.Error error, String message) {
            // Also records whether a parsed Error came with the message, as in "client true gone".
            result = "client " + (error != null) + " " + message;
        }

        @Override
        public void serverError(Response<T> response, String message) {
            result = "server " + message;
        }

        @Override
        public void networkError(IOException e) {
            result = "network";
        }
    }

    @Test
    public void requestsGoToTheSetServerWithTheDeviceParameters() throws Exception {
        Recorder<ResultData<WallpaperList>> recorder = new Recorder<>();
        RequestManager.getInstance().api().fetchWallpapers().enqueue(recorder);
        waitFor(() -> recorder.result != null);
        assertEquals(3, recorder.data.data.wallpaperList.size());
        assertEquals(catalogue.server.url("/images/wallpaper_1_thumb.png").toString(),
                recorder.data.data.wallpaperList.get(0).thumbUrl);
        // The first request the server recorded, which is this wallpapers call.
        HttpUrl url = catalogue.server.takeRequest().getRequestUrl();
        Context context = App.getContext();
        assertEquals("/wallpapers", url.encodedPath());
        assertEquals(DeviceUtils.getLanguage(context), url.queryParameter("lang"));
        assertEquals(CommonUtils.getCountry(context), url.queryParameter("country"));
        assertEquals(DeviceUtils.getUID(context), url.queryParameter("uid"));
    }

    @Test
    public void callbackSortsResultsByStatus() throws Exception {
        // Each row pairs a mock answer with the string the Recorder should hold. A 404 with an
        // error body gives the client branch with the parsed message, and a 503 gives the server
        // branch. A connection dropped at start raises an IOException, hence the network branch.
        Object[][] cases = {
                {new MockResponse().setBody("{\"data\":{\"bannerList\":[]}}"), "success"},
                {new MockResponse().setResponseCode(404).setBody("{\"code\":404,\"message\":\"gone\"}"), "client true gone"},
                // a body that is not the server's error: the HTTP reason instead
                {new MockResponse().setResponseCode(403).setBody("denied"), "client false Client Error"},
                {new MockResponse().setResponseCode(503).setBody("{\"code\":503,\"message\":\"busy\"}"), "server busy"},
                {new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START), "network"},
        };
        for (Object[] c : cases) {
            // Replaces the previous row's answer, so each call gets its own.
            catalogue.responses.put("banners", (MockResponse) c[0]);
            Recorder<ResultData<BannerList>> recorder = new Recorder<>();
            RequestManager.getInstance().api().fetchBanners().enqueue(recorder);
            waitFor(() -> recorder.result != null);
            assertEquals(c[1], recorder.result);
        }

        // a cancelled call reports nothing
        Recorder<ResultData<BannerList>> cancelled = new Recorder<>();
        Call<ResultData<BannerList>> call = RequestManager.getInstance().api().fetchBanners();
        call.enqueue(cancelled);
        call.cancel();
        // No callback is awaited here, so the main looper is idled for about 300 ms to let any
        // late callback arrive before checking that none did.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(cancelled.result);
    }
}
