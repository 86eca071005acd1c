// Stand-in for the SmartCross SDK: shows the pushed apps in a panel over the screen, each opening its store page.
package com.smartcross.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smartcross.app.models.PushMsgContentSmartCrossList;

public class SmartCross {
    public static void show(final Activity activity, PushMsgContentSmartCrossList list, View root) {
        final ViewGroup parent = (ViewGroup) root.getParent();
        final LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setBackgroundColor(0xCC000000);
        panel.setClickable(true);
        for (final PushMsgContentSmartCrossList.App app : list.apps) {
            row(activity, panel, app.name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + app.pkgName)));
                }
            });
        }
        row(activity, panel, "Close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.removeView(panel);
            }
        });
        parent.addView(panel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private static TextView row(Activity activity, LinearLayout panel, String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(18);
        view.setPadding(24, 24, 24, 24);
        panel.addView(view);
        return view;
    }
}
