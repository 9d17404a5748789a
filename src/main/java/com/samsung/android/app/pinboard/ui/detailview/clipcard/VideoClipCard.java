/*
 * Shows a video clip on the shared card layout. It controls only the play button. The button is
 * shown after binding and in every mode except 1, and hidden while highlighting is on. Initialize,
 * discard and pause add nothing beyond the base class.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.content.Context;
import android.view.View;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.clipmeta.ClipData2;

public class VideoClipCard extends ClipCardView implements SmartClipUris {

    private final String logTag = "VideoClipLayout";
    
    public VideoClipCard(Context context, ClipData2 data, int width,
            int height) {
        super(context, data, width, height);
    }
    
    @Override
    protected void initialize() {
        super.initialize();
    }
    
    @Override
    protected void bindViews() {
        super.bindViews();
        setPlayButtonVisibility(View.VISIBLE);
    };

    @Override
    protected int getLayoutResourceId() {
        return R.layout.detailview_card_layout;
    }
    
    @Override
    public void setMode(int mode) {
        super.setMode(mode);
        // Unlike the music card, this does not check playIntent; every mode other than 1 shows the
        // button.
        if(mode == 1){
            setPlayButtonVisibility(View.GONE);
        } else {
            setPlayButtonVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void setHighightModeEnabled(boolean enabled) {
        super.setHighightModeEnabled(enabled);
        if(enabled){
            setPlayButtonVisibility(View.GONE);
        } else {
            // Turning highlighting off shows the button even when the card is in mode 1.
            setPlayButtonVisibility(View.VISIBLE);
        }
    }

    @Override
    public void discardChanges() {
        super.discardChanges();
    }

    @Override
    public void pause() {
        
    }

}
