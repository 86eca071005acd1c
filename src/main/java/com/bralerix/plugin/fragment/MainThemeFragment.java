/*
 * Shows recommended themes in a two-column grid through RecommendAdapter, filled from DataCenter's
 * cached recommend data and, when already loaded, a Facebook native ad from AdManager. A local
 * broadcast receiver, registered in onCreateView and unregistered in onDetach, updates the adapter
 * when the ad-loaded or recommend-data-ready action arrives. onStart hands ThemeManager's current
 * state to the adapter, so it relies on onCreateView having created the adapter first.
 */
package com.bralerix.plugin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.NativeAd;
import com.ikeyboard.theme.CandyLand.R;
import com.kika.thememodule.ThemeManager;
import com.kika.thememodule.state.EmptyState;
import com.kika.thememodule.state.State;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.kika.common.service.HandlerService;
import com.bralerix.plugin.kika.model.app.ResourceList;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.bralerix.plugin.managers.AdManager;
import com.bralerix.plugin.managers.DataCenter;
import com.bralerix.plugin.views.adapters.RecommendAdapter;
import com.smartcross.app.LOG;

public class MainThemeFragment extends BaseMainFragment {

    /**
     * The two local broadcast actions the receiver's filter matches; both are public so senders
     * can use them.
     */
    public static String AD_LOAD_SUCCESS_ACTION = "com.bralerix.plugin.ad_load_success";
    public static String RD_LOAD_SUCCESS_ACTION = "RecommendDataReady";
    private View mView;
    private RecyclerView mRecommendRV;
    private RecommendAdapter mRecommendAdapter;
    private BroadcastReceiver mBroadcastReceiver;
    private LocalBroadcastManager lbm;
    private State imeState = new EmptyState(null);

    public MainThemeFragment(){
        LOG.e("");
    }

    public static MainThemeFragment newInstance() {

        LOG.e("");
        return new MainThemeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.e("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LOG.e("");
        // The layout's root carries the id fragment_main_theme, so mView is the inflated root
        // itself and is not attached to any parent when it is returned.
        mView = inflater.inflate(R.layout.fragment_main_theme, container, false)
            .findViewById( R.id.fragment_main_theme );
        mRecommendRV = (RecyclerView) mView.findViewById(R.id.rv_recommend);
        // The receiver is registered before the adapter exists, so its callbacks null-check
        // mRecommendAdapter instead of assuming it.
        registerReceiver();
        setupRecyclerView();
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LOG.e("");
        fetch();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach( context );
        LOG.e("");
    }

    @Override
    public void onDetach() {
        LOG.e("");
        super.onDetach();
        // mBroadcastReceiver and lbm are set in the same branch of registerReceiver, so a non-null
        // receiver means lbm is non-null here.
        if (mBroadcastReceiver != null) {
            lbm.unregisterReceiver(mBroadcastReceiver);
        }
        if (mRecommendAdapter != null) {
            mRecommendAdapter.onDestroy();
        }
    }

    @Override
    public void fetch() {
        LOG.e("");
    }

    /**
     * Seeds the adapter with whatever is ready now: an ad loaded before this view existed and
     * non-empty cached data. Anything arriving later comes through the receiver.
     */
    private void setupRecyclerView() {
        LOG.e("");
        mRecommendAdapter = new RecommendAdapter(getActivity());
        GridLayoutManager layoutManager =
                new GridLayoutManager( getActivity(), 2, GridLayoutManager.VERTICAL, false );
        mRecommendRV.setLayoutManager( layoutManager );
        mRecommendRV.setHasFixedSize( true );
        mRecommendRV.setAdapter( mRecommendAdapter );
        ResultData<ResourceList> resultData = DataCenter.getInstance().getRecommendData();

        // Big-span positions fill both columns of the two-span grid; e.g. if position 0 is big it
        // gets span 2 alone, and positions 1 and 2 share the next row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                boolean isBigSpan = mRecommendAdapter.isBigSpan(position);
                return isBigSpan ? 2 : 1;
            }
        });
        NativeAd nativeAd = AdManager.getInstance().getFbAd(AdConstants.AdUnit.Native_recommend.ordinal());
        if (nativeAd != null && nativeAd.isAdLoaded()) {
            mRecommendAdapter.onAdLoaded();
        }
        // Null or empty cached data leaves the adapter empty until RD_LOAD_SUCCESS_ACTION arrives.
        if (resultData != null && resultData.data.resourceList != null
                && resultData.data.resourceList.size() > 0) {
            mRecommendAdapter.setData(resultData.data.resourceList);
            mRecommendAdapter.notifyDataSetChanged();
        }
    }

    private void registerReceiver() {
        LOG.e("");
        // A second onCreateView on the same instance keeps the first receiver instead of
        // registering another.
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals(AD_LOAD_SUCCESS_ACTION)) {
                        NativeAd nativeAd = AdManager.getInstance().getFbAd( AdConstants.AdUnit.Native_recommend.ordinal() );
                        if (nativeAd != null && nativeAd.isAdLoaded()) {
                            // The adapter update is posted to the main handler so it runs on the
                            // main thread.
                            HandlerService.getInstance().getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mRecommendAdapter != null) {
                                        mRecommendAdapter.onAdLoaded();
                                        mRecommendAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    } else if (intent.getAction().equals(RD_LOAD_SUCCESS_ACTION)) {
                        if (mRecommendAdapter != null) {
                            // Replaces the adapter's list with DataCenter's current recommend data
                            // on each broadcast and redraws.
                            mRecommendAdapter.setData(DataCenter.getInstance()
                                    .getRecommendData().data.resourceList);
                            mRecommendAdapter.notifyDataSetChanged();
                        }
                    }
                }
            };
            lbm = LocalBroadcastManager.getInstance(getActivity());
            IntentFilter filter = new IntentFilter(AD_LOAD_SUCCESS_ACTION);
            filter.addAction(RD_LOAD_SUCCESS_ACTION);
            lbm.registerReceiver(mBroadcastReceiver, filter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LOG.e("");

        // Runs on every start, so theme state changed while the fragment was stopped reaches the
        // adapter.
        mRecommendAdapter.setState( ThemeManager.getImpl()
                .getState() );
    }
}
