// Stand-in for the pen SDK's listener told when the view's pen settings change.
package com.samsung.android.sdk.pen.engine;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;

public interface SpenPenChangeListener {
    void onChanged(SpenSettingPenInfo info);
}
