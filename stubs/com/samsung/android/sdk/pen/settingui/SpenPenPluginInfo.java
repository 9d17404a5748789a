// Stand-in for the pen SDK's entry of an installed pen in the settings panels: its name, plugin info and loaded pen.
package com.samsung.android.sdk.pen.settingui;

import com.samsung.android.sdk.pen.plugin.framework.SpenPluginInfo;
import com.samsung.android.sdk.pen.plugin.interfaces.SpenPenInterface;

public class SpenPenPluginInfo {

    private SpenPluginInfo mPluginInfo;
    private SpenPenInterface mPen;
    private boolean mLoaded;

    SpenPenPluginInfo(SpenPluginInfo pluginInfo) {
        mPluginInfo = pluginInfo;
    }

    public String getPenName() {
        return mPluginInfo.className;
    }

    public SpenPluginInfo getPluginInfo() {
        return mPluginInfo;
    }

    public SpenPenInterface getPenPluginObject() {
        return mPen;
    }

    void setPenPluginObject(SpenPenInterface pen) {
        mPen = pen;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void setLoaded(boolean loaded) {
        mLoaded = loaded;
    }

    public void close() {
        mPen = null;
    }
}
