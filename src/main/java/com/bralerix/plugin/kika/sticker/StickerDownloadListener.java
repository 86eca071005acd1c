/*
 * Listens to a sticker Downloader: on success it reads the Sticker from LoadInfo, marks it
 * downloaded and persists it; progress and failure events are ignored.
 */
package com.bralerix.plugin.kika.sticker;

import com.bralerix.plugin.kika.download.Downloader;
import com.bralerix.plugin.kika.model.app.Sticker;

/** Stores a sticker once its download has finished. */
public class StickerDownloadListener implements Downloader.DownloadListener {

    @Override
    public void onProgress(Downloader downloader, int percent) {
    }

    @Override
    public void onSuccess(Downloader downloader) {
        // Requires the caller to have stored a Sticker with setDownloadObj before starting, or
        // this cast fails.
        Sticker sticker = (Sticker) downloader.getLoadInfo().getDownloadObj();
        sticker.hasDownload = true;
        StickerManager.getInstance().saveSticker(sticker);
    }

    @Override
    public void onFailure(Downloader downloader) {
    }
}
