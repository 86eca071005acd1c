package com.bralerix.plugin.kika.model.app;

import android.content.Context;

import com.bralerix.plugin.kika.download.Downloader;

import java.io.File;

/**
 * Sticker entry from the server, also kept locally as JSON; its identity is stickerKey alone, so
 * equals and hashCode ignore every other field.
 */
public class Sticker {
    public String stickerKey;
    public String name;
    public String image;
    public String downloadUrl;
    public int channelType;
    public String jumpTarget;
    public boolean hasDownload;

    public static Downloader newDownloader(Context context, Sticker sticker) {
        // Saves to stickers/<stickerKey> under the app's internal files directory.
        return new Downloader(sticker.downloadUrl, new File(context.getFilesDir(), "stickers/" + sticker.stickerKey));
    }

    @Override
    public boolean equals(Object o) {
        // A null key equals nothing, not even itself, so contains never matches a keyless sticker.
        return o instanceof Sticker && stickerKey != null && stickerKey.equals(((Sticker) o).stickerKey);
    }

    @Override
    public int hashCode() {
        return stickerKey == null ? 0 : stickerKey.hashCode();
    }
}
