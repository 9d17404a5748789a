// Stand-in for the pen SDK's pen settings (pen class name, colour, size, curve and advanced settings).
package com.samsung.android.sdk.pen;

public class SpenSettingPenInfo {
    public String name = "com.samsung.android.sdk.pen.pen.preload.FountainPen";
    public int color = 0xff000000;
    public float size = 10.0f;
    public boolean isCurvable = true;
    public String advancedSetting = "";
}
