/*
 * Builds the Retrofit API for the content server and routes its replies through Callback, which
 * sorts each outcome into success, client error, server error or network error. One shared OkHttp
 * client adds lang, country and uid query parameters to every request. Callbacks run on the main
 * thread because the callback executor posts to the main looper. The instance is a lazily created
 * singleton; api() builds a new Retrofit on each call but always reuses the same client.
 */
package com.bralerix.plugin.kika.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bralerix.plugin.kika.model.app.BannerList;
import com.bralerix.plugin.kika.model.app.LayoutList;
import com.bralerix.plugin.kika.model.app.ResourceList;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.bralerix.plugin.kika.model.app.StickerList;
import com.bralerix.plugin.kika.model.app.WallpaperList;
import com.bralerix.plugin.kika.utils.CommonUtils;
import com.bralerix.plugin.kika.utils.DeviceUtils;
import com.bralerix.plugin.managers.App;
import com.google.gson.Gson;
import com.ikeyboard.theme.CandyLand.R;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

public class RequestManager {

    /**
     * Paths are relative, so they resolve against the base URL chosen in api().
     */
    public interface Api {
        @GET("banners")
        Call<ResultData<BannerList>> fetchBanners();

        @GET("stickers")
        Call<ResultData<StickerList>> fetchStickers();

        @GET("themes/page")
        Call<ResultData<LayoutList>> fetchThemePage();

        @GET("themes/recommend")
        Call<ResultData<ResourceList>> fetchRecommend();

        @GET("wallpapers")
        Call<ResultData<WallpaperList>> fetchWallpapers();
    }

    /** The body the server sends with a 4xx or 5xx status. */
    public static class Error {
        public String message;
    }

    /**
     * Subclasses must implement success; the other outcomes default to empty methods, so an error
     * the caller does not override goes unreported.
     */
    public abstract static class Callback<T> implements retrofit2.Callback<T> {

        public abstract void success(Response<T> response, T data);

        public void clientError(Response<T> response, Error error, String message) {
        }

        public void serverError(Response<T> response, String message) {
        }

        public void networkError(IOException e) {
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            int code = response.code();
            // isSuccessful means 2xx; the body is passed on as Retrofit gives it, and a 204 gives
            // null.
            if (response.isSuccessful()) {
                success(response, response.body());
                return;
            }
            // Parses the error body as JSON; readError returns null when it cannot.
            Error error = readError(response.errorBody());
            // For example, a 404 with body {"message":"not found"} gives "not found", while an
            // HTML error page falls back to the status line's reason phrase.
            String message = error != null && error.message != null ? error.message : response.message();
            // Only 400 to 499 counts as a client error; any other non-2xx code, such as 3xx or
            // 5xx, is reported as a server error.
            if (code >= 400 && code < 500) {
                clientError(response, error, message);
            } else {
                serverError(response, message);
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            // A cancelled call reports nothing, so callers get no callback after cancelling.
            if (call.isCanceled()) {
                return;
            }
            // Non-IO throwables, such as a Gson conversion failure, are wrapped so networkError
            // always gets an IOException.
            networkError(t instanceof IOException ? (IOException) t : new IOException(t));
        }
    }

    private static RequestManager sInstance;

    private static final Gson GSON = new Gson();

    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .addInterceptor(chain -> {
                Context context = App.getContext();
                HttpUrl url = chain.request().url().newBuilder()
                        .addQueryParameter("lang", DeviceUtils.getLanguage(context))
                        .addQueryParameter("country", CommonUtils.getCountry(context))
                        .addQueryParameter("uid", DeviceUtils.getUID(context))
                        .build();
                // Rebuilds the request with the new URL, keeping its method, headers and body.
                return chain.proceed(chain.request().newBuilder().url(url).build());
            })
            .build();

    public static RequestManager getInstance() {
        if (sInstance == null) {
            sInstance = new RequestManager();
        }
        return sInstance;
    }

    /** The system property "server_url" (set by tests, pointing at their own server) overrides the string resource. */
    public Api api() {
        // Retrofit requires the base URL to end with a slash for the relative paths above to
        // resolve.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("server_url", App.getContext().getString(R.string.server_url)))
                .client(mClient)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .build()
                .create(Api.class);
    }

    /**
     * Any RuntimeException from Gson, such as malformed JSON, becomes null, so onResponse falls
     * back to the status message.
     */
    private static Error readError(ResponseBody body) {
        try {
            return GSON.fromJson(body.charStream(), Error.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
