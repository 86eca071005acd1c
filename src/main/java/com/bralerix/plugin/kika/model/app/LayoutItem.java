package com.bralerix.plugin.kika.model.app;

import java.util.List;

/**
 * One section of the theme page: type codes, title and items.
 */
public class LayoutItem {
    public int type;
    public int prefer;
    public String title;
    public List<Item> items;
}
