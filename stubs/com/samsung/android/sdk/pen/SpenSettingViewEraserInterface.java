// Stand-in for the pen SDK's interface between the eraser settings and a drawing view (the panel calls none of its members).
package com.samsung.android.sdk.pen;

public interface SpenSettingViewEraserInterface {
}
