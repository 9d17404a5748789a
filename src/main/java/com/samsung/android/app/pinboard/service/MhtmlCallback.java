/*
 * Bridges the completion of WebView's saveWebArchive back into ScrapSaveHandler. The saved
 * archive's path is added to the request bundle and sent on as message 5, the thumbnail step.
 */
package com.samsung.android.app.pinboard.service;

import android.os.Bundle;
import android.os.Message;
import android.webkit.ValueCallback;
import android.webkit.WebView;

class MhtmlCallback implements ValueCallback{

	final ScrapSaveHandler handler;
	final WebView view; 
	final Bundle bundle;

	MhtmlCallback(ScrapSaveHandler handler, WebView view, Bundle bundle) {
		this.handler = handler;
		this.view = view;
		this.bundle = bundle;
	}


	@Override
	public void onReceiveValue(Object value) {
		deliverMhtPath((String)value);
	}
	public void deliverMhtPath(String path) {
		// The message is obtained from the service's webHandler but sent through the handler held
		// here.
		Message message = handler.service.webHandler.obtainMessage(5, view);
		// The original bundle is modified rather than copied, so this path replaces any earlier
		// mhtFilePath entry.
		Bundle b = bundle;
		b.putString("mhtFilePath", path);
		message.setData(b);
		handler.sendMessage(message);     
	}
}
