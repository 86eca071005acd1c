// Stand-in for the keyboard theme module's EmptyState (no state known yet).
package com.kika.thememodule.state;

import android.content.Context;

public class EmptyState extends State {
    public EmptyState(Context context) {
    }
}
