/*
 * Detail card for a saved web clip that shows either the archived page in an annotable web view or
 * the cropped thumbnail image, chosen by showType (1 for the page, 2 for the image).
 * applyThumbnail picks the view from the stored show_type value or the crop shape. prepareWebView
 * then either loads the cached extract_main.html or starts MhtExtractTask, whose result comes back
 * through setWebView, and WebLoadCompleteListener finishes by setting loadComplete. Highlights
 * live in the web view and are saved and restored under the html annotation key. Change events
 * reach the card's callback through WebClipAnnotationListener.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.clipmeta.AnnotationManager;
import com.samsung.android.app.pinboard.clipmeta.ClipData2;
import com.samsung.android.app.pinboard.clipmeta.ClipDataItem;
import com.samsung.android.app.pinboard.clipmeta.ClipMeta;
import com.samsung.android.app.pinboard.clipmeta.MetaDataHelper;
import com.samsung.android.app.pinboard.customview.annotationview.AnnotableWebView;
import com.samsung.android.app.pinboard.customview.annotationview.Annotation;
import com.samsung.android.app.pinboard.util.ContextSurveyLogger;
import com.samsung.android.app.pinboard.util.MhtmlUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebClipCard extends ClipCardView {
    private final String logTag = "WebClipCard";
    /**
     * Filled by prepareWebView with each annotation entry that parses as a JSON object; entries
     * that fail to parse are skipped.
     */
    private JSONArray annotationJson;
    /**
     * Set once the page has finished loading or extraction has failed; while it is false, showing
     * the page calls prepareWebView again.
     */
    boolean loadComplete;
    /**
     * True after pause or discardChanges and false again in mode 0; a pending MhtExtractTask drops
     * its result while it is set.
     */
    boolean detached;
    private boolean attached;
    AnnotableWebView webView;
    ViewGroup loadingView;
    /**
     * The last list loaded or saved under the html key, which restoreAnnotations reapplies.
     */
    private ArrayList<Annotation> annotations;
    /**
     * 1 shows the web page and 2 the cropped image; the value is persisted as the show_type meta
     * value.
     */
    int showType;
    /**
     * Zoom factor chosen in setWebView for crop shapes 3 and 1, and 0 otherwise;
     * WebLoadCompleteListener scales it to fit wide content.
     */
    float contentScale;


    public WebClipCard(Context context, ClipData2 clip, int width, int thumbnailHeight) {
        super(context, clip, width, thumbnailHeight);
        loadComplete = false;
        detached = false;
        attached = false;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        webView = (AnnotableWebView)this.findViewById(R.id.mht_view);
        // Messages from the web view go to WebClipHandler, which opens the clip in mode 0.
        webView.setHandler(new WebClipHandler(this));
        loadingView = (ViewGroup)this.findViewById(R.id.loading_progress);

    }

    @Override
    protected void applyThumbnail() {
        if (!attached) {
            attached = true;
        }

        // A stored show_type wins; without one, crop shape 4 starts on the page and every other
        // shape on the image.
        String showTypeValue = MetaDataHelper.getMetaValue(context, clipId, "show_type");
        if (!TextUtils.isEmpty(showTypeValue))
            showType = Integer.parseInt(showTypeValue);
        else {
            if(clipData.cropShape == 4)
                showType = 1;
            else
                showType = 2;
        }
        SemLogger.debug(logTag, "attachClipData(), mClipDataId = " + clipId + " mShowType = " + showType);

        // In modes other than 0 and 2 the card stays static: the web view is disabled, and the
        // image loses its click handling when there is no archive or the crop shape is 0.
        if (mode != 0 && mode != 2) {
            if (!hasMhtml() || clipData.cropShape == 0) {
                cropImageView.setClickable(false);
                cropImageView.setLongClickable(false);
            }

            if (webView != null) {
                webView.setEnabled(false);
                webView.setFocusable(false);
            }

        } else {
            // Show type 1 without an archive falls back to the image but keeps showType at 1.
            if (showType == 1) {
                if (hasMhtml()) {
                    // A page that is already loaded is not prepared again, and its visibility is
                    // left as it is.
                    if (!loadComplete) {
                        prepareWebView();
                    }
                    if (cropImageView != null) {
                        cropImageView.setVisibility(View.GONE);
                    }
                } else {
                    if (cropImageView != null) {
                        cropImageView.setVisibility(View.VISIBLE);
                    }
                    super.applyThumbnail();
                }
            } else {
                if (webView != null) {
                    webView.setVisibility(View.GONE);
                }
                if (cropImageView != null) {
                    cropImageView.setVisibility(View.VISIBLE);
                }
                super.applyThumbnail();
            }
        }
    }

    /**
     * Switches between page and image and stores the new show type. Leaving the page while it
     * still loads stops loading and hides the spinner, so a later switch back runs prepareWebView
     * again because loadComplete is still false.
     */
    protected void toggleWebView() {
        if (showType == 1) {
            showType = 2;
            if (webView != null) {
                SemLogger.debug(logTag, "mShowType = " + showType + " mbLoadComplete = " + loadComplete);
                if (!loadComplete) {
                    webView.stopLoading();
                    loadingView.setVisibility(View.INVISIBLE);
                }
                webView.setVisibility(View.GONE);
            }
            super.applyThumbnail();
            if (cropImageView != null) {
                cropImageView.setVisibility(View.VISIBLE);
            }
        } else {
            ContextSurveyLogger.logFeature("SWWV");
            showType = 1;
            if (cropImageView != null) {
                cropImageView.setVisibility(View.GONE);
            }
            if (webView != null) {
                if (!loadComplete) {
                    prepareWebView();
                } else {
                    webView.setVisibility(View.VISIBLE);
                }
            }

            // Gives the card layout full width and a height that wraps its content.
            resetCardLayout();
        }
        saveShowType();
    }

    @Override
    public void setMode(int mode) {
        super.setMode(mode);

        // Returning to mode 0 clears detached, so a later extraction result is applied again.
        if (this.mode == 0) {
            detached = false;
        }
    }

    // set WebView
    @SuppressLint("SetJavaScriptEnabled")
    public void setWebView(String expandHtmlPath) {
        // A page that is already loaded is only shown and enabled; settings, annotations and
        // listeners are not reapplied.
        if (loadComplete) {
            webView.setVisibility(View.VISIBLE);
            webView.setEnabled(true);
        } else {
            // The spinner appears only in mode 0, and the page stays invisible until
            // WebLoadCompleteListener shows it.
            if (mode == 0 && loadComplete == false) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.INVISIBLE);
            }
            if (loadComplete == false) {
                webView.setVisibility(View.INVISIBLE);
            }

            WebSettings settings = webView.getSettings();
            webView.setVerticalScrollBarEnabled(false);
            settings.setJavaScriptEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setDomStorageEnabled(true);
            settings.setLoadWithOverviewMode(true);

            if (clipData.cropShape == 4) {
                settings.setUseWideViewPort(true);
            }

            settings.setBlockNetworkLoads(true);
            float density = getContext().getResources().getDisplayMetrics().density;
            contentScale = 0;
            // Crop shapes 3 and 1 start zoomed out: at density 3.0, contentScale = 100 * 3.0 *
            // 0.85 = 255, and applyZoomScale gets 300 and 0.85.
            if (clipData.cropShape == 3 || clipData.cropShape == 1) {
                contentScale = 100f * density * 0.85f;
                webView.applyZoomScale((int) (density * 100f), 0.85f);
            }

            settings.setAllowFileAccess(true);
            // The annotations and both listeners are in place before loadUrl, so they are ready
            // when loading completes.
            annotations = AnnotationManager.loadAnnotations(getContext(), clipId, "html");
            webView.setAnnotations(annotations);
            webView.setOnAnnotationListener(new WebClipAnnotationListener(this));
            webView.setOnLoadCompleteListener(new WebLoadCompleteListener(this));
            // An empty path leaves the web view without a page, so loadComplete stays false.
            if (!TextUtils.isEmpty(expandHtmlPath)) {
                webView.loadUrl("file://" + expandHtmlPath);
            }
        }
    }


    @Override
    public int getLayoutResourceId() {
        return usesArticleLayout() ? R.layout.detailview_card_web_article_layout : R.layout.detailview_card_layout;
    }

    private String getContentSubType() {
        // Only the first sub_type entry is used; the result is null when there is no query or no
        // entry.
        String contentSubType = null;
        if (clipDataQuery != null) {
            final ArrayList<ClipDataItem> itemListSubType = clipDataQuery.getEntries("sub_type");
            if (itemListSubType != null && itemListSubType.size() != 0) {
                contentSubType = itemListSubType.get(0).metaValue;
            }
        }
        return contentSubType;
    }

    @Override
    public void setHighightModeEnabled(boolean enabled) {
        super.setHighightModeEnabled(enabled);
        updateEditButtons();
        webView.setEnableHighlightMode(enabled);
        // Highlighting needs the page, so enabling it while the image is shown switches to the
        // page and stores show type 1.
        if (enabled && showType == 2) {
            toggleWebView();
        }
    }

    @Override
    public void discardChanges() {
        super.discardChanges();
        detached = true;
    }

    @Override
    public void pause() {
        // Only marks the card detached, so a running extraction does not touch the views.
        detached = true;
    }

    @Override
    public void selectEraser() {
        super.selectEraser();
        if (webView != null) {
            webView.enableFindMode();
        }
    }

    @Override
    public void setHighlightColor(int color) {
        super.setHighlightColor(color);
        if (webView != null) {
            webView.setPenMode(color);
        }
    }

    @Override
    public void clearAnnotations() {
        super.clearAnnotations();
        if (webView != null) webView.removeAllHighlights();
    }

    @Override
    public boolean saveAnnotations() {
        // The base result is ignored; the return value reports only the html save.
        super.saveAnnotations();
        return saveHtmlAnnotations();
    }

    @Override
    public void onWindowChanged() {
        super.onWindowChanged();
        if (webView != null) {
            webView.refreshHighlightPosition();
        }
    }

    /**
     * Saves the WebView's current annotations under the "html" key and caches them for
     * restoreAnnotations(). It returns false when there is no WebView or the list is null.
     */
    final boolean saveHtmlAnnotations() {
        boolean result = false;
        if (webView == null) return false;

        ArrayList<Annotation> list = webView.getAnnotations();
        annotations = list;
        if (list != null) {
            result = AnnotationManager.saveAnnotations(getContext(), clipId, list, "html");
        } else {
            SemLogger.error(logTag, "annotations is null!! unable to save annotation data");
        }
        return result;
    }

    @Override
    public void restoreAnnotations() {
        super.restoreAnnotations();
        if (webView != null && annotations != null) {
            webView.setAnnotations(annotations);
            webView.refreshAnnotations();
        }
    }

    /**
     * True only for a sub_type of exactly "mhtml"; any other value, including null, is logged and
     * gives false.
     */
    private boolean hasMhtml() {
        boolean result = false;
        String subType = getContentSubType();
        if (!TextUtils.isEmpty(subType) && "mhtml".equals(subType)) {
            result = true;
        } else {
            SemLogger.debug(logTag, "This card does not have HTML file, subType = " + subType);
        }
        return result;
    }

    private boolean usesArticleLayout() {
        return hasMhtml() && clipData.cropShape == 4 ? true : false;
    }

    /**
     * Prepares the WebView content. It uses the cached extract_main.html when present, and
     * otherwise extracts the MHT file asynchronously first.
     */
    public void prepareWebView() {
        String htmlPath = null;
        String mhtPath = null;
        if (hasMhtml()) {
            if (clipDataQuery != null) {
                ArrayList<ClipDataItem> itemListAnnotation = clipDataQuery.getEntries("annotation");
                // Rebuilt on every call, so annotations parsed earlier do not accumulate.
                annotationJson = new JSONArray();
                if (!itemListAnnotation.isEmpty()) {
                    for (ClipDataItem annotationItem : itemListAnnotation) {
                        String annotationText = annotationItem.metaValue;
                        try {
                            JSONObject annotationObject = new JSONObject(annotationText);
                            annotationJson.put(annotationObject);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
            // A clip id of -1 or missing clip data skips both extraction and loading.
            if (clipId != -1 && clipData != null) {
                ClipMeta item = MetaDataHelper.queryMetaItem(context, clipId, "file_path_mhtml");
                if (item != null) {
                    mhtPath = item.metaValue;
                    SemLogger.info(logTag, "setWebView filepath : " + mhtPath);
                    StringBuilder sb = new StringBuilder();
                    // The cache path is the external cache directory plus the meta item's clip id,
                    // so clip 42 extracts into <cache>/42/extract_main.html.
                    String cacheFolder = sb.append(getContext().getExternalCacheDir().getAbsolutePath()).append(File.separator).append(item.clipId).toString();
                    sb.setLength(0);
                    File extractHtmlFile = new File(sb.append(cacheFolder).append(File.separator).append("extract_main.html").toString());
                    htmlPath = extractHtmlFile.toString();
                    // Get original URL
                    ArrayList<ClipDataItem> itemListUrl = getEntries(8, "url");
                    String originalUrl = null;
                    if (itemListUrl != null && itemListUrl.size() > 0) {
                        originalUrl = itemListUrl.get(0).metaValue;
                    }

                    // Extract the MHT archive into the cache folder when no extracted page exists yet
                    if (!extractHtmlFile.exists()) {
                        // Reached only when no cached page exists, so this step and the extraction
                        // run again only while that file is absent.
                        MhtmlUtils.appendMemoIcon(getContext(), new File(mhtPath));
                        SemLogger.info(logTag, "Cached html file not exsit, extract mht file : " + mhtPath);
                        // Extraction finishes asynchronously and calls setWebView itself; until
                        // then the spinner shows and the page is hidden.
                        new MhtExtractTask(this, getContext(), mhtPath, originalUrl, cacheFolder).execute();
                        loadingView.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.INVISIBLE);
                    } else {
                        setWebView(htmlPath);
                    }
                }
            }
        } else {
            // Without an archive the image is shown instead, as in applyThumbnail.
            super.applyThumbnail();
            if (cropImageView != null) {
                cropImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void resetCardLayout() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cardLayout.setLayoutParams(params);
    }

    public void saveShowType() {
        // Updates the show_type value when the key already exists and inserts it otherwise.
        boolean metaValueExist = MetaDataHelper.hasMetaKey(context, clipId, "show_type");
        if (metaValueExist) {
            MetaDataHelper.updateMetaValue(context, (int) clipId, "show_type", String.valueOf(showType));
        } else {
            MetaDataHelper.insertMetaValue(context, (int) clipId, "show_type", String.valueOf(showType));
        }
    }

    @Override
    public boolean hasChanges() {
        // In mode 2, a difference between the inherited htmlAnnotations and the web view's current
        // list counts as a change before the base check runs.
        if (this.mode == 2) {
            final ArrayList<Annotation> list = webView.getAnnotations();
            if (!AnnotationManager.isSameAnnotations(htmlAnnotations, list)) {
                return true;
            }
        }

        return super.hasChanges();
    }

    @Override
    protected void updateEditButtons() {
        switch (mode) {
            case 0:
                editSwitchButtonLayout.setVisibility(View.GONE);
                break;
            case 1:
                // In mode 1 the switch button appears only while the image is shown; with the page
                // shown, its visibility is left unchanged.
                if (showType == 2) {
                    editSwitchButtonLayout.setVisibility(View.VISIBLE);
                    editSwitchButtonLayout.setOnClickListener(new ToggleClickListener(this));
                }
                break;
            case 2:
                editSwitchButtonLayout.setVisibility(View.GONE);
                break;
        }
    }

    public boolean isWebViewShown() {
        // Checks the stored show type and meta keys, not the web view's actual visibility.
        if (showType == 1 && MetaDataHelper.hasMetaKey(context, clipId, "sub_type") && MetaDataHelper.hasMetaKey(context, clipId, "file_path_mhtml")) {
            return true;
        }
        return false;
    }

}
