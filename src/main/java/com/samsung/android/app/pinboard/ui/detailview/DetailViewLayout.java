/*
 * Page view for one clip in the detail screen: it inflates a scroll view that holds a clip card
 * list and passes almost every operation to that list (highlighting, annotations, saving, web
 * views, layout). Construction inflates the views, then loads and builds the cards for the given
 * id, and setClipIds rebuilds them for a new id. A media broadcast receiver is registered only
 * while the view is attached to a window. Card updates go up through the listener set by
 * setClipCardCallback.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.customview.LockableScrollView;
import com.samsung.android.app.pinboard.customview.ScrollPositionListener;
import com.samsung.android.app.pinboard.ui.detailview.clipcard.ClipCardController;
import com.samsung.android.app.pinboard.ui.detailview.clipcard.ClipCardListLayout;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.ArrayList;

public class DetailViewLayout extends FrameLayout implements SmartClipUris, UpdateListener {

	private Context context;
	private int mode;
	private long clipId;

	/**
	 * Package-visible so the scroll listener can call relayout on it. It is assigned in initViews,
	 * so every forwarding method depends on initViews having run.
	 */
	ClipCardListLayout clipCardList;

	private int layoutState = 1;
	private LockableScrollView scrollView;
	private UpdateListener clipCardCallback;

	/**
	 * Sends each scroll of the lockable scroll view on as a relayout of the card list.
	 */
	private ScrollPositionListener scrollLockListener = new ScrollListener(this);

	public DetailViewLayout(Context context, long id) {
		super(context);
		this.context = context;
		clipId = id;
		// initViews must come first because it assigns clipCardList, which loadClips and
		// buildCards then use.
		initViews();
		clipCardList.loadClips();
		clipCardList.buildCards();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.detailview_layout, this);

		clipCardList = (ClipCardListLayout) findViewById(R.id.detailview_clip_list_layout);
		clipCardList.setClipId(clipId);
		clipCardList.setClipCardCallback(this);

		scrollView = (LockableScrollView) findViewById(R.id.detailview_scroll);
		clipCardList.setOnScrollLockInvokerListener(scrollView);
		scrollView.setOnTouchEventListener(scrollLockListener);
	}

	/**
	 * Only the first id is used. The method resets scroll, clears the list and rebuilds the cards
	 * for that id. An empty list is logged and leaves the current cards in place.
	 */
	public void setClipIds(ArrayList<Long> clipIds) {
		scrollTo(0, 0);
		if (clipIds.size() > 0) {
			clipId = clipIds.get(0);
			clipCardList.removeAllViewsInLayout();
			clipCardList.setClipId(clipId);
			clipCardList.loadClips();
			clipCardList.buildCards();
		} else {
			SemLogger.debug("DetailViewLayout", "The clipids is null. It cannot compose detail view");
		}
	}

	/**
	 * Matches storage mount, unmount and eject broadcasts, which carry file-scheme data. A filter
	 * without that data scheme would not match them.
	 */
	public void registerMediaReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		filter.addDataScheme("file");
		context.registerReceiver(mediaReceiver, filter);
	}

	/**
	 * Must pair with registerMediaReceiver, because the platform throws IllegalArgumentException
	 * when asked to unregister a receiver that is not registered.
	 */
	public void unregisterMediaReceiver() {
		context.unregisterReceiver(this.mediaReceiver);
	}

	/**
	 * Field initializers run before the constructor body, so the receiver already exists by the
	 * time the view can be attached.
	 */
	public final BroadcastReceiver mediaReceiver = new MediaReceiver(this);

	/**
	 * Switches the list's highlight mode, then reads the scroll offset and writes the same value
	 * back. Always returns true.
	 */
	public boolean setHighlightModeEnabled(boolean enabled) {
		clipCardList.setHighlightModeEnabled(enabled);
		final ScrollView scrollView = (ScrollView) findViewById(R.id.detailview_scroll);
		if (scrollView != null) {
			int offsetX = scrollView.getScrollX();
			int offsetY = scrollView.getScrollY();
			scrollView.setScrollX(offsetX);
			scrollView.setScrollY(offsetY);
		}
		return true;
	}

	public void saveAnnotations() {
		clipCardList.saveAnnotations();
	}

	public void restoreAnnotations() {
		clipCardList.restoreAnnotations();
	}

	public void setHighlightColor(int color) {
		clipCardList.setHighlightColor(color);
	}

	public void selectEraser() {
		clipCardList.selectEraser();
	}

	public void clearAnnotations() {
		clipCardList.clearAnnotations();
	}

	public void updateCardLayout() {
		clipCardList.updateCardLayout();
	}

	protected void setMode(int mode) {
		this.mode = mode;
		clipCardList.setMode(mode);
	}

	public boolean hasChanges() {
		return clipCardList.hasChanges();
	}

	public boolean isGrouped() {
		return clipCardList.isGrouped();
	}
	
	public String getGroupId() {
		return clipCardList.getGroupId();
	}

	public long[] getChildList() {
		return clipCardList.getChildList();
	}

	public void setTags(ArrayList<String> tagsList) {
		clipCardList.updateSummary(tagsList);
	}

	public void redrawThumbnail(Intent data) {
		clipCardList.redrawThumbnail(data);
	}

	public ClipCardController getCardController() {
		return clipCardList.getCardController();
	}

	public void pauseCards() {
		clipCardList.pauseCards();
	}

	public void discardChanges() {
		clipCardList.discardChanges();
	}

	public void saveChanges() {
		clipCardList.saveChanges();
	}

	public void toggleWebViews() {
		clipCardList.toggleWebViews();
	}

	public void relayout() {
		clipCardList.relayout();
	}

	public boolean isWebViewShown() {
		return clipCardList.isWebViewShown();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration follows window attachment, so each attach has exactly one matching
		// unregister on detach.
		registerMediaReceiver();
	}

	@Override
	protected void onDetachedFromWindow() {
		unregisterMediaReceiver();
		super.onDetachedFromWindow();
	}

	public void setClipCardCallback(UpdateListener updateListener) {
		clipCardCallback = updateListener;
	}

	/**
	 * Passes card updates to the listener set by setClipCardCallback. That listener must be set
	 * before any card reports an update.
	 */
	@Override
	public void onUpdate() {
		clipCardCallback.onUpdate();
	}

	@Override
	public void setUpdateEnabled(boolean isScrollEnabled) {
		// The flag goes to requestDisallowInterceptTouchEvent. When true, the list's parents,
		// including the scroll view, stop intercepting its touch events.
		clipCardList.requestDisallowInterceptTouchEvent(isScrollEnabled);
	}
}
