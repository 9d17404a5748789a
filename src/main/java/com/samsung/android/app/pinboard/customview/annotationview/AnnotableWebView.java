/*
 * Extends WebView so a page can show, restore, recolor and delete text highlights with memos,
 * driving injected scripts through evaluateJavascript and parsing their string results. On the
 * first page finish it adds a style sheet and four asset scripts, then chains initRangy,
 * initMemoIcon and restoreHighlights through callbacks. Touches follow interactionMode: in mode 1
 * a horizontal drag builds a pen selection that becomes a highlight on release, and in mode 2 taps
 * and drags find highlights by position. Highlights travel as
 * 'type:textContent|start$end$id$highlight_RRGGBB$' entries, memos sit in inMemoryMap by id, and
 * outcomes reach the host through listeners and codes sent to handler.
 */
package com.samsung.android.app.pinboard.customview.annotationview;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.json.JsonUtils;
import com.samsung.android.app.pinboard.compat.MultiWindowWrapper;
import com.samsung.android.app.pinboard.ui.highlight.HighlightActionListener;
import com.samsung.android.app.pinboard.ui.highlight.HighlightPopupManager;
import com.samsung.android.app.pinboard.util.MultiwindowUtils;
import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnnotableWebView extends WebView implements ActionMode.Callback, HighlightActionListener {
    /**
     * Asset script sources are loaded on the first page finish of any instance and kept for the
     * process, so later views skip the asset reads.
     */
    static String prepareSelectionScript = null;
    static String annotationScript = null;
    static String rangyScript = null;
    static String annotationRangyScript = null;
    static String jsSourceA;
    static String jsSourceB;
    static String jsSourceC;
    static String jsSourceD;
    /**
     * Set by applyZoomScale. When it is nonzero, initMemoIcon divides the memo icon size by it and
     * uses the pin-it offset resources instead of the normal ones.
     */
    private float zoomScale;
    /**
     * Highlights currently known for the page. setAnnotations and a successful restore replace the
     * list, and removeAllHighlights empties it in place.
     */
    ArrayList<Annotation> annotations;
    MultiWindowWrapper multiWindow;
    ActionMode actionMode;
    AnnotationListener annotationListener;
    LoadCompleteListener loadCompleteListener;
    private HighlightListener highlightListener;
    /**
     * Highlights in the form sent to the page scripts, built by setAnnotations. It is null when
     * there are none, which makes refreshAnnotations remove all highlights instead of redrawing.
     */
    String serializedAnnotations;
    private ArrayList<String> highlightColors;
    private GestureDetector gestureDetector;
    /**
     * Six-digit uppercase hex set by setPenMode. While it is unset, a release after a pen drag is
     * dropped with an error log and no highlight is created.
     */
    private String penColor;
    HighlightPopupManager highlightHelper;
    Handler handler;
    boolean initialized = false;
    /**
     * Holds one character per annotation, '1' with a memo and '0' without, and it is passed to the
     * page with the serialized highlights. Characters are prepended, so the first annotation ends
     * up last. The restore callback resets it.
     */
    private String annotationState = "";
    private String pendingText = null;
    /**
     * Memo text keyed by highlight id. parseAnnotation takes memos from it, so it must hold the
     * right entries before a page result is parsed. Recolor and memo edits store the memo under
     * the new timestamp id.
     */
    Hashtable<Long, String> inMemoryMap = new Hashtable<>();
    /**
     * In mode 0 touches go straight to the WebView. Mode 1 is pen highlighting, set by
     * setEnableHighlightMode or setPenMode, and mode 2 is the lookup mode set by enableFindMode.
     */
    int interactionMode = 0;
    private int touchDownX = 0;
    private int touchDownY = 0;
    /**
     * Popup anchor from the last ACTION_UP: x in window coordinates, y counted up from the window
     * bottom. The message handler places popups here, not at the coordinates the page reports.
     */
    int locationX = 0;
    int locationY = 0;
    /**
     * A fixed distance in pixels that a move must reach on one axis before it counts as a drag.
     */
    private int touchSlop = 50;
    /**
     * Per-gesture flags, reset on each ACTION_DOWN in modes 1 and 2. keepHighlightMode and
     * hasMoved become true once the finger goes past the slop horizontally. dragVertical becomes
     * true for a vertical move that comes before any horizontal one.
     */
    private boolean keepHighlightMode = false;
    boolean touchHandled = false;
    private boolean hasMoved = false;
    private boolean dragVertical = false;
    /**
     * Built with the no-argument Handler constructor, so it runs on the thread that creates the
     * view. It receives what JavaScriptInterface posts from the script bridge thread.
     */
    private Handler jsMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long id;
            Annotation annotation;
            Bundle info = msg.getData();
            switch (msg.what) {
                // On hover enter, a popup appears only for a highlight that has a memo in
                // inMemoryMap and is found in annotations. The stored memo is copied onto the
                // annotation first, so the popup shows the latest text.
                case 0:
                    id = info.getLong("id");
                    if (inMemoryMap.containsKey(id)) {
                        annotation = findAnnotationById(id);
                        if (annotation != null) {
                            annotation.memo = inMemoryMap.get(id);
                            highlightHelper.showMemoPopup(locationX, locationY, 0, 0, annotation);
                        }
                    }
                    break;
                // On touch, nothing happens while a text-selection action mode is open. Otherwise
                // the highlight menu opens at the last release point and the page is asked to mark
                // that highlight as selected.
                case 2:
                    id = info.getLong("id");
                    if (actionMode == null) {
                        annotation = findAnnotationById(id);
                        if (annotation != null) {
                            highlightHelper.showContextualMenu(locationX, locationY, 0, 0, annotation);
                            evaluateJavascript("javascript:selectHighlight('" + id + "')", null);
                        }
                    }
                    break;
                // Code 1 (hover exit) and any other code end here and do nothing.
                default:
                    break;
            }
        }
    };

    public AnnotableWebView(Context context) {
        super(context);
        initView();
    }

    public AnnotableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AnnotableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setHandler(Handler h) {
        handler = h;
    }

    /**
     * Routes touches by interactionMode and sends pen and lookup work to the page scripts. Most
     * events still reach the gesture detector and the WebView. On release the WebView gets a
     * cancel, and the pen codes are swallowed while a mode is active.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean eventConsumed;
        eventConsumed = true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchHandled = false;
                // Only modes 1 and 2 record the down point and reset the flags that the move and
                // release branches read.
                if (interactionMode == 1
                        || interactionMode == 2) {
                    touchDownX = (int) event.getX();
                    touchDownY = (int) event.getY();

                    hasMoved = false;
                    dragVertical = false;
                    keepHighlightMode = false;

                    // Pen mode starts a page-side selection at the touch point, taking focus first
                    // if the view lacks it. The view width and height go along, as with every
                    // position call in this class.
                    if (interactionMode == 1) {
                        StringBuilder selectionCall = new StringBuilder()
                                .append("javascript: startPenSelect(")
                                .append((int) event.getX()).append(", ")
                                .append((int) event.getY()).append(", ")
                                .append(getWidth()).append(", ")
                                .append(getHeight()).append(")");

                        if (!hasFocus()) {
                            requestFocus();
                        }
                        evaluateJavascript(selectionCall.toString(), null);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                SemLogger.verbose("AnnotationWebView", "Action UP : mCurrentMode = " + interactionMode);
                SemLogger.verbose("AnnotationWebView", "Action UP : mKeepHighlightMode = " + keepHighlightMode);
                // A pen release creates a highlight only if the gesture became a horizontal drag.
                // The page highlights the current selection with penColor and the current time in
                // milliseconds.
                if (interactionMode == 1
                        && keepHighlightMode) {
                    SemLogger.debug("AnnotationWebView", "up : highlighted");
                    SemLogger.verbose("AnnotationWebView", "onPenUp(" + (int) event.getX()
                            + ", " + (int) event.getY() + ", " + getWidth() + ", "
                            + getHeight() + ")");
                    if (TextUtils.isEmpty(penColor)) {
                        SemLogger.error("AnnotationWebView", "Highlight color is not set!!!");
                        break;
                    }
                    long time = System.currentTimeMillis();
                    StringBuilder call = new StringBuilder("javascript:")
                            .append("highlightSelection('").append(penColor)
                            .append("' ,").append(String.valueOf(time)).append(")");
                    evaluateJavascript(call.toString(), new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            SemLogger.verbose("AnnotationWebView", "highlightSelection() callback : " + value);
                            // The returned string is parsed with the memo map, and only the first
                            // parsed highlight is reported. Outside split-screen, or in a scaled
                            // window, code 60001 goes to handler after 200 ms and
                            // onAnnotationCreated runs. In split-screen the code is sent at once
                            // and only a count request is made.
                            if (value != null) {
                                ArrayList<Annotation> addedHighlight = parseAnnotations(value, inMemoryMap);
                                if (annotationListener != null && addedHighlight != null && !addedHighlight.isEmpty()) {
                                    if (!multiWindow.isMultiWindow()
                                            || multiWindow.isScaleWindow()) {
                                        if (handler != null) {
                                            handler.sendMessageDelayed(Message
                                                            .obtain(handler, 60001,
                                                                    addedHighlight.get(0)),
                                                    200L);
                                        }
                                        annotationListener.onAnnotationCreated(addedHighlight.get(0));
                                    } else {
                                        if (handler != null) {
                                            handler.sendMessage(Message
                                                    .obtain(handler, 60001,
                                                            addedHighlight.get(0)));
                                        }
                                        annotationListener.onAnnotationRequestCount();
                                    }
                                }
                            }
                        }
                    });
                } else if (interactionMode == 2
                        && (!hasMoved) && (!dragVertical)) {
                    // In lookup mode, a release with no horizontal drag and no vertical drag
                    // counts as a tap, and the page is asked which highlight lies under it.
                    evaluateJavascript("javascript: findAnnotationIdByPosition(" + (int) event.getX() + ", " + (int) event.getY() + ", " + getWidth() + ", " + getHeight() + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            SemLogger.debug("AnnotationWebView", "findAnnotationIdByPosition result = " + value);
                            boolean tapHit;
                            // The result arrives JSON-encoded, and the greedy pattern keeps
                            // everything between the first and last double quote. So '"1001"'
                            // gives 1001, while 'null' or a non-number leaves -1 and counts as a
                            // miss.
                            Pattern p = Pattern.compile("\"(.*)\"");
                            Matcher m = p.matcher(value);
                            String json = null;
                            if (m.find()) {
                                json = m.group(1);
                            }

                            long anchorID = -1L;
                            if (!TextUtils.isEmpty(json)) {
                                try {
                                    anchorID = Long.parseLong(json);
                                } catch (NumberFormatException e) {
                                    SemLogger.error("AnnotationWebView", "Invalid anchor : " + json);
                                }
                            }
                            tapHit = anchorID >= 0;

                            if (tapHit) {
                                SemLogger.debug("AnnotationWebView", "Touch anchor : " + anchorID);
                                // On a hit the page is asked for that highlight's hover position.
                                // On a miss any open popup is closed and the highlights are
                                // redrawn from serializedAnnotations.
                                evaluateJavascript("javascript: getHoverPosition(" + anchorID + ")", null);
                            } else {
                                SemLogger.debug("AnnotationWebView", "Not a anchor");
                                if (highlightHelper.isShowing()) {
                                    highlightHelper.dismissAll();
                                    refreshAnnotations();
                                }
                            }
                        }
                    });
                }
                // Every release, in any mode, updates the popup anchor: x adds the view's window
                // offset, and y is flipped to count from the window bottom. Example: window height
                // 2000, view top at 300 and touch y 100 give locationY = 2000 - 400 = 1600.
                int[] xy = {0, 0};
                this.getLocationInWindow(xy);
                locationX = (int) event.getX() + xy[0];
                int windowHeight = getWindowHeight();
                locationY = windowHeight - (xy[1] + (int) event.getY());
                // horizontal shift applied when the popup activity is shown in landscape
                int popupOffset = (int) PinboardUtils.getScreenWidth(getContext())
                        - (int) (PinboardUtils.getScreenWidth(getContext()) * 0.625F);
                // With a screen width of 1080, the offset is 1080 - 675 = 405. It is added only
                // when the popup activity is enabled, the device is in landscape and the app is
                // not in split-screen.
                boolean enablePopup = getContext().getResources().getBoolean(R.bool.enablePopupActivity);
                boolean isVerticalOrientation = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                if (enablePopup && !isVerticalOrientation && !multiWindow.isMultiWindow()) {
                    locationX += popupOffset;
                }
                // The detector sees the real release before the action is changed. The WebView
                // then gets a cancel, so it ends the gesture without handling a release. This
                // branch returns here, so the detector is not fed a second time below.
                if (gestureDetector != null) {
                    gestureDetector.onTouchEvent(event);
                }
                event.setAction(MotionEvent.ACTION_CANCEL);
                touchHandled = false;
                return super.onTouchEvent(event);
            }

            case MotionEvent.ACTION_MOVE: {
                int currentX = (int) event.getX();
                int currentY = (int) event.getY();

                // Example with a down point of (100,100): a move to (160,105) is 60 px across, so
                // hasMoved is set. A move to (110,180) is 10 across and 80 down, so dragVertical
                // is set. Once hasMoved is true, dragVertical can no longer become true in that
                // gesture.
                if (Math.abs(currentX - touchDownX) >= touchSlop) {
                    hasMoved = true;
                }
                if (!hasMoved && Math.abs(currentX - touchDownX) < touchSlop && Math.abs(currentY - touchDownY) > touchSlop) {
                    dragVertical = true;
                }
                if (interactionMode == 1
                        || interactionMode == 2) {
                    // A horizontal drag past the slop claims the gesture for highlighting. Parents
                    // are told not to intercept, and the listener learns that highlighting has
                    // started. The flag then holds until the next ACTION_DOWN.
                    if (Math.abs(currentX - touchDownX) >= touchSlop) {
                        keepHighlightMode = true;
                        requestDisallowInterceptTouchEvent(true);
                        if (this.highlightListener != null) {
                            highlightListener.setHighlighting(true);
                        }
                    }
                    if (interactionMode == 1) {
                        // In pen mode, a vertical drag before any horizontal one cancels the page
                        // selection and lets the parent intercept again. Any other move, including
                        // small ones under the slop, extends the selection.
                        if (!keepHighlightMode && Math.abs(currentX - touchDownX) < touchSlop && Math.abs(currentY - touchDownY) > touchSlop) {
                            evaluateJavascript("javascript: cancelPenSelect()", null);
                            SemLogger.debug("AnnotationWebView", "move : highlight canceled");
                            requestDisallowInterceptTouchEvent(false);
                            if (highlightListener != null) {
                                highlightListener.setHighlighting(false);
                            }
                        } else {
                            evaluateJavascript("javascript: penSelectDrag(" + (int) event.getX() + ", "
                                            + (int) event.getY() + ", " + getWidth()
                                            + ", " + getHeight() + ")",
                                    null);
                        }
                    }
                    // In lookup mode, once the finger drags horizontally, each move asks for the
                    // highlight under it. When one is found the page is asked to move it, and
                    // results parse as in the tap lookup.
                    if (interactionMode == 2 && keepHighlightMode) {
                        String scripCall = "javascript: findAnnotationIdByPosition(" + (int) event.getX() + ", " + (int) event.getY() + ", " + getWidth() + ", " + getHeight() + ")";
                        evaluateJavascript(scripCall, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                SemLogger.verbose("AnnotationWebView", "findAnnotationIdByPosition result = " + value);
                                boolean tapHit;
                                Pattern p = Pattern.compile("\"(.*)\"");
                                Matcher m = p.matcher(value);
                                String json = null;
                                if (m.find()) {
                                    json = m.group(1);
                                }

                                long anchorID = -1L;
                                if (!TextUtils.isEmpty(json)) {
                                    try {
                                        anchorID = Long.parseLong(json);
                                    } catch (NumberFormatException e) {
                                        SemLogger.error("AnnotationWebView", "Invalid anchor : " + json);
                                    }
                                }

                                tapHit = anchorID >= 0;

                                if (tapHit) {
                                    evaluateJavascript("javascript: moveHighlight(" + anchorID + ")", null);
                                }
                            }
                        });
                    }

                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // A cancelled pen gesture drops any page selection.
                if (interactionMode == 1) {
                    clearSelection();
                }
                break;
            }

            // vendor-specific pen actions
            case 211:
                // Code 211 takes focus, then falls through to the check shared with 212 and 213.
                if (!hasFocus()) {
                    requestFocus();
                }
                // fall through
            case 212:
            case 213:
                // While a mode is active these codes return true at once and never reach the
                // gesture detector or the WebView. In mode 0 they take the common path below.
                if (interactionMode != 0) {
                    return eventConsumed;
                }
                break;

            default:
                break;
        }
        // gestureDetector is set in initView, which every constructor calls, so it is non-null
        // here.
        gestureDetector.onTouchEvent(event);
        eventConsumed = super.onTouchEvent(event);
        return eventConsumed;
    }

    /**
     * setInitialScale takes a percentage, so scale 100 with zoom 1.5 gives 150. The zoom itself is
     * kept for initMemoIcon, which runs only on the first page finish, so it has to be set before
     * the page loads.
     */
    public void applyZoomScale(int scale, float zoom) {
        zoomScale = zoom;
        setInitialScale((int) (scale * zoom));
    }

    public void setEnableHighlightMode(boolean enable) {
        // Enabling consumes long clicks, so the WebView's own long-press selection does not start,
        // and keeps any earlier penColor. Disabling restores long clicks and asks the page to
        // clear the selection color.
        if (enable) {
            interactionMode = 1;
            setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
            setLongClickable(false);
        } else {
            interactionMode = 0;
            setOnLongClickListener(null);
            setLongClickable(true);
            evaluateJavascript("javascript:removeSelectionColor()", null);
        }
    }

    public void setOnAnnotationListener(AnnotationListener listener) {
        annotationListener = listener;
        // The bridge is registered under 'JSInterface' on every call. Page scripts see an added
        // interface only after the next page load, so this needs to run before the content loads.
        addJavascriptInterface(new AnnotableWebView$JavaScriptInterface(jsMessageHandler), "JSInterface");
    }

    public void setOnLoadCompleteListener(LoadCompleteListener listener) {
        loadCompleteListener = listener;
    }

    public void setOnHighlighting(HighlightListener listener) {
        highlightListener = listener;
    }

    public void setAnnotations(ArrayList<Annotation> annotations) {
        // Example: start 5, end 12, id 1001 and color 0xFFFFEB3B append
        // '|5$12$1001$highlight_FFEB3B$', with alpha masked off. The list is kept by reference,
        // and a null list throws at isEmpty.
        if (!annotations.isEmpty()) {
            StringBuilder serialized = new StringBuilder();
            serialized.append("type:textContent");
            inMemoryMap.clear();
            annotationState = "";
            for (int i = 0; i < annotations.size(); i++) {
                Annotation annotation = annotations.get(i);
                String colorString = String.format("%06X", (0xFFFFFF & annotation.color)).toUpperCase();
                if (!TextUtils.isEmpty(annotation.memo)) {
                    // Prepending reverses the order, so annotations with memos [yes, no] give
                    // '01'.
                    annotationState = "1" + annotationState;
                } else {
                    annotationState = "0" + annotationState;
                }
                serialized.append("|").append(annotation.start).append("$").append(annotation.end).append("$")
                        .append(annotation.id).append("$").append("highlight_").append(colorString).append("$");
                // A memo that is empty but not null is stored in the map, yet flagged '0' in
                // annotationState.
                if (annotation.memo != null) {
                    inMemoryMap.put(annotation.id, annotation.memo);
                }
            }
            serializedAnnotations = serialized.toString();
        } else {
            // An empty list clears the memos but leaves annotationState as it was.
            serializedAnnotations = null;
            inMemoryMap.clear();
        }
        this.annotations = annotations;
    }

    public void refreshAnnotations() {
        // With nothing serialized, removeAllHighlights wipes the page's highlights and tells the
        // listener. Otherwise the page redraws from the stored string and the result is only
        // logged. The data sits inside single quotes in the script.
        if (serializedAnnotations == null) {
            removeAllHighlights();
        } else {
            evaluateJavascript("javascript: (function() {refreshAnnotations('" + serializedAnnotations + "', '"
                    + annotationState + "')})()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    SemLogger.debug("AnnotationWebView", "refreshAnnotations() callback : " + value);
                }
            });
        }
    }

    private void initView() {
        // Each color in the hightlight_color resource becomes six uppercase hex digits without
        // alpha, so 0xFFFFEB3B gives 'FFEB3B'. These strings name the CSS classes and make up the
        // color list given to initRangy.
        TypedArray hueArray = getContext().getResources().obtainTypedArray(R.array.hightlight_color);
        highlightColors = new ArrayList<>();
        for (int hue = 0; hue < hueArray.length(); ++hue) {
            int rgb = hueArray.getColor(hue, 0);
            String theString = String.format("%06X", (rgb & 0xFFFFFF));
            highlightColors.add(theString);
        }
        hueArray.recycle();
        setWebChromeClient(new WebChromeClient() {
            // Script alerts are confirmed at once and reported as handled, so no dialog appears.
            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, final JsResult result) {
                result.confirm();
                return true;
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                // initialized is never cleared, so injection happens once per view. A later page
                // load in the same view gets no styles, scripts or restore.
                if (initialized) {
                    return;
                }
                initialized = true;
                SemLogger.verbose("AnnotationWebView", "onPageFinished");
                // The style sheet goes first, then the four asset scripts in this order, then
                // initRangy. The load listener is called once these calls are issued, not when
                // they finish.
                view.evaluateJavascript(wrapInScriptTag(getCssStyleString()), null);
                if (prepareSelectionScript == null) {
                    prepareSelectionScript = readAssetScript("annotation_js/prepare_selection.js");
                }
                view.evaluateJavascript(wrapInScriptTag(prepareSelectionScript), null);
                if (annotationScript == null) {
                    annotationScript = readAssetScript("annotation_js/annotation.js");
                }
                view.evaluateJavascript(wrapInScriptTag(annotationScript), null);
                if (rangyScript == null) {
                    rangyScript = readAssetScript("annotation_js/rangy.js");
                }
                view.evaluateJavascript(wrapInScriptTag(rangyScript), null);
                if (annotationRangyScript == null) {
                    annotationRangyScript = readAssetScript("annotation_js/annotation_rangy.js");
                }
                view.evaluateJavascript(wrapInScriptTag(annotationRangyScript), null);
                initJavascript(view);
                if (loadCompleteListener != null) {
                    loadCompleteListener.onLoadComplete(view);
                }
            }
        });
        gestureDetector = new GestureDetector(getContext(), new AnnotationGestureListener(this));
        highlightHelper = new HighlightPopupManager(getContext());
        highlightHelper.setActionListener(this);
        // The context must be an Activity, or this cast fails during construction.
        multiWindow = MultiwindowUtils.createMultiWindow((Activity) getContext());
    }

    /**
     * Sends every color class joined by '|', with '|' also passed as the separator, for example
     * 'highlight_FFEB3B|highlight_4CAF50'. highlightColors must not be empty, or get(0) throws.
     * Memo icon setup and restore run from the callback, so they start only after initRangy has
     * returned.
     */
    void initJavascript(final WebView view) {
        SemLogger.verbose("AnnotationWebView", "... Do initJavascript");
        StringBuffer colorList = new StringBuffer();
        colorList.append("highlight_").append(highlightColors.get(0));
        for (int i = 1; i < highlightColors.size(); ++i) {
            colorList.append("|").append("highlight_").append(highlightColors.get(i));
        }
        String myJavascript = "javascript: (function() {initRangy('" + colorList.toString() + "', '|')})()";
        view.evaluateJavascript(myJavascript, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                SemLogger.debug("AnnotationWebView", "initRangy() callback : " + value);
                initMemoIcon(view);
                restoreHighlights(view);
            }
        });
    }

    /**
     * Icon size comes from integer resources. With a zoomScale of 2.0, a width of 40 becomes 20
     * (scaled by 1/zoom), and the pin-it offsets replace the normal ones. The callback only logs
     * when the page answers 'insertIcon'.
     */
    void initMemoIcon(WebView view) {
        SemLogger.verbose("AnnotationWebView", "... Do initMemoIcon");

        int minX = getContext().getResources().getInteger(R.integer.mhtml_annotation_memo_icon_width);
        int minY = getContext().getResources().getInteger(R.integer.mhtml_annotation_memo_icon_height);
        int maxX;
        int maxY;

        if (zoomScale != 0) {
            float convertFactor = 1 / zoomScale;
            minX = (int) (minX * convertFactor);
            minY = (int) (convertFactor * minY);
            maxX = (getContext().getResources().getInteger(R.integer.mhtml_annotation_memo_icon_offset_x_pin_it));
            maxY = (getContext().getResources().getInteger(R.integer.mhtml_annotation_memo_icon_offset_y_pin_it));
        } else {
            maxX = (getContext().getResources().getInteger(R.integer.mhtml_annotation_memo_icon_offset_x));
            maxY = (getContext().getResources().getInteger(R.integer.mhtml_annotation_memo_icon_offset_y));
        }
        String myJavascript = "javascript: (function() {initMemoIcon(" + minX + ", " + minY + ", " + maxX + ", " + maxY + ")})()";
        view.evaluateJavascript(myJavascript, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String theData) {
                if (theData != null && !theData.equals("null")) {
                    if (theData.equalsIgnoreCase("\"insertIcon\"")) {
                        SemLogger.debug("AnnotationWebView", "... initMemoIcon done");
                    }
                }
            }
        });
    }

    /**
     * Sends the stored highlights and memo flags to the page, and takes the page's re-serialized
     * list as the new annotations, with memos from inMemoryMap. With nothing stored it falls back
     * to scheduleRestore.
     */
    final void restoreHighlights(WebView view) {
        SemLogger.verbose("AnnotationWebView", "... Do excuteRestoreHightlight");
        if (!TextUtils.isEmpty(serializedAnnotations)) {
            StringBuilder restoreScript = new StringBuilder();
            restoreScript.append("javascript: (function() {");
            restoreScript.append("restoreHighlight(");
            restoreScript.append("'").append(serializedAnnotations).append("'");
            restoreScript.append(", ").append("'").append(annotationState).append("'");
            restoreScript.append(")})()");
            view.evaluateJavascript(restoreScript.toString(), new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    annotationState = "";
                    SemLogger.debug("AnnotationWebView", "restoreHighlights() callback : " + value);
                    // The quoted content is tried first. parseAnnotations requires a leading
                    // double quote, so when that attempt gives null, the raw value, which keeps
                    // its JSON quotes, is parsed instead.
                    Matcher m = Pattern.compile("\"(.*)\"").matcher(value);
                    ArrayList<Annotation> result = null;
                    if (m.find()) {
                        result = parseAnnotations(m.group(1), inMemoryMap);
                    }

                    if (result == null) {
                        result = parseAnnotations(value, inMemoryMap);
                    }

                    if (result != null) {
                        annotations = result;
                        annotationState = "";
                    } else {
                        // On failure the listener is reached only through handler. In split-screen
                        // without a scaled window, onAnnotationRestorationFailed runs after 200
                        // ms; elsewhere code 60002 is sent. With no handler nothing is reported.
                        SemLogger.debug("AnnotationWebView", "Restore Highlight finished, but state is blank.");
                        if (annotationListener != null) {
                            if (multiWindow.isMultiWindow() && !multiWindow.isScaleWindow()) {
                                if (handler != null) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            annotationListener.onAnnotationRestorationFailed();
                                        }
                                    }, 200L);
                                }
                            } else if (handler != null) {
                                handler.sendMessage(Message.obtain(handler, 60002));
                            }
                        }
                    }
                }
            });
        } else {
            scheduleRestore();
        }
    }

    /**
     * Builds a snippet that adds a script element to document.head with the source as its text.
     * The source sits inside a single-quoted JavaScript string literal, so it must be in a form
     * such a literal can hold. readAssetScript passes asset text through JsonUtils before it gets
     * here.
     */
    final String wrapInScriptTag(String source) {
        StringBuilder theBuilder = new StringBuilder();
        theBuilder.append("var script=document.createElement('script');");
        theBuilder.append("script.appendChild(document.createTextNode('" + source + "'));");
        theBuilder.append("document.head.appendChild(script);");
        return theBuilder.toString();
    }

    /**
     * Builds one rule per color, each at 0.8 alpha: 'FFEB3B' gives
     * '.highlight_FFEB3B{background-color:RGBA(255,235,59, 0.8);}'. Each entry must be six hex
     * digits, as initView produces.
     */
    final String getCssStyleString() {
        StringBuilder style = new StringBuilder();
        style.append("var style = document.createElement(\"style\");");
        for (int i = 0; i < highlightColors.size(); ++i) {
            String className = "highlight_" + highlightColors.get(i);
            String Red = highlightColors.get(i).substring(0, 2);
            String Green = highlightColors.get(i).substring(2, 4);
            String Blue = highlightColors.get(i).substring(4);
            style.append("style.appendChild(document.createTextNode(\"");
            style.append("." + className + "{background-color:RGBA(" + Integer.parseInt(Red, 16) + "," + Integer.parseInt(Green, 16) + "," + Integer.parseInt(Blue, 16) + ", 0.8);}\"));");
        }
        style.append("document.head.appendChild(style);");
        return style.toString();
    }

    /**
     * Reads the asset into a buffer sized by available(), filled with one read call and decoded
     * with the platform default charset. The text then goes through JsonUtils.decodeJsonString. An
     * IOException is rethrown as a RuntimeException, which leaves onPageFinished through its
     * callback.
     */
    final String readAssetScript(String assetName) {
        InputStream theStream = null;
        String resultJsString = null;
        try {
            theStream = getContext().getAssets().open(assetName);
            byte[] bytes = new byte[theStream.available()];
            int read = theStream.read(bytes);
            SemLogger.verbose("AnnotationWebView", "bytesRead = " + read);
            theStream.close();
            resultJsString = new String(bytes);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            if (theStream != null) {
                try {
                    theStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        resultJsString = JsonUtils.decodeJsonString(resultJsString);
        return resultJsString;
    }

    /**
     * Every action mode is started with this view as its callback, so the annotation menu below
     * replaces the caller's menu.
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        return super.startActionMode(this);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Each text action fetches the selection asynchronously. Only copy finishes the mode, and
        // it does so right away, before the text arrives. Unknown items return false so the system
        // can handle them.
        switch (item.getItemId()) {
            case R.id.menu_select_all:
                evaluateJavascript("javasciprt:selectionAll()", null);
                break;
            case R.id.menu_copy:
                requestSelectedText(new SelectionTextCallback() {
                    @Override
                    public void onTextRetrieved(String text) {
                        SemLogger.verbose("AnnotationWebView", "getSelectionText() = " + text);
                        if (!TextUtils.isEmpty(text)) {
                            ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            if (cm != null) {
                                cm.setPrimaryClip(ClipData.newPlainText("simple text", text));
                            }
                        }
                    }
                });
                mode.finish();
                break;
            case R.id.menu_share:
                requestSelectedText(new SelectionTextCallback() {
                    @Override
                    public void onTextRetrieved(String text) {
                        SemLogger.verbose("AnnotationWebView", "getSelectionText() = " + text);
                        if (!TextUtils.isEmpty(text)) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                            getContext().startActivity(Intent.createChooser(shareIntent,
                                    getContext().getResources().getString(R.string.menu_share)));
                        }
                    }
                });
                break;
            case R.id.menu_dictionary:
                requestSelectedText(new SelectionTextCallback() {
                    @Override
                    public void onTextRetrieved(String text) {
                        SemLogger.verbose("AnnotationWebView", "getSelectionText() = " + text);
                        if (!TextUtils.isEmpty(text)) {
                            // The word is sent to the dictionary package as a service start, and a
                            // failure to start is only logged. The menu item is visible only when
                            // that package is installed.
                            Intent dictionaryIntent = new Intent("android.intent.action.SEARCH_LONGPRESS");
                            dictionaryIntent.setPackage("com.sec.android.app.dictionary");
                            dictionaryIntent.putExtra("dic_search_word", text);
                            dictionaryIntent.putExtra("dic_word_select", true);
                            try {
                                getContext().startService(dictionaryIntent);
                            } catch (Exception e) {
                                SemLogger.error("AnnotationWebView", "Unable to start dictionary");
                            }
                        }
                    }
                });
                break;
            case R.id.menu_web_search:
                requestSelectedText(new SelectionTextCallback() {
                    @Override
                    public void onTextRetrieved(String text) {
                        SemLogger.verbose("AnnotationWebView", "getSelectionText() = " + text);
                        if (!TextUtils.isEmpty(text)) {
                            Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                            intent.putExtra(SearchManager.QUERY, text);
                            AnnotableWebView.this.getContext().startActivity(intent);
                        }
                    }
                });
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * The greedy pattern keeps everything between the first and last double quote without
     * unescaping it. A 'null' result has no quotes, so it never reaches the callback.
     */
    private void requestSelectedText(final SelectionTextCallback callback) {
        evaluateJavascript("javascript:getSelectionText()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Matcher m = Pattern.compile("\"(.*)\"").matcher(value);
                String selectedText = null;
                if (m.find()) {
                    selectedText = m.group(1);
                }
                if (selectedText != null) {
                    final String textContent = selectedText;
                    callback.onTextRetrieved(textContent);
                }
            }
        });
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater menuInflater = mode.getMenuInflater();
        menuInflater.inflate(R.menu.annotation_mode_option, menu);
        MenuItem dictionaryItem = menu.findItem(R.id.menu_dictionary);
        if (dictionaryItem != null) {
            if (isPackageInstalled("com.sec.android.app.dictionary")) {
                dictionaryItem.setVisible(true);
            } else {
                dictionaryItem.setVisible(false);
            }
        }
        // Storing the mode makes the message handler ignore highlight taps until finishActionMode
        // clears it.
        actionMode = mode;
        return true;
    }

    /**
     * Returns true only when the package lookup succeeds; a missing PackageManager counts as not
     * installed.
     */
    private boolean isPackageInstalled(String packagename) {
        boolean found = true;
        PackageManager pm = getContext().getPackageManager();
        if (pm != null) {
            try {
                pm.getPackageInfo(packagename, 1);
            } catch (PackageManager.NameNotFoundException e) {
                found = false;
            }
        } else {
            found = false;
        }
        return found;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Ending the menu also empties the page selection.
        clearSelection();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the system the menu was not changed.
        return false;
    }

    /**
     * A linear search that returns the first annotation with the id, or null when the list is
     * unset or has no match.
     */
    Annotation findAnnotationById(long id) {
        if (annotations != null) {
            int size = annotations.size();
            for (int i = 0; i < size; ++i) {
                Annotation currentAnnotation = annotations.get(i);
                if (currentAnnotation.id == id) {
                    return currentAnnotation;
                }
            }
        }
        return null;
    }

    /**
     * The memo is dropped before the page answers, so it is gone even if removal fails. Success
     * means the page echoes the same id in quotes: for id 1001, '"1001"' succeeds while '"-1"' or
     * 'null' does not.
     */
    private void removeHighlight(final long id) {
        StringBuilder removeAnnotation = new StringBuilder();
        removeAnnotation.append("javascript:");
        removeAnnotation.append("removeHighlight(");
        removeAnnotation.append("'").append(id).append("'");
        removeAnnotation.append(")");
        if (inMemoryMap.containsKey(id)) {
            inMemoryMap.remove(id);
        }

        evaluateJavascript(removeAnnotation.toString(), new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                SemLogger.verbose("AnnotationWebView", "removeHighlight() callback : " + value);
                Matcher m = Pattern.compile("\"(.*)\"").matcher(value);
                String json = null;
                if (m.find()) {
                    json = m.group(1);
                }

                long jsIntValue = -1L;

                if (!TextUtils.isEmpty(json)) {
                    try {
                        jsIntValue = Long.parseLong(json);
                    } catch (NumberFormatException e) {
                        SemLogger.error("AnnotationWebView", "Invalid id : " + json);
                    }

                }

                boolean deleteSuccess = (jsIntValue >= 0 && jsIntValue == id);
                if (deleteSuccess && annotationListener != null) {
                    // In split-screen without a scaled window, code 60004 with the id text is sent
                    // after 200 ms and onDeletionCompleted runs. Otherwise the code goes at once
                    // and only a count request is made.
                    if (multiWindow.isMultiWindow()
                            && !multiWindow.isScaleWindow()) {
                        if (handler != null) {
                            handler.sendMessageDelayed(Message
                                    .obtain(handler, 60004, json),
                                    200L);
                        }
                        annotationListener.onDeletionCompleted(json);
                    } else {
                        if (handler != null) {
                            handler.sendMessage(Message.obtain(handler,
                                    60004, json));
                        }
                        annotationListener.onAnnotationRequestCount();
                    }
                }
            }
        });
    }

    /**
     * Switches to lookup mode, lets parents intercept touches again and tells the listener
     * highlighting has stopped.
     */
    public void enableFindMode() {
        interactionMode = 2;
        requestDisallowInterceptTouchEvent(false);
        if (highlightListener != null) {
            highlightListener.setHighlighting(false);
        }
    }

    /**
     * Example: 0xFF4CAF50 gives penColor '4CAF50' and selection color RGBA(76,175,80, 0.8), with
     * alpha ignored. It switches to pen mode but leaves the long-click setup from
     * setEnableHighlightMode untouched.
     */
    public void setPenMode(int color) {
        penColor = String.format("%06X", (color & 0xFFFFFF));
        interactionMode = 1;
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = (color >> 0) & 0xFF;
        String color_report = "RGBA(" + red + "," + green + "," + blue + ", 0.8)";
        evaluateJavascript("javascript:setSelectionColor('" + color_report + "')", null);
    }

    /**
     * Local memos and annotations are cleared in the callback, whatever the page returns. Outside
     * split-screen, or in a scaled window, code 60003 with the result goes after 200 ms along with
     * onAllDeletionCompleted. In split-screen it is sent at once with a count request.
     */
    public void removeAllHighlights() {
        evaluateJavascript("javascript:removeAllHighlight()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String result) {
                inMemoryMap.clear();
                if (annotations != null) {
                    annotations.clear();
                }
                if (annotationListener != null) {
                    if (!multiWindow.isMultiWindow()
                            || multiWindow.isScaleWindow()) {
                        if (handler != null) {
                            handler.sendMessageDelayed(
                                    Message.obtain(handler, 60003, result),
                                    200L);
                        }
                        annotationListener.onAllDeletionCompleted();
                    } else {
                        if (handler != null) {
                            handler.sendMessage(Message.obtain(handler,
                                    60003, result));
                        }
                        annotationListener.onAnnotationRequestCount();
                    }
                }
            }
        });
    }

    /**
     * Runs through loadUrl with a javascript: URL rather than evaluateJavascript, so no result
     * comes back.
     */
    final void clearSelection() {
        loadUrl("javascript: window.getSelection().empty();");
    }

    /**
     * Does nothing when no mode is open. Clearing the field lets the message handler react to
     * highlight taps again.
     */
    final void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    /**
     * Example: '5$12$1001$highlight_FFEB3B' gives start 5, end 12, id 1001, color 0xFFEB3B without
     * alpha, and the memo stored for 1001. Empty input returns null. A malformed entry throws
     * NumberFormatException or ArrayIndexOutOfBoundsException, which neither this method nor
     * parseAnnotations catches.
     */
    private Annotation parseAnnotation(String annotationString, Hashtable<Long, String> inMemoryMap) {
        SemLogger.debug("AnnotationWebView", "highlightToAnnoationInfo input =" + annotationString);
        Annotation annotationInfo = null;
        if (!TextUtils.isEmpty(annotationString)) {
            String[] thePharm = annotationString.split("\\$");
            int theStart = Integer.parseInt(thePharm[0]);
            int theEnd = Integer.parseInt(thePharm[1]);
            long theId = Long.parseLong(thePharm[2]);
            String theColorHex = thePharm[3].replace("highlight_", "");
            int theColorDec = Integer.parseInt(theColorHex, 16);
            String theMemo = inMemoryMap.get(theId);
            annotationInfo = new Annotation(theId, theStart, theEnd, theColorDec, theMemo);
        }
        return annotationInfo;
    }

    /**
     * Expects the JSON-quoted string the page returns. For
     * '"type:textContent|5$12$1001$highlight_FFEB3B$"', skipping the 17-character prefix and the
     * '|' leaves '5$12$1001$highlight_FFEB3B$"', whose closing quote lands in an unused fifth
     * field. '"type:textContent"' gives an empty list, and null or 'null' gives null.
     */
    final ArrayList<Annotation> parseAnnotations(String annotationString, Hashtable<Long, String> inMemoryMap) {
        ArrayList<Annotation> theList = null;
        if (annotationString == null || "null".equals(annotationString)) {
            SemLogger.error("AnnotationWebView", "ERROR, serialized is null. Unable to save Annotation.");
        } else if (!annotationString.startsWith("\"type:textContent")) {
            SemLogger.error("AnnotationWebView", "ERROR, serialized is not start with 'type:textContent'.");
        } else {
            String rawContent = annotationString.substring("\"type:textContent".length() + 1);
            theList = new ArrayList<Annotation>();
            String[] parts = rawContent.split("\\|");
            int i = 0;
            while (i < parts.length) {
                Annotation annotation = parseAnnotation(parts[i], inMemoryMap);
                if (annotation != null) {
                    theList.add(annotation);
                }
                ++i;
            }
        }
        return theList;
    }

    /**
     * Posts to a Handler on the calling thread's Looper. After 300 ms it retries restoreHighlights
     * only if pendingText is non-empty; otherwise nothing happens.
     */
    final void scheduleRestore() {
        new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                SemLogger.debug("AnnotationWebView", "scheduleRestore's pendingText = " + pendingText);
                if (!TextUtils.isEmpty(pendingText))
                {
                    restoreHighlights(AnnotableWebView.this);
                }
            }
        }.sendEmptyMessageDelayed(0, 300L);
    }

    /**
     * Recoloring gives the highlight a new id, the current time. With a memo, the memo is stored
     * under that time; without one, the old id's entry is removed. The page must echo the old id
     * for the listener to receive the updated annotation.
     */
    @Override
    public void onColorChanged(final Annotation annotation, final int color) {
        final String colorString = String.format("%06X", (0xFFFFFF & color));
        final long id = annotation.id;
        final long time = System.currentTimeMillis();

        String script = "";
        StringBuilder message = new StringBuilder().append("javascript:");

        if (TextUtils.isEmpty(annotation.memo)) {
            message.append("updateHighlight(")
                    .append("'").append(colorString).append("'").append(" ,")
                    .append(String.valueOf(id)).append(", ")
                    .append(String.valueOf(time)).append(")");
            script = message.toString();
        } else {
            message.append("updateHighlight(")
                    .append("'").append(colorString).append("'").append(" ,")
                    .append(String.valueOf(id)).append(", ")
                    .append(String.valueOf(time)).append(", 'memo')");
            script = message.toString();
        }
        if (TextUtils.isEmpty(annotation.memo)) {
            inMemoryMap.remove(id);
        } else {
            inMemoryMap.put(time, annotation.memo);
        }
        evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String result) {
                SemLogger.verbose("AnnotationWebView", "updateHighlight() callback : " + result);
                String theResultIntString = null;
                Matcher m = Pattern.compile("\"(.*)\"").matcher(result);
                if (m.find()) {
                    theResultIntString = m.group(1);
                }
                // The result parses as in removeHighlight, but the echoed id must also be greater
                // than zero.
                long theResultInt = -1;
                if (!TextUtils.isEmpty(theResultIntString)) {
                    try {
                        theResultInt = Long.parseLong(theResultIntString);
                    } catch (NumberFormatException theException) {
                        SemLogger.error("AnnotationWebView", "Invalid id : " + theResultIntString);
                    }
                }
                // A callback result that is a bare id carries no highlight fields, so the updated
                // annotation is built from the known values under the timestamp id.
                if (annotationListener != null && theResultInt > 0 && theResultInt == id) {
                    annotationListener.onColorChanged(new Annotation(time, annotation.start, annotation.end, color, inMemoryMap.get(time)));
                }
            }
        });

    }

    /**
     * Any size change closes open popups, whose anchors came from the old layout. Only a width
     * change asks the page to reposition memo icons.
     */
    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        if (highlightHelper != null) {
            highlightHelper.dismissAll();
        }
        if (w != ow) {
            evaluateJavascript("refreshMemoIcon()", null);
        }
    }

    @Override
    public void onDeleteRequested(Annotation highlightInfo) {
        // A null annotation is ignored.
        if (highlightInfo != null) {
            removeHighlight(highlightInfo.id);
        }
    }

    /**
     * Clears the memo on the passed annotation before updating, so the update takes the no-memo
     * branch and drops the old id's map entry. The listener hears onMemoSaved first, then
     * onMemoDeleted through the callback. A null argument throws.
     */
    @Override
    public void onMemoDeleted(Annotation highlightInfo) {
        highlightInfo.memo = null;
        updateHighlight(highlightInfo, new MemoCallback() {
            @Override
            public void onComplete(long id) {
                SemLogger.debug("AnnotationWebView", "memo deleted~~~");
                if (annotationListener != null) {
                    annotationListener.onMemoDeleted();
                }
            }
        });
    }

    /**
     * Sets the new memo text and runs the update with no extra callback; a null annotation is
     * ignored.
     */
    @Override
    public void onMemoSaved(Annotation highlightInfo, String newText) {
        if (highlightInfo != null) {
            highlightInfo.memo = newText;
            updateHighlight(highlightInfo, null);
        }
    }

    /**
     * Follows the same flow as onColorChanged but keeps the annotation's own color. The page gets
     * the old id and a new timestamp id, plus a 'memo' flag when text is present. When the page
     * echoes the old id, the listener receives onMemoSaved with the timestamp id and its memo,
     * then memoCallback runs if given.
     */
    private void updateHighlight(final Annotation highlightInfo, final MemoCallback memoCallback) {
        final String colorString = String.format("%06X", (0xFFFFFF & highlightInfo.color));
        final long highlightId = highlightInfo.id;
        final long timeStamp = System.currentTimeMillis();

        String script = "";
        StringBuilder message = new StringBuilder().append("javascript:");

        if (TextUtils.isEmpty(highlightInfo.memo)) {
            message.append("updateHighlight(")
                    .append("'").append(colorString).append("'").append(" ,")
                    .append(String.valueOf(highlightId)).append(", ")
                    .append(String.valueOf(timeStamp)).append(")");
            script = message.toString();
        } else {
            message.append("updateHighlight(")
                    .append("'").append(colorString).append("'").append(" ,")
                    .append(String.valueOf(highlightId)).append(", ")
                    .append(String.valueOf(timeStamp)).append(", 'memo')");
            script = message.toString();
        }
        if (TextUtils.isEmpty(highlightInfo.memo)) {
            inMemoryMap.remove(highlightId);
        } else {
            inMemoryMap.put(timeStamp, highlightInfo.memo);
        }
        evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String result) {
                SemLogger.verbose("AnnotationWebView", "updateHighlight() callback : " + result);
                String theResultIntString = null;
                Matcher m = Pattern.compile("\"(.*)\"").matcher(result);
                if (m.find()) {
                    theResultIntString = m.group(1);
                }
                long theResultInt = -1;
                if (!TextUtils.isEmpty(theResultIntString)) {
                    try {
                        theResultInt = Long.parseLong(theResultIntString);
                    } catch (NumberFormatException theException) {
                        SemLogger.error("AnnotationWebView", "Invalid id : " + theResultIntString);
                    }
                }
                if (annotationListener != null && theResultInt > 0 && theResultInt == highlightId) {
                    annotationListener.onMemoSaved(new Annotation(timeStamp, highlightInfo.start, highlightInfo.end, highlightInfo.color, inMemoryMap.get(timeStamp)));
                    if (memoCallback != null) {
                        memoCallback.onComplete(theResultInt);
                    }
                }
            }
        });
    }

    /**
     * Reports the scroll ranges, in view pixels, as the content size.
     */
    @Override
    public int getContentWidth() {
        return computeHorizontalScrollRange();
    }

    @Override
    public int getContentHeight() {
        return computeVerticalScrollRange();
    }

    public ArrayList<Annotation> getAnnotations() {
        return annotations;
    }

    /**
     * Only closes popups, and only in split-screen without a scaled window.
     */
    public void refreshHighlightPosition() {
        if (multiWindow != null) {
            if (multiWindow.isMultiWindow()
                    && !multiWindow.isScaleWindow() && highlightHelper != null) {
                highlightHelper.dismissAll();
            }
        }
    }

    /**
     * Split-screen without a scaled window uses the window rect height; otherwise the full display
     * height is used. locationY is flipped against this value.
     */
    private int getWindowHeight() {
        final Activity activity = (Activity) getContext();
        int windowHeight = 0;
        if (multiWindow != null
                && multiWindow.isMultiWindow()
                && !multiWindow.isScaleWindow()) {
            windowHeight = multiWindow.getRectInfo().height();
        } else {
            Display display = activity.getWindow().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            windowHeight = size.y;
        }
        return windowHeight;
    }
}
