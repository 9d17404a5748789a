// Stand-in for the pen strings' hover wrapper of a view: reaches the vendor hover popup of View reflectively, and reports it unsupported where View has none.
package com.samsung.android.penstrings.hover;

import android.content.Context;
import android.view.View;

import com.samsung.android.sdk.compat.util.UnsupportedApiException;

public class HoverViewWrapper {

    private final Object mPopup;

    private HoverViewWrapper(Object popup) {
        mPopup = popup;
    }

    public static HoverViewWrapper wrap(Context context, View view) throws UnsupportedApiException {
        try {
            return new HoverViewWrapper(View.class.getMethod("semGetHoverPopup", boolean.class).invoke(view, true));
        } catch (ReflectiveOperationException e) {
            throw new UnsupportedApiException("semGetHoverPopup", e);
        }
    }

    public HoverPopup getHoverPopup() {
        return new HoverPopup(mPopup);
    }
}
