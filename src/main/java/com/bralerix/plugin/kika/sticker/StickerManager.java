/*
 * Singleton that keeps the downloaded sticker list as one JSON array under a single key in the
 * "sticker" preferences file. Saving reads the whole list, appends the sticker only if its key is
 * new, and writes the whole list back. Every call goes through App.getContext, so the app context
 * must exist first.
 */
package com.bralerix.plugin.kika.sticker;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralerix.plugin.kika.model.app.Sticker;
import com.bralerix.plugin.managers.App;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/** Keeps the downloaded stickers as JSON in SharedPreferences. */
public class StickerManager {

    private static final String KEY_LOCAL_STICKERS = "local_stickers";

    private static final StickerManager sInstance = new StickerManager();

    private final Gson mGson = new Gson();

    public static StickerManager getInstance() {
        return sInstance;
    }

    public List<Sticker> loadLocalStickerFromSharedPreferences() {
        // Null means nothing was saved yet, so callers get an empty list they can add to.
        String json = prefs().getString(KEY_LOCAL_STICKERS, null);
        if (json == null) {
            return new ArrayList<>();
        }
        return mGson.fromJson(json, new TypeToken<List<Sticker>>() {
        }.getType());
    }

    public void saveSticker(Sticker sticker) {
        List<Sticker> stickers = loadLocalStickerFromSharedPreferences();
        // contains uses Sticker.equals, so a second save with the same stickerKey changes nothing,
        // even if other fields differ.
        if (!stickers.contains(sticker)) {
            stickers.add(sticker);
            // apply writes to disk asynchronously, but the in-memory preferences already hold the
            // new list for the next load.
            prefs().edit().putString(KEY_LOCAL_STICKERS, mGson.toJson(stickers)).apply();
        }
    }

    private SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("sticker", Context.MODE_PRIVATE);
    }
}
