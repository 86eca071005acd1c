package com.bralerix.plugin.kika.model.app;

import java.util.List;

/**
 * Payload of the themes/recommend request: a flat item list.
 */
public class ResourceList {
    public List<Item> resourceList;
}
