// Stand-in for the pen SDK's interface between setting panels and a drawing view.
package com.samsung.android.sdk.pen;

public interface SpenSettingViewInterface {
    SpenSettingPenInfo getPenSettingInfo();

    void setPenSettingInfo(SpenSettingPenInfo info);

    SpenSettingRemoverInfo getRemoverSettingInfo();

    void setRemoverSettingInfo(SpenSettingRemoverInfo info);

    int getToolTypeAction(int toolType);

    void setToolTypeAction(int toolType, int action);
}
