/*
 * Binds one Sticker's name, image and download state to a row. As a download listener, it updates
 * that row only for events whose download object is the bound sticker. A finished or failed
 * download rebinds the row from the sticker's current fields.
 */
package com.bralerix.plugin.kika.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralerix.plugin.kika.download.Downloader;
import com.bralerix.plugin.kika.model.app.Sticker;
import com.bumptech.glide.Glide;
import com.ikeyboard.theme.CandyLand.R;

/** A sticker row; while its sticker downloads it shows the progress. */
public class StickerOnlineViewHolder extends RecyclerView.ViewHolder implements Downloader.DownloadListener {

    /**
     * Public so the adapter can attach the action click.
     */
    public final TextView mAction;
    private final ImageView mImage;
    private final TextView mName;
    private final ProgressBar mProgress;
    private Sticker mSticker;

    public StickerOnlineViewHolder(View itemView) {
        super(itemView);
        mImage = (ImageView) itemView.findViewById(R.id.sticker_image);
        mName = (TextView) itemView.findViewById(R.id.sticker_name);
        mProgress = (ProgressBar) itemView.findViewById(R.id.sticker_progress);
        mAction = (TextView) itemView.findViewById(R.id.sticker_action);
    }

    public void bind(Sticker sticker) {
        mSticker = sticker;
        mName.setText(sticker.name);
        Glide.with(itemView.getContext()).load(sticker.image).into(mImage);
        mAction.setText(sticker.hasDownload ? R.string.sticker_downloaded : R.string.sticker_download);
        // A downloaded sticker's action shows as done and can't be pressed.
        mAction.setEnabled(!sticker.hasDownload);
        // Binding always hides the progress bar, which also clears whatever a recycled row showed
        // before.
        mProgress.setVisibility(View.GONE);
    }

    @Override
    public void onProgress(Downloader downloader, int percent) {
        // Compared by identity, so a recycled holder now showing another sticker ignores events
        // for the old one.
        if (downloader.getLoadInfo().getDownloadObj() == mSticker) {
            mAction.setEnabled(false);
            mProgress.setVisibility(View.VISIBLE);
            // A negative percent means unknown progress and switches to the indeterminate form.
            mProgress.setIndeterminate(percent < 0);
            mProgress.setProgress(percent);
        }
    }

    @Override
    public void onSuccess(Downloader downloader) {
        rebind(downloader);
    }

    @Override
    public void onFailure(Downloader downloader) {
        rebind(downloader);
    }

    private void rebind(Downloader downloader) {
        if (downloader.getLoadInfo().getDownloadObj() == mSticker) {
            bind(mSticker);
        }
    }
}
