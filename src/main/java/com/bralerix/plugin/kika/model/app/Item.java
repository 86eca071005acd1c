package com.bralerix.plugin.kika.model.app;

/**
 * One resource entry; pkgName, else downloadUrl, decides where a tap leads.
 */
public class Item {
    public String key;
    public String name;
    public String image;
    public String pkgName;
    public String downloadUrl;
}
