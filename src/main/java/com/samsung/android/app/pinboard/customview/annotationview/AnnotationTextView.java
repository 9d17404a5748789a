/*
 * A TextView that shows coloured highlight annotations over its text, lets the user paint, erase
 * and open them by touch, and reports every change to listeners. The annotations list is the
 * model: merge, replace, remove and clear edit it and then call refreshAnnotations, which sets
 * needsRedraw, invalidates and notifies the change listener. onDraw then rebuilds AnnotationSpan
 * objects from the list and paints a memo cue icon at the end of annotations that carry a memo.
 * onTouchEvent chooses painting, erasing or opening a memo popup from highlightMode and
 * highlightEraser, and the popup manager reports the user's choices back through the
 * HighlightActionListener callbacks. While annotationLocked is set, every mutator reports a cancel
 * instead of changing the list.
 */
package com.samsung.android.app.pinboard.customview.annotationview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.ViewConfiguration;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper2;
import com.samsung.android.app.pinboard.compat.MultiWindowWrapper;
import com.samsung.android.app.pinboard.ui.highlight.HighlightActionListener;
import com.samsung.android.app.pinboard.ui.highlight.HighlightPopupManager;
import com.samsung.android.app.pinboard.util.MultiwindowUtils;
import com.samsung.android.app.pinboard.util.FeatureUtils;
import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Implements HighlightActionListener so the popup manager created in init can report colour
 * changes, deletions and memo edits back to this view, which turns them into replace or remove
 * calls on the list.
 */
public class AnnotationTextView extends TextView implements HighlightActionListener {
    private static final String TAG = "AnnotationTextView";

    /**
     * Copied from android.widget.Editor
     */
    private boolean editorCopied = false;
    /**
     * The TextView's internal editor object, read by reflection in copyBaseEditor; it stays null
     * if that lookup fails, and each reflective helper below checks it before use.
     */
    private Object baseEditor = null; // android.widget.Editor
    /**
     * Handles resolved against the editor's own class; each one stays null if its own lookup
     * fails, independent of the others.
     */
    private Field discardNextActionUpField = null;
    private Field ignoreActionUpEventField = null;
    private Method stopSelectionMethod = null;

    /**
     * Interaction flags saved when highlight mode turns on and restored when it turns off; these
     * initial values reflect the state left by the superclass constructor, since field
     * initialisers run before init.
     */
    boolean focusableInTouchModeSaved = isFocusableInTouchMode();
    boolean focusableSaved = isFocusable();
    boolean clickableSaved = isClickable();
    boolean textSelectableSaved = isTextSelectable();

    private OnAnnotationChangedListener annotationChangedListener = null;
    private OnAnnotationCanceledListener annotationCanceledListener = null;
    private OnMemoDeletedListener memoDeletedListener = null;

    /**
     * Default paint colour for new highlights; setHighlightColor replaces it and dragSpan takes it
     * at each touch-down.
     */
    private int highlightColor = Color.parseColor("#00ff42");
    private boolean highlightMode = false;
    /**
     * Read from a boolean resource in init; when true, and the device is in landscape outside
     * multi-window, popup x positions are moved right by popupShift.
     */
    private boolean popupActivityEnabled = false;
    /**
     * When true, touches in highlight mode remove annotations instead of painting new ones.
     */
    boolean highlightEraser = false;

    private HighlightListener highlightingListener = null;
    /**
     * Installed as the movement method by setHighLightingMode, which also toggles its enabled
     * flag.
     */
    private HighlightMovementMethod highlightMovementMethod = new HighlightMovementMethod();

    ActionMode actionMode = null;

    // press highlight color
    private ForegroundColorSpan pressHighlightSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.detailview_content_hyperlink_press_color));

    /**
     * The annotation model. onDraw rebuilds the visible spans from it, and getAnnotations hands
     * out this same list, so callers see and can change live state.
     */
    private ArrayList<Annotation> annotations = new ArrayList<>();
    /**
     * Set by setAnnotation and refreshAnnotations; onDraw rebuilds spans only while it is true and
     * clears it after each draw.
     */
    private boolean needsRedraw = true;
    /**
     * Touch-down position in view pixels, compared with moveThreshold (50 px) on each move to
     * decide whether the gesture is a horizontal or vertical drag.
     */
    private int touchDownX = 0;
    private int touchDownY = 0;
    private int moveThreshold = 50;
    /**
     * Last value passed to requestDisallowInterceptTouchEvent, so the parents are only told when
     * it changes.
     */
    private boolean keepHighlightMode = false;
    /**
     * When true, merge, replace, remove and clear all notify the canceled listener and leave the
     * list unchanged.
     */
    private boolean annotationLocked = false;

    /**
     * Gesture classification: horizontal is set once x has moved at least moveThreshold; vertical
     * only while horizontal is unset, x stays under the threshold and y moves more than it. Both
     * are cleared on ACTION_DOWN and after ACTION_UP.
     */
    private boolean horizontalDrag = false;
    private boolean verticalDrag = false;

    /**
     * Text offset where the current paint drag began, or -1 when no gesture is active.
     */
    private int selectionAnchor = -1;
    /**
     * Temporary preview span (id -1) showing the painted range during a drag; it never enters the
     * annotation list, and findSpanAt skips it.
     */
    private AnnotationSpan dragSpan = null;

    /**
     * Scaled memo cue icon, created in onAttachedToWindow and recycled in onDetachedFromWindow.
     */
    Bitmap memoCueBitmap = null;

    String placeholderText = null;

    private HighlightPopupManager highlightPopup;
    private MultiWindowWrapper multiWindowState;
    /**
     * Horizontal popup offset: screen width minus 62.5% of it, so for a 1600 px wide screen it is
     * 1600 - 1000 = 600 px.
     */
    private int popupShift;

    public AnnotationTextView(Context context) {
        super(context);
        init();
    }

    public AnnotationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnnotationTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs from every constructor. The context is cast to Activity here, so the view must be
     * inflated with an Activity context or the cast throws. The view is forced clickable and
     * selectable because span touches rely on both.
     */
    private void init() {
        highlightPopup = new HighlightPopupManager(getContext());
        highlightPopup.setActionListener(this);
        multiWindowState = MultiwindowUtils.createMultiWindow((Activity) getContext());
        popupShift = (int) PinboardUtils.getScreenWidth(getContext()) -
                (int) (PinboardUtils.getScreenWidth(getContext()) * 0.625F);
        popupActivityEnabled = getContext().getResources().getBoolean(R.bool.enablePopupActivity);

        setClickable(true);
        setTextIsSelectable(true);

        HoverPopupWrapper2 hover = HoverPopupWrapper2.create(getContext(), this);
        hover.setActionPopupMenuItemEnabled(8192, true);
    }

    public void setOnAnnotationChangedListener(OnAnnotationChangedListener listener) {
        this.annotationChangedListener = listener;
    }

    public void setOnAnnotationCanceledListener(OnAnnotationCanceledListener listener) {
        this.annotationCanceledListener = listener;
    }

    public void setOnMemoDeletedListener(OnMemoDeletedListener listener) {
        this.memoDeletedListener = listener;
    }

    /**
     * Computes where memo cues are drawn: one text offset per annotation for which some annotation
     * covering its end offset (as found by findAnnotationAt) has a non-empty memo. Offsets are
     * returned without duplicates and in no particular order, which is fine since onDraw draws
     * each one independently.
     */
    private ArrayList<Integer> collectHighlightOffsets(ArrayList<Annotation> annotations) {
        ArrayList<Integer> highlightOffsets = new ArrayList<>();

        CharSequence text = getText();
        if (text != null && text instanceof Spannable) {
            Spannable spannable = (Spannable) text;
            for (Annotation ann : annotations) {
                if (getAnnotationTextAt(ann.end) != null) {
                    // Step back over trailing line breaks so the cue sits on the last text line.
                    int offset = ann.end;
                    // Walks left while the character before the offset is a newline. For an
                    // annotation 10..14 whose characters 12 and 13 are newlines, the cue lands at
                    // 12. If the walk reaches the start, e.g. 10..12 made only of newlines, it
                    // falls back to the original end, 12.
                    while ((spannable.length() > (offset-1)) && (spannable.charAt(offset-1) == '\n')) {
                        offset--;
                        if (ann.start == offset) {
                            offset = ann.end;
                            break;
                        }
                    }
                    highlightOffsets.add(offset);
                }
            }
        }

        // Two annotations ending at the same offset would otherwise draw the cue twice on top of
        // each other.
        ArrayList<Integer> noDuplicates = new ArrayList<>(new HashSet<>(highlightOffsets));
        return noDuplicates;
    }

    /**
     * Maps the touch to a text offset by removing total padding and adding scroll, then looking up
     * the line by y and the offset by x. In highlight mode the event is consumed (true) except for
     * ACTION_CANCEL, so the superclass's selection handling does not run while painting or
     * erasing; outside highlight mode it always reaches super after an optional memo popup.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CharSequence text = getText();
        boolean superResult = true;

        if (text != null && text instanceof Spannable) {
            Spannable spannable = (Spannable) text;
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= getTotalPaddingLeft();
            y -= getTotalPaddingTop();
            x += getScrollX();
            y += getScrollY();
            Layout layout = this.getLayout();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);

            /* press highlighting */
            spannable.removeSpan(pressHighlightSpan);
            // Press feedback applies to a span carrying memo text, or in highlight mode to any
            // annotation under the finger. The press span was removed just above, so any UP event,
            // or a move once a drag is recognised, leaves no press colour.
            if (hasSpanAt(event) || (highlightMode && findAnnotationAtPoint((int) event.getX(), (int) event.getY()) != null)) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // no break
                    case MotionEvent.ACTION_MOVE:
                        // Once a drag is under way the press colour is not re-applied, so it
                        // disappears as soon as the finger starts dragging.
                        if (event.getAction() == MotionEvent.ACTION_MOVE && (verticalDrag || horizontalDrag)) {
                            break;
                        }
                        AnnotationSpan pressedSpan = findSpanAt(event);

                        if (pressedSpan != null) {
                            // press highlight
                            int pressSpanStart = spannable.getSpanStart(pressedSpan);
                            int pressSpanEnd = spannable.getSpanEnd(pressedSpan);
                            spannable.setSpan(pressHighlightSpan, pressSpanStart, pressSpanEnd, 0);
                        }
                        break;
                }
            }

            if (highlightMode ) {
                if (highlightEraser) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchDownX = (int) event.getX();
                            touchDownY = (int) event.getY();
                            horizontalDrag = false;
                            verticalDrag = false;
                            break;
                        case MotionEvent.ACTION_MOVE:

                            int cx = (int) event.getX();
                            int cy = (int) event.getY();
                            // Same drag classification as in paint mode; a horizontal drag turns
                            // the gesture into an erase swipe.
                            if (Math.abs(cx - touchDownX) >= moveThreshold) {
                                horizontalDrag = true;
                            }
                            if (!horizontalDrag && (Math.abs(cx - touchDownX) < moveThreshold) && Math.abs(cy - touchDownY) > moveThreshold) {
                                verticalDrag = true;
                            }
                            if (horizontalDrag && !verticalDrag) {
                                // During an erase swipe, each annotation whose span is under the
                                // finger is removed as the finger passes over it; only the first
                                // span returned for the offset is considered.
                                AnnotationSpan[] spans = spannable.getSpans(offset, offset, AnnotationSpan.class);
                                if (spans != null && spans.length > 0) {
                                    if (isEventOnSpan(spans[0], event))
                                        removeAnnotationRange(spannable.getSpanStart(spans[0]), spannable.getSpanEnd(spans[0]));
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // Both drag flags are tested before they are cleared, so a lift that
                            // ends a drag does not erase the annotation under the finger.
                            selectionAnchor = -1;
                            if (horizontalDrag || verticalDrag) {
                                horizontalDrag = false;
                                verticalDrag = false;
                                break;
                            }
                            // A tap without any drag removes the annotation under the finger,
                            // provided the touch is inside the span's start-inclusive,
                            // end-exclusive range.
                            AnnotationSpan[] spans = spannable.getSpans(offset, offset, AnnotationSpan.class);
                            if (spans != null && spans.length > 0) {
                                if (isEventOnSpan(spans[0], event)) {
                                    removeAnnotationRange(spannable.getSpanStart(spans[0]), spannable.getSpanEnd(spans[0]));
                                }
                            }
                    }
                } else {
                    // We need to choose just one character to highlight.
                    int start = 0;
                    int end = 0;
                    int selectedOffset = 0;
                    // The touched offset is snapped to a character boundary. For LTR text
                    // selectedOffset becomes the next boundary to the right only when offset lies
                    // past the boundary found by stepping left from it; otherwise it stays at
                    // offset. The RTL branch mirrors this with the directions swapped.
                    if (!layout.isRtlCharAt(offset)) {
                        // if LTR char. (English, Korean,...)
                        start = offset;
                        end = layout.getOffsetToRightOf(start);
                        if (offset > layout.getOffsetToLeftOf(end)) {
                            selectedOffset = end;
                        } else {
                            selectedOffset = start;
                        }
                    } else {
                        // if RTL char. (Arabic)
                        end = offset;
                        start = layout.getOffsetToLeftOf(end);
                        if (offset >= layout.getOffsetToRightOf(start)) {
                            selectedOffset = end;
                        } else {
                            selectedOffset = start;
                        }
                    }

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchDownX = (int) event.getX();
                            touchDownY = (int) event.getY();
                            horizontalDrag = false;
                            verticalDrag = false;
                            // The anchor is fixed at touch-down, and every later move paints from
                            // it to the current offset.
                            selectionAnchor = selectedOffset;
                            dragSpan = new AnnotationSpan(-1, highlightColor, null);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int cx = (int) event.getX();
                            int cy = (int) event.getY();
                            if (Math.abs(cx - touchDownX) >= moveThreshold) {
                                horizontalDrag = true;
                            }
                            if (!horizontalDrag && (Math.abs(cx - touchDownX) < moveThreshold) && Math.abs(cy - touchDownY) > moveThreshold) {
                                verticalDrag = true;
                            }
                            // While the gesture is not a vertical scroll, the preview span is
                            // re-set between anchor and finger with the smaller offset first:
                            // anchor 20 and finger at 12 gives 12..20. Once a vertical drag is
                            // detected the preview is removed.
                            if (!verticalDrag) {
                                spannable.removeSpan(dragSpan);

                                if (selectionAnchor < selectedOffset) {
                                    spannable.setSpan(dragSpan, selectionAnchor, selectedOffset, 0);
                                } else {
                                    spannable.setSpan(dragSpan, selectedOffset, selectionAnchor, 0);
                                }
                            } else {
                                if (dragSpan != null) {
                                    spannable.removeSpan(dragSpan);
                                }
                            }
                            break;
                        // On lift, a horizontal-only drag merges the dragged range into the
                        // annotations; a vertical drag does nothing; a plain tap on an existing
                        // span selects its text and opens the contextual menu for the matching
                        // annotation.
                        case MotionEvent.ACTION_UP:
                            if (dragSpan != null) {
                                spannable.removeSpan(dragSpan);
                                if (verticalDrag || horizontalDrag) {
                                    if (!verticalDrag) {
                                        // Apply the dragged range as a highlight.
                                        if (selectionAnchor < selectedOffset) {
                                            mergeAnnotation(dragSpan.getBackgroundColor(), selectionAnchor, selectedOffset, null, null);
                                        } else {
                                            mergeAnnotation(dragSpan.getBackgroundColor(), selectedOffset, selectionAnchor, null, null);
                                        }
                                    }
                                } else {
                                    // Uses the last span returned for the offset as the tapped
                                    // one.
                                    AnnotationSpan[] spans = spannable.getSpans(selectedOffset, selectedOffset, AnnotationSpan.class);
                                    if (spans != null && spans.length > 0) {
                                        if (isEventOnSpan(spans[spans.length - 1], event)) {
                                            if (spans[spans.length - 1] != null) {
                                                spans[spans.length - 1].select(this);
                                                int targetSpanStartOffset = spannable.getSpanStart(spans[spans.length - 1]);
                                                int targetSpanEndOffset = spannable.getSpanEnd(spans[spans.length - 1]);
                                                // This is necessary to display a memo.
                                                Annotation annotation = findAnnotationExact(targetSpanStartOffset, targetSpanEndOffset);
                                                int[] location = new int[2];
                                                getLocationInWindow(location);
                                                int x1 = (int) event.getX() + location[0];
                                                // The popup y is measured up from the bottom of the
                                                // window: with a window height of 2000, a touch y of
                                                // 300 and the view top at 500 in the window, y1 =
                                                // 2000 - 800 = 1200.
                                                int y1 = getWindowHeight() - ((int) event.getY() + location[1]);
                                                boolean isPortrait = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                                                if (popupActivityEnabled && !isPortrait && multiWindowState != null && !multiWindowState.isMultiWindow()) {
                                                    x1 += popupShift;
                                                }
                                                highlightPopup.showContextualMenu(x1, y1, 0, 0, annotation);
                                            }
                                        }
                                    }
                                }
                            }

                            // Gesture state is reset after every lift, whatever branch ran, so the
                            // next ACTION_DOWN starts fresh.
                            dragSpan = null;
                            horizontalDrag = false;
                            verticalDrag = false;
                            selectionAnchor = -1;
                            break;
                        // Cancel only removes the preview; the drag flags and anchor are left for
                        // the next ACTION_DOWN to reset.
                        case MotionEvent.ACTION_CANCEL:
                            if (dragSpan != null) {
                                spannable.removeSpan(dragSpan);
                            }
                            break;
                    }
                }

                // While a horizontal drag runs, the parents are told not to intercept touches, so
                // an enclosing scroll container cannot take over the gesture; the flag resets
                // after ACTION_UP.
                setKeepHighlightMode(horizontalDrag);

                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    superResult = super.onTouchEvent(event);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE && horizontalDrag) {
                    // Edge autoscroll: when the content y falls above or below the parent
                    // ScrollView's visible rect, each move event scrolls it by one line height in
                    // that direction.
                    if (getParent() != null && getParent() instanceof ScrollView) {
                        // Add autoscroll on edge
                        ScrollView parentView = (ScrollView) getParent();
                        int touchAreaHeight = getLineHeight();
                        Rect globalVisibleRect = new Rect();
                        parentView.getLocalVisibleRect(globalVisibleRect);
                        // scroll
                        if (y > globalVisibleRect.bottom || y < globalVisibleRect.top) {
                            int factor = y > globalVisibleRect.bottom ? 1 : -1;
                            parentView.smoothScrollBy(0, factor * touchAreaHeight);
                        }
                    }
                    superResult = true;
                } else {
                    superResult = true;
                }
            } else {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A press held longer than the system long-press timeout does not open the
                    // memo popup; with a 500 ms timeout, a 600 ms press is left to the normal
                    // selection handling in super.
                    boolean longpressTouched = (event.getEventTime() - event.getDownTime() > ViewConfiguration.getLongPressTimeout()) ? true : false;
                    if (hasSpanAt(event) && !longpressTouched) {
                        if (highlightPopup != null) {
                            int[] location = new int[2];
                            getLocationInWindow(location);
                            int x1 = (int)event.getX() + location[0];
                            int y1 = (int)getWindowHeight() - ((int) event.getY() + location[1]);
                            AnnotationSpan annSpan = findSpanAt(event);
                            Annotation ann = findAnnotationExact(spannable.getSpanStart(annSpan), spannable.getSpanEnd(annSpan));
                            boolean isPortrait = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                            if (popupActivityEnabled && !isPortrait && !multiWindowState.isMultiWindow()) {
                                x1 += popupShift;
                            }
                            // hasSpanAt already required span text, but the popup also needs an
                            // annotation with exactly the span's bounds and a non-empty memo.
                            if (ann != null && !TextUtils.isEmpty(ann.memo)) {
                                playSoundEffect(SoundEffectConstants.CLICK);
                                highlightPopup.showMemoPopup(x1, y1, 0, 0, ann);
                            }
                        }
                    }
                }
                superResult = super.onTouchEvent(event);
            }
        } else {
            superResult = super.onTouchEvent(event);
        }

        return superResult;
    }

    /**
     * Returns true only when the touch offset lies in [spanStart, spanEnd). getSpans(offset,
     * offset) also returns spans that merely end at the offset, so for a span 5..9 a touch at
     * offset 9 is rejected here. A span not attached to the text has start -1 and end -1 and
     * always yields false.
     */
    protected boolean isEventOnSpan(CharacterStyle targetSpan, MotionEvent ev) {
        CharSequence text = getText();
        if (text != null && text instanceof Spannable) {
            Spannable spannable = (Spannable) text;
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            x -= getTotalPaddingLeft();
            y -= getTotalPaddingTop();
            x += getScrollX();
            y += getScrollY();
            Layout layout = this.getLayout();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);
            int spanStart = spannable.getSpanStart(targetSpan);
            int spanEnd = spannable.getSpanEnd(targetSpan);
            if (spanStart <= offset && offset < spanEnd) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the spans at the touch offset from last to first and returns the first one that is not
     * the drag preview and really contains the offset, or null.
     */
    private AnnotationSpan findSpanAt(MotionEvent event) {
        AnnotationSpan pressedSpan = null;
        CharSequence text = getText();
        if (text != null && text instanceof Spannable) {
            Spannable spannable = (Spannable) text;
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= getTotalPaddingLeft();
            y -= getTotalPaddingTop();
            x += getScrollX();
            y += getScrollY();
            Layout layout = this.getLayout();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);
            AnnotationSpan[] spans = spannable.getSpans(offset, offset, AnnotationSpan.class);
            if (spans != null && spans.length > 0) {
                for (int i = spans.length - 1; i >= 0; i--) {
                    if (spans[i] != dragSpan && isEventOnSpan(spans[i], event)) {
                        pressedSpan = spans[i];
                        break;
                    }
                }
            }
        }

        return pressedSpan;
    }

    /**
     * True only for a span carrying non-empty memo text; spans without a memo do not count as
     * tappable.
     */
    public boolean hasSpanAt(MotionEvent event) {
        AnnotationSpan pressedSpan = findSpanAt(event);
        return (pressedSpan != null && !TextUtils.isEmpty(pressedSpan.text));
    }

    /**
     * Returns false when the editor or the field handle is unavailable; any reflection exception
     * is swallowed the same way.
     */
    private boolean getDiscardNextActionUp() {
        boolean result = false;
        if (baseEditor != null) {
            try {
                result = discardNextActionUpField.getBoolean(baseEditor);
            } catch (Exception e) {
            }
        }
        return result;
    }

    private boolean getIgnoreActionUpEvent() {
        boolean result = false;
        if (baseEditor != null) {
            try {
                result = ignoreActionUpEventField.getBoolean(baseEditor);
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Invokes the editor's own selection-stop method; reflection failures are printed and
     * otherwise ignored.
     */
    private void stopSelectionActionMode() {
        try {
            if (baseEditor != null)
                stopSelectionMethod.invoke(baseEditor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the TextView's editor and its members by reflection, once.
     */
    private void copyBaseEditor() {
        // editorCopied is set in the finally block, so a failed lookup is not retried on later
        // calls. The three member lookups run only when the editor was found, and each fails on
        // its own without affecting the others.
        if (!editorCopied) {
            try {
                Field f= TextView.class.getDeclaredField("mEditor");
                f.setAccessible(true);
                baseEditor = f.get(this);
            } catch(Exception e) {
                SemLogger.error(TAG, "copyBaseEditorIfNecessary exception");
            } finally {
                editorCopied = true;
            }

            if(baseEditor != null) {
                Class<?> baseEditorClass = baseEditor.getClass();
                try {
                    discardNextActionUpField = baseEditorClass.getDeclaredField("mDiscardNextActionUp");
                    discardNextActionUpField.setAccessible(true);
                } catch (Exception e) {
                    SemLogger.error(TAG, "copyBaseEditorIfNecessary exception");
                }
                try {
                    ignoreActionUpEventField = baseEditorClass.getDeclaredField("mIgnoreActionUpEvent");
                    ignoreActionUpEventField.setAccessible(true);
                } catch (Exception e) {
                    SemLogger.error(TAG, "copyBaseEditorIfNecessary exception");
                }
                try {
                    stopSelectionMethod = baseEditorClass.getDeclaredMethod("stopSelectionActionMode");
                    stopSelectionMethod.setAccessible(true);
                } catch (Exception e) {
                    SemLogger.error(TAG, "copyBaseEditorIfNecessary exception");
                }
            }
        }
    }

    /**
     * When needsRedraw is set, all AnnotationSpans are removed, including a drag preview, which
     * the next move re-applies, and new ones are built from the list. Ends past the text are
     * clamped and annotations starting beyond it are skipped: with text length 40, 35..50 becomes
     * 35..40 and 45..50 is dropped.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (needsRedraw) {
            CharSequence text = getText();
            if (text != null && text instanceof Spannable) {
                Spannable spannable = (Spannable) text;
                AnnotationSpan[] spans = spannable.getSpans(0, spannable.length(), AnnotationSpan.class);
                for (AnnotationSpan span : spans) {
                    spannable.removeSpan(span);
                }
                if (hasAnnotations()) {
                    for (Annotation a : getAnnotations()) {
                        int start = a.start;
                        int end = spannable.length() >= a.end ? a.end : spannable.length();
                        if (start <= spannable.length()) {
                            spannable.setSpan(new AnnotationSpan(a.id, a.color, a.memo), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        }
        // The text with its spans is drawn first so the memo cues land on top of it.
        super.onDraw(canvas);

        if (hasAnnotations()) {
            ArrayList<Integer> highlightOffsets = collectHighlightOffsets(getAnnotations());
            for (int offset : highlightOffsets) {
                // Skips cue offsets beyond the current text, because getCursorRect needs an offset
                // that exists in the layout. Each cue's right edge sits at the cursor x plus the
                // right margin, and its top at the line top plus the top margin.
                if (offset <= getText().length()) {
                    Rect cursorRect = getCursorRect(offset);
                    int memoCueMarginTop = PinboardUtils.getPixelSize(getContext(), R.dimen.annotation_memo_cue_offset_top);
                    int memoCueMarginRight = PinboardUtils.getPixelSize(getContext(), R.dimen.annotation_memo_cue_offset_right);
                    canvas.drawBitmap(memoCueBitmap, cursorRect.right - memoCueBitmap.getWidth() + memoCueMarginRight, cursorRect.top + memoCueMarginTop, new Paint());
                }
            }
        }
        needsRedraw = false;
    }

    @Override
    protected void onAttachedToWindow() {
        // The icon is created when the view is attached and released when it is detached, so only
        // an attached view holds the bitmap.
        if (memoCueBitmap == null) {
            memoCueBitmap = getAnnotationMemoCueBitmap();
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (memoCueBitmap != null) {
            memoCueBitmap.recycle();
            memoCueBitmap = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Decodes the memo icon and scales it to the cue dimensions. The original is recycled only
     * when createScaledBitmap returned a new bitmap, since it returns the same one when the size
     * already matches.
     */
    private Bitmap getAnnotationMemoCueBitmap() {
        Bitmap originalCueBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_highlight_memo);

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalCueBitmap,
                PinboardUtils.getPixelSize(getContext(), R.dimen.annotation_memo_cue_width),
                PinboardUtils.getPixelSize(getContext(), R.dimen.annotation_memo_cue_height), true);
        if (originalCueBitmap != scaledBitmap) {
            originalCueBitmap.recycle();
        }
        return scaledBitmap;
    }

    /**
     * Builds a zero-width rect one pixel right of the offset's horizontal position, spanning its
     * line's height. When the offset is at x 0 on a line after the first, such as a break caused
     * by wrapping, the rect moves to the right end of the previous line so a cue stays beside the
     * text it belongs to.
     */
    Rect getCursorRect(int offset) {
        int line = getLayout().getLineForOffset(offset);
        float primaryHorizontal = getLayout().getPrimaryHorizontal(offset);
        int primaryLineStart = getLayout().getLineTop(line);
        int primaryLineEnd = getLayout().getLineBottom(line);
        Rect rect = new Rect();
        rect.top = primaryLineStart;
        rect.left = rect.right = (int) primaryHorizontal + 1;
        rect.bottom = primaryLineEnd;
        if (line > 0) {
            if (primaryHorizontal == 0.0f) {
                rect.top = getLayout().getLineTop(line - 1);
                rect.left = rect.right = (int) (getLayout().getLineRight(line - 1) + 1.f);
                rect.bottom = getLayout().getLineBottom(line - 1);
            }
        }
        return rect;
    }

    private boolean hasAnnotations() {
        return annotations.size() > 0;
    }

    /**
     * Matches annotations with start < offset <= end, and the last match in list order wins. For
     * an annotation 5..9, offsets 6 to 9 match and offset 5 does not.
     */
    private Annotation findAnnotationAt(int offset) {
        Annotation result = null;
        for (Annotation a : getAnnotations()) {
            if (!(a.start >= offset) && (a.end >= offset)) {
                result = a;
            }
        }
        return result;
    }

    /**
     * Converts view coordinates to a text offset the same way onTouchEvent does, then delegates to
     * findAnnotationAt.
     */
    private Annotation findAnnotationAtPoint(int x, int y) {
        x -= getTotalPaddingLeft();
        y -= getTotalPaddingTop();
        x += getScrollX();
        y += getScrollY();
        Layout layout = this.getLayout();
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        return findAnnotationAt(offset);
    }

    /**
     * Requires both bounds to match exactly; when several annotations share a range, the last one
     * in the list is returned.
     */
    private Annotation findAnnotationExact(int start, int end) {
        Annotation result = null;
        for (Annotation a : getAnnotations()) {
            if (!(a.start != start) && (a.end == end)) {
                result = a;
            }
        }
        return result;
    }

    /**
     * An annotation is included if it starts inside [start, end), ends inside (start, end], or
     * covers the whole range. For the range 10..20, 5..12 is included, while 20..25 and 5..10 are
     * not, so merely adjacent highlights are not merged.
     */
    protected ArrayList<Annotation> getAnnotationsInRange(int start, int end) {
        ArrayList<Annotation> annotationsInRangeArrayList = new ArrayList<Annotation>();
        for (Annotation a : getAnnotations()) {
            if (((start <= a.start) && (a.start < end)) ||
                    ((start < a.end) && (a.end <= end)) ||
                    ((a.start <= start) && (a.end >= end))) {
                annotationsInRangeArrayList.add(a);
            }
        }
        return annotationsInRangeArrayList;
    }

    /**
     * Returns the memo of the annotation found at the offset only when it is non-empty; negative
     * offsets and memo-less annotations give null.
     */
    private String getAnnotationTextAt(int offset) {
        String result = null;
        if (offset >= 0) {
            Annotation a = findAnnotationAt(offset);
            if ((a != null) && (a.memo != null) && !a.memo.isEmpty()) {
                result = a.memo;
            }
        }
        return result;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Annotation> getAnnotations() {
        return annotations;
    }

    /**
     * Replaces the contents of the existing list object. It only marks spans for rebuild and does
     * not invalidate the view or notify the change listener.
     */
    public void setAnnotation(ArrayList<Annotation> annotations) {
        this.annotations.clear();
        if (annotations != null) {
            this.annotations.addAll(annotations);
        }
        this.needsRedraw = true;
    }

    /**
     * Merges a new highlight with every overlapping annotation: the range grows to their union,
     * the overlapped entries are removed, and their memos are joined with newlines. Painting
     * 10..20 over 5..12 (memo "a") and 15..30 (memo "b") yields one annotation 5..30 in the new
     * colour with memo "a\nb".
     */
    private void mergeAnnotation(int color, int start, int end, String memo, String type) {
        if (annotationLocked)  {
            if (annotationCanceledListener != null) {
                annotationCanceledListener.onAnnotationCanceled();
            }
            Toast.makeText(getContext(), R.string.unable_to_highlight_this_text, Toast.LENGTH_SHORT).show();
            return;
        }

        ArrayList<Annotation> rangeList = getAnnotationsInRange(start, end);
        String annotationLabelText = new String();

        if (rangeList != null && rangeList.size() > 0) {
            for (Annotation a : rangeList) {
                if (start > a.start)
                    start = a.start;
                if (end < a.end)
                    end = a.end;
                if (!TextUtils.isEmpty(a.memo)) {
                    if (annotationLabelText.length() != 0)
                        annotationLabelText += "\n";
                    annotationLabelText += a.memo;
                }
                annotations.remove(a);
            }
        }
        // Joined memos are used only when no memo was passed in and are capped at 300 characters;
        // when PinboardUtils reports a surrogate pair at index 300, the cut is at 299 instead.
        if ( (TextUtils.isEmpty(memo)) && (!TextUtils.isEmpty(annotationLabelText)) ) {
            if (annotationLabelText.length() > 300) {
                int cutLength = PinboardUtils.isSurrogatePairAt(annotationLabelText, 300) ? 299 : 300;
                memo = annotationLabelText.substring(0, cutLength);
            } else {
                memo = annotationLabelText;
            }
        }

        // Zero-length ranges are never stored, though any overlapping annotations have already
        // been removed by then.
        if (start != end) {
            annotations.add(new Annotation(start, end, color, memo));
        }
        refreshAnnotations();
    }

    /**
     * Removes the annotation with exactly these bounds and appends a new one with the given colour
     * and memo, so the entry moves to the end of the list. The change listener is called twice,
     * once from removeAnnotationRange and once from the refresh here.
     */
    private void replaceAnnotation(int color, int start, int end, String memo, String type) {
        if (annotationLocked)  {
            if (annotationCanceledListener != null)   {
                annotationCanceledListener.onAnnotationCanceled();
            }
            return;
        }

        removeAnnotationRange(start, end);
        if (start != end) {
            annotations.add(new Annotation(start, end, color, memo));
        }
        refreshAnnotations();
    }

    /**
     * Removes only an annotation with exactly these bounds; the view is refreshed and listeners
     * notified even when nothing matched.
     */
    private void removeAnnotationRange(int start, int end) {
        if (annotationLocked)  {
            if (annotationCanceledListener != null) {
                annotationCanceledListener.onAnnotationCanceled();
            }
            return;
        }

        Annotation a = findAnnotationExact(start, end);
        if (a != null) {
            annotations.remove(a);
        }
        refreshAnnotations();
    }

    public void clearAnnotations() {
        if (annotationLocked)  {
            if (annotationCanceledListener != null)   {
                annotationCanceledListener.onAnnotationCanceled();
            }
            return;
        }

        annotations.clear();
        refreshAnnotations();
    }

    /**
     * Every successful mutation ends here: spans are rebuilt on the next draw, and the listener
     * receives the live list.
     */
    private void refreshAnnotations() {
        needsRedraw = true;
        invalidate();
        if (annotationChangedListener != null) {
            annotationChangedListener.onAnnotationChanged(getAnnotations());
        }
    }

    public void setAnnotationLock(boolean lock)   {
        annotationLocked = lock;
    }

    /* for highlight view */
    public void setOnHighlighting(HighlightListener listener) {
        this.highlightingListener = listener;
    }

    /**
     * The movement method is always installed and its enabled flag set. Only on an actual mode
     * change are the interaction flags saved and forced (clickable, selectable, not focusable) or
     * restored. If an exception is thrown before the last step, highlightMode keeps its old value
     * and the error is logged.
     */
    public void setHighLightingMode(boolean mode) {
        try {
            setMovementMethod(highlightMovementMethod);
            highlightMovementMethod.setEnabled(mode);
            if (highlightMode != mode) {
                if (mode) {
                    clickableSaved = isClickable();
                    textSelectableSaved = isTextSelectable();
                    focusableInTouchModeSaved = isFocusableInTouchMode();
                    focusableSaved = isFocusable();
                    setClickable(true);
                    setTextIsSelectable(true);
                    setFocusable(false);
                    setFocusableInTouchMode(false);
                } else {
                    setClickable(clickableSaved);
                    setTextIsSelectable(textSelectableSaved);
                    setFocusable(focusableSaved);
                    setFocusableInTouchMode(focusableInTouchModeSaved);
                }
            }
            highlightMode = mode;
        } catch (Exception e) {
            SemLogger.error(TAG, "Fail to set highlight mode: " + e);
        }
    }

    /**
     * Sends the request to the direct parent and to the ancestor four levels up; if that chain is
     * shorter, the resulting exception is logged, but keepHighlightMode has already changed.
     */
    private void setKeepHighlightMode(boolean enable) {
        if (keepHighlightMode != enable) {
            keepHighlightMode = enable;
            try {
                getParent().requestDisallowInterceptTouchEvent(enable);
                getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(enable);
            } catch (Exception e) {
                SemLogger.error(TAG, "discard keep highlight mode!");
            }
        }
    }

    /**
     * Overrides TextView's setter without calling super: the colour is only stored for new
     * highlights, and eraser mode is switched off so the next drag paints.
     */
    @Override
    public void setHighlightColor(int color) {
        this.highlightColor = color;
        setHighlightEraser(false);
    }

    public void setHighlightEraser(boolean enable){
        this.highlightEraser = enable;
    }

    /**
     * Popups are positioned in window coordinates computed when shown, so any size change
     * dismisses them.
     */
    @Override
    protected void onSizeChanged(int wNew, int hNew, int wOld, int hOld) {
        super.onSizeChanged(wNew, hNew, wOld, hOld);
        if (highlightPopup != null) {
            highlightPopup.dismissAll();
        }
    }

    /**
     * Still applies a non-clickable value, but logs an error because span touches depend on
     * clickability.
     */
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);

        // This must be set as clickable. Otherwise span click event will be ignored.
        if (!clickable) {
            SemLogger.error(TAG, "This view should be set as clickable");
        }
    }

    /**
     * A colour change from the popup keeps the annotation's range and memo and replaces only the
     * colour.
     */
    @Override
    public void onColorChanged(Annotation bubble, int color) {
        replaceAnnotation(color, bubble.start, bubble.end, bubble.memo, null);
    }

    @Override
    public void onDeleteRequested(Annotation element) {
        removeAnnotationRange(element.start, element.end);
    }

    /**
     * The memo is cleared by replacing the annotation with a null memo, and the memo listener is
     * called even when the list is locked.
     */
    @Override
    public void onMemoDeleted(Annotation element) {
        replaceAnnotation(element.color, element.start, element.end, null, null);

        if (memoDeletedListener != null) {
            memoDeletedListener.onMemoDeleted(this);
        }
    }

    @Override
    public void onMemoSaved(Annotation element, String memoText) {
        replaceAnnotation(element.color, element.start, element.end, memoText, null);
    }

    /**
     * In a scaled multi-window the window rect height is used; otherwise the default display
     * height. Popup y coordinates are measured up from this height.
     */
    private int getWindowHeight() {
        Activity activity = (Activity) getContext();
        if (multiWindowState != null && multiWindowState.isMultiWindow() && multiWindowState.isScaleWindow()) {
            return multiWindowState.getRectInfo().height();
        } else {
            Display display = activity.getWindow().getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            return point.y;
        }
    }

    /**
     * Popups are dismissed only while the window is in scaled multi-window mode.
     */
    public void refreshHighlightPopup() {
        if (multiWindowState != null && multiWindowState.isMultiWindow() && multiWindowState.isScaleWindow() && highlightPopup != null) {
            highlightPopup.dismissAll();
        }
    }

    @Override
    protected void onSelectionChanged(int selectionStart, int selectionEnd) {
        // If the text is not Spannable, log it and skip the super call to avoid a crash.
        CharSequence text = getText();
        // Null text and Spannable text both go to super; any other text type is logged with a
        // stack trace.
        if (text == null || text instanceof Spannable) {
            super.onSelectionChanged(selectionStart, selectionEnd);
        } else {
            SemLogger.error(TAG, "mText is not Spannable: " + text);
            new Exception().printStackTrace();
        }

        // A custom ActionMode.Callback shows the selection menu.
        if (FeatureUtils.isDisabledFeature(getContext())) {
            HoverPopupWrapper2 hover = HoverPopupWrapper2.create(getContext(), this);
            hover.enableActionPopupWindow(false);

            // When the action popup window is disabled, an empty or invalid selection finishes the
            // custom action mode, and a non-empty one starts it if none is held.
            if (!HoverPopupWrapper2.create(getContext(), this).isActionPopupWindowEnabled()) {
                if ((selectionStart < 0) || (selectionEnd < 0) || (selectionStart == selectionEnd)) {
                    if (actionMode != null) {
                        actionMode.finish();
                    }
                } else {
                    if (actionMode == null) {
                        actionMode = startActionMode(actionModeCallback);
                    }
                }
            }
        }

        // Stop the editor's selection action mode once the selection range becomes (-1, -1).
        if (selectionStart == -1 && selectionEnd == -1) {
            // The editor handles are resolved first, because stopSelectionActionMode does nothing
            // without them.
            copyBaseEditor();
            stopSelectionActionMode();
        }
    }

    /**
     * Returns null for non-Spannable text; any exception, such as one from a selection start of
     * -1, is logged and also gives null.
     */
    final String getSelectedTextString() {
        try {
            String result = null;
            CharSequence text = getText();
            if (text != null && text instanceof Spannable) {
                Spannable spannable = (Spannable) text;
                result = spannable.subSequence(getSelectionStart(), getSelectionEnd()).toString();
            }
            return result;
        } catch (Exception e) {
            SemLogger.error(TAG, "fail to get selected text");
        }
        return null;
    }

    final void selectWholeText() {
        CharSequence text = getText();
        if (text != null && text instanceof Spannable) {
            Spannable spannable = (Spannable) text;
            Selection.setSelection(spannable, 0, spannable.length());
        }
    }

    final void clearTextFocus() {
        clearFocus();
    }

    /**
     * Reports false when the package manager is null or the package name is not found.
     */
    boolean isPackageInstalled(String packageName) {
        boolean installed = false;
        PackageManager pm = getContext().getPackageManager();
        if (pm != null) {
            try {
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
        }

        return installed;
    }

    /**
     * Initialised with the view itself; onSelectionChanged starts the action mode with this
     * callback.
     */
    private ActionMode.Callback actionModeCallback = new HighlightActionModeCallback(this);


    /**
     * Painted highlight span: draws the annotation colour behind the text and carries the
     * annotation id and its memo text. Selecting it selects its range in the view.
     */
    public static class AnnotationSpan extends BackgroundColorSpan {

        /**
         * Defaults to -1; the drag preview span is also created with id -1.
         */
        long id = -1L;
        /**
         * Memo text copied from the annotation; hasSpanAt treats a span as tappable only when this
         * is non-empty.
         */
        String text = null;

        public AnnotationSpan(long id, int color, String memo) {
            super(color);
            this.id = id;
            this.text = memo;
        }

        /**
         * Does nothing when the span is not attached to the view's text, since getSpanStart then
         * returns a negative value.
         */
        void select(TextView view) {
            if (view.getText() instanceof Spannable) {
                Spannable spannable = (Spannable) view.getText();
                int start = spannable.getSpanStart(this);
                if (start >= 0) {
                    Selection.setSelection(spannable, start, spannable.getSpanEnd(this));
                }
            }
        }
    }
}
