// Stand-in for the keyboard theme module's State: what tapping "activate" does.
package com.kika.thememodule.state;

import android.content.Context;

public abstract class State {
    public void action(Context context) {
    }
}
