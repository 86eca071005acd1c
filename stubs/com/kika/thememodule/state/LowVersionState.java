// Stand-in for the keyboard theme module's LowVersionState (the keyboard is too old).
package com.kika.thememodule.state;

public class LowVersionState extends State {
    private final String mImePkgName;

    public LowVersionState(String imePkgName) {
        mImePkgName = imePkgName;
    }

    public String getImePkgName() {
        return mImePkgName;
    }
}
