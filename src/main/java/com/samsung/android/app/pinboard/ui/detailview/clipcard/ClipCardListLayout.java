/*
 * Lays out the cards for one clip, or for every member of its group, as one vertical list: an
 * optional group card, one card per clip chosen by content type, and a tag footer last. Callers
 * set the clip id, then call loadClips to resolve the group and its member ids, then buildCards to
 * create the views in that order. Most other public methods delegate to a ClipCardController that
 * scans these child views. Cards report back through a shared update adapter and a media-state
 * handler.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.customview.Lockable;
import com.samsung.android.app.pinboard.clipmeta.ClipData2;
import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.ui.detailview.DetailViewUtils;
import com.samsung.android.app.pinboard.ui.detailview.UpdateListener;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.ArrayList;

public class ClipCardListLayout extends LinearLayout implements Lockable, SmartClipUris{

	private final String logTag = "ClipCardListLayout";

	private Context context ;

	private int clipCount = 0 ;
	private long clipId ;
	/**
	 * The ids shown, in display order; filled by loadClips and handed to the group card and the
	 * footer.
	 */
	private ArrayList<Long> clipIds;
	private String groupId = null ;
	
	private ClipCardController cardController ;
	private TagFooterLayout summaryCard ;
	private MainTitleCard groupCard ;
	private Lockable scrollLockInvoker ;
	/**
	 * Listener that callbackAdapter forwards to; it is read when an event arrives, so it may be
	 * set after buildCards.
	 */
	UpdateListener clipCardCallback ;
	
	
	//Handler for media state messages from the clip cards
    private Handler mediaStateHandler = new MediaStateHandler(this);
	
	//Listener for call back on update content
    UpdateListener callbackAdapter = new ClipCardCallbackAdapter(this);

	public ClipCardListLayout(Context context) {
		super(context);

		this.context = context ;
		cardController = new ClipCardController(this.context, this);
	}

	public ClipCardListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context ;
		cardController = new ClipCardController(this.context, this);
	}

	public ClipCardListLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context ;
		cardController = new ClipCardController(this.context, this);
	}

	public void loadClips(){
		// A clip outside any group gets a null group id and skips the member lookup.
		groupId = ContentManager.getGroupId(context, clipId);

		if(groupId != null){
			clipIds = ContentManager.findGroupMemberIds(context, (int)clipId, groupId, false);
		}

		// With no group, or when the lookup returns null, the list holds just this clip.
		if(clipIds==null){
			clipIds = new ArrayList<>();
			clipIds.add(clipId);
		}

		clipCount = clipIds.size();

		// A one-member result counts as ungrouped: the group id is cleared, so buildCards adds no
		// group card, and ContentManager.separateGroup receives this clip's id and the id list.
		if(clipCount <= 1) {
			groupId = null ;

			ContentManager.separateGroup(context, clipId, getChildList());
		}
	}

	public void buildCards(){
		// The group card is added first so it becomes child 0, which
		// ClipCardController.saveChanges relies on.
		if(!TextUtils.isEmpty(groupId)){
			addGroupCard();
		}

		// Cards are capped at 90% of the largest GL texture size, so 4096 gives 3686 after
		// truncation.
		int cardSize = (int) (DetailViewUtils.getMaxGlTextureSize() * 0.9f);
		if(clipCount > 0){

			for(int i=0; i<clipCount; i++){
				ClipCardView clipCard = null ;

				long clipId = clipIds.get(i);

				ClipData2 clipData = ContentManager.loadCropItem(context, clipId);

				// A clip missing from the store is logged and skipped; later cards keep their list
				// index i as position, so positions can have gaps.
				if(clipData == null){
					SemLogger.error(logTag, "ERROR, unable to get content from DB, clipId = " + clipId);
				}else {

					int contentType = contentTypeOf(clipData.type, clipId);

					SemLogger.debug(logTag, "content type = " + contentType + " clipId = " + clipId);

					// 1 image, 2 video, 3 music, 4 youtube, 5 web, 6 text
					switch (contentType){
						case 6 :
							clipCard = new TextClipCard(context, clipData, i, cardSize);
							break ;

						case 1 :
							clipCard = new ImageClipCard(context, clipData, i, cardSize);
							break ;

						case 2 :
							clipCard = new VideoClipCard(context, clipData, i, cardSize);
							break ;

						case 3 :
							clipCard = new MusicClipCard(context, clipData, i, cardSize);
							break ;

						case 4 :
							clipCard = new YouTubeClipCard(context, clipData, i, cardSize);
							break ;

						case 5 :
							clipCard = new WebClipCard(context, clipData, i, cardSize);
							break ;
					}

					if(clipCard != null){

						// Each card reports scroll locking to this layout, update events through
						// callbackAdapter and media state through the shared handler.
						clipCard.setOnScrollLockInvokerListener(this);
						clipCard.setClipCardCallback(callbackAdapter);
						clipCard.setMediaStateHandler(mediaStateHandler);

						// The multiple flag depends on how many ids were listed, so it is set even
						// if some of those clips failed to load.
						if(clipCount > 1) {
							clipCard.setMultipleFlag(true);
						}

						addView(clipCard);
					}
				}
			}
		}

		// The footer is always added last, even when no clip card could be built.
		addSummaryCard();
	}

	public void setMode(int mode){
		cardController.setMode(mode);
	}

	public void setClipId(long id){
		this.clipId = id ;
	}

	public ClipCardController getCardController(){
		return cardController ;
	}

	public void addGroupCard() {
		groupCard = new MainTitleCard(context, clipIds);
		groupCard.setClipCardCallback(callbackAdapter);
		addView(groupCard);
	}

	public void addSummaryCard(){
		summaryCard = new TagFooterLayout(context, clipIds);
		addView(summaryCard);
	}

	public void redrawThumbnail(Intent intent) {
		cardController.redrawThumbnail(intent);
	}

	public void updateSummary(ArrayList<String> tags){
		if(summaryCard != null){
			// Null tags mean the footer redraws its current tags, while a list replaces them;
			// before buildCards there is no footer and nothing happens.
			if(tags != null){
				summaryCard.setTags(tags);
			}else {
				summaryCard.redrawTags();
			}
		}
	}

	/**
	 * The known strings are compared from the constant side, so a null or unrecognised type falls
	 * through to 1, an image card.
	 */
	private int contentTypeOf(String contentType, long clipId){
		if("video".equals(contentType)) return 2;
		if("music".equals(contentType)) return 3 ;
		if("youtube".equals(contentType)) return 4 ;
		if("web".equals(contentType)) return 5 ;
		if("text".equals(contentType)) return 6;

		return 1 ;
	}

	public void discardChanges(){
		cardController.discardChanges();
		// summaryCard exists only after buildCards has run, so this must not be called before it.
		summaryCard.discardChanges();
	}

	public void pauseCards(){
		cardController.pauseCards();
	}

	public void relayout() {
		cardController.relayout();
	}

	public void setOnScrollLockInvokerListener(Lockable l) {
		this.scrollLockInvoker = l ;
	}

	public void setClipCardCallback(UpdateListener l) {
		this.clipCardCallback = l ;
	}

	public void saveAnnotations(){
		cardController.saveAnnotations();
	}

	public void restoreAnnotations(){
		cardController.restoreAnnotations();
	}

	public void setHighlightModeEnabled(boolean highlight){
		cardController.setHighlightMode(highlight);
	}

	public void setHighlightColor(int color){
		cardController.applyHighlightColor(color);
	}

	public void selectEraser(){
		cardController.selectEraser();
	}

	public void clearAnnotations(){
		cardController.clearAnnotations();
	}

	public void updateCardLayout(){
		cardController.updateCardLayout();
	}

	public boolean hasChanges(){
		boolean changed = false ;

		if(cardController != null){
			changed = cardController.hasChanges();
		}

		return changed ;
	}

	public boolean isGrouped() {
		// False after loadClips has dissolved a one-member group, because the group id was cleared
		// there.
		return !TextUtils.isEmpty(groupId);
	}

	public String getGroupId() {
		return this.groupId;
	}

	public long[] getChildList() {
		// loadClips uses this to pass the current id list to separateGroup.
		return ContentManager.toLongArray(clipIds);
	}

	public void saveChanges() {
		cardController.saveChanges();
	}

	public void toggleWebViews() {
		cardController.toggleWebViews();	
	}

	public boolean isWebViewShown() {
		return cardController.isWebViewShown();
	}
}
