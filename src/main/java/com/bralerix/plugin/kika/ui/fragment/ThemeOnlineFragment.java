/*
 * Loads the theme home-page layout from the network and shows it in a two-column grid. fetch runs
 * from onActivityCreated, stores the returned layout list in a field and calls updateUI. updateUI
 * flattens that list with DataUtils.formatHomeLayoutData into entries for LayoutListAdapter.
 * Entries that the adapter reports as single items take one column, and every other entry spans
 * the full row. Resume, pause and view destruction are passed on to the adapter.
 */
package com.bralerix.plugin.kika.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ikeyboard.theme.CandyLand.R;
import com.bralerix.plugin.kika.model.LayoutItemEntry;
import com.bralerix.plugin.kika.model.app.LayoutItem;
import com.bralerix.plugin.kika.model.app.LayoutList;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.bralerix.plugin.kika.request.RequestManager;
import com.bralerix.plugin.kika.ui.adapter.LayoutListAdapter;
import com.bralerix.plugin.kika.utils.DataUtils;
import com.bralerix.plugin.kika.widget.UltimateRecyclerView;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ThemeOnlineFragment extends BaseOnlineFragment {

    private LayoutListAdapter mCategoryHomeAdapter;

    private List<LayoutItem> mHomePageLayoutList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_theme_online, container, false);
        mUltimateRecyclerView = (UltimateRecyclerView) view.findViewById(R.id.recycler_view);
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        mUltimateRecyclerView.setLayoutManager(layoutManager);
        // The adapter is created before the span lookup is installed, so getSpanSize can use it as
        // soon as layout begins.
        mCategoryHomeAdapter = new LayoutListAdapter();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: two single items with span 1 each share a row, while a title or banner
                // entry gets getSpanCount(), which is 2, and fills the row alone.
                return (mCategoryHomeAdapter.isSingleItemView(position)) ? 1 : layoutManager.getSpanCount();
            }
        });
        resetPadding(mUltimateRecyclerView.getRecyclerView());
        mUltimateRecyclerView.setAdapter(mCategoryHomeAdapter);
        mUltimateRecyclerView.showProgress();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mCategoryHomeAdapter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mCategoryHomeAdapter.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request starts here, after onCreateView has already set up the recycler view and
        // adapter that the callbacks update.
        fetch();
    }

    @Override
    public void onDestroyView() {
        // The adapter is told before super tears the view down.
        mCategoryHomeAdapter.onDestroyView();
        super.onDestroyView();
    }

    private synchronized void updateUI() {
        // Formats whatever the latest success stored. A null layout list comes back as null and is
        // handled the same way as an empty result.
        List<LayoutItemEntry> entryList = DataUtils.formatHomeLayoutData(mHomePageLayoutList);
        if (entryList == null || entryList.size() == 0) {
            if (getContext() != null) {
                error(getString(R.string.empty_data));
            }
        } else {
            if (mCategoryHomeAdapter != null) {
                mCategoryHomeAdapter.setList(entryList);
            }
        }
    }

    @Override
    protected void fetch() {
        Call<ResultData<LayoutList>> call = RequestManager.getInstance().api().fetchThemePage();
        call.enqueue(new RequestManager.Callback<ResultData<LayoutList>>() {
            @Override
            public void success(Response<ResultData<LayoutList>> response, ResultData<LayoutList> data) {
                // Kept in a field because updateUI takes no parameters and reads the layout from
                // here.
                mHomePageLayoutList = data.data.layoutList;
                updateUI();
            }

            @Override
            public void clientError(Response<ResultData<LayoutList>> response, RequestManager.Error error, String message) {
                super.clientError(response, error, message);
                ThemeOnlineFragment.this.error(message);
            }

            @Override
            public void networkError(IOException e) {
                // The stack trace is printed first, then the user sees the generic network message
                // if the fragment is still attached.
                e.printStackTrace();
                if (getContext() != null) {
                    ThemeOnlineFragment.this.error(getString(R.string.connection_error_network));
                }
            }

            @Override
            public void serverError(Response<ResultData<LayoutList>> response, String message) {
                ThemeOnlineFragment.this.error(message);
            }
        });
        addRequest(call);
    }

}
