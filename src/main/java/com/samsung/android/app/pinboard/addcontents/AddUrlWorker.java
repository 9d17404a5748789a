/*
 * Accepts shared plain text that is exactly one http or https address, renders it in an offscreen
 * WebView and saves a snapshot of the page as a PNG, which is stored as a web clip with url, title
 * and location metadata. If no snapshot succeeds, the address is stored as a text clip instead.
 * doWork picks the file path and starts the load. The WebViewClient callbacks and a delayed
 * forced-capture message all report to mHanlder, which does the database writes on success or
 * failure. bFinish is shared state that makes the handler ignore everything after the first final
 * message, and mTryTime limits how many capture attempts onPageFinished makes.
 */
package com.samsung.android.app.pinboard.addcontents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.android.app.pinboard.datamanger.ContentManager;
import com.samsung.android.app.pinboard.datamanger.MetaManager;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.ImageUtility;
import com.samsung.android.app.pinboard.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AddUrlWorker extends AddContentWorker {
    private static final String TAG = "AddUrlWorker";
    private static final String USERAGENT = "Mozilla/5.0 (Linux; U; Android 2.1-update1; ko-kr; Nexus One Build/ERE27) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17";
    /**
     * The WebView is laid out at this fixed size, which bounds the area the captured Picture can
     * cover.
     */
    private static final int WEBVIEW_WIDTH = 1200;
    private static final int WEBVIEW_HEIGHT = 1200;

    /**
     * Set in doWork before the load starts; both capture paths write the PNG here and the success
     * branch reads it back.
     */
    private String mFilepath = null;
    private String mHttpUrl = null;
    private String mTitle = null;
    private WebView webview = null;
    /**
     * Set by the success, failure and unknown-message branches so a late forced-load or a second
     * success message cannot insert a second clip.
     */
    private boolean bFinish = false;
    /**
     * Delay between the most recent onPageStarted and the forced capture.
     */
    private long TIMEOUT = 7000; // ms
    /**
     * Capture attempts left for onPageFinished: with 2, the first two finishes try a capture (2 to
     * 1, 1 to 0) and the third finish posts failure.
     */
    private int mTryTime = 2;

    private static final int MSG_TYPE_SUCC = 0;
    private static final int MSG_TYPE_FAIL = 1;
    private static final int MSG_TYPE_FORCELOAD = 2;

    public AddUrlWorker(Context c, WorkerManager m) {
        super(c, m);
    }

    /**
     * Created with no Looper argument, so it is bound to the Looper of the thread that constructs
     * the worker, and every final step runs there.
     */
    Handler mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (bFinish) return;
            if (isCanceled()) {
                Log.e(TAG, "SendResponse ErrorCode222");
                releaseWebView();
                sendResponse(6);
                return;
            }else{
                switch (msg.what) {
                // Fires TIMEOUT ms after the last page start with no restart, and captures
                // whatever has rendered so far; an empty picture posts nothing, leaving the result
                // to onPageFinished.
                case MSG_TYPE_FORCELOAD:
                    if (webview != null) {
                        mTitle = webview.getTitle();
                        Picture p = webview.capturePicture();
                        if(p == null) return;
                        if (p.getWidth() > 0 && p.getHeight() > 0) {
                            Bitmap b = Bitmap.createBitmap(p.getWidth(),p.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas c = new Canvas(b);
                            p.draw(c);
                            try {
                                FileOutputStream fos =  new FileOutputStream(mFilepath);
                                if (fos != null) {
                                    b.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                    b.recycle();
                                    fos.close();
                                    // Drops any other pending forced-load before signalling
                                    // success; bFinish guards duplicates once success is handled.
                                    this.removeMessages(MSG_TYPE_FORCELOAD);
                                    this.sendEmptyMessage(MSG_TYPE_SUCC);
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case MSG_TYPE_SUCC:
                    bFinish = true;
                    releaseWebView();
                    // Decodes the saved PNG again to get its pixel size and a bitmap for face
                    // detection; if decoding fails no row is written but the response is still 0.
                    BitmapDrawable bd = (BitmapDrawable) BitmapDrawable.createFromPath(mFilepath);
                    if (bd != null) {
                        long width = bd.getIntrinsicWidth();
                        long height = bd.getIntrinsicHeight();
                        long cropTime = System.currentTimeMillis();
                        Bitmap bmp = bd.getBitmap();
                        ContentManager.Content content = new ContentManager.Content();
                        content.categoryId = getCategoryId();
                        content.type = "web";
                        content.cropTime = cropTime;
                        content.cropShape = 4;
                        content.cropImagePath = mFilepath;
                        content.cropImageHeight = height;
                        content.cropImageWidth = width;
                        content.originalContents = null;
                        String faceRect =null;
                        if(bmp!=null){
                          faceRect = ImageUtility.detectFaceRect(bmp);
                        }
                        content.focusRect = faceRect;
                        Uri retUri = ContentManager.insert(getContext(), content);
                        if (retUri != null) {
                            // The last path segment of the returned row uri is used as the numeric
                            // clip id for every metadata row; Integer.valueOf throws if it is not
                            // a number.
                            String clipID = retUri.getLastPathSegment();
                            MetaManager.Meta meta = new MetaManager.Meta();

                            meta.clipdataId = Integer.valueOf(clipID);
                            meta.key = "url";
                            meta.value = mHttpUrl;
                            MetaManager.insert(getContext(), meta);
                            // The same Meta object is reused for the title row after the url row
                            // has been inserted.
                            meta.key = "title";
                            meta.value = mTitle;
                            MetaManager.insert(getContext(), meta);

                            String location = getLocationInfo();
                            if (!TextUtils.isEmpty(location)) {
                                MetaManager.Meta locationMeta = new MetaManager.Meta();
                                locationMeta.clipdataId = Integer.valueOf(clipID);
                                locationMeta.key = "location";
                                locationMeta.value = location;
                                MetaManager.insert(getContext(), locationMeta);
                            }
                        }
                    }
                    sendResponse(0);
                    break;
                // No snapshot could be saved, so the original address text is stored under
                // plain_text in a text-type clip.
                case MSG_TYPE_FAIL:
                    bFinish = true;
                    releaseWebView();
                    ContentManager.Content content = new ContentManager.Content();
                    long cropTime = System.currentTimeMillis();
                    content.categoryId = getCategoryId();
                    content.type = "text";
                    content.cropTime = cropTime;
                    content.cropShape = 0;
                    content.originalContents = null;
                    Uri retUri = ContentManager.insert(getContext(), content);

                    if (retUri != null) {
                        String clipID = retUri.getLastPathSegment();
                        MetaManager.Meta meta = new MetaManager.Meta();
                        meta.clipdataId = Integer.valueOf(clipID);
                        meta.key = "plain_text";
                        meta.value = mHttpUrl;
                        MetaManager.insert(getContext(), meta);

                        String location = getLocationInfo();
                        if (!TextUtils.isEmpty(location)) {
                            MetaManager.Meta locationMeta = new MetaManager.Meta();
                            locationMeta.clipdataId = Integer.valueOf(clipID);
                            locationMeta.key = "location";
                            locationMeta.value = location;
                            MetaManager.insert(getContext(), locationMeta);
                        }
                    }
                    sendResponse(0);
                    break;
                // Any other message code ends the work with response 10.
                default:
                    bFinish = true;
                    releaseWebView();
                    sendResponse(10);
                    break;
                }
            }
        }
    };

    @Override
    public boolean isPossibleToHandle(SharedData data) {
        String plainText = data.getPlainText();
        String uriStr = null;

        // Shares that carry a uri, and empty text, are left to other workers.
        if ((data.getUri() != null) || TextUtils.isEmpty(plainText)) {
            return false;
        }

        // Lower-cased only for the checks; doWork stores the original text.
        uriStr = plainText.toLowerCase();
        if(!(uriStr.startsWith("http://") || uriStr.startsWith("https://"))) return false;
        int httpCount = matchCount(uriStr, "http://");
        int httpsCount = matchCount(uriStr, "https://");
        // if there's more than one address, this worker does not handle it
        if (httpCount + httpsCount == 1) {
            Log.v(TAG, "AddUrlWorker can handle this!");
            return true;
        }
        return false;
    }

    @Override
    public boolean isUsingOwnThread() {
        return true;
    }

    @Override
    public void doWork() {
        super.doWork();
        final SharedData data = getData();
        // The file name is the current time in milliseconds plus .png, inside the clip storage
        // directory.
        mFilepath = FileUtils.getClipStoragePath(getContext()) + System.currentTimeMillis()+".png";
        mHttpUrl = data.getPlainText();
        // isPossibleToHandle already needs non-empty text; this guard returns 3 if the text is
        // missing by now.
        if (mHttpUrl == null) {
            sendResponse(3);
            return;
        }

        getThumbnail(getContext(), mHttpUrl, mFilepath);
    }

    /**
     * Advances one character past each match start, so overlapping matches count:
     * matchCount("aaa", "aa") is 2.
     */
    private int matchCount(String str, String subString) {
        int count = 0;
        int base = 0;

        while (true) {
            base = str.indexOf(subString, base);
            if (base == -1) {
                break;
            }
            count++;
            base++;
        }

        return count;
    }

    private void releaseWebView() {
        if (webview != null) {
            webview.stopLoading();
            webview.destroy();
            webview = null;
        }
    }

    private void getThumbnail(Context context, String url, final String filepath) {
        webview = new WebView(context);
        // Gives the unattached view fixed bounds so the page renders to a non-empty size.
        webview.layout(0, 0, WEBVIEW_WIDTH, WEBVIEW_HEIGHT);
        webview.getSettings().setBlockNetworkImage(false);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setUserAgentString(USERAGENT);
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted (WebView view, String url, Bitmap favicon){
                super.onPageStarted(view, url, favicon);
                if(mHanlder != null){
                    mHanlder.removeMessages(MSG_TYPE_FORCELOAD);
                    mHanlder.sendEmptyMessageDelayed(MSG_TYPE_FORCELOAD, TIMEOUT);
                }
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // Attempts are used up, so failure is posted; a forced capture already queued can
                // still win because the handler acts only on the first final message.
                if (mTryTime <= 0) {
                    if (mHanlder != null) {
                        mHanlder.sendEmptyMessage(MSG_TYPE_FAIL);
                    }

                }
                else {
                    mTryTime--;
                    // Cancellation found here ends the work directly and sets bFinish, so queued
                    // handler messages are ignored afterwards.
                    if (isCanceled()) {
                        Log.e(TAG, "SendResponse ErrorCode1");
                        releaseWebView();
                        sendResponse(6);
                        bFinish = true;
                        return;
                    }
                    mTitle = view.getTitle();
                    Picture p = view.capturePicture();
                    if (p != null && p.getWidth() > 0 && p.getHeight() > 0) {
                        Bitmap b = Bitmap.createBitmap(p.getWidth(),p.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas c = new Canvas(b);
                        p.draw(c);
                        try {
                            FileOutputStream fos =  new FileOutputStream(filepath);
                            if (fos != null) {
                                b.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                b.recycle();
                                fos.close();
                                if (mHanlder != null) {
                                    mHanlder.sendEmptyMessage(MSG_TYPE_SUCC);
                                }
                                return;
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached when the picture was empty or saving threw; the reload starts the
                    // page again, which re-arms the timer and leads to another onPageFinished.
                    view.reload();
                }
            }
        });

        // Clearing the cache makes the page load fresh rather than from earlier copies.
        webview.clearCache(true);
        webview.loadUrl(url);
    }

}
