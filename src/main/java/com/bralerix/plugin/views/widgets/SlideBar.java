/*
 * Tracks a horizontal drag from the touch-down point and reports the live offset to the onSlide
 * hook. It resets the offset to zero on release or cancel. On release it checks the distance
 * against half the width to pick a direction.
 */
package com.bralerix.plugin.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A bar that fires its OnTriggerListener once the finger has slid across more than half of it.
 */
public class SlideBar extends FrameLayout {
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    public interface OnTriggerListener {
        void onTrigger(int direction);
    }

    private OnTriggerListener mOnTriggerListener;
    private float mDownX;

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTriggerListener(OnTriggerListener listener) {
        mOnTriggerListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Measured from the last ACTION_DOWN; on the down event itself the value is not used.
        float offset = event.getX() - mDownX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                // Claiming the down event lets the bar receive the moves and the release that
                // follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                onSlide(offset);
                return true;
            case MotionEvent.ACTION_UP:
                onSlide(0);
                // The drag must be strictly more than half the width: on a 600 px bar, a release
                // at +320 triggers right, -320 triggers left, and 300 triggers nothing. The
                // listener must be set by then.
                if (Math.abs(offset) > getWidth() / 2f) {
                    mOnTriggerListener.onTrigger(offset > 0 ? DIRECTION_RIGHT : DIRECTION_LEFT);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag snaps back without triggering.
                onSlide(0);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Empty hook that subclasses fill in to move their content with the finger.
     */
    protected void onSlide(float offset) {
    }
}
