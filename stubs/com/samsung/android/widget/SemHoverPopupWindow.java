// Compile-only stand-in for the vendor platform's hover popup window (present on the maker's devices only).
package com.samsung.android.widget;

import android.view.View;

public class SemHoverPopupWindow {
    public interface OnSetContentViewListener {
        boolean onSetContentView(View view, SemHoverPopupWindow window);
    }

    private SemHoverPopupWindow() {
    }

    public void setContent(CharSequence text) {
        throw new UnsupportedOperationException("vendor platform only");
    }

    public void setContent(View view) {
        throw new UnsupportedOperationException("vendor platform only");
    }

    public void setGravity(int gravity) {
        throw new UnsupportedOperationException("vendor platform only");
    }

    public void setOnSetContentViewListener(OnSetContentViewListener listener) {
        throw new UnsupportedOperationException("vendor platform only");
    }

    public void show() {
        throw new UnsupportedOperationException("vendor platform only");
    }

    public boolean isShowing() {
        throw new UnsupportedOperationException("vendor platform only");
    }

    public void setHoverDetectTime(int milliSeconds) {
        throw new UnsupportedOperationException("vendor platform only");
    }

    public void dismiss() {
        throw new UnsupportedOperationException("vendor platform only");
    }

    public void setOffset(int x, int y) {
        throw new UnsupportedOperationException("vendor platform only");
    }
}
