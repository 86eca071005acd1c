package com.bralerix.plugin.kika.model.app;

/**
 * Gson target for one entry of the banners response.
 */
public class Banner {
    public String image;
}
