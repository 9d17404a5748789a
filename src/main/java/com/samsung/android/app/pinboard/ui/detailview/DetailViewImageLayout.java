/*
 * Detail page for image content: attachClipData shows the content's crop image. The media hooks do
 * nothing because there is no playback.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.content.Context;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.datamanger.ContentManager;
import com.samsung.android.app.pinboard.util.Log;

public class DetailViewImageLayout extends DetailViewLayout {
  
	private static final String TAG = "DetailViewImageLayout";
	
	public DetailViewImageLayout(Context context, ContentManager.Content content) {
		super(context, content);
    }
	
	@Override
	public void attachClipData() {
        Log.d(TAG, "attachClipData(), mClipDataId = " + mClipDataId);

        // A clip id of -1 means no clip is set, so nothing is shown, and a null content also
        // leaves the view empty.
        if( mClipDataId != -1 ) {
            if (mContent != null ) {
                String imagePath = mContent.cropImagePath;
                setCropImage(imagePath);               
            }
        }
    }

	@Override
	public int getLayoutResourceId() {
		return R.layout.detailview_layout_image;
	}
 

	@Override
	public void setMediaState(int state) {
		//Image Layout does not need to update Media State. 
	}
	
	@Override
	public void setMediaPlayer(String meidaPath) {
		//Image Layout does not need to set Media Player. It directly uses crop image.
	}
	
}
