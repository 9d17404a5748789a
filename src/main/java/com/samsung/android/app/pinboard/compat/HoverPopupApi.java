/*
 * Declares the hover popup operations the app uses; HoverPopupWrapper forwards each call to one
 * implementation, either a direct-call one or a reflective one, picked when it is created.
 */
package com.samsung.android.app.pinboard.compat;

import android.view.View;

public interface HoverPopupApi {
    void setContent(CharSequence content);

    void setContent(View contentView);

    void setOnSetContentViewListener(SetContentViewCallback listener);

    void setGravity(int gravity);

    void setOffset(int offsetX, int offsetY);

    void setFHGuideLineEnabled(boolean enabled);

    boolean isShowing();

    void setHoverDetectTime(int time);

    void dismiss();

    void show(int type);
}
