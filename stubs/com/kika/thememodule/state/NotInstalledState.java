// Stand-in for the keyboard theme module's NotInstalledState (the keyboard is missing).
package com.kika.thememodule.state;

public class NotInstalledState extends State {
    private final String mImePkgName;

    public NotInstalledState(String imePkgName) {
        mImePkgName = imePkgName;
    }

    public String getImePkgName() {
        return mImePkgName;
    }
}
