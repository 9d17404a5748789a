/*
 * Shows a music clip on the shared card layout. During initialize it resolves an audio file URI
 * from the clip id. The play button appears after binding and in mode 0 when a play intent exists.
 * It is hidden in other modes and whenever highlighting is on.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.clipmeta.ClipData2;
import com.samsung.android.app.pinboard.clipmeta.ClipFileHelper;

public class MusicClipCard extends ClipCardView implements SmartClipUris {

    private final String logTag = "MusicClipLayout";
    
    private Uri audioUri;
    
    public MusicClipCard(Context context, ClipData2 data, int width,
            int height) {
        super(context, data, width, height);
    }

    @Override
    protected void initialize() {
        super.initialize();
        // The clip id is cast to int before the URI lookup.
        audioUri = ClipFileHelper.getFilePathUri(context, (int)clipId, 2);
    }
    
    @Override
    protected void bindViews() {
        super.bindViews();
        // The button is shown as soon as views bind, before any setMode call checks playIntent.
        setPlayButtonVisibility(View.VISIBLE);
    };

    @Override
    protected int getLayoutResourceId() {
        return R.layout.detailview_card_layout;
    }
    
    @Override
    public void setMode(int mode) {
        super.setMode(mode);
        
        // Both conditions are needed; for example, mode 1, or mode 0 without a play intent, hides
        // the button.
        if (playIntent != null && mode == 0){
            setPlayButtonVisibility(View.VISIBLE);
        } else {
            setPlayButtonVisibility(View.GONE);
        }
    }
    
    @Override
    public void setHighightModeEnabled(boolean enabled) {
        super.setHighightModeEnabled(enabled);
        if(enabled){
            setPlayButtonVisibility(View.GONE);
        } else {
            // Turning highlighting off shows the button without checking playIntent or the mode.
            setPlayButtonVisibility(View.VISIBLE);
        }
    }

    @Override
    public void discardChanges() {
        super.discardChanges();
    }
    
}
