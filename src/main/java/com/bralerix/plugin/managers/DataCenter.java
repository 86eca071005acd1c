/*
 * Lazy singleton around one Retrofit call for the recommend list. The constructor enqueues the
 * call, the success callback stores the parsed result, and getRecommendData stays null until then.
 * It also hands out one shared Gson.
 */
package com.bralerix.plugin.managers;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.bralerix.plugin.fragment.MainThemeFragment;
import com.bralerix.plugin.kika.model.app.ResourceList;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.bralerix.plugin.kika.request.RequestManager;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Holds the recommend list, fetched when the instance is created (at app start, and again after
 * releaseAll); sends RecommendDataReady when it arrives.
 */
public class DataCenter {
    private static DataCenter sInstance;

    private final Gson mGson = new Gson();
    /**
     * Kept so releaseAll can cancel the request if it is still running.
     */
    private final Call<ResultData<ResourceList>> mRecommendCall;
    private ResultData<ResourceList> mRecommendData;

    public static DataCenter getInstance() {
        if (sInstance == null) {
            sInstance = new DataCenter();
        }
        return sInstance;
    }

    private DataCenter() {
        mRecommendCall = RequestManager.getInstance().api().fetchRecommend();
        mRecommendCall.enqueue(new RequestManager.Callback<ResultData<ResourceList>>() {
            @Override
            public void success(Response<ResultData<ResourceList>> response, ResultData<ResourceList> data) {
                // Only success is handled here; otherwise the data stays null and nothing is
                // broadcast.
                mRecommendData = data;
                LocalBroadcastManager.getInstance(App.getContext())
                        .sendBroadcast(new Intent(MainThemeFragment.RD_LOAD_SUCCESS_ACTION));
            }
        });
    }

    public Gson getGson() {
        return mGson;
    }

    public ResultData<ResourceList> getRecommendData() {
        return mRecommendData;
    }

    public void releaseAll() {
        mRecommendCall.cancel();
        // With the instance dropped, the next getInstance builds a new one and fetches again,
        // while holders of the old instance keep its data.
        sInstance = null;
    }
}
