/*
 * Builds a vertical cell by inflating single_theme_view into itself and keeping its image, title
 * and action views. The setters load the image url with Glide, set the title text and route action
 * clicks to a listener.
 */
package com.bralerix.plugin.kika.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ikeyboard.theme.CandyLand.R;

/**
 * A theme cell: its image, its title and an action button (id button_action).
 */
public class SingleThemeView extends LinearLayout {
    private final ImageView mImage;
    private final TextView mTitle;
    private final View mAction;

    public interface OnActionClickListener {
        void onClick(View view);
    }

    public SingleThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.single_theme_view, this);
        mImage = (ImageView) findViewById(R.id.theme_image);
        mTitle = (TextView) findViewById(R.id.theme_title);
        mAction = findViewById(R.id.button_action);
    }

    public void setImage(String url) {
        // Placeholder and error use the same gray, so a failed load looks like one that is still
        // pending.
        Glide.with(getContext()).load(url).placeholder(R.color.default_gray).error(R.color.default_gray).into(mImage);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        // The method reference evaluates listener at once, so passing null throws here.
        mAction.setOnClickListener(listener::onClick);
    }
}
