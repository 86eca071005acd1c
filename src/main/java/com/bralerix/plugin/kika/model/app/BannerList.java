package com.bralerix.plugin.kika.model.app;

import java.util.List;

/**
 * Payload of the banners request, wrapped in ResultData.
 */
public class BannerList {
    public List<Banner> bannerList;
}
