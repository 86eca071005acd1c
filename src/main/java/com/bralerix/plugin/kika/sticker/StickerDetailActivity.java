/*
 * Shows one sticker's name and image; the sticker arrives as Gson JSON under EXTRA_STICKER,
 * written by StickerUtils, and is parsed back here.
 */
package com.bralerix.plugin.kika.sticker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerix.plugin.kika.model.app.Sticker;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ikeyboard.theme.CandyLand.R;

public class StickerDetailActivity extends AppCompatActivity {

    /**
     * Package-private so StickerUtils in the same package writes the matching key.
     */
    static final String EXTRA_STICKER = "sticker";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_detail);
        // The extra must be present: Gson returns null for a null string, and the next line then
        // fails.
        Sticker sticker = new Gson().fromJson(getIntent().getStringExtra(EXTRA_STICKER), Sticker.class);
        ((TextView) findViewById(R.id.sticker_detail_name)).setText(sticker.name);
        Glide.with(this).load(sticker.image).into((ImageView) findViewById(R.id.sticker_detail_image));
    }
}
