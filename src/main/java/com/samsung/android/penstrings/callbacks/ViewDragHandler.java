/*
 * Declares a drag contract: attach a trigger view with a shadow resource id, query whether it is
 * active, show a Drawable shadow at a Point offset, and reset.
 */
package com.samsung.android.penstrings.callbacks;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;

public interface ViewDragHandler {
    void attachView(Context context, View trigger, int dragShadowResId);

    boolean isActive();

    void showDragShadow(View dragView, Drawable dragShadowDrawable, Point offset);

    void reset();
}
