/*
 * Opens StickerDetailActivity for one sticker, passing it serialized to JSON under the activity's
 * extra key.
 */
package com.bralerix.plugin.kika.sticker;

import android.content.Context;
import android.content.Intent;

import com.bralerix.plugin.kika.model.app.Sticker;
import com.google.gson.Gson;

public class StickerUtils {

    public static void gotoStickerDetailActivity(Context context, Sticker sticker, int position) {
        Intent intent = new Intent(context, StickerDetailActivity.class);
        intent.putExtra(StickerDetailActivity.EXTRA_STICKER, new Gson().toJson(sticker));
        context.startActivity(intent);
    }
}
