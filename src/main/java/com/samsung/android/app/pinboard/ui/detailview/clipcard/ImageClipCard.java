/*
 * Image variant of the clip card: it uses the standard card layout, does nothing on pause and logs
 * each position-state update, and leaves everything else to ClipCardView.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.content.Context;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.clipmeta.ClipData2;
import com.samsung.android.app.pinboard.util.SemLogger;

public class ImageClipCard extends ClipCardView {

	private final String logTag = "ImageClipCard";
	
	public ImageClipCard(Context context, ClipData2 clipData, int position, int maxTextureSize) {
		super(context, clipData, position, maxTextureSize);
	}

	@Override
	protected void bindTitle() {
		super.bindTitle();
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.detailview_card_layout ;
	}
	
	@Override
	public void discardChanges() {
		super.discardChanges();
	}
	
	@Override
	public void pause(){
		
	}
	
	@Override
	public void setHighightModeEnabled(boolean enabled) {

		// Leaving highlight mode puts back the crop image's direct-action click and long-click
		// listeners before the base class handles the change; if the image view is absent, nothing
		// is restored.
		if(!enabled){
			if(cropImageView != null) {
				cropImageView.setOnClickListener(cropImageDirectAction);
				cropImageView.setOnLongClickListener(cropImageLongClickListener);
			}
		}
		
		super.setHighightModeEnabled(enabled);
	}
	
	@Override
	protected void updateThumbnailState(int state){

		SemLogger.debug(logTag , "my location state : " + state + " mClipId = " + clipId);
		
		super.updateThumbnailState(state);
	}
}
