// Stand-in for the locker base library's Locker: shows the lock view in a full-screen overlay window.
package net.afpro.lockerbase;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class Locker {
    public interface ViewFactory {
        View create(Context c);
    }

    private final Context mContext;
    private final ViewFactory mFactory;
    private View mView;

    public Locker(Context context, ViewFactory factory) {
        mContext = context;
        mFactory = factory;
    }

    public void lock() {
        if (mView != null) {
            return;
        }
        mView = mFactory.create(mContext);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        windowManager().addView(mView, params);
    }

    public void unlock() {
        if (mView == null) {
            return;
        }
        windowManager().removeView(mView);
        mView = null;
    }

    private WindowManager windowManager() {
        return (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }
}
