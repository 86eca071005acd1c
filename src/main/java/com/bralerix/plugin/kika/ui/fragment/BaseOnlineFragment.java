/*
 * Base for pages that fill an UltimateRecyclerView from network calls. Subclasses implement fetch,
 * register each Retrofit Call through addRequest, and report failures through error.
 */
package com.bralerix.plugin.kika.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.bralerix.plugin.kika.widget.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/** An online list page: fetches its content and cancels its requests when its view goes. */
public abstract class BaseOnlineFragment extends Fragment {

    protected UltimateRecyclerView mUltimateRecyclerView;

    private final List<Call<?>> mRequests = new ArrayList<>();

    protected abstract void fetch();

    protected void addRequest(Call<?> call) {
        mRequests.add(call);
    }

    /**
     * The subclass must set mUltimateRecyclerView before this runs.
     */
    protected void error(String message) {
        mUltimateRecyclerView.showMessage(message);
    }

    protected void resetPadding(RecyclerView recyclerView) {
        // Converts 4 dp to whole pixels, truncated: density 2.75 gives 11 px.
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        recyclerView.setPadding(padding, padding, padding, padding);
        // Lets rows scroll into the padding instead of being clipped at its edge.
        recyclerView.setClipToPadding(false);
    }

    @Override
    public void onDestroyView() {
        for (Call<?> call : mRequests) {
            call.cancel();
        }
        mRequests.clear();
        super.onDestroyView();
    }
}
