/*
 * Runnable that loads a local file with annotations into an off-screen annotated web view and
 * leaves AnnotationTextListener to store the captured string in the shared result holder under the
 * shared lock. filePath is the file loaded into the view, while path is only handed to the capture
 * call by the listener.
 */
package com.samsung.android.app.pinboard.util;

import android.content.Context;
import android.webkit.WebSettings;

import com.samsung.android.app.pinboard.customview.annotationview.AnnotableWebView;

import java.util.ArrayList;

final class AnnotationTextRenderTask implements Runnable {

    final Context context;

    final SizeHolder size;

    final Object lock;

    final StringHolder result;

    final String path;

    final ArrayList annotations;

    final String filePath;

    AnnotationTextRenderTask(Context context, SizeHolder size, Object lock, StringHolder result,
            String path, ArrayList annotations, String filePath) {
        this.context = context;
        this.size = size;
        this.lock = lock;
        this.result = result;
        this.path = path;
        this.annotations = annotations;
        this.filePath = filePath;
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
        // Lays the view out at the width and height the holder holds when run executes; if those
        // are still zero the layout is empty.
        annotationView.layout(0, 0, size.width, size.height);
        annotationView.setOnLoadCompleteListener(new AnnotationTextListener(this));
        annotationView.setAnnotations(annotations);
        annotationView.loadUrl("file://" + filePath);
    }
}
