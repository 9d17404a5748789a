// Stand-in for the pen SDK's pen list of the settings panels: the installed pens, looked up by name and loaded on demand.
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;

import com.samsung.android.sdk.pen.plugin.framework.SpenPluginInfo;
import com.samsung.android.sdk.pen.plugin.framework.SpenPluginManager;

import java.util.ArrayList;

public class SpenPenPluginManager {

    private final SpenPluginManager mPluginManager;
    private final ArrayList<SpenPenPluginInfo> mList = new ArrayList<SpenPenPluginInfo>();

    public SpenPenPluginManager(SpenPluginManager pluginManager) {
        mPluginManager = pluginManager;
        if (pluginManager != null) {
            for (SpenPluginInfo info : pluginManager.getPenPluginList()) {
                mList.add(new SpenPenPluginInfo(info));
            }
        }
    }

    public int getPenCount() {
        return mList.size();
    }

    public ArrayList<SpenPenPluginInfo> getPenPluginInfoList() {
        return mList;
    }

    public int getPenPluginIndexByPenName(String name) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getPenName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public void loadPenPlugin(Context context, String name) {
        int index = getPenPluginIndexByPenName(name);
        if (index >= 0 && mList.get(index).getPenPluginObject() == null) {
            mList.get(index).setPenPluginObject(mPluginManager.loadPenPlugin(name));
        }
    }
}
