/*
 * Saves a web page as a web archive using an off-screen WebView, and replays such an archive into
 * a WebView by parsing its XML and serving each stored resource from memory. hasArticle parses the
 * file and indexes every ArchiveResource element by its Base64-decoded url in mArchives. It takes
 * mUrl from the first resource as the main page. loadPage, getUrl and the WebClient interceptor
 * all read this shared state, so hasArticle must succeed before anything is loaded. savePage
 * reports completion through OnFinishSaveCallback and loadPage through OnFinishLoadCallback.
 */
package com.samsung.android.app.pinboard.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class WebDownloader {
	final String TAG = "WebDownloader";
	final String KEY_MIMETYPE = "mimeType";
	final String KEY_TEXTENCODING = "textEncoding";
	final String KEY_DATA = "data";
	String mUrl;
	String mFilepath;
	Document mDoc;
	Element mRoot;
	/**
	 * Maps each decoded resource URL to its ArchiveResource node; if a URL repeats, the last node
	 * put wins.
	 */
	HashMap<String, Node> mArchives = new HashMap<String, Node>();
	private Context mContext = null;
	/**
	 * Once true, hasArticle returns true for any path without re-reading, so mArchives and mUrl
	 * keep the contents of the first successfully parsed file.
	 */
	boolean mIsLoaded = false;
	
	WebDownloader(Context context) {
		mContext = context;
	}
	
	interface OnFinishSaveCallback {
		void onSaveFinished(WebDownloader Archive);
	}
	
	interface OnFinishLoadCallback {
		void onLoadFinished(WebDownloader Archive);
	}
	
	/**
	 * Returns true only when parsing succeeded, at least one url entry was indexed and the first
	 * ArchiveResource supplied mUrl.
	 */
	private boolean hasArticle(String filepath) {
		if(mIsLoaded == true)
			return true;
		
		// State is reset before parsing, so a failed parse leaves no entries from an earlier
		// attempt.
		mArchives.clear();
		mUrl = null;
		mFilepath = filepath;
		mIsLoaded = false;
		
		if(mFilepath == null)
			return false;
		
		try {
			DocumentBuilderFactory dbFactoty = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactoty.newDocumentBuilder();
		    
			mDoc = dBuilder.parse(new File(mFilepath));
		    mRoot = mDoc.getDocumentElement();
		    
		    NodeList list = mRoot.getElementsByTagName("ArchiveResource");
		    
		    for (int i = 0; i < list.getLength(); ++i) {
		    	Node parent = list.item(i);
		    	
		    	for (int j = 0; j < parent.getChildNodes().getLength(); ++j) {
		    		Node child = parent.getChildNodes().item(j);
		    		
		    		String nodeName = child.getNodeName();
		    		String value = child.getTextContent();
		    		
		    		// Every child's text is Base64-decoded with the platform default charset,
		    		// including whitespace text nodes, but only url children are kept.
		    		if (value != null) {
		    			value = new String(Base64.decode(value, Base64.DEFAULT));
		    		}
		    		
		    		if ("url".equals(nodeName)) {
		    			// Only the first ArchiveResource sets mUrl, making it the main page; if it
		    			// has no url child, mUrl stays null and the method returns false.
		    			if (i == 0) {
		    				mUrl = value;
		    			}
		    			
		    			mArchives.put(value, parent);
		    		}
		    	}
		    }
		}
		catch (FileNotFoundException e) {
			SemLogger.error(TAG, "File is not exist.");
			return false;
		}
		catch (ParserConfigurationException e) {
			SemLogger.error(TAG, "ParserConfiguration fail.");
			return false;
		}
		catch (SAXException e) {
			SemLogger.error(TAG, "SAX fail." + e);
			return false;
		}
		catch (IOException e) {
			SemLogger.error(TAG, e.getMessage());
			return false;
		}
		
		if (mArchives.size() > 0 && mUrl != null) {
			mIsLoaded = true;
			return true;
		}
		
		return false;
	}
	
	/**
	 * Answers requests whose URL exactly matches a key of mArchives from the stored bytes;
	 * returning null lets WebView fetch anything else normally.
	 */
	private class WebClient extends WebViewClient {
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			Node parent = mArchives.get(url);
			
			if (parent != null) {
				// A missing or empty mimeType falls back to text/html, and a missing or empty
				// textEncoding falls back to UTF-8.
				String type = getValue(parent, KEY_MIMETYPE);
				
				if (type == null) {
					type = "text/html";
				}
				
				String encoding = getValue(parent, KEY_TEXTENCODING);
				
				if (encoding == null) {
					encoding = "UTF-8";
				}
				
				// This is null when the resource has no data child, and then the request goes to
				// the network.
				byte[] data = getByteValue(parent, KEY_DATA);
				
				// use web resource only if the data is valid.
				if (data != null) {
					return new WebResourceResponse(type, encoding, new ByteArrayInputStream(data));
				}
			}
			
			return null;
		}
		
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Detaching the client after the first finished page stops interception for any later
			// navigation in this view.
			view.setWebViewClient(null);				
		}
	}
	
	/**
	 * If hasArticle fails, this only logs and returns, and the load callback never fires.
	 */
	public void loadPage(WebView webview, String filepath, final OnFinishLoadCallback onFinishLoadCallback) {
		if(!hasArticle(filepath)) {
			SemLogger.debug(TAG, "cannot load the webpage from file.");
			return;
		}

		// The callback runs before the super call detaches this client.
		webview.setWebViewClient(new WebClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (onFinishLoadCallback != null) {
					onFinishLoadCallback.onLoadFinished(WebDownloader.this);
				}
									
				super.onPageFinished(view, url);
			}
		});
				
		Node main = mArchives.get(mUrl);
		
		String type = getValue(main, KEY_MIMETYPE);
		if (type == null) {
			type = "text/html";
		}
		
		String encoding = getValue(main, KEY_TEXTENCODING);
		String mainHtml = getValue(main, KEY_DATA);
		
		// Sniffs the charset from text first decoded with the default charset; for example, "<meta
		// charset=euc-kr>" gives "euc-kr".
		String htmlEncoding = getEncoding(mainHtml);
		
		SemLogger.debug(TAG, "encoding: " + encoding + ", html encoding: " + htmlEncoding);
		
		if (htmlEncoding != null) {
			encoding = htmlEncoding;
		}
			
		// The data is decoded again with the detected or stored charset so the bytes become correct
		// Java characters; with neither, it stays a default-charset decode.
		mainHtml = getValue(main, KEY_DATA, encoding);

		if (encoding == null) {
			encoding = "UTF-8";
		}
		
		SemLogger.debug(TAG, "Load page: " + mUrl + ", " + encoding);
		
		WebSettings webSettings = webview.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8");

		// Using mUrl as the base URL makes relative references resolve to absolute URLs, which can
		// match the keys in mArchives that WebClient intercepts.
		webview.loadDataWithBaseURL(mUrl, mainHtml, type, "UTF-8", null);
	}
	
	public String getUrl(){
		return getUrl(mFilepath);
	}
	
	/**
	 * Because hasArticle caches its result, after one successful load this returns the same URL
	 * whatever path is passed.
	 */
	public String getUrl(String fileholder) {
		if (hasArticle(fileholder)) {
			return mUrl;
		}
		
		return null;
	}
	
	/**
	 * Only the first "<meta " (lowercase, followed by a space) is examined, up to the next '>'.
	 * For example, "<meta charset=utf-8>" gives the substring "<meta charset=utf-8", which matches
	 * "charset=utf-8", so the method returns "utf-8".
	 */
	private String getEncoding(String htmlString) {
		String encoding = null;

		if (htmlString == null || htmlString.isEmpty()) {
			return encoding;
		}
		
		int start = htmlString.indexOf("<meta ");
		
		if (start < 0) {
			return encoding;
		}
		
		int end = htmlString.indexOf(">", start);
		
		if (end < 0) {
			return encoding;
		}
		
		String meta = htmlString.substring(start, end);
		
		Pattern p = Pattern.compile("charset=[a-z|A-Z|0-9|-]+");
		Matcher m = p.matcher(meta);
		
		if (m.find()) {
			String key = "charset=";
			
			encoding = m.group().substring(key.length());
		}

		return encoding;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void savePage(String url, String fileholder,  final OnFinishSaveCallback onFinishSaveCallback) {
		mFilepath = fileholder;
		File file = new File(mFilepath);
		if(mFilepath != null && file != null && file.exists())
			file.delete();
		
		if(mFilepath != null)
			try {
				new File(mFilepath).createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		
		WebViewClient wvc = new WebViewClient() {
			public void onPageFinished(final WebView view, String url) {
				SemLogger.debug(TAG, Thread.currentThread().getStackTrace()[2].toString());
				super.onPageFinished(view, url);
				
				// Writes the archive into the file created above, at the path kept in mFilepath.
				view.saveWebArchive(mFilepath, false, new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String value) {
						if(hasArticle(mFilepath))
							SemLogger.debug(TAG, Thread.currentThread().getStackTrace()[2].toString());
						
						File file = new File(mFilepath);
						// Polls every 500 ms until the file is readable, and only then calls the callback.
						while(!file.canRead())
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						
						if (onFinishSaveCallback != null) {
							onFinishSaveCallback.onSaveFinished(WebDownloader.this);
						}
						
						view.destroy();
					}
				});
			}
		};
		
		WebView webView = new WebView(mContext);
		webView.getSettings().setBlockNetworkImage(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.clearCache(true);
		webView.setWebViewClient(wvc);
		webView.loadUrl(url);
	}

	/**
	 * Returns the Base64-decoded text of the first child named key, decoded with the default
	 * charset; returns null when there is no such child or its text is empty.
	 */
	String getValue(Node parent, String key) {
		return getValue(parent, key, null);
	}
	
	/**
	 * With an encoding, the decoded bytes are read in that charset, and an unsupported charset
	 * name gives null.
	 */
	String getValue(Node parent, String key, String encoding) {
		String result = null;
		NodeList children = parent.getChildNodes();

		for (int i = 0; i < children.getLength(); ++i) {
			Node child = children.item(i);
			String nodeName = child.getNodeName();
			
			if (key.equals(nodeName)) {
				result = child.getTextContent();
				
				if (result == null || result.isEmpty()) {
					result = null;
				}
				else if (encoding == null) {
					result = new String(Base64.decode(result, Base64.DEFAULT));
				}
				else {
					try {
						result = new String(Base64.decode(result, Base64.DEFAULT), encoding);
					}
					catch (UnsupportedEncodingException e) {
						result = null;
						SemLogger.debug(TAG, "decoding error: " + e);
					}
				}
				
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the raw decoded bytes of the first matching child, or null when it is absent; empty
	 * text yields an empty array rather than null.
	 */
	byte[] getByteValue(Node parent, String key) {
		byte[] result = null;
		NodeList children = parent.getChildNodes();

		for (int i = 0; i < children.getLength(); ++i) {
			Node child = children.item(i);
			String nodeName = child.getNodeName();
			
			if (key.equals(nodeName)) {
				result = Base64.decode(child.getTextContent(), Base64.DEFAULT);
				break;
			}
		}
		
		return result;
	}
}
