/*
 * Tracks one page load in the WebView used to save an item. When loading starts it clears that
 * item's stored archive and thumbnail paths. When loading finishes it starts the save chain by
 * sending message 3 to the service's webHandler with the item's index and thumbnail flag.
 */
package com.samsung.android.app.pinboard.service;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ScrapWebViewClient extends WebViewClient {

	final ScrapSaveService service;
	final int index;
	final boolean updateThumbnail;

	ScrapWebViewClient(ScrapSaveService service, int index, boolean updateThumbnail) {
		super();
		this.service = service;
		this.index = index;
		this.updateThumbnail = updateThumbnail;
	}


	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Null entries mark this index as pending, so a failed save leaves no earlier paths
		// behind.
		service.mhtmlPaths.put(index, null);
		service.thumbnailPaths.put(index, null);
	}



	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		Message message = service.webHandler.obtainMessage(3, view);
		Bundle b = new Bundle();
		b.putInt("index", index);
		b.putBoolean("bUpdateThumbnail", updateThumbnail);
		message.setData(b);
		// The 200 ms delay makes step 3 run after this callback has returned.
		service.webHandler.sendMessageDelayed(message, 200);
	}
}
