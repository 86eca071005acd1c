/*
 * Fetches the wallpaper list once when the fragment is created, appends it to mWallpapers and
 * refreshes the adapter, which binds each entry's thumbnail into a three-column grid built in
 * code. A tap logs a tracking event carrying the fragment's action argument and the full image
 * URL, then passes that URL to the host. The host activity must implement
 * OnFragmentInteractionListener, because onAttach casts the context to it.
 */
package com.bralerix.plugin.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ikeyboard.theme.CandyLand.R;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.bralerix.plugin.kika.model.app.Wallpaper;
import com.bralerix.plugin.kika.model.app.WallpaperList;
import com.bralerix.plugin.kika.request.RequestManager;
import com.smartcross.app.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * Grid of the online wallpapers; a pick goes to the host activity's OnFragmentInteractionListener.
 */
public class WallPaperOnlineFragment extends Fragment {
    /**
     * Key of the action string in the arguments bundle; newInstance writes it and onCreate reads
     * it.
     */
    private static final String ARG_ACTION = "action";
    private static final int SPAN_COUNT = 3;

    private String mAction;
    private OnFragmentInteractionListener mListener;
    /**
     * Filled only by the fetch callback and read by the adapter, so a grid position is an index
     * into this list.
     */
    private final List<Wallpaper> mWallpapers = new ArrayList<>();
    /**
     * Created with the fragment rather than in onCreateView, so the fetch callback can notify it
     * even if it lands before the view exists.
     */
    private final WallpaperAdapter mAdapter = new WallpaperAdapter();

    public interface OnFragmentInteractionListener {
        void onWallpaperSelected(String url);
    }

    /**
     * Puts the action in the arguments bundle, which the framework keeps when it recreates the
     * fragment, so creation must go through here.
     */
    public static WallPaperOnlineFragment newInstance(String action) {
        WallPaperOnlineFragment fragment = new WallPaperOnlineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ACTION, action);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement the listener interface.
        mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null unless the fragment came from newInstance.
        mAction = getArguments().getString(ARG_ACTION);
        // Requesting here, not in onCreateView, runs the fetch once per fragment instance rather
        // than once per view rebuild.
        fetch();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), SPAN_COUNT));
        recyclerView.setAdapter(mAdapter);
        return recyclerView;
    }

    private void fetch() {
        // Runs on the main thread because RequestManager's callback executor posts to the main
        // looper; only success is overridden, so on any error the grid stays empty.
        RequestManager.getInstance().api().fetchWallpapers().enqueue(new RequestManager.Callback<ResultData<WallpaperList>>() {
            @Override
            public void success(Response<ResultData<WallpaperList>> response, ResultData<WallpaperList> result) {
                // Appends to whatever is already in the list rather than replacing it.
                mWallpapers.addAll(result.data.wallpaperList);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void onWallpaperClicked(Wallpaper wallpaper) {
        Map<String, String> data = new HashMap<>();
        data.put("action", mAction);
        data.put("WallpaperUrl", wallpaper.imageUrl);
        // The event carries the action argument and the full image URL, not the thumbnail URL.
        Tracker.onEvent(getContext(), "LockWallpaper", "ClickWallpaper", data);
        mListener.onWallpaperSelected(wallpaper.imageUrl);
    }

    private class WallpaperAdapter extends RecyclerView.Adapter<WallpaperHolder> {

        @Override
        public WallpaperHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new WallpaperHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wallpaper_grid_item, parent, false));
        }

        @Override
        public void onBindViewHolder(WallpaperHolder holder, int position) {
            // Captured per bind, so a click reports the wallpaper at this position when the row
            // was last bound.
            final Wallpaper wallpaper = mWallpapers.get(position);
            // Shows a gray placeholder until the thumbnail arrives.
            Glide.with(holder.itemView.getContext())
                    .load(wallpaper.thumbUrl)
                    .placeholder(R.color.default_gray)
                    .into(holder.thumb);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onWallpaperClicked(wallpaper);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mWallpapers.size();
        }
    }

    private static class WallpaperHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;

        WallpaperHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.wallpaper_thumb);
        }
    }
}
