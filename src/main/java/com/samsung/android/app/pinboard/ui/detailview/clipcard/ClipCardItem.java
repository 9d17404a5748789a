/*
 * Operations every clip card offers so ClipCardController can drive modes, edits, annotations,
 * highlight color and window changes in one loop.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

public interface ClipCardItem {

	void setMode(int mode);
	void saveChanges();
	void discardChanges();
	void pause();
	boolean hasChanges();
	void selectEraser() ;
	void clearAnnotations() ;
	boolean saveAnnotations() ;
	void restoreAnnotations() ;
	void onWindowChanged()  ;
	void setHighlightColor(int color) ;
}
