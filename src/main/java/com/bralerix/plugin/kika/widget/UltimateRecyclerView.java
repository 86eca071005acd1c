/*
 * Inflates ultimate_recycler_view into this FrameLayout and switches between its list, progress
 * and message views; show makes exactly one of the three visible. Callers use showProgress and
 * showMessage directly. The list comes back by itself when the adapter reports a full data change
 * and has items.
 */
package com.bralerix.plugin.kika.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ikeyboard.theme.CandyLand.R;

/** A RecyclerView with a progress view and a message view in its place while there is nothing to list. */
public class UltimateRecyclerView extends FrameLayout {

    private final RecyclerView mRecyclerView;
    private final View mProgress;
    private final TextView mMessage;

    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.ultimate_recycler_view, this);
        mRecyclerView = (RecyclerView) findViewById(R.id.urv_list);
        mProgress = findViewById(R.id.urv_progress);
        mMessage = (TextView) findViewById(R.id.urv_message);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(final RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
        // Each call registers a new observer on the adapter passed in.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Only a full notifyDataSetChanged reaches onChanged; range updates don't. A shown
                // message wins, so after showMessage the list returns only once showProgress has
                // hidden the message and the data changes again.
                if (adapter.getItemCount() > 0 && mMessage.getVisibility() != VISIBLE) {
                    show(mRecyclerView);
                }
            }
        });
    }

    public void showProgress() {
        show(mProgress);
    }

    public void showMessage(String message) {
        mMessage.setText(message);
        show(mMessage);
    }

    private void show(View view) {
        mRecyclerView.setVisibility(view == mRecyclerView ? VISIBLE : GONE);
        mProgress.setVisibility(view == mProgress ? VISIBLE : GONE);
        mMessage.setVisibility(view == mMessage ? VISIBLE : GONE);
    }
}
