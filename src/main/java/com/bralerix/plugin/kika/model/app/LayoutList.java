package com.bralerix.plugin.kika.model.app;

import java.util.List;

/**
 * Payload of the themes/page request: the page's sections.
 */
public class LayoutList {
    public List<LayoutItem> layoutList;
}
