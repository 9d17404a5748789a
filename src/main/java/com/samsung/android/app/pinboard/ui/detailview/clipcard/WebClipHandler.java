/*
 * Handler attached to a web clip card's web view. When any message arrives while the card is in
 * mode 0, it builds a clip-data intent for the card's clip id and starts that activity. If no
 * intent can be built, it shows a no-content toast. In any other mode, messages are ignored.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.ui.detailview.ToastHelper;
import com.samsung.android.app.pinboard.util.IntentUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

class WebClipHandler extends Handler {
    private final WebClipCard clipCard;
    WebClipHandler(WebClipCard clipCard) {
        this.clipCard = clipCard;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (clipCard.mode == 0) {
            Intent intent = IntentUtils.createClipDataIntent(clipCard.context, clipCard.clipId);
            if (intent != null) {
                try {
                    clipCard.context.startActivity(intent);
                    // After a successful launch, queued messages with what 0 are cleared, so they
                    // do not open the clip again.
                    removeMessages(0);
                } catch (ActivityNotFoundException e) {
                    SemLogger.error("WebClipCard", "Activity not found: " + e);
                }
            } else {
                ToastHelper.showToast(clipCard.context, R.string.no_content);
            }
        }
    }
}
