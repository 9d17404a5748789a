// Stand-in for the pen SDK's interface between the pen settings panel and a drawing view.
package com.samsung.android.sdk.pen;

public interface SpenSettingViewPenInterface {

    /** Told when the view's background turns transparent or opaque. */
    interface BackgroundColorChangeListener {
        void onChanged(boolean transparent);
    }

    void setPenSettingInfo(SpenSettingPenInfo info);

    void setBackgroundColorChangeListener(Object owner, BackgroundColorChangeListener listener);
}
