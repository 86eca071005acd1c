/*
 * Receives an Item as JSON through newIntent and rebuilds it with Gson. It then shows the item's
 * name and image and sends the get button to the store page for the item's pkgName.
 * LayoutListAdapter opens this screen only for items whose pkgName is not empty.
 */
package com.bralerix.plugin.kika.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerix.plugin.activities.BaseActivity;
import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.kika.utils.PackageUtil;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ikeyboard.theme.CandyLand.R;

/**
 * Shows one recommended item, with a button to its store page.
 */
public class ThemeDetailActivity extends BaseActivity {
    /**
     * Private, so newIntent is the only place that can build a matching intent.
     */
    private static final String EXTRA_ITEM = "item";

    public static Intent newIntent(Context context, Item item) {
        // Item is a plain class, so it travels as a JSON string rather than as a Parcelable.
        return new Intent(context, ThemeDetailActivity.class).putExtra(EXTRA_ITEM, new Gson().toJson(item));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_detail);
        // Final so the click lambda below can read it.
        final Item item = new Gson().fromJson(getIntent().getStringExtra(EXTRA_ITEM), Item.class);
        ((TextView) findViewById(R.id.detail_name)).setText(item.name);
        // Gray shows both while loading and when the image fails.
        Glide.with(this).load(item.image).placeholder(R.color.default_gray).error(R.color.default_gray)
                .into((ImageView) findViewById(R.id.detail_image));
        // Passes pkgName unchanged; an empty one would only come from an intent built for some
        // other item.
        findViewById(R.id.detail_get).setOnClickListener(v -> PackageUtil.gotoGooglePlay(this, item.pkgName));
    }
}
