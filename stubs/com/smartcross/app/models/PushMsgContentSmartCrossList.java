// Stand-in for the SmartCross SDK's pushed app list; Gson fills it from {"apps":[{"name":"..","pkgName":".."}]}.
package com.smartcross.app.models;

import java.util.List;

public class PushMsgContentSmartCrossList {
    public List<App> apps;

    public static class App {
        public String name;
        public String pkgName;
    }
}
