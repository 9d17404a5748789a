package com.samsung.android.sdk.pen.settingui;

// Listener of the favorite pen setting; the layout calls none of its members.
public interface SpenSettingPenLayout$FavoritePenSettingClosedListener
{
}
