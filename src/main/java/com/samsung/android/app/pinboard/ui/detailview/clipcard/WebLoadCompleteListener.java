/*
 * Runs when the annotable web view finishes loading. It marks the card loaded, hides the spinner,
 * fits content wider than the view by setting an initial scale, and shows the web view only if the
 * card is still on show type 1.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.view.View;

import com.samsung.android.app.pinboard.customview.annotationview.AnnotableWebView;
import com.samsung.android.app.pinboard.customview.annotationview.LoadCompleteListener;
import com.samsung.android.app.pinboard.util.SemLogger;

class WebLoadCompleteListener implements LoadCompleteListener {
    private final WebClipCard card;

    WebLoadCompleteListener(WebClipCard webClipCard) {
        this.card = webClipCard;
    }

    @Override
    public void onLoadComplete(View v) {
        card.loadComplete = true;
        card.loadingView.setVisibility(View.INVISIBLE);

        AnnotableWebView webClip = (AnnotableWebView) v;
        int contentWidth = webClip.getContentWidth();
        int webViewWidth = v.getWidth();
        SemLogger.error("WebClipCard", "contentWidth = " + contentWidth);
        SemLogger.error("WebClipCard", "webViewWidth = " + webViewWidth);

        // For crop shapes 3 and 1 the fitted scale is relative to the zoom chosen in setWebView:
        // contentScale 255 with a 1000 px view and 1250 px of content gives 1000 / 1250 * 255 =
        // 204.
        if ((card.clipData.cropShape == 3 || card.clipData.cropShape == 1) && card.contentScale != 0) {
            if (contentWidth > webViewWidth) {
                float adjustScale = ((float) webViewWidth / (float) contentWidth) * card.contentScale;

                SemLogger.error("WebClipCard", "LoadComplelete, adjustScale = " + adjustScale);
                webClip.setInitialScale((int) adjustScale);
            }
        }
        // Shape 4 fits from 100 percent: a 1080 px view and 1350 px of content give 80.
        if (card.clipData.cropShape == 4) {
            if (contentWidth > webViewWidth) {
                float adjustScale = ((float) webViewWidth / (float) contentWidth) * 100f;
                SemLogger.error("WebClipCard", "LoadComplelete, adjustScale = " + adjustScale);
                webClip.setInitialScale((int) adjustScale);
            }
        }
        SemLogger.error("WebClipCard", "LoadComplelete");
        // If the card switched to the image while loading, the page stays hidden even though it is
        // marked loaded.
        if (card.showType == 1) {
            card.webView.setVisibility(View.VISIBLE);
        }
    }
}
