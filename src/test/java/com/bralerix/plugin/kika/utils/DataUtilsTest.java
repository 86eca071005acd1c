/*
 * Checks how DataUtils.formatHomeLayoutData turns layout sections into list entries. The helpers
 * build sections of numbered items, and format renders the result as space-separated entries, each
 * its view type followed by its item keys, so one string compares the whole output. The tests
 * cover the prefer limit, title entries, paired sections rounded to an even count, ad entries,
 * items dropped as already installed or saved, unknown types and null input.
 */
package com.bralerix.plugin.kika.utils;

import android.content.pm.PackageInfo;

import com.bralerix.plugin.kika.model.LayoutItemEntry;
import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.kika.model.app.LayoutItem;
import com.bralerix.plugin.kika.model.app.Sticker;
import com.bralerix.plugin.kika.sticker.StickerManager;
import com.bralerix.plugin.managers.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataUtilsTest {

    private static Item item(String key, String pkgName, String downloadUrl) {
        Item item = new Item();
        item.key = key;
        item.pkgName = pkgName;
        item.downloadUrl = downloadUrl;
        return item;
    }

    /**
     * Item i gets key "k"+i, package com.sample.p+i and a Play Store link, so a test can target
     * one item by its index.
     */
    private static LayoutItem section(int type, int prefer, String title, int count) {
        LayoutItem section = new LayoutItem();
        section.type = type;
        section.prefer = prefer;
        section.title = title;
        section.items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            section.items.add(item("k" + i, "com.sample.p" + i, "https://play.google.com/store/apps/details?id=p" + i));
        }
        return section;
    }

    /** Each entry's view type, then ":" and the keys of its items. */
    private static String format(LayoutItem... sections) {
        StringBuilder out = new StringBuilder();
        for (LayoutItemEntry entry : DataUtils.formatHomeLayoutData(Arrays.asList(sections))) {
            out.append(' ').append(entry.viewType);
            // Entries without items print only their view type, as the two ad entries in "8 8" do.
            for (int i = 0; entry.items != null && i < entry.items.size(); i++) {
                out.append(i == 0 ? ":" : ",").append(entry.items.get(i).key);
            }
        }
        // Trims the leading space, so a result with no entries gives an empty string.
        return out.toString().trim();
    }

    @Test
    public void preferLimitsTheCountAndZeroTakesAll() {
        // section type -> entry type: 3 -> 5, 5 -> 4, 7 -> 5, 9 -> 4, 1 -> one banner entry
        int[][] types = {{3, 5}, {5, 4}, {7, 5}, {9, 4}};
        for (int[] t : types) {
            // With three items, prefer 0 and a prefer above the count (5) both keep all three,
            // while prefer 2 keeps k0 and k1. For section type 3 the full output reads "5:k0 5:k1
            // 5:k2".
            String all = t[1] + ":k0 " + t[1] + ":k1 " + t[1] + ":k2";
            assertEquals(all, format(section(t[0], 0, null, 3)));
            assertEquals(all, format(section(t[0], 5, null, 3)));
            assertEquals(t[1] + ":k0 " + t[1] + ":k1", format(section(t[0], 2, null, 3)));
        }
        // A banner section puts all kept items into a single entry instead of one entry per item.
        assertEquals("1:k0,k1,k2", format(section(1, 0, null, 3)));
        assertEquals("1:k0,k1", format(section(1, 2, null, 3)));
        // 3 and 5 put their title first; 7 and 9 have none
        assertEquals("2 5:k0", format(section(3, 1, "New", 2)));
        assertEquals("2 4:k0", format(section(5, 1, "Top", 2)));
        assertEquals("5:k0", format(section(7, 1, "Ignored", 2)));
    }

    @Test
    public void pairedSectionsRoundDownToEvenAndMarkAds() {
        for (int type : new int[]{4, 8}) {
            // Five items round down to four and prefer 3 rounds down to two. A single item yields
            // nothing at all, title included, and an item keyed AD becomes a type 9 entry.
            assertEquals("3:k0 3:k1 3:k2 3:k3", format(section(type, 0, null, 5)));
            assertEquals("3:k0 3:k1", format(section(type, 3, null, 5)));
            assertEquals("", format(section(type, 0, "Alone", 1)));
            LayoutItem withAd = section(type, 0, null, 2);
            withAd.items.get(1).key = "AD";
            assertEquals("3:k0 9:AD", format(withAd));
        }
        assertEquals("2 3:k0 3:k1", format(section(4, 2, "Popular", 4)));
        // Type 8 drops the title that type 4 shows as a type 2 entry.
        assertEquals("3:k0 3:k1", format(section(8, 2, "No title", 4)));
    }

    @Test
    public void downloadedItemsAreDroppedExceptInWholeSections() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.sample.p0";
        // Installing com.sample.p0 marks k0 as downloaded, and saving sticker s1 does the same for
        // the item keyed s1, so the list keeps only k1 and s2.
        shadowOf(App.getContext().getPackageManager()).installPackage(installed);
        Sticker sticker = new Sticker();
        sticker.stickerKey = "s1";
        StickerManager.getInstance().saveSticker(sticker);

        LayoutItem list = section(3, 0, null, 2);
        list.items.add(item("s1", null, null));
        list.items.add(item("s2", null, null));
        assertEquals("5:k1 5:s2", format(list));
        // banners also need a Play Store link
        LayoutItem banners = section(1, 0, null, 3);
        banners.items.get(2).downloadUrl = "https://example.com/p2";
        // k0 is installed and k2 lacks a Play Store link, which leaves only k1.
        assertEquals("1:k1", format(banners));
        // type 2 is kept whole; 10 and 11 always make an ad entry; unknown types are dropped
        LayoutItem emptyAd = section(10, 0, null, 0);
        emptyAd.items = null;
        // Type 2 yields one type 6 entry with both items despite prefer 1 and k0 being installed.
        // Type 10 with null items and type 11 with no items each give an 8, and type 6 gives
        // nothing.
        assertEquals("6:k0,k1 8 8", format(section(2, 1, null, 2), emptyAd, section(11, 0, null, 0), section(6, 0, null, 2)));
        // A null list gives null, not an empty list.
        assertNull(DataUtils.formatHomeLayoutData(null));
    }
}
