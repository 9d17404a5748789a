// Stand-in for the pen SDK's pen settings (pen class name, colour, size).
package com.samsung.android.sdk.pen;

public class SpenSettingPenInfo {
    public String name = "com.samsung.android.sdk.pen.pen.preload.FountainPen";
    public int color = 0xff000000;
    public float size = 10.0f;
}
