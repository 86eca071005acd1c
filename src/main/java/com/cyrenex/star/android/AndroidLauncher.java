/*
 * Android entry activity that starts Main with default backend settings.
 */
package com.cyrenex.star.android;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.cyrenex.star.Main;

public class AndroidLauncher extends AndroidApplication {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize(new Main(), new AndroidApplicationConfiguration());
    }
}
