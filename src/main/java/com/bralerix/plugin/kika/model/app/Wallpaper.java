package com.bralerix.plugin.kika.model.app;

/**
 * Grid loads thumbUrl; a pick hands imageUrl to the host.
 */
public class Wallpaper {
    public String thumbUrl;
    public String imageUrl;
}
