/*
 * Background task that unpacks a saved MHT archive into an HTML file and hands the result to a web
 * clip card. doInBackground runs the extractor off the UI thread with the archive path, the
 * original URL and the target folder. The result is handled on the UI thread: a non-empty path is
 * loaded into the card's web view, while an empty or null one ends loading with an error toast.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.util.MhtmlExtractor;
import com.samsung.android.app.pinboard.util.SemLogger;

class MhtExtractTask extends AsyncTask<Void, Void, String> {
    private String originalUrl;
    private String extractDir;
    private String mhtPath;
    private Context context;
    private final WebClipCard card;

    public MhtExtractTask(WebClipCard webClipCard, Context context, String filepath, String ogUrl, String dest) {
        this.card = webClipCard;
        this.context = context;
        this.mhtPath = filepath;
        this.originalUrl = ogUrl;
        this.extractDir = dest;
    }

    @Override
    protected String doInBackground(Void... params) {
        MhtmlExtractor extractor = new MhtmlExtractor(context, mhtPath);
        return extractor.extract(originalUrl, extractDir);
    }

    @Override
    protected void onPostExecute(String result) {
        $onPostExecute(result);
    }

    protected void $onPostExecute(String extractedHtml) {
        super.onPostExecute(extractedHtml);
        // A card that was paused or discarded while extraction ran has detached set, so the result
        // is dropped instead of being applied to its views.
        if (card.detached) return;

        if (!TextUtils.isEmpty(extractedHtml)) {
            card.setWebView(extractedHtml);
        } else {
            SemLogger.error("WebClipCard", "fail to extract mht file!!!!, original url = " + originalUrl);
            SemLogger.error("WebClipCard", "fail to extract mht file!!!!, mhtPath = " + mhtPath);
            // Marking the load complete stops later applyThumbnail or toggleWebView calls from
            // starting the extraction again.
            card.loadComplete = true;
            card.loadingView.setVisibility(View.INVISIBLE);
            Toast.makeText(card.getContext(), R.string.Unsupported_file_format, Toast.LENGTH_SHORT).show();
        }
    }
}
