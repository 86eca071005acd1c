package com.bralerix.plugin.kika.model.app;

import java.util.List;

/**
 * Payload of the wallpapers request, wrapped in ResultData.
 */
public class WallpaperList {
    public List<Wallpaper> wallpaperList;
}
