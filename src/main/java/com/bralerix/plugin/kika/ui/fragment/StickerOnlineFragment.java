/*
 * Shows a single-column list of recommended stickers below a banner header, fed by two separate
 * network requests started in fetch. The banner response fills the adapter header. The sticker
 * response goes through updateUI, which drops stickers already stored locally and gives the rest
 * to the adapter through mNormalData. Adapter click callbacks turn positions back into stickers
 * from that list, either to open a detail screen or to start a download. Pause and resume are
 * passed on to the adapter.
 */
package com.bralerix.plugin.kika.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ikeyboard.theme.CandyLand.R;
import com.bralerix.plugin.event.KAE;
import com.bralerix.plugin.kika.download.DownloadManager;
import com.bralerix.plugin.kika.download.Downloader;
import com.bralerix.plugin.kika.model.app.Banner;
import com.bralerix.plugin.kika.model.app.BannerList;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.bralerix.plugin.kika.model.app.Sticker;
import com.bralerix.plugin.kika.model.app.StickerList;
import com.bralerix.plugin.kika.request.RequestManager;
import com.bralerix.plugin.kika.sticker.StickerDownloadListener;
import com.bralerix.plugin.kika.sticker.StickerManager;
import com.bralerix.plugin.kika.sticker.StickerUtils;
import com.bralerix.plugin.kika.ui.adapter.StickersOnlineAdapter;
import com.bralerix.plugin.kika.ui.adapter.holder.StickerOnlineViewHolder;
import com.bralerix.plugin.kika.utils.GooglePlay;
import com.bralerix.plugin.kika.widget.UltimateRecyclerView;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class StickerOnlineFragment extends BaseOnlineFragment implements StickersOnlineAdapter.OnItemClickListener {

    private StickersOnlineAdapter mStickerOnLineAdapter;

    /**
     * Holds only the fetched stickers not yet stored locally, so adapter positions index into this
     * list. Each successful fetch replaces its entries.
     */
    private List<Sticker> mNormalData = new LinkedList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout and finds the recycler view; the adapter and layout manager are
        // attached in onViewCreated, which runs after this returns.
        View view = inflater.inflate(R.layout.fragment_recycler_view_layout, container, false);
        mUltimateRecyclerView = (UltimateRecyclerView) view.findViewById(R.id.recycler_view);
        resetPadding(mUltimateRecyclerView.getRecyclerView());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A span count of 1 makes the grid a single column, so each sticker row takes the full
        // width.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        mUltimateRecyclerView.setLayoutManager(layoutManager);
        mStickerOnLineAdapter = new StickersOnlineAdapter();
        mStickerOnLineAdapter.setOnItemClickListener(this);
        mUltimateRecyclerView.setAdapter(mStickerOnLineAdapter);
        // The progress indicator stays up until the adapter gets data or a fetch callback calls
        // error().
        mUltimateRecyclerView.showProgress();
        fetch();
    }

    /**
     * Runs from the sticker request callback. A null or empty list is reported through error() and
     * leaves the current list alone. The getContext() check avoids calling getString when the
     * fragment is no longer attached at the time the response arrives.
     */
    private synchronized void updateUI(List<Sticker> stickerList) {
        if (stickerList == null || stickerList.size() == 0) {
            if (getContext() != null) {
                error(getString(R.string.empty_data));
            }
        } else {
            if (mStickerOnLineAdapter != null) {
                // The local list is read again on each update, so stickers stored since the last
                // fetch are filtered out; contains depends on Sticker equality.
                List<Sticker> localData = StickerManager.getInstance()
                        .loadLocalStickerFromSharedPreferences();
                // The list is cleared and refilled in place, so the object the adapter holds stays
                // the same one that onItemClick and onViewClick index into.
                mNormalData.clear();
                for (Sticker sticker : stickerList) {
                    if (!localData.contains(sticker)) {
                        // Each sticker kept here is marked as not downloaded, which is the flag
                        // onViewClick checks before it starts a download.
                        sticker.hasDownload = false;
                        mNormalData.add(sticker);
                    }
                }
                mStickerOnLineAdapter.setOnlineData(mNormalData);
            }
        }
    }

    @Override
    protected void fetch() {
        // banner
        Call<ResultData<BannerList>> bannerCall = RequestManager.getInstance().api().fetchBanners();
        bannerCall.enqueue(new RequestManager.Callback<ResultData<BannerList>>() {
            @Override
            public void success(Response<ResultData<BannerList>> response, ResultData<BannerList> data) {
                // Banners go into the header separately from the sticker list, so the two
                // responses can arrive in either order.
                List<Banner> bannerList = data.data.bannerList;
                mStickerOnLineAdapter.setHeadData(bannerList);
                mStickerOnLineAdapter.notifyDataSetChanged();
            }
        });
        addRequest(bannerCall);
        // content
        Call<ResultData<StickerList>> stickerCall = RequestManager.getInstance().api().fetchStickers();
        stickerCall.enqueue(new RequestManager.Callback<ResultData<StickerList>>() {
            @Override
            public void success(Response<ResultData<StickerList>> response, ResultData<StickerList> data) {
                // The banner callback overrides only success, so only this request reports
                // failures to the user.
                updateUI(data.data.stickerList);
            }

            @Override
            public void clientError(Response<ResultData<StickerList>> response, RequestManager.Error error, String message) {
                // super is still called so RequestManager.Callback's own clientError handling runs
                // before the message is shown.
                super.clientError(response, error, message);
                StickerOnlineFragment.this.error(message);
            }

            @Override
            public void networkError(IOException e) {
                if (getContext() != null) {
                    StickerOnlineFragment.this.error(getString(R.string.connection_error_network));
                }
            }

            @Override
            public void serverError(Response<ResultData<StickerList>> response, String message) {
                StickerOnlineFragment.this.error(message);
            }
        });
        addRequest(stickerCall);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position is used directly as an index into mNormalData, the list handed to the
        // adapter in updateUI.
        Sticker sticker = mNormalData.get(position);
        StickerUtils.gotoStickerDetailActivity(getContext(), sticker, position);
        KAE.LogEvent(getContext(), "sticker_recommend", "details", "item", "name", sticker.name);
    }

    @Override
    public void onViewClick(StickerOnlineViewHolder holder, int position) {
        Sticker sticker = mNormalData.get(position);
        // A click on a sticker already flagged as downloaded does nothing.
        if (!sticker.hasDownload) {
            Map<String, String> params = new HashMap<>();
            params.put("name", sticker.name);
            params.put("index", String.valueOf(position));
            KAE.LogEvent(getContext(), "sticker_recommend", "download_click", "item", params);
            // On the Play Store branch downloader stays null, so the download setup below is
            // skipped.
            Downloader downloader = null;
            // channel type 5 opens the Play Store instead of downloading
            if (sticker.channelType == 5) {
                GooglePlay.gotoGooglePlay(getContext(), sticker.jumpTarget);
            } else {
                // The result can still be null, and the check below covers that.
                downloader = Sticker.newDownloader(getContext(), sticker);
            }
            if (downloader != null) {
                // StickerDownloadListener is registered first; the clicked holder is then added as
                // a second listener so that row gets the same download callbacks.
                downloader.putListener(new StickerDownloadListener());
                // The sticker, priority 1 and type 1 are all set on the downloader before
                // DownloadManager.start, so they are in place when the download begins.
                downloader.getLoadInfo().setDownloadObj(sticker);
                downloader.setPriority(1);
                downloader.getLoadInfo().setType(1);
                downloader.putListener(holder);
                DownloadManager.getInstance().start(downloader);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both lifecycle hooks use the adapter created in onViewCreated, so they depend on the
        // view having been created first.
        mStickerOnLineAdapter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mStickerOnLineAdapter.onResume();
    }
}
