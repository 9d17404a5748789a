/*
 * Runnable that builds an off-screen annotated web view, loads a local file into it with the given
 * annotations, and leaves AnnotationSizeListener to write the rendered content size into the
 * shared holder under the shared lock. Running it only starts the load; the size arrives later
 * through the listener callback.
 */
package com.samsung.android.app.pinboard.util;

import android.content.Context;
import android.webkit.WebSettings;

import com.samsung.android.app.pinboard.customview.annotationview.AnnotableWebView;

import java.util.ArrayList;

final class AnnotationSizeTask implements Runnable {

    final Context context;

    final Object lock;

    final SizeHolder size;

    final ArrayList annotations;

    final String path;

    AnnotationSizeTask(Context context, Object lock, SizeHolder size, ArrayList annotations,
            String path) {
        this.context = context;
        this.lock = lock;
        this.size = size;
        this.annotations = annotations;
        this.path = path;
    }

    @Override
    public void run() {
        AnnotableWebView annotationView = new AnnotableWebView(context);
        WebSettings webSettings = annotationView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkLoads(true);
        webSettings.setAllowFileAccess(true);
        // Gives the view, which is not attached to a window here, a fixed 1200 by 1200 pixel
        // layout before loading.
        annotationView.layout(0, 0, 1200, 1200);
        annotationView.setOnLoadCompleteListener(new AnnotationSizeListener(this));
        annotationView.setAnnotations(annotations);
        annotationView.loadUrl("file://" + path);
    }
}
