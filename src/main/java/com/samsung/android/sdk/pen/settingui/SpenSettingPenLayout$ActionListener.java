package com.samsung.android.sdk.pen.settingui;

// Listener of the layout's actions; the layout calls none of its members.
public interface SpenSettingPenLayout$ActionListener
{
}
