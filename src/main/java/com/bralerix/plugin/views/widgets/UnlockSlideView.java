/*
 * Shifts an attached child view sideways by each offset passed to onSlide, which overrides
 * SlideBar. setChildView must run before any onSlide call, because onSlide uses the child without
 * a null check.
 */
package com.bralerix.plugin.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class UnlockSlideView extends SlideBar {
    private View mChildView;

    public UnlockSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildView(View childView) {
        mChildView = childView;
    }

    @Override
    protected void onSlide(float offset) {
        mChildView.setTranslationX(offset);
    }
}
