/*
 * Saves a shared web link as a pinboard item by loading it in an off-screen WebView, optionally
 * running article-recognition and reader scripts, and capturing a web archive and a thumbnail.
 * process runs the steps in order: checkHtmlBody, extractReaderData, the waitForLoad poll,
 * scheduleSnapshot and saveShare. Each step posts a Runnable to the handler and then blocks in
 * waitOn until releaseLock is called on the matching lock or the timeout passes. Results come back
 * through package-private fields and one-element arrays shared with the helper classes. process
 * must not run on the handler's thread, since the posted Runnables could then run only after each
 * wait timed out.
 */
package com.samsung.android.app.pinboard.service.worker;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import com.samsung.android.app.pinboard.addcontents.SharedData;
import com.samsung.android.app.pinboard.parser.AttributeUtil;
import com.samsung.android.app.pinboard.clipmeta.ClipData2;
import com.samsung.android.app.pinboard.clipmeta.ClipMeta;
import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.clipmeta.MetaDataHelper;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.MhtmlUtils;
import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class UrlShareWorker extends ShareWorker {
    /**
     * Log tag shared by the helper classes in this package.
     */
    static final String TAG = "ShareUrlWorker";
    /**
     * URL prefixes that canHandle rejects. Matching is a case-sensitive startsWith, so a URL that
     * differs in scheme or letter case from every entry is accepted.
     */
    private static final String[] blacklistUrls = {
            "http://docs.google.com/",
            "https://docs.google.com/",
            "http://drive.google.com/",
            "https://drive.google.com/",
            "http://www.dropbox.com/",
            "https://www.dropbox.com/",
            "http://flip.it/",
            "http://play.google.com/",
            "http://tieba.baidu.com/",
            "http://photo.sina.cn/",
            "https://photo.sina.cn/",
            "http://m.penup.com",
            "https://m.penup.com",
            "https://stg-m.penup.com",
            "http://video.m.baidu.com/",
            "http://video.baidu.com/",
            "http://www.samsungapps.com/",
            "https://www.samsungapps.com/",
            "http://hl.auone.jp/",
            "http://samsungvr.com/",
            "https://samsungvr.com/",
            "http://m.baidu.com/",
            "https://m.baidu.com/",
            "http://j.map.baidu.com",
            "https://j.map.baidu.com",
            "https://goo.gl/maps/",
            "http://goo.gl/maps/"
    };
    /**
     * Prefixes for which needsDesktopUserAgent keeps the default user agent. Some entries end
     * partway through the host, so one entry matches several hosts.
     */
    private static final String[] blacklistUserAgentUrls = {
            "http://m.baidu.com",
            "http://m.bbc.com",
            "http://www.amazon.",
            "http://www.yahoo.",
            "https://www.yahoo.",
            "http://image.baidu.com"
    };
    /**
     * Prefixes for which isReaderAllowed turns reader extraction off.
     */
    private static final String[] readerBlacklistUrls = {
            "http://photo.sina.cn/",
            "https://photo.sina.cn/"
    };
    /**
     * Each lock pairs one waitOn here with a releaseLock from a posted Runnable or a callback:
     * loadLock for the page load, saveLock for the snapshot, readerLock for reader extraction and
     * progressLock for each progress poll.
     */
    final Object loadLock = new Object();
    /**
     * Private and never passed to releaseLock, so waiting on it acts as a pause of up to
     * settleDelay.
     */
    private final Object settleLock;
    final Object saveLock = new Object();
    final Object readerLock = new Object();
    /**
     * Slot 0 holds the first image URL and slot 1 the second, as found by extractImageUrls.
     */
    private final String[] imageUrls = new String[2];
    /**
     * Base unit for the timeouts: the page load waits 12 s, reader extraction and saving 15 s,
     * settling 3 s, and each progress poll 3000 / 3 = 1000 ms.
     */
    final private long shortDelay = 3000;
    private final long loadTimeout = shortDelay * 4;
    private final long readerTimeout = shortDelay * 5;
    private final long saveTimeout = shortDelay * 5;
    private final long settleDelay = shortDelay;
    /**
     * Updated by PageClient.onScaleChanged.
     */
    float pageScale = 1.0f;
    /**
     * Created anew by PageLoader on each share and used only from Runnables posted to the handler
     * and from WebView callbacks.
     */
    WebView webView;
    private final Handler handler;
    String pageTitle;
    final Object progressLock;
    private final long progressDelay;
    private String readerData;
    private String speechText;
    private String recognizeScript;
    private String ttsSupported;
    /**
     * Thumbnail size set by SnapshotSaver after a successful write; both start at zero.
     */
    int bitmapWidth;
    int bitmapHeight;
    /**
     * Read by SnapshotSaver for the title and by extractReaderData to judge success; process
     * clears it at the start, and parseReaderData clears it on malformed input.
     */
    String articleData;

    public UrlShareWorker(Context context, Handler handler) {
        super(context);

        settleLock = new Object();
        progressLock = new Object();
        progressDelay = shortDelay / 3;
        bitmapWidth = 0;
        bitmapHeight = 0;
        this.handler = handler;
    }

    @Override
    public boolean canHandle(SharedData data) {
        // Accepts shared text only when a URL can be extracted from it and that URL starts with no
        // blacklisted prefix.
        String urlInPlainText = PinboardUtils.extractUrl(data.getPlainText());
        boolean result = !TextUtils.isEmpty(urlInPlainText) && !isBlacklisted(urlInPlainText);
        if (result) {
            SemLogger.verbose(TAG, "ShareUrlWorker can handle this!");
        }
        return result;
    }

    @Override
    public WorkResult process(int categoryId, SharedData data) {
        // Both output files share one millisecond-based name, basePath plus ".mht" or ".png", so
        // the archive and thumbnail of one share sit side by side.
        final String basePath = FileUtils.getStoragePath(getContext()) + System.currentTimeMillis();
        final String mhtmlPath = basePath + ".mht";
        final String thumbnailPath = basePath + ".png";
        String url = PinboardUtils.extractUrl(data.getPlainText());
        // Without a URL there is nothing to load, so the share fails before any WebView work
        // starts.
        if (url == null) {
            return new WorkResult(-101);
        }

        // This start time anchors waitForLoad's 15-second budget, which counts the load and reader
        // steps as well.
        long at = System.currentTimeMillis();
        // Fields written by callbacks during an earlier share are cleared so their values cannot
        // carry into this one.
        pageTitle = null;
        readerData = null;
        articleData = null;

        // Load URL into WebView in blank.
        boolean loaded = checkHtmlBody(url);
        SemLogger.debug(TAG, "checkHtmlBody: " + loaded);

        // When the page never reached article recognition, no snapshot is taken, so saveShare
        // finds no thumbnail and stores a text item.
        if (loaded) {
            if (!TextUtils.isEmpty(readerData)) {
                SemLogger.debug(TAG, "find article layout");
            }
            extractReaderData(url, readerData);
            // Each round waits up to 1 s for a progress read and then sleeps 1 s, until progress
            // reaches 100 or 15 s have passed since at.
            while (!waitForLoad(at)) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
            // The snapshot is scheduled even after a timed-out load; SnapshotSaver checks
            // isPageLoaded itself before drawing.
            scheduleSnapshot(mhtmlPath, thumbnailPath);
            // Wait for snapshot generation
            try {
                // A further 3-second pause follows scheduleSnapshot's wait on saveLock before the
                // output files are checked.
                Thread.sleep(shortDelay);
            } catch (InterruptedException e) {
            }
        }

        SemLogger.debug(TAG, "url: " + url + ", title: " + pageTitle + ", mhtml: " + FileUtils.fileExists(mhtmlPath)
                + ", thumbnail: " + FileUtils.fileExists(thumbnailPath));
        // pageTitle is still null here when no snapshot ran.
        return saveShare(data, categoryId, pageTitle, url, mhtmlPath, thumbnailPath);
    }

    /**
     * Returns true once process should stop polling: either more than 15 s have passed since at,
     * or a progress read on the handler's thread reports exactly 100. Example: at 4 s elapsed with
     * progress 87 it returns false, and process sleeps another second.
     */
    private boolean waitForLoad(long at) {
        long current = System.currentTimeMillis();
        if ((current - at) > 15000) {
            SemLogger.debug(TAG, "timeout wait loading: " + (current - at));
            return true;
        }

        final int[] progress = {0};
        // progress is a one-element array so the Runnable can write a value that this thread reads
        // after the wait.
        handler.postDelayed(new ProgressUpdater(this, progress), 200);

        // If the updater has not run within progressDelay, progress[0] stays 0 and this poll
        // returns false.
        waitOn(progressLock, progressDelay);
        SemLogger.debug(TAG, "Loaded: " + progress[0] + "% wait:" + (current - at) + "ms");
        if (progress[0] == 100) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores the share through ContentManager and MetaDataHelper and returns the outcome. A
     * cancelled share deletes the archive. Without a thumbnail file the archive is deleted and a
     * text item is inserted, carrying the plain text and any location. Otherwise a web item
     * carries the thumbnail path and size, with url, title, archive path, subtype and location as
     * metadata rows.
     */
    private WorkResult saveShare(SharedData data, int categoryId, String title, final String url,
                                 final String mhtmlPath, final String thumbnailPath) {
        WorkResult result;
        if (isCancelled()) {
            if (mhtmlPath != null) {
                new File(mhtmlPath).delete();
            }
            result = new WorkResult(-11);
        } else if (!FileUtils.fileExists(thumbnailPath)) {
            // Couldn't create a thumbnail.
            if (mhtmlPath != null) {
                new File(mhtmlPath).delete();
            }
            final ClipData2 item = new ClipData2();
            item.categoryId = categoryId;
            item.type = "text";
            item.cropTime = System.currentTimeMillis();
            item.cropShape = 0;
            item.originalContents = null;
            // A null Uri means no item row is available, so no metadata is attached and -132 is
            // returned.
            Uri itemUri = ContentManager.insertCropItem(getContext(), item);
            if (itemUri != null) {
                String itemId = itemUri.getLastPathSegment();
                ClipMeta metaData = new ClipMeta();
                // Integer.valueOf expects the last path segment to be numeric and throws
                // NumberFormatException otherwise.
                metaData.clipId = Integer.valueOf(itemId);

                // Insert plain text meta
                metaData.metaKey = "plain_text";
                metaData.metaValue = data.getPlainText();
                MetaDataHelper.insertMetaItem(getContext(), metaData);
                PinboardUtils.indexViewAction(getContext(), data.getPlainText(), itemId);
                String location = getLocation();
                if (!TextUtils.isEmpty(location)) {
                    ClipMeta locationMeta = new ClipMeta();
                    locationMeta.clipId = Integer.valueOf(itemId);
                    locationMeta.metaKey = "location";
                    locationMeta.metaValue = location;
                    MetaDataHelper.insertMetaItem(getContext(), locationMeta);
                }
                result = new WorkResult(0, itemUri);
            } else {
                result = new WorkResult(-132, itemUri);
            }
        } else {
            // Insert thumbnail item
            final ClipData2 item = new ClipData2();
            item.categoryId = categoryId;
            item.type = "web";
            item.cropTime = System.currentTimeMillis();
            item.cropShape = 4;
            item.cropImagePath = thumbnailPath;
            item.cropImageHeight = bitmapHeight;
            item.cropImageWidth = bitmapWidth;
            item.originalContents = null;
            final Uri thumbnailUri = ContentManager.insertCropItem(getContext(), item);
            if (thumbnailUri != null) {
                String thumbnailId = thumbnailUri.getLastPathSegment();
                // The same ClipMeta is reused for the url, title, archive and subtype rows; only
                // key and value change between inserts.
                ClipMeta metaData = new ClipMeta();
                metaData.clipId = Integer.valueOf(thumbnailId);

                // Insert url meta
                metaData.metaKey = "url";
                metaData.metaValue = url;
                MetaDataHelper.insertMetaItem(getContext(), metaData);

                // Insert title meta
                metaData.metaKey = "title";
                metaData.metaValue = title;
                MetaDataHelper.insertMetaItem(getContext(), metaData);
                PinboardUtils.indexViewAction(getContext(), title, thumbnailId);

                if (mhtmlPath != null && new File(mhtmlPath).exists()) {
                    // An archive that fails isValidMhtml is deleted, and the web item is kept with
                    // only its thumbnail, url and title.
                    if (MhtmlUtils.isValidMhtml(mhtmlPath)) {
                        // Insert mhtml file meta
                        metaData.metaKey = "file_path_mhtml";
                        metaData.metaValue = mhtmlPath;
                        MetaDataHelper.insertMetaItem(getContext(), metaData);
                        MhtmlUtils.appendMemoIcon(getContext(), new File(mhtmlPath));

                        // Insert subtype
                        metaData.metaKey = "sub_type";
                        metaData.metaValue = "mhtml";
                        MetaDataHelper.insertMetaItem(getContext(), metaData);
                    } else {
                        SemLogger.error(TAG, "don't has MIME part");
                        new File(mhtmlPath).delete();
                    }
                }
                String location = getLocation();
                if (!TextUtils.isEmpty(location)) {
                    ClipMeta locationMeta = new ClipMeta();
                    locationMeta.clipId = Integer.valueOf(thumbnailId);
                    locationMeta.metaKey = "location";
                    locationMeta.metaValue = location;
                    MetaDataHelper.insertMetaItem(getContext(), locationMeta);
                }
            }
            // Returns an error code when thumbnailUri is null.
            result = new WorkResult(thumbnailUri != null ? 0 : -132, thumbnailUri);
        }
        return result;
    }

    /**
     * Treats a page as loaded when progress is above 50 and the content height exceeds 343; for
     * example, progress 60 with height 200 fails. The finally block stops loading on every call,
     * whatever the result.
     */
    boolean isPageLoaded(WebView viewWebView) {
        try {
            final int MIN_CAPTURE_SIZE = 343;
            int loadedProgress = viewWebView.getProgress();
            final int contentHeight = viewWebView.getContentHeight();
            SemLogger.debug(TAG, "WebView is loaded: " + loadedProgress + ", content height: " +
                    contentHeight);
            return loadedProgress > 50 && contentHeight > MIN_CAPTURE_SIZE;
        } finally {
            // Stop any further loading.
            viewWebView.stopLoading();
        }
    }

    /**
     * Posts the SnapshotSaver and blocks for up to saveTimeout (15 s) until it releases saveLock.
     */
    private void scheduleSnapshot(final String mhtmlPath, final String thumbnailPath) {
        handler.postDelayed(new SnapshotSaver(this, mhtmlPath, thumbnailPath), 200);

        waitOn(saveLock, saveTimeout);
    }

    @Override
    public String getName() {
        return "Web";
    }

    /**
     * Checks whether the url is blacklist url or not.
     *
     * @param url The url to check
     * @return <code>true</code>if the url is black list url, <code>false</code> otherwise.
     */
    private boolean isBlacklisted(final String url) {
        boolean result = false;
        for (String blacklistUrl : blacklistUrls) {
            // The first matching prefix ends the scan.
            if (url.startsWith(blacklistUrl)) {
                SemLogger.debug(TAG, url + " is blacklist url");
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Checks whether desktop mode user agent is necessary for the url or not.
     *
     * @param url The URL to check.
     * @return <code>true</code> if the url requires desktop mode user agent. <code>false</code>
     * otherwise.
     */
    boolean needsDesktopUserAgent(final String url) {
        boolean result = true;
        for (final String blacklistUserAgentUrl : blacklistUserAgentUrls) {
            if (url.startsWith(blacklistUserAgentUrl)) {
                SemLogger.debug(TAG, url + " is blacklist User-Agent");
                return false;
            }
        }

        try {
            final URL urlObject = new URL(url);
            final String host = urlObject.getHost();
            // Matches hosts that begin with "m." or contain ".m.", such as a.m.example.org.
            if (host.startsWith("m.") || host.contains(".m.")) {
                SemLogger.debug(TAG, url + " is mobile User-Agent");
                return false;
            }
        } catch (MalformedURLException e) {
            // Treat like desktop site.
        }

        return result;
    }

    /**
     * Runs the first load phase. It posts PageLoader and waits up to 12 s on loadLock, which
     * PageClient or ArticleCallback may release early. It then posts ProgressChecker and pauses
     * for settleDelay. Returns whether PageClient reached article recognition, read from the
     * shared isLoaded array.
     */
    private boolean checkHtmlBody(String url) {
        final boolean[] isLoaded = {false};
        handler.postDelayed(new PageLoader(this, url, isLoaded), 200);

        waitOn(loadLock, loadTimeout);

        // ProgressChecker runs 200 ms into the settle pause that follows.
        handler.postDelayed(new ProgressChecker(this), 200);

        //Wait until page load is finished.
        waitOn(settleLock, settleDelay);
        return isLoaded[0];
    }

    /**
     * Posts a WebLoadTask with the URL and the given reader data, waits up to 15 s on readerLock,
     * and reports whether articleData is non-empty afterwards.
     */
    private boolean extractReaderData(String url, String readerData) {
        handler.postDelayed(new WebLoadTask(this, url, readerData), 200);

        waitOn(readerLock, readerTimeout);
        if (TextUtils.isEmpty(articleData))
            return false;
        else
            return true;
    }

    /**
     * Loads the recognition script from the app assets once and caches it in recognizeScript;
     * later calls return the cached text. An IOException is rethrown as RuntimeException, which
     * reaches the caller, PageClient.onPageFinished.
     */
    final String getRecognizeScript() {
        if (recognizeScript == null) {
            InputStream inputStream = null;
            try {
                inputStream = getContext().getAssets().open("javascript/recognizearticle.js");
                int size = inputStream.available();
                // The buffer is sized from available() and filled by one read; new String decodes
                // it with the default charset, which is UTF-8 on Android.
                byte[] buffer = new byte[size];
                SemLogger.info(TAG, "size : " + size);
                int bytesRead = inputStream.read(buffer);
                SemLogger.verbose(TAG, "bytesRead = " + bytesRead);
                recognizeScript = new String(buffer);
            } catch (final IOException e) {
                throw new RuntimeException(e);
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return recognizeScript;
    }

    /**
     * Reads the reader script from the assets on every call, with no caching, so each
     * injectReaderScript call reads the asset again; an IOException is rethrown as
     * RuntimeException.
     */
    private String getReaderScript() {
        InputStream inputStream = null;
        try {
            inputStream = getContext().getAssets().open("javascript/reader.js");

            byte[] buffer = new byte[inputStream.available()];
            int bytesRead = inputStream.read(buffer);
            SemLogger.debug(TAG, "The number bytes read " + bytesRead);
            inputStream.close();
            return new String(buffer);
        } catch (final IOException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
    }

    /*This function splits the complete attribute data into the readerdata and other data.
     *Readerdata is the complete string inside the REader DOM tree.
     */
    final void parseReaderData(String data) {
        try {
            // Expected layout: reader HTML, "@###@", then attributes whose part before "@####@"
            // and "@##@" is "<tts flag>@#@<speech text>". Example:
            // "<div>x</div>@###@yes@#@hello@##@t" gives readerData "<div>x</div>", ttsSupported
            // "yes" and speechText "hello".
            readerData = data.split("@###@")[0];
            String attributes = data.split("@###@")[1];
            SemLogger.debug(TAG, "readerData ::" + readerData);
            speechText = attributes.split("@####@")[0];
            speechText = speechText.split("@##@")[0];
            SemLogger.debug(TAG, "sReaderSpeechText ::" + speechText);
            ttsSupported = speechText.split("@#@")[0];
            SemLogger.debug(TAG, "sTTSSupported ::" + ttsSupported);
            speechText = speechText.split("@#@")[1];
            SemLogger.debug(TAG, "sReaderSpeechText 1 ::" + speechText);

            if (readerData != null) {
                SemLogger.verbose(TAG, "onReceivedReaderData" + readerData);
                //Looks for the last occurence of </div> to get the full reader data.
                int readerDataLenThres = readerData.lastIndexOf("</div>");
                if (readerDataLenThres >= 0) {
                    // Example: "<div>a</div>tail" has its last "</div>" at index 6, and 6 + 6 = 12
                    // keeps "<div>a</div>".
                    readerData = readerData.substring(0, readerDataLenThres + 6);//6 is lenth of </div>
                }
                readerData = decodeAndExtract(readerData);
            } else {
                articleData = null;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // A missing "@###@" or "@#@" makes a [1] lookup throw; articleData is then cleared,
            // while fields already assigned keep their new values.
            e.printStackTrace();
            articleData = null;
        }
    }

    /**
     * Decodes HTML entities in the reader HTML and searches it for image URLs. The search starts
     * after the last commented-out image that findImageInComment finds. Returns the decoded HTML,
     * not the trimmed search text.
     */
    private String decodeAndExtract(String readerData) {
        readerData = readerData.replace("&amp;", "&").replace("&lt;", "<").replace(
                "&gt;", ">").replace("&quot;", "\"").replace("&#039;", "'").replace(
                "&#047;", "/");

        String tempReaderData = "";
        // Check for images inside the comments and skip past them if any.
        String checkPendingComment = readerData;
        // Each pass keeps the latest non-null string. Example: "x<!--<img a>-->y<img b>" first
        // yields "-->y<img b>"; the next pass finds no comment and returns null, so the image
        // search uses "-->y<img b>".
        while (checkPendingComment != null) {
            tempReaderData = checkPendingComment;
            checkPendingComment = findImageInComment(checkPendingComment);
        }

        if (tempReaderData.equalsIgnoreCase(readerData)) {
            // It means no image inside comment found
            extractImageUrls(readerData);
        } else {
            //Some image inside comment is skipped so search image
            extractImageUrls(tempReaderData);
        }
        return readerData;
    }

    /**
     * findImageInComment(String readerData) ::This method is used to identify the image inside comment
     * if any and skip it and send the subsequent inner html string
     *
     * @return Strings after comments
     */
    private String findImageInComment(String readerData) {
        int indexOfImg = readerData.indexOf("<img");
        // find first occurence of comments open tag
        int indexOfComment = readerData.indexOf("<!--", 1);
        // find first occurence of comment close tag
        int indexOfCommentEnd = readerData.indexOf("-->", 1);

        // Only the first image and the first comment are compared; an image between them counts as
        // commented out, and the text from "-->" onward is returned. With no comment, both indexes
        // are -1 and the test fails.
        if (indexOfImg > indexOfComment && indexOfImg < indexOfCommentEnd) {
            readerData = readerData.substring(indexOfCommentEnd);
            return readerData;
        } else {
            return null;
        }
    }

    /**
     * extractImageUrls(String readerhtml)::This method is used to extract image urls from reader html
     */
    private void extractImageUrls(String readerhtml) {
        int first = 0;
        int last = 0;

        try {
            // Only the first two <img> tags are examined; each tag's text up to the next ">" is
            // entity-decoded and its src value stored. A tag with no closing ">" makes substring
            // throw, which is caught and logged below.
            if (readerhtml.contains("<img")) {
                first = readerhtml.indexOf("<img");
                last = readerhtml.indexOf(">", first);
                String firstImageData = readerhtml.substring(first, last);
                // replace html entities with text
                firstImageData = firstImageData.replace("&amp;", "&").replace("&lt;", "<").replace(
                        "&gt;", ">").replace("&quot;", "\"").replace("&#039;", "'").replace(
                        "&#047;", "/");
                if (firstImageData.contains("src=\"")) {
                    int srcStart = firstImageData.indexOf("src=\"");
                    // srcStart + 5 skips the five characters of src=" to reach the start of the
                    // value.
                    int srcEnd = firstImageData.indexOf("\"", srcStart + 5);
                    String uriAttrStr = firstImageData.substring(srcStart + 5, srcEnd);
                    // When AttributeUtil.hasAttribute accepts the value, the text after its first
                    // "src=" up to the first "&" is stored; for example, "h?src=i.jpg&w=1" gives
                    // "i.jpg".
                    if (AttributeUtil.hasAttribute(uriAttrStr, "src")) {
                        String imgUrl = uriAttrStr.substring(uriAttrStr.indexOf("src=") + 4);
                        if (imgUrl.contains("&")) {
                            imageUrls[0] = imgUrl.substring(0, imgUrl.indexOf("&"));
                        }
                    } else {
                        imageUrls[0] = uriAttrStr;
                    }
                }
                // Look for a second image
                first = readerhtml.indexOf("<img", last);
                if (first != -1) {
                    last = readerhtml.indexOf(">", first);
                    String secondImageData = readerhtml.substring(first, last);
                    // replace html entities with text
                    secondImageData = secondImageData.replace("&amp;", "&").replace("&lt;", "<").replace(
                            "&gt;", ">").replace("&quot;", "\"").replace(
                            "&#039;", "'").replace("&#047;", "/");
                    if (secondImageData.contains("src=\"")) {
                        int srcStart = secondImageData.indexOf("src=\"");
                        int srcEnd = secondImageData.indexOf("\"", srcStart + 5);
                        String uriAttrStr = secondImageData.substring(srcStart + 5, srcEnd);
                        if (AttributeUtil.hasAttribute(uriAttrStr, "src")) {
                            String imgUrl = uriAttrStr.substring(uriAttrStr.indexOf("src=") + 4);
                            if (imgUrl.contains("&")) {
                                imageUrls[1] = imgUrl.substring(0, imgUrl.indexOf("&"));
                            }
                        } else {
                            imageUrls[1] = uriAttrStr;
                        }
                    }
                }
                SemLogger.debug(TAG, "savedUrl: " + imageUrls[0] + ", " + imageUrls[1]);
            }
        } catch (IndexOutOfBoundsException e) {
            SemLogger.debug(TAG, "Error while getting the image url for saved pages: " + e.toString());
        } finally {
            SemLogger.debug(TAG, "setReaderImageUrl Done");
        }
    }

    /**
     * Runs the reader script in the given WebView and passes its result to JsResultCallback;
     * ArticleCallback calls this once a page is recognized as an article.
     */
    void injectReaderScript(WebView viewWebView) {
        viewWebView.evaluateJavascript(getReaderScript(), new JsResultCallback(this));
    }

    /**
     * Checks whether reader mode is allowed for the url.
     *
     * @param url The url to check
     * @return <code>true</code>if reader mode is allowed for the url, <code>false</code> otherwise
     */
    final boolean isReaderAllowed(final String url) {
        boolean result = true;
        for (final String readerBlacklistUrl : readerBlacklistUrls) {
            if (url.startsWith(readerBlacklistUrl)) {
                result = false;
                SemLogger.debug(TAG, "Reader black url by " + readerBlacklistUrl);
                break;
            }
        }
        return result;
    }

    /**
     * Blocks the calling thread on lock for at most timeout ms; a notify from releaseLock ends the
     * wait early, and an interrupt is swallowed and likewise ends it.
     */
    private void waitOn(final Object lock, final long timeout) {
        synchronized (lock) {
            try {
                SemLogger.debug(TAG, "Lock Pause:" + Thread.currentThread().getStackTrace()[3].toString());
                lock.wait(timeout);
                SemLogger.debug(TAG, "Lock released:" + Thread.currentThread().getStackTrace()[3].toString());
            } catch (final InterruptedException ignored) {
            }
        }
    }

    /**
     * notify wakes only one thread that is already waiting on lock; a release made before the
     * matching waitOn starts is not remembered, and that wait then runs to its timeout.
     */
    void releaseLock(final Object lock) {
        synchronized (lock) {
            SemLogger.debug(TAG, "Lock Resume:" + Thread.currentThread().getStackTrace()[3].toString());
            lock.notify();
        }
    }
}
