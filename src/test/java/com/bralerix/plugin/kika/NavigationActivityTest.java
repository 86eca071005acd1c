/*
 * Each test opens a fresh NavigationActivity, selects a tab and finds that tab's fragment by the
 * tag the pager gave it. The theme-page tests check the grid's span sizes and order, the detail
 * and download intents a tap starts, and the message shown for server errors, an empty layout and
 * a dropped connection. The sticker test checks that a sticker already saved is left out, and that
 * a tap opens details or the store. It also checks that a throttled download shows progress and
 * writes the file, and that reattaching the page refetches without duplicates. Last, a late banner
 * reply must not hide the empty-list message.
 */
package com.bralerix.plugin.kika;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralerix.plugin.kika.model.app.Sticker;
import com.bralerix.plugin.kika.sticker.StickerDetailActivity;
import com.bralerix.plugin.kika.sticker.StickerManager;
import com.bralerix.plugin.kika.ui.ThemeDetailActivity;
import com.bralerix.plugin.kika.ui.fragment.StickerOnlineFragment;
import com.bralerix.plugin.kika.ui.fragment.ThemeOnlineFragment;
import com.bralerix.plugin.kika.utils.DataUtils;
import com.bralerix.plugin.kika.widget.UltimateRecyclerView;
import com.ikeyboard.theme.CandyLand.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import static com.bralerix.plugin.kika.CatalogueServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "more themes" screen: its two pages, each fetching from the catalogue. */
@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

    @Rule
    public final CatalogueServer catalogue = new CatalogueServer();

    /**
     * open sets this field and page reads it, so page only works after open.
     */
    private NavigationActivity mActivity;

    private UltimateRecyclerView open(int position) {
        // Each call builds a new activity and replaces the previous one in mActivity.
        mActivity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        ((TabLayout) mActivity.findViewById(R.id.navigation_tabs)).getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
        return (UltimateRecyclerView) page(position).getView();
    }

    private Fragment page(int position) {
        return mActivity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.navigation_pager + ":" + position);
    }

    private static RecyclerView laidOut(UltimateRecyclerView view) {
        RecyclerView list = view.getRecyclerView();
        // Measuring and laying out at a fixed 480 by 2000 px makes the list bind holders for its
        // items, so findViewHolderForAdapterPosition can return them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    @Test
    public void tabsPageBetweenThemesAndStickers() {
        open(0);
        Fragment themes = page(0);
        assertTrue(themes instanceof ThemeOnlineFragment && themes.getUserVisibleHint());
        TabLayout.Tab stickers = ((TabLayout) mActivity.findViewById(R.id.navigation_tabs)).getTabAt(1);
        assertEquals("Stickers", stickers.getText());
        stickers.select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) mActivity.findViewById(R.id.navigation_pager)).getCurrentItem());
        assertTrue(page(1) instanceof StickerOnlineFragment && page(1).getUserVisibleHint());
        assertFalse(themes.getUserVisibleHint());
    }

    @Test
    public void themePageShowsItsSectionsAndOpensATappedTheme() throws Exception {
        UltimateRecyclerView view = open(0);
        waitFor(() -> view.getRecyclerView().getVisibility() == View.VISIBLE);
        RecyclerView list = laidOut(view);
        // banner, "Popular themes" title, four half-width cells, the horizontal list
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup();
        // A span size of 2 is a full-width row and 1 is a half-width cell.
        int[] expected = {2, 2, 1, 1, 1, 1, 2};
        assertEquals(expected.length, list.getAdapter().getItemCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], spans.getSpanSize(i));
        }
        assertEquals("Popular themes", ((TextView) list.findViewHolderForAdapterPosition(1).itemView).getText());

        // Position 3 is the second of the four half-width cells.
        View cell = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("Night", ((TextView) cell.findViewById(R.id.online_name)).getText());
        cell.performClick();
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ThemeDetailActivity.class.getName(), started.getComponent().getClassName());
        // The detail intent carries the item as a string extra that contains its package name.
        assertTrue(started.getStringExtra("item").contains("com.sample.theme.night"));

        // an item with no package name opens its download address
        catalogue.responses.put("themes/page", new MockResponse().setBody("{\"data\":{\"layoutList\":[{\"type\":2,"
                + "\"items\":[{\"key\":\"hearts\",\"name\":\"Hearts\",\"downloadUrl\":\"https://example.com/hearts\"}]}]}}"));
        // The override holds one layout section of type 2 with one item, so the strip is the
        // list's only row, at position 0.
        UltimateRecyclerView strip = open(0);
        waitFor(() -> strip.getRecyclerView().getVisibility() == View.VISIBLE);
        View section = laidOut(strip).findViewHolderForAdapterPosition(0).itemView;
        ((ViewGroup) section.findViewById(R.id.online_strip)).getChildAt(0).performClick();
        assertEquals("https://example.com/hearts", shadowOf(mActivity).getNextStartedActivity().getDataString());
    }

    @Test
    public void themePageFailuresReplaceTheProgressWithAMessage() throws Exception {
        // Each case gives the response code, the body and the expected message. A code of "0"
        // means no HTTP reply: the server drops the connection as soon as it opens.
        String[][] cases = {
                {"500", "{\"code\":500,\"message\":\"Down for maintenance\"}", "Down for maintenance"},
                {"404", "{\"code\":404,\"message\":\"No such page\"}", "No such page"},
                {"200", "{\"data\":{\"layoutList\":[]}}", "Nothing here yet"},
                {"0", "", "Network error, please check your connection"},
        };
        for (String[] c : cases) {
            catalogue.responses.put("themes/page", c[0].equals("0")
                    ? new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)
                    : new MockResponse().setResponseCode(Integer.parseInt(c[0])).setBody(c[1]));
            // A new activity for each case makes each fetch read the override just put in.
            UltimateRecyclerView view = open(0);
            TextView message = (TextView) view.findViewById(R.id.urv_message);
            waitFor(() -> message.getVisibility() == View.VISIBLE);
            assertEquals(c[2], message.getText().toString());
            // Once the message appears, the progress is hidden.
            assertEquals(View.GONE, view.findViewById(R.id.urv_progress).getVisibility());
        }
    }

    @Test
    public void stickerPageListsNewStickersUnderTheBannersAndDownloadsOne() throws Exception {
        // With a sticker keyed "bubbles" already saved, the page leaves that catalogue entry out.
        Sticker stored = new Sticker();
        stored.stickerKey = "bubbles";
        StickerManager.getInstance().saveSticker(stored);
        // a slow sticker file, so the progress can be seen
        catalogue.responses.put("images/sticker_1.png", new MockResponse()
                .setBody(new Buffer().write(new byte[3000])).throttleBody(1500, 1, TimeUnit.SECONDS));
        UltimateRecyclerView view = open(1);
        // banner header + "hearts" + "stars"; "bubbles" is already on the device
        waitFor(() -> view.getRecyclerView().getAdapter().getItemCount() == 3);
        RecyclerView list = laidOut(view);
        View hearts = list.findViewHolderForAdapterPosition(1).itemView;
        View stars = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Hearts", ((TextView) hearts.findViewById(R.id.sticker_name)).getText());

        stars.performClick();
        Intent detail = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(StickerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("sticker").contains("\"name\":\"Stars\""));
        stars.findViewById(R.id.sticker_action).performClick();
        Intent store = shadowOf(mActivity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.sample.sticker.stars", store.getDataString());

        TextView action = (TextView) hearts.findViewById(R.id.sticker_action);
        ProgressBar progress = (ProgressBar) hearts.findViewById(R.id.sticker_progress);
        action.performClick();
        waitFor(() -> progress.getVisibility() == View.VISIBLE && progress.getProgress() > 0);
        // The action stays disabled while the download runs.
        assertFalse(action.isEnabled());
        waitFor(() -> DataUtils.hasStickerDownloaded("hearts"));
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("Downloaded", action.getText().toString());
        assertEquals(3000, new File(mActivity.getFilesDir(), "stickers/hearts").length());

        // a new view of the same page fetches again and lists "stars" once
        Fragment page = page(1);
        // Detaching and attaching with commitNow rebuilds the page's view at once, which makes the
        // page fetch again.
        mActivity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        mActivity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        RecyclerView again = ((UltimateRecyclerView) page.getView()).getRecyclerView();
        // Waiting for at least two items and then asserting exactly two catches a duplicate
        // "stars" row. The two are the banner header and "stars", now that "hearts" is downloaded.
        waitFor(() -> again.getAdapter().getItemCount() >= 2);
        assertEquals(2, again.getAdapter().getItemCount());

        // banners answering after an empty sticker list leave its message up
        catalogue.responses.put("stickers", new MockResponse().setBody("{\"data\":{\"stickerList\":[]}}"));
        // The banners reply is delayed 300 ms so that it lands after the empty sticker list.
        catalogue.responses.put("banners", new MockResponse().setHeadersDelay(300, TimeUnit.MILLISECONDS)
                .setBody("{\"data\":{\"bannerList\":[{\"image\":\"" + catalogue.server.url("images/banner_1.png") + "\"}]}}"));
        UltimateRecyclerView empty = open(1);
        TextView message = (TextView) empty.findViewById(R.id.urv_message);
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        // The count of 1 is the banner header alone, added after the message is already showing.
        waitFor(() -> empty.getRecyclerView().getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("Nothing here yet", message.getText().toString());
    }
}
