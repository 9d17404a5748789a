// Stand-in for the pen SDK's remover (stroke eraser) settings.
package com.samsung.android.sdk.pen;

public class SpenSettingRemoverInfo {
    public float size = 20.0f;
    public int type = 0;
}
