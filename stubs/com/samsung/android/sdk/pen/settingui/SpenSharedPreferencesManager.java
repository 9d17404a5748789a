// Stand-in for the pen SDK's store of pen settings: each pen's colour and size and the current pen, kept in shared preferences.
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;

import java.util.ArrayList;
import java.util.List;

public class SpenSharedPreferencesManager {

    private static final String CURRENT_PEN = "current_pen";
    private final SharedPreferences mPreferences;
    private final List<SpenPenPluginInfo> mPens;

    public SpenSharedPreferencesManager(Context context, ArrayList<SpenPenPluginInfo> pens, float scale) {
        mPreferences = context.getSharedPreferences(context.getPackageName() + ".pen_settings", Context.MODE_PRIVATE);
        mPens = pens == null ? new ArrayList<SpenPenPluginInfo>() : pens;
    }

    public List<SpenSettingPenInfo> getPenDataList() {
        List<SpenSettingPenInfo> list = new ArrayList<SpenSettingPenInfo>();
        for (SpenPenPluginInfo pen : mPens) {
            String name = pen.getPenName();
            if (mPreferences.contains(name + ".color")) {
                SpenSettingPenInfo info = new SpenSettingPenInfo();
                info.name = name;
                info.color = mPreferences.getInt(name + ".color", info.color);
                info.size = mPreferences.getFloat(name + ".size", info.size);
                list.add(info);
            }
        }
        return list;
    }

    public void setPenDataList(ArrayList<SpenSettingPenInfo> list) {
        SharedPreferences.Editor editor = mPreferences.edit();
        for (SpenSettingPenInfo info : list) {
            editor.putInt(info.name + ".color", info.color).putFloat(info.name + ".size", info.size);
        }
        editor.apply();
    }

    public String getCurrentPenName() {
        return mPreferences.getString(CURRENT_PEN, "");
    }

    public void setCurrentPenName(String name) {
        mPreferences.edit().putString(CURRENT_PEN, name).apply();
    }

    public void removeCurrentPenData() {
        String name = getCurrentPenName();
        mPreferences.edit().remove(name + ".color").remove(name + ".size").remove(CURRENT_PEN).apply();
    }

    public void clearSharedPenData() {
        SharedPreferences.Editor editor = mPreferences.edit();
        for (SpenPenPluginInfo pen : mPens) {
            editor.remove(pen.getPenName() + ".color").remove(pen.getPenName() + ".size");
        }
        editor.apply();
    }
}
