// Stand-in for the pen SDK's listener of the colour picked from the canvas.
package com.samsung.android.sdk.pen.engine;

public interface SpenColorPickerListener {
    void onChanged(int color, int x, int y);
}
