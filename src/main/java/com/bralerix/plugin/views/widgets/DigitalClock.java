/*
 * A TextClock under its own name, usable from layout XML through its two-argument constructor;
 * TextClock needs API 17.
 */
package com.bralerix.plugin.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextClock;

public class DigitalClock extends TextClock {

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
