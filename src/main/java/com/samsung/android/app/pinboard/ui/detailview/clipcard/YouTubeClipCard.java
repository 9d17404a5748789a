/*
 * Detail card for a video clip that shows a play button over the thumbnail and works out the
 * clip's video id. The id comes from the clip's original contents when present, and otherwise from
 * the first url entry; both go through YoutubeUrlHelper. The play button shows only in mode 0 with
 * a play intent, and it is hidden whenever highlight mode is on.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.clipmeta.ClipData2;
import com.samsung.android.app.pinboard.clipmeta.ClipDataItem;
import com.samsung.android.app.pinboard.youtube.YoutubeUrlHelper;

import java.util.ArrayList;

public class YouTubeClipCard extends ClipCardView {

    private final String logTag = "YouTubeClipLayout";

    /**
     * Stays null unless the constructor runs in mode 0 with a play intent, and also when no id can
     * be extracted.
     */
    private String youTubeId = null;
    private ImageView playIcon2;

    public YouTubeClipCard(Context context, ClipData2 clip, int width, int thumbnailHeight) {
        super(context, clip, width, thumbnailHeight);
        // Resolution runs once, during construction; later mode changes only update the play
        // button.
        resolveYouTubeId();
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        playIcon2 = (ImageView) this.findViewById(R.id.play_icon);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.detailview_card_layout;
    }

    private void resolveYouTubeId() {
        if (mode == 0 && playIntent != null) {
            if (clipData != null) {
                youTubeId = clipData.originalContents;
            }
            if (!TextUtils.isEmpty(youTubeId)) {
                youTubeId = YoutubeUrlHelper.extractVideoId(youTubeId);
            } else {
                youTubeId = getYouTubeId();
            }
            setPlayButtonVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null when there is no url entry or its value is empty.
     */
    private String getYouTubeId() {
        String id = null;
        ArrayList<ClipDataItem> urlItemList = getEntries(8, "url");
        if (urlItemList != null && urlItemList.size() > 0) {
            String url = urlItemList.get(0).metaValue;
            if (TextUtils.isEmpty(url))
                return id;
            else
                return YoutubeUrlHelper.extractVideoId(url);
        } else
            return id;
    }

    @Override
    public void setMode(int mode) {
        super.setMode(mode);

        // Any mode other than 0, or a missing play intent, hides the button.
        if (playIntent != null && mode == 0) {
            setPlayButtonVisibility(View.VISIBLE);
        } else {
            setPlayButtonVisibility(View.GONE);
        }
    }

    @Override
    public void setHighightModeEnabled(boolean enable) {
        super.setHighightModeEnabled(enable);

        // Turning highlight off shows the play button only where setMode would show it.
        if (enable) {
            setPlayButtonVisibility(View.GONE);
        } else if (playIntent != null && mode == 0) {
            setPlayButtonVisibility(View.VISIBLE);
        }
    }

    @Override
    public void discardChanges() {
        super.discardChanges();
    }

    /**
     * Does nothing here, while web clip cards mark themselves detached in pause.
     */
    @Override
    public void pause() {
    }
}
