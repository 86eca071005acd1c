/*
 * Base fragment for the main screens, exposing an empty fetch hook.
 */
package com.bralerix.plugin.fragment;

import android.support.v4.app.Fragment;

public class BaseMainFragment extends Fragment {

    protected void fetch() {
    }
}
