/*
 * Lets the user pick a lock-screen wallpaper from an online list fragment and switch the locker on
 * or off. onCreate adds the list fragment once, shows its container and binds a switch to
 * LockConfig, where turning the locker off must be confirmed in a dialog. A chosen wallpaper path
 * arrives through onWallpaperSelected; it is saved to the "locker" preferences, the locker locks,
 * and the activity closes. An interstitial is shown on alternate resumes.
 */
package com.bralerix.plugin.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ikeyboard.theme.CandyLand.R;
import com.bralerix.plugin.fragment.WallPaperOnlineFragment;
import com.bralerix.plugin.utils.LockScreenInterstitial;
import com.smartcross.app.LOG;
import com.smartcross.app.Tracker;

import java.util.HashMap;
import java.util.Map;

import net.afpro.lockerbase.LockConfig;

public class WallpaperActivity extends AppCompatActivity implements WallPaperOnlineFragment.OnFragmentInteractionListener {

    private LinearLayout mFragmentContainer;
    private LinearLayout mFailureContainer;


    private WallPaperOnlineFragment mWallPaperFragment;
    private TextView mRefresh;

    /**
     * Flipped on each resume so the interstitial shows on every other resume only.
     */
    private boolean adShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wallpaper_list);
        mFragmentContainer = (LinearLayout) findViewById(R.id.fragment_container);
        mFailureContainer = (LinearLayout) findViewById(R.id.failure_container);
        // The refresh text lives inside the failure container, which onFetchSuccess hides straight
        // after.
        mRefresh = (TextView) mFailureContainer.findViewById(R.id.load_refresh);
        initFragment();
        mRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        onFetchSuccess();
        final SwitchCompat switchBtn = (SwitchCompat) findViewById(R.id.switch_btn);
        // Starts from the stored setting; the listener is attached afterwards, so this call
        // triggers nothing.
        switchBtn.setChecked(LockConfig.isLockerEnabled());
        switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Acts only when the switch differs from the stored setting, so the resync in the
                // dismiss listener, which sets the switch to the stored value, does nothing here.
                if (isChecked != LockConfig.isLockerEnabled()) {
                    Tracker.onEvent(WallpaperActivity.this, "LockWallpaper", isChecked ? "TurnOn" : "TurnOff");
                    if (isChecked) {
                        // Turning on takes effect at once; turning off waits for the dialog below.
                        LockConfig.setLockerEnabled(true);
                    } else {
                        new MaterialDialog.Builder(WallpaperActivity.this)
                                .backgroundColorRes(R.color.white)
                                .title(R.string.locker_disable_title)
                                .content(getResources().getString(R.string.locker_disable_content, getResources().getString(com.emoji.pop.blitz.R.string.app_name)))
                                .positiveText(R.string.locker_disable_confirm)
                                .negativeText(R.string.locker_disable_cancel)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Only the positive button disables the locker; cancelling
                                        // or touching outside leaves it enabled.
                                        LockConfig.setLockerEnabled(false);
                                        Tracker.onEvent(WallpaperActivity.this, "LockWallpaper", "TurnOffConfirm");
                                    }
                                })
                                .dismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Runs on every dismissal, confirmed or not, so after a
                                        // cancel the switch flips back on to match the
                                        // still-enabled setting.
                                        switchBtn.setChecked(LockConfig.isLockerEnabled());
                                    }
                                })
                                .autoDismiss(true)
                                .canceledOnTouchOutside(true)
                                .build().show();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Tracker.onEvent(this, "LockWallpaper", "Show");

        // Worked case: the first resume shows the ad and sets the flag; the next resume, for
        // example on return from that ad, skips it and clears the flag; the third resume shows it
        // again.
        if (!adShown) {
            adShown = true;
            showAd();
        } else {
            adShown = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showAd() {
        LockScreenInterstitial.instance.show();
    }

    public void onFetchSuccess() {
        LOG.e("");
        mFragmentContainer.setVisibility(View.VISIBLE);
        mFailureContainer.setVisibility(View.GONE);
    }

    @Override
    public void onWallpaperSelected(String filePath) {
        // An empty or null path is ignored and the activity stays open.
        if (!TextUtils.isEmpty(filePath)) {
            // commit writes synchronously, so the path is stored before lock is called and the
            // activity finishes.
            getSharedPreferences("locker", MODE_PRIVATE)
                    .edit()
                    .putString("bg_path", filePath)
                    .commit();
            LockConfig.locker.lock();
            Map<String, String> data = new HashMap<>();
            data.put("WallpaperUrl", filePath);
            Tracker.onEvent(this, "LockWallpaper", "SetWallpaper", data);
            finish();
        }
    }

    public void initFragment() {
        // A fragment restored with the activity's saved state is kept rather than added again.
        mWallPaperFragment = (WallPaperOnlineFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (mWallPaperFragment != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mWallPaperFragment = WallPaperOnlineFragment.newInstance("action_wallpaper_activity");
        transaction.add(R.id.fragment_container, mWallPaperFragment);
        transaction.commit();
    }

    public void refresh() {
        // Shows the wallpaper-item description as a toast, and only once initFragment has set the
        // fragment.
        if (mWallPaperFragment != null) {
            Toast.makeText(getBaseContext(), getString(R.string.locker_wallpaper_item_desc), Toast.LENGTH_SHORT).show();
        }
    }
}
