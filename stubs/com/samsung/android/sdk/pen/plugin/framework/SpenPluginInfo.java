// Stand-in for the pen SDK's description of an installed plugin: its class name and icons (the pens here carry none).
package com.samsung.android.sdk.pen.plugin.framework;

public class SpenPluginInfo {

    public final String className;
    public String iconImageUri;
    public String selectedIconImageUri;

    SpenPluginInfo(String className) {
        this.className = className;
    }
}
