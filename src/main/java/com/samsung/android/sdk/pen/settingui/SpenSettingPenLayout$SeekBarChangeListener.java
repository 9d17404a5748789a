package com.samsung.android.sdk.pen.settingui;

// Listener of the layout's seek bars; the layout calls none of its members.
public interface SpenSettingPenLayout$SeekBarChangeListener
{
}
