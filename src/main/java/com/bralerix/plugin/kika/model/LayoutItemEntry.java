package com.bralerix.plugin.kika.model;

import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.kika.model.app.LayoutItem;

import java.util.List;

/** One row of the theme page: a title, a whole section or a single cell, told apart by viewType. */
public class LayoutItemEntry {

    /**
     * Only the title type has a constant; other view types are plain numbers read by
     * LayoutListAdapter.
     */
    public static final int TYPE_TITLE = 2;

    public int viewType;
    public String title;
    public List<Item> items;

    public static LayoutItemEntry createItem(int viewType, LayoutItem layoutItem) {
        return createItem(viewType, layoutItem.items);
    }

    public static LayoutItemEntry createItem(int viewType, List<Item> items) {
        LayoutItemEntry entry = new LayoutItemEntry();
        entry.viewType = viewType;
        entry.items = items;
        return entry;
    }

    /**
     * Title entries carry no items, so items stays null.
     */
    public static LayoutItemEntry createTitle(LayoutItem layoutItem) {
        LayoutItemEntry entry = new LayoutItemEntry();
        entry.viewType = TYPE_TITLE;
        entry.title = layoutItem.title;
        return entry;
    }
}
