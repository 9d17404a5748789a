package com.samsung.android.app.pinboard.customview.annotationview;

import android.view.View;

/**
 * Told once the view has loaded all its parts.
 */
public interface LoadCompleteListener {

    /**
     *
     * All components of AnnotationWebView have been load completely
     */
    void onLoadComplete(View view);

}
