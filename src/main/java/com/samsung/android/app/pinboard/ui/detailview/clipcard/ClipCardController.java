/*
 * Applies commands across the cards of one ClipCardListLayout by scanning its children on every
 * call and dispatching by type: ClipCardItem for editing and annotations, ClipCardView for
 * thumbnails, MainTitleCard for the group header, TagFooterLayout for the footer, and WebClipCard
 * for web views. It keeps no list of its own, so it always acts on the views currently attached,
 * in child order. Children of no matching type are skipped.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.ui.detailview.DetailViewUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

public class ClipCardController implements SmartClipUris {

	private final String logTag = "ClipCardController";
	
	private Context context ;
	private ClipCardListLayout layout ;
	
	boolean highlightMode = false ;

	public ClipCardController(Context context,ClipCardListLayout layout) {
		this.context = context ;
		this.layout = layout ;
	}

	/**
	 * With exactly two children there is no group card, one clip plus the footer, so every card
	 * item is saved.
	 */
	public void saveChanges(){
		int size = layout.getChildCount();
		
		// With one child or none, the else branch runs instead, and child 0 is then only saved if
		// it is a MainTitleCard.
		if(size==2){
			for(int i=0; i<size; i++){
				View child = layout.getChildAt(i);
				if(child instanceof ClipCardItem) {
					ClipCardItem card = (ClipCardItem) child;
					card.saveChanges();
				}
			}
		}else{
			// Otherwise child 0 is taken to be the group card and is saved after the clip
			// cards.
			for(int i=1; i<size; i++){
				View child = layout.getChildAt(i);
				if(child instanceof ClipCardItem) {
					ClipCardItem card = (ClipCardItem) child;
					card.saveChanges();
				}
			}
			
			View child = layout.getChildAt(0);
			if(child instanceof MainTitleCard){
				MainTitleCard card = (MainTitleCard) child;
				card.saveChanges();
			}
		}
	}
	
	public void setHighlightMode(boolean highlight){
		SemLogger.debug(logTag,"setEnableHighlightMode()"  + highlight);
		
		if(!highlight){
			highlightMode = false;
		}
		
		int size = layout.getChildCount();
		
		for(int pos=0; pos<size; pos++){
			View child = layout.getChildAt(pos);

			// Only ClipCardItem children are considered; among them, ClipCardView and
			// MainTitleCard receive the flag and other item types are left as they are.
			if(child instanceof ClipCardItem) {
			
				if(child instanceof ClipCardView) {
					ClipCardView card = (ClipCardView) child;
					card.setHighightModeEnabled(highlight);
				}
				
				if(child instanceof MainTitleCard) {
					MainTitleCard card = (MainTitleCard) child;
					card.setHighightModeEnabled(highlight);
				}	
			}
		}
	}
	
	/**
	 * The mode value is passed unchanged to each child that is a ClipCardItem.
	 */
	public void setMode(int mode){
		
		int size = layout.getChildCount();
		
		for(int i=0; i<size; i++){
			View child = layout.getChildAt(i);
			
			if(child instanceof ClipCardItem){
				ClipCardItem card = (ClipCardItem) child;
				card.setMode(mode);
			}					
		}		
	}
		
	public void redrawThumbnail(Intent intent) {
		
		if(intent == null)
			return ;
		
		// A missing "_id" extra gives -1, which matches only a card whose clipId is -1; the output
		// path may be null and is passed through unchanged.
		long redrawId = intent.getLongExtra("_id", -1L);
		String outFilePath = intent.getStringExtra("output_file_path");
		
		SemLogger.debug(logTag, "redrawThumbnail() : clipId = " + redrawId + " outFilePath = " + outFilePath);		
		
		int size = layout.getChildCount();
		for(int i=0; i<size; i++){
			View child = layout.getChildAt(i);
			if(child instanceof ClipCardView){
				ClipCardView card = (ClipCardView) child;
				
				// Every card carrying that id is redrawn, not only the first match.
				if(card.clipId == redrawId){
					card.redrawThumbnail(outFilePath);
				}
			}			
		}		
	}
	
	public void discardChanges(){
		
		int size = layout.getChildCount();
		
		for(int i=0; i< size; i++){
			View child = layout.getChildAt(i);
			
			if(child instanceof ClipCardItem){
				ClipCardItem card = (ClipCardItem) child;
				card.discardChanges();
			}
		}
	}

	public boolean hasChanges() {
		boolean hasChanges = false ;
		int size = layout.getChildCount();
				
		for(int i=0; i<size; i++){
			View child = layout.getChildAt(i);
			
			if(child instanceof ClipCardItem) {
				ClipCardItem card = (ClipCardItem) child;
				
				// Stops at the first card that reports changes; with no ClipCardItem children the
				// result is false.
				if(card.hasChanges()){
					hasChanges = true ;
					break ;
				}
			}
		}
		
		return hasChanges ;
	}
	
	public void pauseCards(){
		
		int size = layout.getChildCount();
		
		for(int i=0; i< size; i++){
			View child = layout.getChildAt(i);
			
			if(child instanceof ClipCardItem){
				ClipCardItem card = (ClipCardItem) child;
				card.pause();
			}
		}
	}

	public void applyHighlightColor(int color) {
		int size = layout.getChildCount();
		
		for(int i=0; i<size; i++){
			View child = layout.getChildAt(i);
			
			if(child instanceof ClipCardItem) {
				ClipCardItem card = (ClipCardItem) child;
				card.setHighlightColor(color);
			}
		}
	}

	public void selectEraser(){
		
		int size = layout.getChildCount();
		
		for(int i=0; i< size; i++){
			View child = layout.getChildAt(i);
			
			if(child instanceof ClipCardItem){
				ClipCardItem card = (ClipCardItem) child;
				card.selectEraser();
			}
		}
	}

	public void clearAnnotations(){
		
		int size = layout.getChildCount();
		
		for(int i=0; i< size; i++){
			View child = layout.getChildAt(i);
			
			if(child instanceof ClipCardItem){
				ClipCardItem card = (ClipCardItem) child;
				card.clearAnnotations();
			}
		}
	}

	public void saveAnnotations() {
		
		int size = layout.getChildCount();
		
		for(int i=0; i< size; i++){
			View child = layout.getChildAt(i);
			
			if(child instanceof ClipCardItem){
				ClipCardItem card = (ClipCardItem) child;
			    card.saveAnnotations();
			}
		}
	}

	public void restoreAnnotations(){
		
		int size = layout.getChildCount();
		
		for(int i=0; i< size; i++){
			View child = layout.getChildAt(i);
			
			if(child instanceof ClipCardItem){
				ClipCardItem card = (ClipCardItem) child;
				card.restoreAnnotations();
			}
		}
	}

	public void updateCardLayout() {
		int size = layout.getChildCount() ;

		for(int pos=0; pos<size; pos++){
			View child = layout.getChildAt(pos);

			if(child instanceof ClipCardItem) {
				ClipCardItem card = (ClipCardItem) child;
				card.onWindowChanged();

			}
		}
	}
	
	public void relayout() {
		// The default display's size in pixels is measured once and shared by every child's
		// position check.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE) ;
		Display display = wm.getDefaultDisplay();
		
		Point point = new Point();
		display.getSize(point);

		final int size = layout.getChildCount();
		for(int pos=0; pos<size; pos++){
			View child = layout.getChildAt(pos);
			// Each child gets its own state from where it sits against the display size, whereas
			// applyPositionState sends a single given state to all children.
			int state = DetailViewUtils.getViewPositionState(context, child, point);
			
			// Because this is an else-if chain, each child is handled by the first type it
			// matches, and only by that one.
			if(child instanceof MainTitleCard) {
				MainTitleCard card = (MainTitleCard) child;
				card.handleFocusChange(state);
			}else if(child instanceof ClipCardView) {
				ClipCardView card = (ClipCardView) child;
				card.updateThumbnailState(state);
			}else if(child instanceof TagFooterLayout) {
				TagFooterLayout card = (TagFooterLayout) child;
				card.clearFocusOnAction(state);
			}
		}
	}

	/**
	 * Same dispatch as relayout, but every child receives the caller's state instead of one
	 * computed from its position.
	 */
	public void applyPositionState(int state) {
		int size = layout.getChildCount() ;

		for(int pos=0; pos<size; pos++){
			View child = layout.getChildAt(pos);

			if(child instanceof MainTitleCard) {
				MainTitleCard card = (MainTitleCard) child;
				card.handleFocusChange(state);
			}else if(child instanceof ClipCardView) {
				ClipCardView card = (ClipCardView) child;
				card.updateThumbnailState(state);
			}else if(child instanceof TagFooterLayout) {
				TagFooterLayout card = (TagFooterLayout) child;
				card.clearFocusOnAction(state);
			}
		}
	}

	public void toggleWebViews(){
		int size = layout.getChildCount();

		for(int i=0; i<size; i++) {
			View child = layout.getChildAt(i);

			if(child instanceof WebClipCard) {
				WebClipCard card = (WebClipCard) child;
				card.toggleWebView();
			}
		}
	}

	public boolean isWebViewShown() {
		int size = layout.getChildCount();
		boolean webViewShown = false;

		for(int i = 0; i<size; i++){
			View child = layout.getChildAt(i);

			if(child instanceof  WebClipCard) {
				WebClipCard card = ((WebClipCard)child);
				// True as soon as one web card is showing its web view; false when there are no
				// web cards.
				if(card.isWebViewShown()) {
					webViewShown = true;
					break;
				}
			}
		}

		return webViewShown;
	}

	public void removeCachedThumbnails() {
		int size = layout.getChildCount();
		
		for(int i=0; i<size; i++){
			View child = layout.getChildAt(i);

			// Only ClipCardView children are asked to drop their cached thumbnails; all other
			// children are skipped.
			if(child instanceof ClipCardView) {
				ClipCardView card = (ClipCardView) child;
				card.removeCachedThumbnail();
			}
		}		
	}
}
