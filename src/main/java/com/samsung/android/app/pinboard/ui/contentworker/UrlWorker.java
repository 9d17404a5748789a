/*
 * Saves a shared web link as a clip. canHandle accepts text holding exactly one http(s) URL.
 * execute loads that page in a WebView, optionally runs an article step, writes an MHTML archive
 * and a PNG thumbnail, and records the clip with its metadata. Each WebView step is posted to
 * handler with a 200 ms delay, and execute blocks in waitOnLock on that step's lock until
 * notifyLock is called or a timeout passes. The steps and callbacks share package-visible fields
 * such as webView, readerPayload, pageTitle and the image size, so they rely on running in the
 * order execute posts them.
 */
package com.samsung.android.app.pinboard.ui.contentworker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.samsung.android.app.pinboard.addcontents.SharedData;
import com.samsung.android.app.pinboard.clipmeta.ClipData2;
import com.samsung.android.app.pinboard.clipmeta.ClipMeta;
import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.clipmeta.MetaDataHelper;
import com.samsung.android.app.pinboard.parser.AttributeUtil;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.MhtmlUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class UrlWorker extends ContentWorker {

    static final String TAG = "UrlWorker";

    // URL prefixes this worker does not handle
    private static final String[] blacklistUrls = {
            "http://docs.google.com/",
            "https://docs.google.com/",
            "http://drive.google.com/",
            "https://drive.google.com/",
            "http://www.dropbox.com/",
            "https://www.dropbox.com/",
            "http://flip.it/",
            "http://goo.gl/maps/",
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
            "https://samsungvr.com/"
    };

    // URL prefixes that keep the default User-Agent instead of the desktop one
    private static final String[] blacklistUserAgentUrls = {
            "http://m.baidu.com",
            "http://m.bbc.com",
            "http://www.amazon.",
            "http://www.yahoo.",
            "https://www.yahoo.",
            "http://image.baidu.com"
    };

    // URL prefixes for which the reader script is not run
    private static final String[] readerBlacklistUrls = {
            "http://photo.sina.cn/",
            "https://photo.sina.cn/"
    };

    /**
     * Receives every WebView step. execute blocks while each step is pending, so it must not run
     * on this handler's thread; otherwise every wait would run to its timeout before the posted
     * step could start.
     */
    final private Handler handler;

    /**
     * Used as the pause before the database write in execute and, through readyTimeout, as the
     * wait after ProgressChecker.
     */
    final private long pauseTimeout = 3000;

    /**
     * Notified by PageFinishedClient or RecognizeCallback when a finished page will not get the
     * reader script. loadPageBody waits on it for at most pageLoadTimeout.
     */
    final Object pageLoadLock = new Object();
    final private long pageLoadTimeout = 12000;

    /**
     * Nothing in this class passes readyLock to notifyLock, so the wait on it in loadPageBody
     * normally lasts the whole readyTimeout of 3 s.
     */
    final private Object readyLock = new Object();
    final private long readyTimeout = pauseTimeout;

    final Object articleLock = new Object();
    final private long articleTimeout = 15000; // Page loading timeout

    /**
     * Notified at the end of ArchiveSaver.run. archiveTimeout also caps how long execute keeps
     * polling in waitUntilLoaded, counted from the start of loading.
     */
    final Object archiveLock = new Object();
    final private long archiveTimeout = 15000; // Page loading timeout

    /**
     * Notified by ProgressPoller. Each poll in waitUntilLoaded waits for it at most
     * progressTimeout.
     */
    final Object progressLock = new Object();
    final private long progressTimeout = 1000;

    /**
     * Created when PageLoader runs and then used by the other steps and callbacks. It stays null
     * until then.
     */
    WebView webView;
    private String recognizeScript;
    /**
     * Article HTML from parseReaderData. When it is non-empty after loadPageBody, execute passes
     * it to runArticleScript.
     */
    private String readerHtml;
    private String speechText;
    private String ttsSupported;
    /**
     * First and second image URLs picked by saveImageUrls. A slot stays null until a value is
     * found for it.
     */
    private final String[] savedImageUrls = new String[2];

    String pageTitle;
    /**
     * Reader output whose part after "@##@" gives ArchiveSaver the page title. loadPageBody and
     * runArticleScript report whether it is non-empty, and parseReaderData clears it when the data
     * is malformed.
     */
    String readerPayload;

    float zoomScale = 1;

    /**
     * Bitmap size recorded by ArchiveSaver after a successful thumbnail save, and stored with the
     * web clip.
     */
    int imageWidth = 0;
    int imageHeight = 0;

    public UrlWorker(Context context, Handler handler) {
        super(context);
        this.handler = handler;
    }

    @Override
    public String getTypeName() {
        return "Web";
    }

    @Override
    public boolean isDeferred() {
        return false;
    }

    @Override
    public boolean canHandle(SharedData sharedData) {
        // Don't process if URI data is not null.
        if (sharedData.getUri() != null) {
            return false;
        }

        String plainText = sharedData.getPlainText();
        if (!TextUtils.isEmpty(plainText)) {
            // If SUBJECT is URL, use it rather than TEXT.
            String candidateText = plainText;
            // When the shared text begins with the subject, extractSubjectUrl may narrow it to the
            // single URL after the subject. Otherwise the plain text is checked as it is.
            if (sharedData.getBundle() != null && sharedData.getBundle().containsKey(Intent.EXTRA_SUBJECT)) {
                candidateText = extractSubjectUrl(sharedData.getBundle().getString(Intent.EXTRA_SUBJECT), plainText);
            }

            // Handle http(s) URLs
            String text = candidateText.toLowerCase();
            if ((text.startsWith("http://") || text.startsWith("https://")) && !isBlacklistedUrl(text)) {
                int httpCount = countOccurrences(text, "http://");
                int httpsCount = countOccurrences(text, "https://");
                if (httpCount + httpsCount == 1) {
                    if (!text.contains("\n")) { // Text spanning several lines is not handled as a URL.
                        SemLogger.verbose(TAG, "UrlWorker can handle this!");

                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Runs the whole save on the calling thread: load the page, optionally run the article step,
     * and poll until progress is 100 or the archive timeout passes. It then saves the archive and
     * thumbnail, pauses, and writes the clip. Returns -101 when there is no URL text, otherwise
     * the result of saveToDatabase.
     */
    @Override
    public int execute(int categoryId, SharedData sharedData) {
        // Both files share one time-based name, so a base path B gives B.mht and B.png.
        final String basePath = FileUtils.getStoragePath(getContext()) + System.currentTimeMillis();
        final String mhtmlPath = basePath + ".mht";
        // The thumbnail shares the MHTML file's base name.
        final String thumbnailPath = basePath + ".png";

        String url = sharedData.getPlainText();

        // Applies the same subject rule as canHandle, so the URL loaded is the one that was
        // accepted.
        if (sharedData.getBundle() != null && sharedData.getBundle().containsKey(Intent.EXTRA_SUBJECT)) {
            url = extractSubjectUrl(sharedData.getBundle().getString(Intent.EXTRA_SUBJECT), url);
        }

        if (url == null) {
            return -101;
        }

        // Taken before loading, so the archive timeout in waitUntilLoaded also covers loading and
        // the article step.
        final long startLoad = System.currentTimeMillis();
        final boolean hasValidBody = loadPageBody(url);
        SemLogger.debug(TAG, "checkHtmlBody: " + hasValidBody);

        // readerHtml is set only by parseReaderData. When it holds article HTML, UrlLoadTask is
        // posted with it and execute waits on articleLock.
        if (!TextUtils.isEmpty(readerHtml)) {
            SemLogger.debug(TAG, "find article layout");
            runArticleScript(url, readerHtml);
        }

        // Each pass costs a 200 ms post delay, up to 1 s of waiting and a 1 s sleep. The loop ends
        // once a poll reads 100 or once more than archiveTimeout has passed since startLoad; for
        // example, a check at 15 500 ms ends it whatever the progress.
        while (!waitUntilLoaded(startLoad)) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }
        saveArchive(mhtmlPath, thumbnailPath);

        // Wait to make sure that webArchive store to the storage successfully
        try {
            Thread.sleep(pauseTimeout);
        } catch (InterruptedException e){
        }

        SemLogger.debug(TAG, "url: " + url + ", title: " + pageTitle
                + ", mhtml: " + FileUtils.fileExists(mhtmlPath) + ", thumbnail: " + FileUtils.fileExists(thumbnailPath));
        return saveToDatabase(sharedData, categoryId, pageTitle, url, mhtmlPath, thumbnailPath);
    }

    /**
     * Returns true when more than archiveTimeout has passed since startLoad, or when a fresh poll
     * reads exactly 100. If ProgressPoller has not run within progressTimeout, progress[0] stays 0
     * and the result is false, so execute tries again.
     */
    private boolean waitUntilLoaded(final long startLoad) {
        boolean loaded = true;
        long now = System.currentTimeMillis();
        if (now - startLoad > archiveTimeout) {
            SemLogger.debug(TAG, "timeout wait loading: " + (now - startLoad));
        } else {
            final int[] progress = {0};
            handler.postDelayed(new ProgressPoller(this, progress), 200);
            waitOnLock(progressLock, progressTimeout);
            SemLogger.debug(TAG, "Loaded: " + progress[0] + "% wait:" + (now - startLoad) + "ms");
            loaded = (progress[0] == 100);
        }
        return loaded;
    }

    /**
     * Returns 0 on success, -11 when getFinished() is true, and -132 when the clip row cannot be
     * inserted. Whether the thumbnail file exists decides the clip kind. Without it, the MHTML is
     * deleted and a "text" clip holding the original plain text is stored. With it, a "web" clip
     * holds the thumbnail, its size, the URL, the title and, if the archive passes
     * MhtmlUtils.isValidMhtml, the MHTML path.
     */
    private int saveToDatabase(SharedData sharedData, int categoryId, String title, String url, String mhtmlPath, String thumbnailPath) {
        int errorCode = 0;

        if (getFinished()) {
            if (mhtmlPath != null) {
                new File(mhtmlPath).delete();
            }
            errorCode = -11;
        } else {
            if (!FileUtils.fileExists(thumbnailPath)) {
                if (mhtmlPath != null) {
                    new File(mhtmlPath).delete();
                }
                //Copy text
                ClipData2 clipData = new ClipData2();
                clipData.categoryId = categoryId;
                clipData.type = "text";
                clipData.cropTime = System.currentTimeMillis();
                clipData.cropShape = 0;
                clipData.originalContents = null;

                Uri insertedUri = ContentManager.insertCropItem(getContext(), clipData);
                if (insertedUri != null) {
                    // The new clip's id is the last path segment of the returned Uri, parsed with
                    // Integer.valueOf for each meta row.
                    String clipId = insertedUri.getLastPathSegment();

                    // Store PLAIN_TEXT (Original text)
                    ClipMeta textMeta = new ClipMeta();
                    textMeta.clipId = Integer.valueOf(clipId);
                    textMeta.metaKey = "plain_text";
                    textMeta.metaValue = sharedData.getPlainText();
                    MetaDataHelper.insertMetaItem(getContext(), textMeta);

                    String locationInfo = getLocation();
                    if (!TextUtils.isEmpty(locationInfo)) {
                        ClipMeta locationMeta = new ClipMeta();
                        locationMeta.clipId = Integer.valueOf(clipId);
                        locationMeta.metaKey = "location";
                        locationMeta.metaValue = locationInfo;
                        MetaDataHelper.insertMetaItem(getContext(), locationMeta);
                    }

                } else
                    errorCode = -132;
            } else {
                //Copy link
                ClipData2 clipData = new ClipData2();
                clipData.categoryId = categoryId;
                clipData.type = "web";
                clipData.cropTime = System.currentTimeMillis();
                clipData.cropShape = 4;
                clipData.cropImagePath = thumbnailPath;
                clipData.cropImageHeight = imageHeight;
                clipData.cropImageWidth = imageWidth;
                clipData.originalContents = null;

                Uri insertedUri = ContentManager.insertCropItem(getContext(), clipData);
                if (insertedUri != null) {
                    String clipId = insertedUri.getLastPathSegment();
                    // One ClipMeta object serves the url, title and MHTML rows; only its key and
                    // value change before each insert.
                    ClipMeta meta = new ClipMeta();
                    meta.clipId = Integer.valueOf(clipId);
                    meta.metaKey = "url";
                    meta.metaValue = url;
                    MetaDataHelper.insertMetaItem(getContext(), meta);
                    meta.metaKey = "title";
                    meta.metaValue = title;
                    MetaDataHelper.insertMetaItem(getContext(), meta);
                    // A valid archive is recorded with its path and a "sub_type" of "mhtml", and
                    // appendMemoIcon is applied to it. An archive without the expected MIME part
                    // is deleted, leaving the clip with its thumbnail, URL and title.
                    if (!(mhtmlPath == null) && new File(mhtmlPath).exists()) {
                        if (MhtmlUtils.isValidMhtml(mhtmlPath)) {
                            meta.metaKey = "file_path_mhtml";
                            meta.metaValue = mhtmlPath;
                            MetaDataHelper.insertMetaItem(getContext(), meta);
                            MhtmlUtils.appendMemoIcon(getContext(), new File(mhtmlPath));

                            meta.metaKey = "sub_type";
                            meta.metaValue = "mhtml";
                            MetaDataHelper.insertMetaItem(getContext(), meta);
                        } else {
                            SemLogger.error(TAG, "don't has MIME part");
                            new File(mhtmlPath).delete();
                        }
                    }

                    String locationInfo = getLocation();
                    if (!TextUtils.isEmpty(locationInfo)) {
                        ClipMeta locationMeta = new ClipMeta();
                        locationMeta.clipId = Integer.valueOf(clipId);
                        locationMeta.metaKey = "location";
                        locationMeta.metaValue = locationInfo;
                        MetaDataHelper.insertMetaItem(getContext(), locationMeta);
                    }
                } else
                    errorCode = -132;
            }
        }
        return errorCode;
    }

    /**
     * Accepts a page whose progress is above 50 and whose content height is above 343; for
     * example, progress 80 with height 300 fails. The finally block stops loading on every call,
     * whatever the result.
     */
    boolean isPageReady(WebView webView) {
        try {
            int progress = webView.getProgress();
            int height = webView.getContentHeight();
            SemLogger.debug(TAG, "WebView is loaded: " + progress + ", content height: " + height);
            return progress > 50 && height > 343;
        } finally {
            webView.stopLoading();
        }
    }

    /**
     * Blocks until ArchiveSaver notifies archiveLock or archiveTimeout passes. It does not report
     * which of the two happened.
     */
    private void saveArchive(String mhtmlPath, String thumbnailPath) {
        handler.postDelayed(new ArchiveSaver(this, mhtmlPath, thumbnailPath), 200);
        waitOnLock(archiveLock, archiveTimeout);
    }

    /**
     * Uses a case-sensitive prefix match. canHandle passes a lower-cased URL, and every listed
     * prefix is lower case.
     */
    private boolean isBlacklistedUrl(String url) {
        boolean isBlacklisted = false;
        for (final String prefix : blacklistUrls) {
            if (url.startsWith(prefix)) {
                SemLogger.debug(TAG, url + " is blacklist url");
                isBlacklisted = true;
                break;
            }
        }
        return isBlacklisted;
    }

    /**
     * Returns false for a blacklistUserAgentUrls prefix or a mobile host, and true otherwise,
     * including when the URL cannot be parsed. The prefix check is case-sensitive and sees the URL
     * as shared, not lower-cased.
     */
    boolean needsDesktopAgent(String url) {
        boolean needsDesktopAgent = true;
        for (final String prefix : blacklistUserAgentUrls) {
            if (url.startsWith(prefix)) {
                SemLogger.debug(TAG, url + " is blacklist User-Agent");
                return false;
            }
        }
        // Mobile hosts keep the default User-Agent.
        try {
            URL hostUrl = new URL(url);
            String host = hostUrl.getHost();
            if (host.startsWith("m.") || host.contains(".m.")) {
                SemLogger.debug(TAG, url + " is mobile User-Agent");
                needsDesktopAgent = false;
            }
        } catch (MalformedURLException e) {
            // Nothing to do.
        }
        return needsDesktopAgent;
    }

    /**
     * Counts every start index where sub occurs. The search resumes one character past each match,
     * so overlapping matches are counted too.
     */
    private int countOccurrences(String s, String sub) {
        int count = 0;
        for (int i = s.indexOf(sub, 0); i != -1; i = s.indexOf(sub, i + 1)) {
            ++count;
        }
        return count;
    }

    // If the text starts with the subject, the single URL following it is used instead of the whole text.
    private String extractSubjectUrl(String subjectUrl, String plainText) {
        String candidateText = plainText;

        SemLogger.debug(TAG, "candidateUrlText: subject: " + subjectUrl + "/text: " + plainText);
        if (plainText != null && subjectUrl != null && plainText.startsWith(subjectUrl)) {
            final String suffix = plainText.substring(subjectUrl.length());
            String url = suffix;

            while (url.startsWith(".")) {
                url = url.substring(1);
            }

            if (!url.trim().contains(" ") && !url.trim().contains("\n") && url.trim().startsWith("http")) {
                url = url.trim();
                candidateText = url;
            }
        }

        return candidateText;
    }

    /**
     * Load URL in a WebView and wait for it
     *
     * @param url
     * @return true if reader data is available
     */
    private boolean loadPageBody(String url) {
        // Posts PageLoader and waits up to pageLoadTimeout for the finished-page callbacks. It
        // then posts ProgressChecker and pauses on readyLock for up to readyTimeout. The result
        // reflects readerPayload as any callbacks that ran before the return left it.
        handler.postDelayed(new PageLoader(this, url), 200);
        waitOnLock(pageLoadLock, pageLoadTimeout);

        handler.postDelayed(new ProgressChecker(this), 200);
        waitOnLock(readyLock, readyTimeout);

        return !TextUtils.isEmpty(readerPayload);
    }

    /**
     * Posts UrlLoadTask with the article HTML and waits on articleLock for at most articleTimeout.
     */
    private boolean runArticleScript(String url, String readerScript) {
        handler.postDelayed(new UrlLoadTask(this, url, readerScript), 200);
        waitOnLock(articleLock, articleTimeout);

        return !TextUtils.isEmpty(readerPayload);
    }

    /**
     * Reads the recognize asset on first use and caches it. An IOException is rethrown as a
     * RuntimeException to the caller, PageFinishedClient.onPageFinished.
     */
    final String getRecognizeScript() {
        if (recognizeScript == null) {
            InputStream is = null;
            try {
                is = getContext().getAssets().open("javascript/recognizearticle.js");
                // The buffer is sized by available() and filled by a single read. The bytes are
                // decoded with the platform default charset.
                int size = is.available();
                byte[] buffer = new byte[size];
                SemLogger.info(TAG, "size : " + size);
                int readbytes = is.read(buffer);
                SemLogger.verbose(TAG, "bytesRead = " + readbytes);
                recognizeScript = new String(buffer);
            } catch (IOException ioe) {
                throw new RuntimeException(ioe);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
        }

        return recognizeScript;
    }

    /**
     * Unlike getRecognizeScript, reads the reader asset again on every call, with the same
     * single-read approach.
     */
    private String readReaderScript() {
        final String READER_ASSET_PATH = "javascript/reader.js";
        InputStream is = null;
        try {
            is = getContext().getAssets().open(READER_ASSET_PATH);
            byte[] buffer = new byte[is.available()];
            int readbytes = is.read(buffer);
            SemLogger.debug(TAG, "The number bytes read " + readbytes);
            is.close();
            return new String(buffer);
        } catch (IOException ioe) {
            throw new RuntimeException(ioe);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
    }

    /**
     * Parsed reader layout as HTML, speech text
     *  - html
     *  @###@
     *  - speech data; its part before @####@ and @##@ is
     *    isTtsSupported(true/false)
     *    @#@
     *    speech text
     *
     * @param responseJson Reader data
     */
    final void parseReaderData(String responseJson) {
        // Splits the payload on fixed markers. For example, with
        // "<div>A</div>x@###@true@#@Hello@####@z" the part before "@###@" is the HTML. The rest is
        // cut at "@####@" and then at "@##@" to give "true@#@Hello", whose halves around "@#@"
        // give ttsSupported "true" and speechText "Hello". The HTML is then cut after its last
        // "</div>" to "<div>A</div>" and decoded.
        String readerMarker = "@###@";
        String speechingMarker = "@####@";
        String sTTSMarker = "@##@";
        String str="@#@";
        try {
            readerHtml = responseJson.split(readerMarker)[0];
            String sReaderSpeechData = responseJson.split(readerMarker)[1]; // speech + tts
            SemLogger.debug(TAG, "readerData ::" + readerHtml);
            speechText = sReaderSpeechData.split(speechingMarker)[0]; // speech
            speechText = speechText.split(sTTSMarker)[0];

            SemLogger.debug(TAG, "sReaderSpeechText ::" + speechText);
            ttsSupported = speechText.split(str)[0];
            SemLogger.debug(TAG, "sTTSSupported ::" + ttsSupported);
            speechText = speechText.split(str)[1];
            SemLogger.debug(TAG,
                    "sReaderSpeechText 1 ::" + speechText);
            if (readerHtml != null) {
                SemLogger.verbose(TAG,
                        "onReceivedReaderData" + readerHtml);

                // Keep everything up to and including the last "</div>"
                int divTagEndIndex = readerHtml.lastIndexOf("</div>");
                // Adding 6, the length of "</div>", keeps the closing tag. With no "</div>",
                // the whole text is kept.
                if (divTagEndIndex >= 0) {
                    readerHtml = readerHtml.substring(0, divTagEndIndex + 6);
                }
                readerHtml = decodeReaderHtml(readerHtml);
            } else {
                readerPayload = null;
            }
        } catch (IndexOutOfBoundsException exception) {
            // A missing marker makes an index lookup fail; for example, data without "@###@" has
            // no element 1. readerPayload is then cleared, so ArchiveSaver falls back to the
            // WebView title.
            exception.printStackTrace();
            readerPayload = null;
        }
    }

    /**
     * If the first "<img" lies between a "<!--" and a "-->" searched from index 1, returns the
     * text from that "-->" onwards, otherwise null. For example "x<!--<img a>-->y<img b>" gives
     * "-->y<img b>", and a second call on that result gives null.
     */
    private String findTrailingImage(String html) {
        int imgStart = html.indexOf("<img");
        int commentStart = html.indexOf("<!--", 0 + 1);
        int commentEnd = html.indexOf("-->", 0 + 1);

        if (imgStart > commentStart && imgStart < commentEnd) {
            return html.substring(commentEnd);
        } else {
            return null;
        }
    }

    /**
     * Decodes six entities, then finds the first image that is not inside leading comments and
     * saves the image URLs from that point.
     */
    private String decodeReaderHtml(String html) {
        String readerHtml = html;
        readerHtml = readerHtml.replace("&amp;", "&");
        readerHtml = readerHtml.replace("&lt;", "<");
        readerHtml = readerHtml.replace("&gt;", ">");
        readerHtml = readerHtml.replace("&quot;", "\"");
        readerHtml = readerHtml.replace("&#039;", "'");
        readerHtml = readerHtml.replace("&#047;", "/");

        // Skip past comments that enclose the first image
        String readerAppendImage = readerHtml;
        String latestReaderAppendImage = "";

        // Each non-null result starts at a "-->" found from index 1 or later, so it is strictly
        // shorter and the loop ends. The last non-null text is kept.
        while (readerAppendImage != null) {
            latestReaderAppendImage = readerAppendImage;
            readerAppendImage = findTrailingImage(readerAppendImage);
        }

        if (latestReaderAppendImage.equalsIgnoreCase(readerHtml)) {
            saveImageUrls(readerHtml);
        } else {
            saveImageUrls(latestReaderAppendImage);
        }

        return readerHtml;
    }

    /**
     * Takes the first two "<img" tags, decodes their entities and stores each quoted src value in
     * slot 0 or 1. If AttributeUtil.hasAttribute finds a "src" attribute inside the value, the
     * value is cut to the text after "src=" up to the first "&", and the slot is written only when
     * an "&" is present.
     */
    private void saveImageUrls(String html) {
        try {
            if (html.contains("<img")) {
                int imgStart = html.indexOf("<img");
                int imgEnd = html.indexOf(">", imgStart);
                // The tag text runs up to but not including ">". A tag with no ">" makes substring
                // fail, which ends the method through the catch.
                String imgLink = html.substring(imgStart, imgEnd);

                String replaceString = imgLink;
                replaceString = replaceString.replace("&amp;", "&");
                replaceString = replaceString.replace("&lt;", "<");
                replaceString = replaceString.replace("&gt;", ">");
                replaceString = replaceString.replace("&quot;", "\"");
                replaceString = replaceString.replace("&#039;", "'");
                replaceString = replaceString.replace("&#047;", "/");

                if (replaceString.contains("src=\"")) {
                    int pos = replaceString.indexOf("src=\"") + "src=\"".length();
                    // For example <img src="a.png" alt=""> yields "a.png".
                    String src = replaceString.substring(pos, replaceString.indexOf("\"", pos));

                    if (AttributeUtil.hasAttribute(src, "src")) {
                        pos = src.indexOf("src=") + "src=".length();
                        String url = src.substring(pos);
                        if (url.contains("&")) {
                            url = url.substring(0, url.indexOf("&"));
                            savedImageUrls[0] = url;
                        }
                    } else {
                        savedImageUrls[0] = src;
                    }
                }

                // The second search starts at the end of the first tag, so the same tag is never
                // picked twice.
                imgStart = html.indexOf("<img", imgEnd);
                if (imgStart != -1) {
                    imgEnd = html.indexOf(">", imgStart);
                    imgLink = html.substring(imgStart, imgEnd);

                    replaceString = imgLink;
                    replaceString = replaceString.replace("&amp;", "&");
                    replaceString = replaceString.replace("&lt;", "<");
                    replaceString = replaceString.replace("&gt;", ">");
                    replaceString = replaceString.replace("&quot;", "\"");
                    replaceString = replaceString.replace("&#039;", "'");
                    replaceString = replaceString.replace("&#047;", "/");

                    if (replaceString.contains("src=\"")) {
                        int pos = replaceString.indexOf("src=\"") + "src=\"".length();
                        String src = replaceString.substring(pos,
                                replaceString.indexOf("\"", pos));

                        if (AttributeUtil.hasAttribute(src, "src")) {
                            pos = src.indexOf("src=") + "src=".length();
                            String url = src.substring(pos);
                            if (url.contains("&")) {
                                url = url.substring(0, url.indexOf("&"));
                                savedImageUrls[1] = url;
                            }
                        } else {
                            savedImageUrls[1] = src;
                        }
                    }
                }

                SemLogger.debug(TAG, "savedUrl: " + savedImageUrls[0] + ", " + savedImageUrls[1]);
            }
        } catch (IndexOutOfBoundsException ioobe) {
            // Index failures are only logged. Slots already set keep their values.
            SemLogger.debug(TAG, "Error while getting the image url for saved pages: " + ioobe.toString());
        } finally {
            SemLogger.debug(TAG, "setReaderImageUrl Done");
        }
    }

    /**
     * Runs the reader asset on the given view. Its result goes to JsonResultCallback, not back to
     * this method.
     */
    void runReaderScript(WebView webView) {
        ValueCallback<String> callback = new JsonResultCallback(this);
        webView.evaluateJavascript(readReaderScript(), callback);
    }

    /**
     * Returns false when the URL starts with a readerBlacklistUrls prefix; PageFinishedClient then
     * skips the recognize script.
     */
    final boolean isReaderAllowedUrl(String url) {
        boolean isReaderUrl = true;
        for (final String prefix : readerBlacklistUrls) {
            if (url.startsWith(prefix)) {
                SemLogger.debug(TAG, "Reader black url by " + prefix);
                isReaderUrl = false;
                break;
            }
        }
        return isReaderUrl;
    }

    /**
     * Blocks the caller on key's monitor until notifyLock is called, the timeout passes or the
     * thread is interrupted; the interrupt is swallowed, and the caller cannot tell which case
     * occurred. A notify sent before this wait starts is not remembered, so the wait then lasts
     * its full timeout.
     */
    private void waitOnLock(Object key, long timeout) { // key - Lock object
        synchronized (key) {
            try {
                SemLogger.debug(TAG, "Lock Pause:" + Thread.currentThread().getStackTrace()[3].toString());
                key.wait(timeout);
                SemLogger.debug(TAG, "Lock released:" + Thread.currentThread().getStackTrace()[3].toString());
            } catch (InterruptedException e) {
                // Not interested
            }
        }
    }

    /**
     * Wakes one thread waiting on key. With no waiter, the call has no lasting effect.
     */
    void notifyLock(Object key) {
        synchronized (key) {
            SemLogger.debug(TAG, "Lock Resume:" + Thread.currentThread().getStackTrace()[3].toString());
            key.notify();
        }
    }
}
