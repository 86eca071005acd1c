/*
 * Exercises the home screen against a CatalogueServer: its tabs, the splash interstitial and
 * preloaded back ad, the SmartCross launch, the two-step Back flow with its locker and native-ad
 * variants, the recommend grid, and what each grid or header action starts. DataCenter is released
 * around every test so catalogue data cached by the app's start or an earlier test does not carry
 * over. Most tests follow one pattern: act, pump the main looper with real sleeps so server
 * replies can land, then read the next started activity, the latest dialog or "Agent" log lines.
 */
package com.bralerix.plugin.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.kika.CatalogueServer;
import com.bralerix.plugin.kika.NavigationActivity;
import com.bralerix.plugin.kika.ui.ThemeDetailActivity;
import com.bralerix.plugin.managers.AdManager;
import com.bralerix.plugin.managers.DataCenter;
import com.bralerix.plugin.services.ActiveNotificationService;
import com.cyrenex.star.android.AndroidLauncher;
import com.facebook.ads.AdChoicesView;
import com.google.android.gms.ads.AdView;
import com.ikeyboard.theme.CandyLand.R;

import net.afpro.lockerbase.LockConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;


@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MainActivityTest {
    /**
     * Prefix of a store-page address. Expected intent data strings are built by appending a
     * package name to it.
     */
    private static final String PLAY = "https://play.google.com/store/apps/details?id=";

    @Rule
    public final CatalogueServer catalogue = new CatalogueServer();

    @Before
    public void setUp() {
        // The app's start fetched from the default server; fetch again from this one.
        DataCenter.getInstance().releaseAll();
    }

    @After
    public void tearDown() {
        // Released again so data fetched from this test's server, which shuts down after the test,
        // is not served to later tests.
        DataCenter.getInstance().releaseAll();
    }

    /**
     * Runs ten rounds, each a 10 ms real sleep followed by advancing the paused main looper by 20
     * ms. That is about 200 ms of looper time, so both delayed posts and replies arriving from
     * other threads get run.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static MainActivity start(Intent intent) throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static boolean splashShown() {
        return ShadowLog.getLogsForTag("Agent").stream().anyMatch(l -> l.msg.startsWith("adInterstitial/show/home_ins_splash"));
    }

    private static RecyclerView grid(MainActivity activity) throws InterruptedException {
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rv_recommend);
        // Waits up to 50 idle rounds, about five seconds of real sleep, for the adapter to reach
        // six items. The extra idle afterwards lets the last binds finish.
        for (int i = 0; i < 50 && grid.getAdapter().getItemCount() < 6; i++) {
            idle();
        }
        idle();
        return grid;
    }

    private static View cell(RecyclerView grid, int position) {
        // Throws NullPointerException if no holder is laid out for the position.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A press and release of Back that no view takes, as the activity's dispatch hands it on. */
    private static void back(MainActivity activity) {
        KeyEvent.DispatcherState state = activity.getWindow().getDecorView().getKeyDispatcherState();
        // The down and up events share the decor view's dispatcher state. The down therefore
        // starts tracking, and the up arrives marked as tracked, which Activity's default key-up
        // handling needs before it treats the key as Back.
        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK).dispatch(activity, state, activity);
        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK).dispatch(activity, state, activity);
    }

    private static String started() {
        // Each call takes one entry off the started-activity queue and throws if the queue is
        // empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeOpensWithTwoTabsPreloadedAdsAndSplash() throws Exception {
        MainActivity activity = start(null);

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(2, tabs.getTabCount());
        assertEquals("Theme", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_text)).getText());
        assertEquals("Wallpaper", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tab_text)).getText());
        assertTrue(splashShown());
        // The back native ad must already be loaded at start, before any Back press. It is looked
        // up by the enum ordinal used as the unit index.
        assertNotNull(AdManager.getInstance().getFbAd(AdConstants.AdUnit.Native_back.ordinal()));
    }

    @Test
    public void smartCrossOpenShowsPanelAndSkipsSplashOnce() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("openType", "SmartCross")
                .putExtra("data", "{\"apps\":[{\"name\":\"Pushed App\",\"pkgName\":\"com.pushed\"}]}");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // The SmartCross panel is expected as the last child of the content view's parent, with
        // the row for the pushed app as its first child.
        ViewGroup content = (ViewGroup) controller.get().mContentView.getParent();

        TextView row = (TextView) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        assertEquals("Pushed App", row.getText());
        assertFalse(splashShown());

        // Stopping and starting again runs onStart a second time. The splash that the SmartCross
        // launch skipped must show on this second run.
        controller.stop().start();
        assertTrue(splashShown());
    }

    @Test
    public void backPressOpensLockerPromoThenFinishes() throws Exception {
        MainActivity activity = start(null);

        back(activity);
        assertEquals(LockerAdActivity.class.getName(), started());
        assertFalse(activity.isFinishing());
        // A volume key returns false, so keys other than Back are not consumed.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

        // The second Back finishes the activity instead of opening the promo again.
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backPressOffersHilockerThenNativeAdDialog() throws Exception {
        // With the locker already enabled, the first Back offers HilockerAdActivity instead of the
        // locker promo.
        LockConfig.setLockerEnabled(true);
        MainActivity activity = start(null);
        back(activity);
        assertEquals(HilockerAdActivity.class.getName(), started());

        HilockerAdActivity promo = Robolectric.buildActivity(HilockerAdActivity.class).setup().get();
        promo.findViewById(R.id.hilocker_get).performClick();
        assertEquals(PLAY + "com.hilocker", shadowOf(promo).getNextStartedActivity().getDataString());
        assertTrue(promo.isFinishing());

        // Once com.hilocker is installed in the shadow package manager, Back on a new start shows
        // the native back ad in a dialog instead of a promo.
        PackageInfo hilocker = new PackageInfo();
        hilocker.packageName = "com.hilocker";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(hilocker);
        activity = start(null);
        back(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Ad: home_native_back", ((TextView) dialog.findViewById(R.id.native_ad_title)).getText());
        assertEquals(2, activity.backTime);

        // Closing the ad dialog is what finishes the activity.
        dialog.findViewById(R.id.ad_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recommendGridShowsHeaderItemsAndAdCell() throws Exception {
        MainActivity activity = start(null);
        RecyclerView grid = grid(activity);

        // The six items are the header at position 0, themes at positions 1, 2, 4 and 5, and the
        // native ad cell at position 3.
        assertEquals(6, grid.getAdapter().getItemCount());
        assertNotNull(cell(grid, 0).findViewById(R.id.btn_active));
        assertEquals("Ocean", ((TextView) cell(grid, 1).findViewById(R.id.theme_title)).getText());
        assertEquals("Ad: home_native_recommend", ((TextView) cell(grid, 3).findViewById(R.id.native_ad_title)).getText());
        assertEquals("Forest", ((TextView) cell(grid, 4).findViewById(R.id.theme_title)).getText());
        // takeRequest returns the first request recorded since the server started, which shows
        // that the recommend list came from this server.
        assertTrue(catalogue.server.takeRequest().getPath().startsWith("/themes/recommend"));

        // A second ad rebinds the whole ad cell.
        ViewGroup ad = (ViewGroup) cell(grid, 3);
        // The ad cell's last child is kept so the test can check that a second load puts in a new
        // one instead of reusing it.
        View choices = ad.getChildAt(ad.getChildCount() - 1);
        ((TextView) ad.findViewById(R.id.native_ad_title)).setText("");
        AdManager.getInstance().loadAd(AdConstants.AdUnit.Native_recommend.ordinal(), null);
        idle();
        ad = (ViewGroup) cell(grid, 3);
        assertEquals("Ad: home_native_recommend", ((TextView) ad.findViewById(R.id.native_ad_title)).getText());
        View newChoices = ad.getChildAt(ad.getChildCount() - 1);
        assertTrue(newChoices instanceof AdChoicesView && newChoices != choices);

        // A theme tapped while the list changes has no position and opens nothing.
        View night = cell(grid, 2).findViewById(R.id.iv_recommend);
        // After notifyDataSetChanged, holders have no valid adapter position until the next
        // layout, so this click sees NO_POSITION.
        grid.getAdapter().notifyDataSetChanged();
        night.performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // An empty list leaves the header alone, with no slot for the loaded ad.
        catalogue.responses.put("themes/recommend", new MockResponse().setBody("{\"data\":{\"resourceList\":[]}}"));
        DataCenter.getInstance().releaseAll();
        RecyclerView empty = (RecyclerView) start(null).findViewById(R.id.rv_recommend);
        // grid is not used here because it would wait for six items that never arrive.
        CatalogueServer.waitFor(() -> DataCenter.getInstance().getRecommendData() != null);
        idle();
        // Only the header remains, and the ad loaded earlier gets no cell.
        assertEquals(1, empty.getAdapter().getItemCount());
    }

    @Test
    public void gridAndHeaderActionsOpenTheirTargets() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = start(null);
        RecyclerView grid = grid(activity);
        View header = cell(grid, 0);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Start leaves an alarm scheduled. It is checked again after Activate at the end of this
        // test.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        assertEquals("Banner ad: home_banner_main",
                ((TextView) ((AdView) ((ViewGroup) header).getChildAt(1)).getChildAt(0)).getText());

        cell(grid, 2).findViewById(R.id.iv_recommend).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ThemeDetailActivity.class.getName(), detail.getComponent().getClassName());
        ThemeDetailActivity detailActivity = Robolectric.buildActivity(ThemeDetailActivity.class, detail).setup().get();
        assertEquals("Night", ((TextView) detailActivity.findViewById(R.id.detail_name)).getText());
        detailActivity.findViewById(R.id.detail_get).performClick();
        assertEquals(PLAY + "com.sample.theme.night", shadowOf(app).getNextStartedActivity().getDataString());

        // The action button on the cell at position 5 opens the store page directly, without going
        // through the detail screen.
        cell(grid, 5).findViewById(R.id.button_action).performClick();
        assertEquals(PLAY + "com.sample.theme.sunset", shadowOf(app).getNextStartedActivity().getDataString());

        header.findViewById(R.id.play_img).performClick();
        assertEquals(AndroidLauncher.class.getName(), started());

        header.findViewById(R.id.btn_more_theme).performClick();
        assertEquals(NavigationActivity.class.getName(), started());
        assertTrue(ShadowLog.getLogsForTag("Agent").stream().anyMatch(l -> l.msg.startsWith("adInterstitial/show/home_ins_more")));

        // The keyboard is not installed: Activate shows the install guide, whose button opens its store page.
        header.findViewById(R.id.btn_active).performClick();
        Dialog guide = ShadowDialog.getLatestDialog();
        guide.findViewById(R.id.btn_get).performClick();
        assertEquals(PLAY + app.getString(R.string.theme_module_ime_package), shadowOf(app).getNextStartedActivity().getDataString());
        // Tapping the guide's button also dismisses the guide.
        assertFalse(guide.isShowing());

        // After Activate the scheduled alarm is gone, and trySchedule does not add it back.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        ActiveNotificationService.trySchedule();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void activateWithKeyboardInstalledAppliesThemeAndShowsInterstitial() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo keyboard = new PackageInfo();
        keyboard.packageName = app.getString(R.string.theme_module_ime_package);
        keyboard.versionCode = 1;
        shadowOf(app.getPackageManager()).installPackage(keyboard);
        RecyclerView grid = grid(start(null));

        cell(grid, 0).findViewById(R.id.btn_active).performClick();

        // The theme is applied through a broadcast aimed at the keyboard package. The first
        // recorded broadcast is the one checked.
        assertEquals(keyboard.packageName, shadowOf(app).getBroadcastIntents().get(0).getPackage());
        assertTrue(ShadowLog.getLogsForTag("Agent").stream().anyMatch(l -> l.msg.startsWith("adInterstitial/show/home_ins_active")));
        // With the keyboard installed, no install guide dialog appears.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
