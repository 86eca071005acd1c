/*
 * Turns the server's home-page layout sections into a flat list of typed entries for a list
 * adapter, and checks whether an item is already on the device. formatHomeLayoutData goes through
 * each LayoutItem by its section type and drops items that hasDownloaded reports as present. It
 * caps what remains at the section's prefer count and emits an optional title entry, then the item
 * entries, most of which wrap a single item. hasDownloaded looks up an installed package by name;
 * for items with no package name it looks for the sticker key in the locally stored sticker list.
 */
package com.bralerix.plugin.kika.utils;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.bralerix.plugin.kika.model.LayoutItemEntry;
import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.kika.model.app.LayoutItem;
import com.bralerix.plugin.kika.model.app.Sticker;
import com.bralerix.plugin.kika.sticker.StickerManager;
import com.bralerix.plugin.managers.App;

import java.util.ArrayList;
import java.util.List;

public class DataUtils {

    /**
     * Returns null only when the input is null; otherwise it returns a list, possibly empty.
     * Entries follow the order of the sections, and section types not listed below are skipped.
     */
    public static List<LayoutItemEntry> formatHomeLayoutData(List<LayoutItem> layoutList) {
        if (layoutList == null) {
            return null;
        }
        List<LayoutItemEntry> list = new ArrayList<>();
        for (LayoutItem layoutItem : layoutList) {
            switch (layoutItem.type) {
                // Banner section: keeps only items that are not installed and whose downloadUrl
                // contains a Play Store details link. It then replaces layoutItem.items with the
                // capped list, so the one type-1 entry carries only those items and the input
                // object is changed.
                case 1:
                    if (layoutItem.items == null) {
                        break;
                    }
                    List<Item> tmpBannerList = new ArrayList<>();
                    for (Item item : layoutItem.items) {
                        if (!DataUtils.hasDownloaded(item)
                                && item.downloadUrl != null
                                && item.downloadUrl.contains("https://play.google.com/store/apps/details?")) {
                            tmpBannerList.add(item);
                        }
                    }
                    int bannerListSize = tmpBannerList.size();
                    if (bannerListSize <= 0) {
                        break;
                    }
                    // A prefer of 0 means no limit; any other value caps the count. Example: 5
                    // eligible items with prefer 3 gives 3, and prefer 8 gives 5. A negative
                    // prefer leaves a negative count, which the next check drops.
                    int bannerSize = layoutItem.prefer == 0 ? bannerListSize : layoutItem.prefer;
                    bannerSize = bannerSize > bannerListSize ? bannerListSize : bannerSize;
                    if (bannerSize <= 0) {
                        break;
                    }
                    List<Item> bannerList = new ArrayList<>();
                    for (int i = 0; i < bannerSize; i++) {
                        bannerList.add(tmpBannerList.get(i));
                    }
                    if (bannerList.size() > 0) {
                        layoutItem.items = bannerList;
                        LayoutItemEntry bannerListEntry = LayoutItemEntry.createItem(1, layoutItem);
                        list.add(bannerListEntry);
                    }
                    break;
                case 2:
                    // Type 2 keeps the whole section without filtering, downloaded items included,
                    // as one type-6 entry.
                    if (layoutItem.items != null && layoutItem.items.size() > 0) {
                        LayoutItemEntry horizontalListEntry = LayoutItemEntry.createItem(6, layoutItem);
                        list.add(horizontalListEntry);
                    }
                    break;
                // Type 3 emits the title entry if one is present, then one type-5 entry per kept
                // item, each wrapping a new single-item list.
                case 3:
                    if (layoutItem.items == null) {
                        break;
                    }
                    List<Item> tmpHorizontalScrollingList = new ArrayList<>();
                    for (Item item : layoutItem.items) {
                        if (!DataUtils.hasDownloaded(item)) {
                            tmpHorizontalScrollingList.add(item);
                        }
                    }
                    int horizontalScrollingListSize = tmpHorizontalScrollingList.size();
                    if (horizontalScrollingListSize <= 0) {
                        break;
                    }
                    int horizontalScrollingSize = layoutItem.prefer == 0 ? horizontalScrollingListSize : layoutItem.prefer;
                    horizontalScrollingSize = horizontalScrollingSize > horizontalScrollingListSize ? horizontalScrollingListSize : horizontalScrollingSize;
                    if (horizontalScrollingSize <= 0) {
                        break;
                    }
                    if (!TextUtils.isEmpty(layoutItem.title)) {
                        LayoutItemEntry horizontalScrollingTitle = LayoutItemEntry.createTitle(layoutItem);
                        list.add(horizontalScrollingTitle);
                    }
                    for (int i = 0; i < horizontalScrollingSize; i++) {
                        List<Item> horizontalScrollingList = new ArrayList<>();
                        horizontalScrollingList.add(tmpHorizontalScrollingList.get(i));
                        LayoutItemEntry horizontalScrollingListEntry = LayoutItemEntry.createItem(5, horizontalScrollingList);
                        list.add(horizontalScrollingListEntry);
                    }
                    break;
                // Type 5 follows the same steps as type 3 but uses entry type 4 for the items.
                case 5:
                    if (layoutItem.items == null) {
                        break;
                    }
                    List<Item> tmpTitleList = new ArrayList<>();
                    for (Item item : layoutItem.items) {
                        if (!DataUtils.hasDownloaded(item)) {
                            tmpTitleList.add(item);
                        }
                    }
                    int titleListSize = tmpTitleList.size();
                    if (titleListSize <= 0) {
                        break;
                    }
                    int titleListCount = layoutItem.prefer == 0 ? titleListSize : layoutItem.prefer;
                    titleListCount = titleListCount > titleListSize ? titleListSize : titleListCount;
                    if (titleListCount <= 0) {
                        break;
                    }
                    if (!TextUtils.isEmpty(layoutItem.title)) {
                        LayoutItemEntry titleEntry = LayoutItemEntry.createTitle(layoutItem);
                        list.add(titleEntry);
                    }
                    for (int i = 0; i < titleListCount; i++) {
                        List<Item> titleItemList = new ArrayList<>();
                        titleItemList.add(tmpTitleList.get(i));
                        LayoutItemEntry titleItemEntry = LayoutItemEntry.createItem(4, titleItemList);
                        list.add(titleItemEntry);
                    }
                    break;
                // Type 4 has a title and keeps an even number of items, with "AD" items handled
                // separately below.
                case 4:
                    if (layoutItem.items == null) {
                        break;
                    }
                    List<Item> tmpV2G1WithTitleList = new ArrayList<>();
                    for (Item item : layoutItem.items) {
                        if (!DataUtils.hasDownloaded(item)) {
                            tmpV2G1WithTitleList.add(item);
                        }
                    }
                    int v2g1WithTitleListSize = tmpV2G1WithTitleList.size();
                    if (v2g1WithTitleListSize <= 0) {
                        break;
                    }
                    int v2g1WithTitleListCount = layoutItem.prefer == 0 ? v2g1WithTitleListSize : layoutItem.prefer;
                    v2g1WithTitleListCount = v2g1WithTitleListCount > v2g1WithTitleListSize ? v2g1WithTitleListSize : v2g1WithTitleListCount;
                    // The count is rounded down to an even number so the entries come in pairs.
                    // Example: 5 eligible items with prefer 0 gives 4, and a single eligible item
                    // gives 0, which drops the whole section, title included.
                    if (v2g1WithTitleListCount % 2 != 0) {
                        v2g1WithTitleListCount -= 1;
                    }
                    if (v2g1WithTitleListCount <= 0) {
                        break;
                    }
                    if (!TextUtils.isEmpty(layoutItem.title)) {
                        LayoutItemEntry titleEntry = LayoutItemEntry.createTitle(layoutItem);
                        list.add(titleEntry);
                    }
                    for (int i = 0; i < v2g1WithTitleListCount; i++) {
                        List<Item> v2g1WithTitleList = new ArrayList<>();
                        Item item = tmpV2G1WithTitleList.get(i);
                        v2g1WithTitleList.add(item);
                        // An item whose key is "AD" becomes a type-9 entry instead of type 3 but
                        // keeps its place in the sequence.
                        if ("AD".equals(item.key)) {
                            list.add(LayoutItemEntry.createItem(9, v2g1WithTitleList));
                        } else{
                            LayoutItemEntry v2g1WithTitleEntry = LayoutItemEntry.createItem(3, v2g1WithTitleList);
                            list.add(v2g1WithTitleEntry);
                        }
                    }
                    break;
                // Type 7 works like type 3 (one type-5 entry per item) but never emits a title.
                case 7:
                    if (layoutItem.items == null) {
                        break;
                    }
                    List<Item> tmpSingleColumnList = new ArrayList<>();
                    for (Item item : layoutItem.items) {
                        if (!DataUtils.hasDownloaded(item)) {
                            tmpSingleColumnList.add(item);
                        }
                    }
                    int singleColumnListSize = tmpSingleColumnList.size();
                    if (singleColumnListSize <= 0) {
                        break;
                    }
                    int singleColumnListCount = layoutItem.prefer == 0 ? singleColumnListSize : layoutItem.prefer;
                    singleColumnListCount = singleColumnListCount > singleColumnListSize ? singleColumnListSize : singleColumnListCount;
                    if (singleColumnListCount <= 0) {
                        break;
                    }
                    for (int i = 0; i < singleColumnListCount; i++) {
                        List<Item> singleColumnList = new ArrayList<>();
                        singleColumnList.add(tmpSingleColumnList.get(i));
                        LayoutItemEntry singleColumnEntry = LayoutItemEntry.createItem(5, singleColumnList);
                        list.add(singleColumnEntry);
                    }
                    break;
                // Type 9 emits one type-4 entry per kept item and no title.
                case 9:
                    if (layoutItem.items == null) {
                        break;
                    }
                    List<Item> tmpG1List = new ArrayList<>();
                    for (Item item : layoutItem.items) {
                        if (!DataUtils.hasDownloaded(item)) {
                            tmpG1List.add(item);
                        }
                    }
                    int g1ListSize = tmpG1List.size();
                    if (g1ListSize <= 0) {
                        break;
                    }
                    int g1ListCount = layoutItem.prefer == 0 ? g1ListSize : layoutItem.prefer;
                    g1ListCount = g1ListCount > g1ListSize ? g1ListSize : g1ListCount;
                    if (g1ListCount <= 0) {
                        break;
                    }
                    for (int i = 0; i < g1ListCount; i++) {
                        List<Item> g1List = new ArrayList<>();
                        g1List.add(tmpG1List.get(i));
                        LayoutItemEntry g1Entry = LayoutItemEntry.createItem(4, g1List);
                        list.add(g1Entry);
                    }
                    break;
                case 10:
                case 11:
                    // Types 10 and 11 pass the section through as one type-8 entry, with no
                    // filtering and no check on items.
                    LayoutItemEntry adEntry = LayoutItemEntry.createItem(8, layoutItem);
                    list.add(adEntry);
                    break;
                // Type 8 matches type 4, with an even count and "AD" items as type 9, but emits no
                // title.
                case 8:
                    if (layoutItem.items == null) {
                        break;
                    }
                    List<Item> tmpV2GList = new ArrayList<>();
                    for (Item item : layoutItem.items) {
                        if (!DataUtils.hasDownloaded(item)) {
                            tmpV2GList.add(item);
                        }
                    }
                    int v2gListSize = tmpV2GList.size();
                    if (v2gListSize <= 0) {
                        break;
                    }
                    int v2gListCount = layoutItem.prefer == 0 ? v2gListSize : layoutItem.prefer;
                    v2gListCount = v2gListCount > v2gListSize ? v2gListSize : v2gListCount;
                    if (v2gListCount % 2 != 0) {
                        v2gListCount -= 1;
                    }
                    if (v2gListCount <= 0) {
                        break;
                    }
                    for (int i = 0; i < v2gListCount; i++) {
                        List<Item> v2gList = new ArrayList<>();
                        Item item = tmpV2GList.get(i);
                        v2gList.add(item);
                        if ("AD".equals(item.key)) {
                            list.add(LayoutItemEntry.createItem(9, v2gList));
                        } else {
                            LayoutItemEntry v2gEntry = LayoutItemEntry.createItem(3, v2gList);
                            list.add(v2gEntry);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return list;
    }

    /**
     * A null item counts as not downloaded. An item with a package name is checked as an installed
     * app; otherwise its key is looked up among the local stickers.
     */
    public static boolean hasDownloaded(Item item) {
        if (item == null) {
            return false;
        }
        if (TextUtils.isEmpty(item.pkgName)) {
            return hasStickerDownloaded(item.key);
        }
        return hasDownloaded(item.pkgName);
    }

    public static boolean hasDownloaded(String pkgName) {
        boolean installed = false;
        if (!TextUtils.isEmpty(pkgName)) {
            PackageInfo packageInfo = null;
            // getPackageInfo throws for a package that is not installed; the catch leaves
            // packageInfo null, so the result is false.
            try {
                packageInfo = App.getContext().getPackageManager()
                        .getPackageInfo(pkgName, 0);
            } catch (Exception ignored) {
            }
            installed = packageInfo != null;
        }
        return installed;
    }

    public static boolean hasStickerDownloaded(String key) {
        boolean hasDownloaded = false;
        if (!TextUtils.isEmpty(key)) {
            // The stored sticker list is read on every call, so formatHomeLayoutData does one read
            // for each item that has a key but no package name. A match requires equality with
            // stickerKey.
            List<Sticker> localStickerList = StickerManager.getInstance().loadLocalStickerFromSharedPreferences();
            if (localStickerList.size() != 0) {
                for (Sticker sticker : localStickerList) {
                    if (key.equals(sticker.stickerKey)) {
                        hasDownloaded = true;
                        break;
                    }
                }
            }
        }
        return hasDownloaded;
    }
}
