/*
 * Shows adapter items as a vertically scrolling grid whose cells span several columns and rows,
 * placing each item under the lowest run of columns and keeping only children near the viewport
 * attached. Per-position caches of rectangles, size types, extra heights and ids let scrolling
 * back, resizing and deletion rebuild geometry without rebinding. onLayout fills downward or
 * upward according to scrollState, detaches off-screen children into a reuse queue, then lays
 * every child out from its cached rectangle shifted by topOffset. Touch, fling, wheel, keys, pen
 * block selection and stylus edge hovering all move the scrollY field, bounded by getMaxScrollY.
 */
package com.samsung.android.app.pinboard.dynamicview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EdgeEffect;
import android.widget.ListAdapter;
import android.widget.OverScroller;
import android.widget.ScrollView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.AdapterViewWrappers;
import com.samsung.android.app.pinboard.compat.DvfsWrapper;
import com.samsung.android.app.pinboard.compat.FiveSegmentEaseInterpolator;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper2;
import com.samsung.android.app.pinboard.compat.OverScrollerWrapper;
import com.samsung.android.app.pinboard.compat.PointerIconWrapper;
import com.samsung.android.app.pinboard.compat.ThreeSegmentEaseInterpolator;
import com.samsung.android.app.pinboard.util.FeatureUtils;
import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Implements both gesture listener interfaces itself, so the GestureDetector built in
 * initAttributes calls back into onDown, onScroll, onFling, onLongPress and onSingleTapUp, which
 * turn gestures into scroll changes, clicks and long clicks.
 */
public class DynamicView extends AdapterView<ListAdapter> implements GestureDetector.OnDoubleTapListener,
		GestureDetector.OnGestureListener {
	private static final String TAG = "DynamicView";

	/**
	 * Choice modes: DEFAULT hides check boxes and keeps clicks as plain item clicks, while SINGLE
	 * and MULTI make performItemClick toggle entries in checkedStates before the listener runs.
	 */
	public static final int CHOICE_MODE_DEFAULT = 0;

	public static final int CHOICE_MODE_SINGLE = 1;

	public static final int CHOICE_MODE_MULTI = 2;

	// Samsung pen actions delivered through MotionEvent
	private static final int ACTION_PEN_DOWN = 211;

	private static final int ACTION_PEN_UP = 212;

	private static final int ACTION_PEN_MOVE = 213;

	/**
	 * What codes for HoverHandler. START is queued while the pointer or pen sits in an edge zone
	 * and removed as soon as it leaves; STOP is sent after hoverExitDelay when hover leaves an
	 * edge while scrollMode is SCROLL_NORMAL.
	 */
	static final int MSG_HOVER_SCROLL_STOP = 0;

	static final int MSG_HOVER_SCROLL_START = 1;

	static final int MSG_QUICK_CONTROLLER_SHOW = 2;

	/**
	 * QUICK_CONTROLLER_NONE, SCROLL_NORMAL and SCROLL_QUICK share the scrollMode field: no
	 * controller, controller shown by edge hovering, and controller held by touch.
	 * QUICK_CONTROLLER_UP and QUICK_CONTROLLER_DOWN instead choose which controller
	 * setupQuickController builds.
	 */
	static final int QUICK_CONTROLLER_NONE = 0;

	static final int SCROLL_NORMAL = 1;

	private static final int SCROLL_QUICK = 2;

	static final int QUICK_CONTROLLER_UP = 2;

	static final int QUICK_CONTROLLER_DOWN = 4;

	/**
	 * Values stored in hoverDirection; UP scrolls toward the first item, DOWN toward the last.
	 */
	static final int DIRECTION_DOWN = 1;

	static final int DIRECTION_UP = 2;

	/**
	 * scrollState picks the fill in layoutChildren: LAYOUT and DOWN run fillDown, UP runs fillUp,
	 * IDLE fills nothing.
	 */
	private static final int SCROLL_STATE_IDLE = 0;

	// full layout pass, children are filled downwards
	static final int SCROLL_STATE_LAYOUT = 1;

	private static final int SCROLL_STATE_DOWN = 2;

	static final int SCROLL_STATE_UP = 3;

	/**
	 * Divides the view height to get the negative topThreshold. For a 1000 px view it gives -(1000
	 * / 0.66) = -1515, so children stay attached until their bottom is about one and a half
	 * screens above the viewport.
	 */
	private static final float TOP_THRESHOLD_RATIO = 0.66F;

	private static final Interpolator linearInterpolator = new LinearInterpolator();

	/**
	 * Content insets from attributes or setPaddings: left offsets every cell, left and right
	 * shrink cellWidth, and bottom extends getMaxScrollY.
	 */
	private int paddingLeft;

	private int paddingRight;

	private int paddingTop;

	private int paddingBottom;

	/**
	 * Top areas which can't draw scroller will be broadcasted to scroll child.
	 */
	int topOffset;

	/**
	 * Top of the top hover-scroll zone and of the up controller; equals topOffset unless
	 * full-screen mode sets it to 0.
	 */
	private int pinnedTop;

	/**
	 * Size table keyed by each CellItem's sizeType, giving the column and row span of a cell;
	 * fillDown stops at an item whose size type has no entry.
	 */
	private SparseArray<CellSize> cellSizes;

	/**
	 * Column span of size type 0; columnCount divided by it gives the items per row that
	 * calculateAboveRects uses to find row starts, so it must not be 0 there.
	 */
	private int cellSizeUnit;

	private int portraitColumns;

	private int landscapeColumns;

	/**
	 * Columns for the current orientation; 0 means not yet computed, and onLayout then recomputes
	 * the count and the column infos.
	 */
	private int columnCount;

	int itemCount;

	/**
	 * Checked flag per adapter position; created when a non-default choice mode is set, and
	 * setCheckChild and refreshCheckedStates expect it to exist then.
	 */
	private SparseBooleanArray checkedStates;

	/**
	 * Checked item ids mapped to their positions, kept only when the adapter has stable ids.
	 */
	private LongSparseArray<Integer> checkedIdStates;

	private int checkedCount;

	/**
	 * Snapshot taken by saveCheckedIds and mapped back onto new positions by restoreCheckedIds,
	 * which then drops it.
	 */
	private LongSparseArray<Integer> savedCheckedIds;

	private int savedCheckedCount;

	/**
	 * Ids handed to removeChildByIdsInternal by removeChildByIds, which clears the field
	 * afterwards, so it must be set before that call.
	 */
	long[] pendingDeleteIds;

	long[] lastDeletedIds;

	/**
	 * Created lazily by the first touch or hover dispatch; it receives the MSG_ codes that drive
	 * hover scrolling and the quick controller.
	 */
	HoverHandler scrollHandler;

	private Rect tempRect;

	/**
	 * Negative y, relative to scrollY, above which fillDown detaches children and down to which
	 * fillUp re-attaches them.
	 */
	private int topThreshold;

	/**
	 * Viewport height: fillDown stops at items whose top lies more than this below scrollY and
	 * fillUp detaches children past it. 0 means onLayout must recompute it.
	 */
	private int bottomThreshold;

	int viewWidth;

	int viewHeight;

	private GestureDetector gestureDetector;

	OverScroller scroller;

	private Runnable quickScrollRunnable;

	int previousItemCount;

	private long selectedItemId;

	private Drawable selector;

	private ScrollListener scrollListener;

	private PostLayoutRunnable layoutRunnable;

	/**
	 * Refilled on every long press with the target view, position and id, and read back through
	 * getAdapaterContextMenuId.
	 */
	AdapterView.AdapterContextMenuInfo contextMenuInfo;

	/**
	 * Bounds of the quick-scroll controller in viewport coordinates, set by setupQuickController
	 * and hit-tested on ACTION_DOWN.
	 */
	private Rect quickControllerBounds;

	Drawable quickControllerNormal;

	private Drawable quickControllerPressed;

	private ValueAnimator fadeInAnimator;

	private ValueAnimator fadeOutAnimator;

	AdapterView.OnItemSelectedListener itemSelectedListener;

	View pressedKeyView;

	private LongPressRunnable longPressRunnable;

	private ViewGroup scrollChildView;

	private Drawable blockSelectionDrawable;

	ListAdapter adapter;

	private AdapterDataObserver dataObserver;

	private ChangeTracker screenModeListener;

	CheckStateListener checkStateListener;

	/**
	 * The adapter itself when it implements SelectionListener, otherwise null; reset on each
	 * setAdapter.
	 */
	SelectionListener spenAdapter;

	/**
	 * Top and bottom glows for over-scroll, pulled in onScroll, fed velocity in computeScroll and
	 * drawn in draw.
	 */
	EdgeEffect topEdgeEffect;

	EdgeEffect bottomEdgeEffect;

	private int edgeEffectHeight;

	private Runnable edgeRunnable;

	/**
	 * Initial bottom of every column in rebuildColumnInfos, so the first row starts below it;
	 * setTopPadding also copies it into scrollPadding, which widens the fling bound in fillDown.
	 */
	private int topPadding;

	private int scrollPadding;

	private int horizontalSpacing;

	private int verticalSpacing;

	/**
	 * Subtracted from the top of every cell placed under another cell, pulling it up toward the
	 * cell above.
	 */
	private int verticalOverlap;

	private final int invalidIndex = -1;

	/**
	 * Sentinel child index meaning a removed item lies below the visible children; it seeds the
	 * minimum in removeChildByIdsInternal, so any removal on or above the screen replaces it.
	 */
	private final int selectIndexUnderVisible = 2147483646;

	private final float defaultScale = 1.0F;

	int choiceMode = CHOICE_MODE_DEFAULT;

	private boolean deleteAnimating = false;

	/**
	 * Old rectangles of items whose geometry was dropped by a removal, keyed by id; fillDown
	 * slides each re-placed item from its old rectangle and then clears the map.
	 */
	private SparseArray<Rect> removedRects = null;

	private boolean attached = false;

	/**
	 * Set by onScroll; the next ACTION_UP reports the event handled and clears it, and ACTION_DOWN
	 * skips press feedback while it is set.
	 */
	private boolean touchScrolled = false;

	private boolean fullScreenMode = false;

	/**
	 * When true, setScrollOffsetY neither sets top padding nor posts scrollFixRunnable.
	 */
	boolean innerPaddingDisabled = false;

	/**
	 * Cell height to width ratio for the current orientation, taken from smallAspectRatio in
	 * portrait and largeAspectRatio in landscape.
	 */
	private float columnWidthRatio = 1.0F;

	private float smallAspectRatio = 1.0F;

	private float largeAspectRatio = 1.0F;

	private int cellWidth = 0;

	private int cellHeight = 0;

	private boolean largeScreen = false;

	/**
	 * Adapter position of child 0; child i shows position firstPosition + i in every layout
	 * method.
	 */
	int firstPosition = 0;

	private int restoredFirstPosition = 0;

	/**
	 * Position of the last attached child, INVALID_POSITION when none; fillDown resumes at
	 * lastPosition + 1.
	 */
	private int lastPosition = INVALID_POSITION;

	/**
	 * Vertical scroll in content pixels, kept apart from the View scroll but mirrored to it by
	 * scrollToXY after each applyScrollY.
	 */
	int scrollY = 0;

	/**
	 * Estimated content height beyond the viewport, used by getMaxScrollY once deepestBottom
	 * reaches the view height; fillDown extrapolates it from the items not yet placed.
	 */
	private int pendingScrollY = 0;

	/**
	 * Cached getMaxScrollY result, recomputed only after invalidateMaxScrollY sets maxScrollDirty.
	 */
	private int maxScrollYCache = 0;

	private boolean maxScrollDirty = true;

	/**
	 * Largest cell bottom placed so far; while it is below the view height it alone decides
	 * getMaxScrollY.
	 */
	private int deepestBottom = 0;

	private int scrollState = SCROLL_STATE_LAYOUT;

	/**
	 * Detached children waiting to be passed back to adapter.getView as convert views.
	 */
	private Queue<View> recycledViews = new LinkedList<>();

	/**
	 * Children chosen for detach during the current fill; recycleInvisibleViews empties it right
	 * after layoutChildren.
	 */
	private ArrayList<View> invisibleViews = new ArrayList<>();

	/**
	 * Placed rectangle per adapter position in content coordinates, without topOffset; fillDown
	 * appends, so positions are placed in order.
	 */
	private ArrayList<Rect> rectCache = new ArrayList<>();

	/**
	 * Size type per position, -1 where the adapter returned no view; with extraHeightCache and
	 * idCache it survives relayouts and is saved in instance state.
	 */
	private ArrayList<Integer> sizeCache = new ArrayList<>();

	private ArrayList<Integer> extraHeightCache = new ArrayList<>();

	private ArrayList<Integer> idCache = new ArrayList<>();

	/**
	 * The same Rect objects as rectCache keyed by item id, so rectCache.indexOf turns an id into a
	 * position.
	 */
	private Hashtable<Integer, Rect> rectById = new Hashtable<>();

	/**
	 * Animation resource ids; -1 means none.
	 */
	private int scrollInAnimation = -1;

	private int removeAnimation = -1;

	private int clickAnimation = -1;

	private float clickScaleMotionSize = 0.0F;

	/**
	 * Placement record per position, read when removeChildByIdsInternal rebuilds column bottoms
	 * after a removal.
	 */
	private SparseArray<RowInfo> rowInfos = new SparseArray<>();

	private int animationDuration = 700;

	private int animationDelayStep = 0;

	/**
	 * Span widths and heights memoized by span count; cleared on relayout because they depend on
	 * cellWidth and cellHeight.
	 */
	private SparseIntArray columnWidthCache = new SparseIntArray();

	private SparseIntArray rowHeightCache = new SparseIntArray();

	private boolean foldAnimationEnabled = false;

	boolean suppressCheckState = false;

	long deletedItemId = Long.MIN_VALUE;

	boolean resetRequested = false;

	boolean forceReset = false;

	boolean resetAtCurrentPos = false;

	private boolean inLayout = false;

	private boolean layoutDeferred = false;

	boolean skipDeleteAnimation = false;

	int hoverScrollSpeed = 10;

	int hoverScrollDelay = 0;

	/**
	 * Delay in milliseconds before MSG_HOVER_SCROLL_STOP is sent after hover leaves an edge zone.
	 */
	int hoverExitDelay = 30;

	int hoverScrollStep = 0;

	private boolean hoveringUi = false;

	private boolean hoverScrollMode = true;

	private boolean hoverScrolling = false;

	boolean stylusHovering = false;

	private int hoverIndex = -1;

	boolean hoverPenFlag = false;

	/**
	 * Heights in dp of the top and bottom hover-scroll zones, converted once into hoverTopPx and
	 * hoverBottomPx.
	 */
	private int hoverEdgeDp = 25;

	private int hoverEdgeHeightDp = 25;

	private int hoverTopPx = 0;

	private int hoverBottomPx = 0;

	boolean hoverPointerActive = false;

	long hoverElapsedSeconds = 0L;

	long hoverEndTime = 0L;

	long hoverScrollTime = 0L;

	long fadeDuration = 300L;

	long fadeDelay = 500L;

	long hoverLastTime = 0L;

	long hoverEventTime = 0L;

	int hoverDirection = -1;

	/**
	 * Together with quickControllerIdle these let drawQuickController post its show and hide
	 * runnables once per mode change instead of on every frame.
	 */
	private boolean quickControllerShown = true;

	private boolean quickControllerIdle = true;

	private final Runnable showQuickControllerRunnable = new ScrollDelayRunnable(this);

	private final Runnable hideQuickControllerRunnable = new HoverScrollRunnable(this);

	int quickControllerMode = -1;

	/**
	 * Current quick-controller mode, one of QUICK_CONTROLLER_NONE, SCROLL_NORMAL or SCROLL_QUICK.
	 */
	int scrollMode = QUICK_CONTROLLER_NONE;

	boolean quickControllerVisible = false;

	private boolean pendingClick = false;

	/**
	 * Selection applied by the next restoreSelection, normally at the end of a layout pass.
	 */
	private int nextSelectedPosition = INVALID_POSITION;

	private long nextSelectedId = Long.MIN_VALUE;

	private int selectedPosition = INVALID_POSITION;

	private int previousSelectedPosition = INVALID_POSITION;

	private int selectedIndex = INVALID_POSITION;

	private Rect selectorRect = new Rect();

	private int selectorPaddingLeft = 0;

	private int selectorPaddingTop = 0;

	private int selectorPaddingRight = 0;

	private int selectorPaddingBottom = 0;

	private int lastSelectedPosition = INVALID_POSITION;

	private long lastSelectedId = Long.MIN_VALUE;

	/**
	 * Set when moving up finds no child; restoreSelection then hands focus to the view above and
	 * clears it.
	 */
	private boolean focusPending = false;

	private boolean restoringState = false;

	/**
	 * While true, touch scrolls, flings and item clicks are ignored; every layoutChildren pass
	 * clears it.
	 */
	boolean touchLocked = false;

	/**
	 * While true, onLayout skips all filling and child layout.
	 */
	private boolean blockUpdateUI = false;

	private boolean sizeChanged = true;

	boolean pressedFlag = false;

	private DvfsWrapper primaryBooster = null;

	private DvfsWrapper secondaryBooster = null;

	private boolean boosterOn = false;

	private View longPressedView = null;

	/**
	 * Pen drag start and current point, with y in content coordinates once scrolled; a start of
	 * 0,0 means no drag, which ACTION_PEN_MOVE uses to begin one.
	 */
	private int penDownX = 0;

	private int penDownY = 0;

	private int penMoveX = 0;

	private int penMoveY = 0;

	boolean penTouchDown = false;

	/**
	 * Normalized pen drag rectangle, hit-tested on ACTION_PEN_UP and drawn by dispatchDraw.
	 */
	private int penRectLeft = 0;

	private int penRectTop = 0;

	private int penRectRight = 0;

	private int penRectBottom = 0;

	/**
	 * Child whose change of top is added to penDownY, so the drag start follows content moved by
	 * relayout.
	 */
	private View anchorView = null;

	private int anchorPosition = -1;

	private int anchorTop = 0;

	private int anchorDelta = 0;

	private Rect penRect = new Rect();

	private boolean penMultiSelectEnabled = true;

	private boolean hoverPressed = false;

	/**
	 * One entry per column holding the bottom of the lowest cell placed in it; findColumnForSpan
	 * reads these to place the next item.
	 */
	private ArrayList<ColumnInfo> columnInfos = new ArrayList<>();

	private View pressedChild = null;

	/**
	 * Set once the first event of a gesture has been forwarded to scrollChildView, so later events
	 * skip the ScrollView check; cleared on UP and CANCEL.
	 */
	boolean penSelecting = false;

	/**
	 * True while the current gesture started in the top area routed to scrollChildView.
	 */
	private boolean childChecked = false;

	private Runnable scrollFixRunnable = new ScrollFixRunnable(this);

	/**
	 * Attached views of items being deleted, animated out by the next fillDown.
	 */
	private ArrayList<View> deletingViews = new ArrayList<>();

	int keyPressPosition = -1;

	boolean keyLongPressed = false;

	public DynamicView(final Context context) {
		super(context);
		initAttributes(context, null);
	}

	public DynamicView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public DynamicView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	/**
	 * Reads spacing, overlap, padding and column counts from the DynamicView styleable by index,
	 * only when attrs is given. Then builds the gesture detector and scroller, blocks descendant
	 * focus so this view owns selection and key navigation, and configures the two boosters with
	 * the first entry of their supported lists when a list is returned.
	 */
	private void initAttributes(final Context context, final AttributeSet attrs) {
		if (attrs != null) {
			final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DynamicView);
			// Defaults in pixels: 10 for both spacings and the overlap, 0 for every padding, and 4
			// columns in each orientation.
			final int verticalSpacing = array.getDimensionPixelSize(0, 10);
			final int horizontalSpacing = array.getDimensionPixelSize(1, 10);
			final int verticalOverlap = array.getDimensionPixelSize(2, 10);
			final int paddingLeft = array.getDimensionPixelSize(3, 0);
			final int paddingTop = array.getDimensionPixelSize(5, 0);
			final int paddingRight = array.getDimensionPixelSize(4, 0);
			final int paddingBottom = array.getDimensionPixelSize(6, 0);
			final int portraitColumns = array.getInt(7, 4);
			final int landscapeColumns = array.getInt(8, 4);
			setVerticalSpacing(verticalSpacing);
			setHorizontalSpacing(horizontalSpacing);
			setVerticalOverlap(verticalOverlap);
			setPaddings(paddingLeft, paddingTop, paddingRight, paddingBottom);
			setColumnCounts(portraitColumns, landscapeColumns);
			array.recycle();
		}

		gestureDetector = new GestureDetector(context, this);

		scroller = new OverScroller(context, linearInterpolator, -1.0F, -1.0F, false);

		OverScrollerWrapper.setSmoothScrollEnabled(scroller, false);

		contextMenuInfo = new AdapterView.AdapterContextMenuInfo(null, INVALID_POSITION, -1L);

		setSaveEnabled(true);
		setVerticalScrollBarEnabled(true);
		// Children never take focus, so arrow keys reach handleKeyEvent and the selection is drawn
		// as the selector rectangle.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

		hoveringUi = FeatureUtils.hasFeature(getContext(), "com.sec.feature.hovering_ui");
		rebuildColumnInfos();

		setWillNotDraw(false);
		blockSelectionDrawable = getContext().getResources().getDrawable(R.drawable.block_selection);
		edgeEffectHeight = (int) getContext().getResources().getDimension(R.dimen.dynamic_view_edge_effect_height);

		// The numeric arguments go to DvfsWrapper as given; both boosters are acquired in
		// startBooster while scrolling or rebuilding.
		primaryBooster = DvfsWrapper.create(context, getContext().getPackageName(), 12, 0L);
		final int[] supported = primaryBooster.getSupportedCpuFrequency();
		if (supported != null) {
			primaryBooster.addExtraOption("CPU", supported[0]);
		}

		secondaryBooster = DvfsWrapper.create(context, getContext().getPackageName(), 14, 0L);
		final int[] available = secondaryBooster.getSupportedCpuCoreNum();
		if (available != null) {
			secondaryBooster.addExtraOption("CORE_NUM", available[0]);
		}
	}

	/**
	 * Leaves choice mode and clears all layout state; restoringState makes the next instance-state
	 * restore keep the cleared caches.
	 */
	public void resetAll() {
		SemLogger.debug(TAG, "resetAll()");
		choiceMode = CHOICE_MODE_DEFAULT;
		resetList();

		restoringState = true;
	}

	/**
	 * Drops every cache, child and selection and zeroes columnCount, cellWidth and
	 * bottomThreshold, so the next onLayout recomputes columns, cell size and thresholds from the
	 * view size before filling from position 0.
	 */
	final void resetList() {
		SemLogger.debug(TAG, "resetList()");

		rectCache.clear();

		if (rectById != null) {
			rectById.clear();
		}

		if (sizeCache != null) {
			sizeCache.clear();
		}

		if (extraHeightCache != null) {
			extraHeightCache.clear();
		}

		if (idCache != null) {
			idCache.clear();
		}

		if (columnWidthCache != null) {
			columnWidthCache.clear();
		}

		if (rowHeightCache != null) {
			rowHeightCache.clear();
		}

		columnCount = 0;
		cellWidth = 0;
		bottomThreshold = 0;

		columnInfos.clear();

		if (rowInfos != null) {
			rowInfos.clear();
		}

		clearCheckedStates();

		firstPosition = 0;
		lastPosition = INVALID_POSITION;
		applyScrollY(0);
		pendingScrollY = 0;

		deepestBottom = 0;

		// LAYOUT makes the next layoutChildren run fillDown from lastPosition + 1, which is now 0.
		setScrollState(SCROLL_STATE_LAYOUT);

		recycledViews.clear();

		removeAllViewsInLayout();
		scrollToXY(0, 0);
		lastSelectedPosition = INVALID_POSITION;
		lastSelectedId = Long.MIN_VALUE;
		setSelectedPosition(INVALID_POSITION);
		setNextSelectedPosition(INVALID_POSITION);
		selectedIndex = INVALID_POSITION;
		selectorRect.setEmpty();

		clearSelection();

		pressedFlag = false;

		invalidateMaxScrollY();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Always null: selection listeners get a null view and dispatchPopulateAccessibilityEvent
	 * reports nothing, as the selection is drawn through selectorRect.
	 */
	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Creates both edge effects together on any mode other than OVER_SCROLL_NEVER and drops both
	 * on NEVER, so they are null or non-null as a pair and other code tests only topEdgeEffect.
	 */
	@Override
	public void setOverScrollMode(final int mode) {
		if (mode != OVER_SCROLL_NEVER) {
			if (topEdgeEffect == null) {
				final Context context = getContext();
				topEdgeEffect = new EdgeEffect(context);
				bottomEdgeEffect = new EdgeEffect(context);
			}
		} else {
			topEdgeEffect = null;
			bottomEdgeEffect = null;
		}

		super.setOverScrollMode(mode);
	}

	/**
	 * Moves the data observer to the new adapter and picks up SelectionListener.
	 * calculateAboveRects then rebuilds rectangles from the saved size caches up to the first
	 * visible row, returning early when those caches are empty, before layout is requested.
	 */
	@Override
	public void setAdapter(final ListAdapter adapter) {
		SemLogger.debug(TAG, "setAdpater()");
		if (this.adapter != null && dataObserver != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}

		this.adapter = adapter;
		spenAdapter = null;

		if (this.adapter != null) {
			dataObserver = new AdapterDataObserver(this);
			adapter.registerDataSetObserver(dataObserver);
			if (this.adapter instanceof SelectionListener) {
				spenAdapter = (SelectionListener) this.adapter;
			}
		}

		deepestBottom = 0;

		invalidateMaxScrollY();

		calculateAboveRects(0, firstPosition, getFirstVisiblePosition());
		requestLayout();
	}

	/**
	 * Runs before the gesture detector: routes touches above topOffset to scrollChildView, handles
	 * quick-controller presses, press scaling and pen block selection, then feeds the event to
	 * gestureDetector. At the end it reports the event handled whenever an item click listener is
	 * set or an UP ends a touch scroll, otherwise it defers to the superclass.
	 */
	@Override
	public boolean dispatchTouchEvent(final MotionEvent ev) {
		// Each gesture starts unrouted; childChecked is set again below when the down lands in the
		// scroll child area.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			childChecked = false;
		}

		// events with the stylus button pressed are not forwarded to the scroll child
		if ((ev.getButtonState() & MotionEvent.BUTTON_STYLUS_PRIMARY) != MotionEvent.BUTTON_STYLUS_PRIMARY) {
			// Content y above topOffset belongs to scrollChildView, except while the controller is
			// held. Example: topOffset 300, scrollY 100 and a touch at y 150 give 250 < 300, so
			// the event is forwarded with y 250.
			if (topOffset > 0 && scrollMode != SCROLL_QUICK && scrollY + ev.getY() < topOffset) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					childChecked = true;
				}

				if (scrollChildView != null) {
					// On the first forwarded event, a touch over a ScrollView inside
					// scrollChildView returns false so this view does not take that gesture.
					if (!penSelecting) {
						SemLogger.error("AAA", "bChildViewChecked = " + penSelecting);
						final int childCount = scrollChildView.getChildCount();

						final Rect rect = new Rect();

						for (int i = 0; i < childCount; i++) {
							final View child = scrollChildView.getChildAt(i);
							child.getHitRect(rect);
							if (child instanceof ScrollView && rect.contains((int) ev.getX(), (int) ev.getY())) {
								return false;
							}
						}

						penSelecting = true;
					}
					// The copy moves y into content coordinates by adding scrollY; exceptions
					// thrown by the child are swallowed.
					final MotionEvent evt = MotionEvent.obtain(ev.getDownTime(), ev.getEventTime(), ev.getAction(),
							ev.getX(), ev.getY() + scrollY, ev.getMetaState());

					try {
						scrollChildView.dispatchTouchEvent(evt);
					} catch (final Exception e) {
					}
				}
			} else if (childChecked) {
				childChecked = false;

				final MotionEvent evt = MotionEvent.obtain(ev.getDownTime(), ev.getEventTime(),
						MotionEvent.ACTION_CANCEL, ev.getX(), ev.getY() + scrollY, ev.getMetaState());
				try {
					scrollChildView.dispatchTouchEvent(evt);
				} catch (final Exception e) {
				}

				return true;
			}
		}

		if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
			penSelecting = false;
		}

		final int action = ev.getAction();

		SemLogger.debug("dispatchTouchEvent",
				"dispatchTouchEvent() : action = " + action + " ev.getButtonState() = " + ev.getButtonState());

		// Nothing is handled before attachment, since onDetachedFromWindow reset all layout state.
		if (!attached) {
			return false;
		}

		if (!penMultiSelectEnabled && isPenAction(action)) {
			return false;
		}

		boolean performClick = false;
		if (touchScrolled && (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			performClick = true;
			touchScrolled = false;
		}

		// With an item click listener set every event is reported handled, so the rest of the
		// gesture keeps arriving here.
		if (getOnItemClickListener() != null) {
			performClick = true;
		}

		final int x = (int) ev.getX();
		final int y = (int) ev.getY();

		final int scrollViewHeight = getHeight();

		if (scrollHandler == null) {
			scrollHandler = new HoverHandler(this);
		}

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (!touchScrolled) {
				// Outside controller mode a down on a child shrinks it by clickScaleMotionSize as
				// press feedback; the release path scales it back.
				if (scrollMode != SCROLL_NORMAL && !pendingClick) {
					final View view = getChildAtPoint((int) ev.getX(), (int) ev.getY());

					if (view != null) {
						pressedFlag = true;
						animateClickScale(view, false);
						pressedChild = view;
						postScrollRunnable();
					}
					keyLongPressed = false;
				} else {
					// With the controller shown by hovering, a touch inside its bounds switches to
					// SCROLL_QUICK, stops pending hover scroll messages and sends
					// MSG_QUICK_CONTROLLER_SHOW; the event is consumed.
					if ((pendingClick || quickControllerVisible) && quickControllerBounds.contains(x, y)) {
						if (scrollHandler.hasMessages(MSG_HOVER_SCROLL_START)) {
							scrollHandler.removeMessages(MSG_HOVER_SCROLL_START);
						}
						if (scrollHandler.hasMessages(MSG_HOVER_SCROLL_STOP)) {
							scrollHandler.removeMessages(MSG_HOVER_SCROLL_STOP);
						}
						scrollHandler.sendEmptyMessage(MSG_QUICK_CONTROLLER_SHOW);
						scrollMode = SCROLL_QUICK;

						postInvalidateOnAnimation();

						return true;
					}
					scrollMode = QUICK_CONTROLLER_NONE;
				}
				pendingClick = false;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			// Moves while the controller is held are consumed and never reach the gesture
			// detector.
			if (scrollMode == SCROLL_QUICK) {
				return true;
			}
			// Before any scroll a move keeps the pressed state; once onScroll has set
			// touchScrolled it falls through to the release handling below.
			if (!touchScrolled) {
				pressedFlag = true;
				postScrollRunnable();
				break;
			}
			// falls through

		case MotionEvent.ACTION_UP:
			// Releasing the held controller returns scrollMode to none and removes its pending
			// messages without reaching the gesture detector.
			if (scrollMode == SCROLL_QUICK) {
				if (scrollHandler.hasMessages(MSG_HOVER_SCROLL_START)) {
					scrollHandler.removeMessages(MSG_HOVER_SCROLL_START);
				}

				if (scrollHandler.hasMessages(MSG_QUICK_CONTROLLER_SHOW)) {
					scrollHandler.removeMessages(MSG_QUICK_CONTROLLER_SHOW);
				}

				hoverPointerActive = false;

				scrollMode = QUICK_CONTROLLER_NONE;

				postInvalidateOnAnimation();

				return true;
			}
			// falls through

		case MotionEvent.ACTION_CANCEL:
			// Release path shared by UP, CANCEL and moves after a scroll: undo the press scale and
			// let edge glows recede.
			postScrollRunnable();

			pressedFlag = false;
			if (pressedChild != null) {
				animateClickScale(pressedChild, true);
			}
			pressedChild = null;

			if (topEdgeEffect != null) {
				topEdgeEffect.onRelease();
				bottomEdgeEffect.onRelease();

				postEdgeRunnable();
			}
			break;

		// Pen drag start; y is stored in content coordinates when scrolled, matching rectCache.
		case ACTION_PEN_DOWN:
			if (AdapterViewWrappers.getMultiSelectedListener(this) != null) {
				AdapterViewWrappers.getMultiSelectedListener(this).onSelectionStarted(x, y);
			}

			SemLogger.debug(TAG, "ACTION_PEN_DOWN()");
			penDownX = x;
			penDownY = y;
			if (scrollY > 0) {
				penDownY += scrollY;
			}
			penTouchDown = true;
			break;

		case ACTION_PEN_UP: {
			// Ends a pen hover scroll by reporting state 0 to the scroll listener.
			if (hoverScrolling && scrollListener != null) {
				scrollListener.onScrollStateChanged(this, 0);
			}

			penTouchDown = false;

			hoverScrolling = false;

			SemLogger.debug(TAG,
					"mTwDragBlockLeft = " + penRectLeft + " mTwDragBlockTop = " + penRectTop + " mTwDragBlockRight = "
							+ penRectRight + " mTwDragBlockBottom = " + penRectBottom);

			// Reports each cached item the pen rectangle overlaps. Every pen edge must lie outside
			// the item on its own side or strictly between the item's edges; equality fails.
			// Example: an item 100..300 by 0..200 and a pen rectangle 150..400 by 50..250 pass all
			// four tests. Rects are shifted by topOffset like laid-out children.
			final int totalViewCnt = rectCache.size();
			for (int i = 0; i < totalViewCnt; i++) {
				final Rect rt = rectCache.get(i);
				final int l = rt.left;
				final int t = rt.top + topOffset;
				final int r = rt.right;
				final int b = rt.bottom + topOffset;

				if ((penRectLeft < l || penRectLeft > l && penRectLeft < r)
						&& (penRectRight > r || penRectRight > l && penRectRight < r)
						&& (penRectTop < t || penRectTop > t && penRectTop < b)
						&& (penRectBottom > b || penRectBottom > t && penRectBottom < b)) {
					SemLogger.debug(TAG, "Selected view idx  = " + i);

					AdapterViewWrappers.notifyMultiSelected(this, null, i, -1L, false, false, false);
				}
			}

			// A drag under the minimum size in both axes ends the selection with -1,-1 instead of
			// the release point.
			if (AdapterViewWrappers.getMultiSelectedListener(this) != null) {
				if (Math.abs(penDownX - penMoveX) < getContext().getResources()
						.getDimensionPixelSize(R.dimen.dynamic_view_pen_select_min_size)
						&& Math.abs(penDownY - penMoveY) < getContext().getResources()
								.getDimensionPixelSize(R.dimen.dynamic_view_pen_select_min_size)) {
					AdapterViewWrappers.getMultiSelectedListener(this).onSelectionStopped(-1, -1);
				} else {
					AdapterViewWrappers.getMultiSelectedListener(this).onSelectionStopped(x, y);
				}
			}

			// Zeroing the drag marks that no selection is in progress, which dispatchDraw and
			// ACTION_PEN_MOVE test.
			penDownX = 0;
			penDownY = 0;

			penMoveX = 0;
			penMoveY = 0;

			penRectLeft = 0;
			penRectTop = 0;
			penRectRight = 0;
			penRectBottom = 0;

			invalidate();

			// Touch vibration is suppressed only when both pen haptic settings read 1.
			final boolean isNotDisable =
					Settings.System.getInt(getContext().getContentResolver(), "spen_feedback_haptic", 0) == 1;

			final boolean isNotDisablePen = Settings.System.getInt(getContext().getContentResolver(),
					"spen_feedback_haptic_pen_gesture", 0) == 1;
			if (isNotDisable && isNotDisablePen) {
				PinboardUtils.ignoreTouchVibrate(getContext());
			}

			if (scrollHandler.hasMessages(MSG_HOVER_SCROLL_START)) {
				scrollHandler.removeMessages(MSG_HOVER_SCROLL_START);
			}

			break;
		}

		case ACTION_PEN_MOVE:
			// A move without a preceding pen down starts the drag at this point and tells the
			// listener.
			if (penDownX == 0 && penDownY == 0) {
				penDownX = x;
				penDownY = y;

				if (AdapterViewWrappers.getMultiSelectedListener(this) != null) {
					AdapterViewWrappers.getMultiSelectedListener(this).onSelectionStarted(x, y);
				}
				penTouchDown = true;
			}
			penMoveX = x;
			penMoveY = y;
			if (scrollY > 0) {
				penMoveY += scrollY;
			}

			// Normalize so left and top hold the smaller coordinates whatever the drag direction.
			penRectLeft = penDownX < penMoveX ? penDownX : penMoveX;
			penRectTop = penDownY < penMoveY ? penDownY : penMoveY;
			penRectRight = penMoveX > penDownX ? penMoveX : penDownX;
			penRectBottom = penMoveY > penDownY ? penMoveY : penDownY;

			// A pen inside the top zone, from topOffset to topOffset + hoverTopPx, or within
			// hoverBottomPx of the bottom starts hover scrolling up or down. Only one START
			// message is queued at a time, and leaving both zones removes it and reports idle.
			if (y >= topOffset && y <= topOffset + hoverTopPx) {
				if (!hoverScrolling) {
					hoverScrolling = true;

					hoverLastTime = (int) System.currentTimeMillis();
					if (scrollListener != null) {
						scrollListener.onScrollStateChanged(this, 1);
					}
				}

				if (!scrollHandler.hasMessages(MSG_HOVER_SCROLL_START)) {
					hoverScrollTime = (int) System.currentTimeMillis();

					final Message message = Message.obtain();
					message.what = MSG_HOVER_SCROLL_START;
					hoverDirection = DIRECTION_UP;

					scrollHandler.sendMessage(message);
				}
			} else if (y >= scrollViewHeight - hoverBottomPx && y <= scrollViewHeight) {
				if (!hoverScrolling) {
					hoverScrolling = true;

					hoverLastTime = (int) System.currentTimeMillis();
					if (scrollListener != null) {
						scrollListener.onScrollStateChanged(this, 1);
					}
				}
				if (!scrollHandler.hasMessages(MSG_HOVER_SCROLL_START)) {
					hoverScrollTime = (int) System.currentTimeMillis();
					final Message message = Message.obtain();
					message.what = MSG_HOVER_SCROLL_START;
					hoverDirection = DIRECTION_DOWN;
					scrollHandler.sendMessage(message);
				}
			} else {
				if (hoverScrolling && scrollListener != null) {
					scrollListener.onScrollStateChanged(this, 0);
				}
				hoverLastTime = 0L;
				hoverScrollTime = 0L;
				hoverScrolling = false;

				if (scrollHandler.hasMessages(MSG_HOVER_SCROLL_START)) {
					scrollHandler.removeMessages(MSG_HOVER_SCROLL_START);
				}
				hoverPointerActive = false;
			}

			invalidate();
			break;

		default:
			break;
		}

		// Every event still reaches the gesture detector, which calls onDown, onScroll, onFling
		// and the tap callbacks on this view.
		gestureDetector.onTouchEvent(ev);

		return performClick || super.dispatchTouchEvent(ev);
	}

	/**
	 * Turns wheel steps from pointer sources into pixel deltas scaled by the platform vertical
	 * scroll factor; a positive axis value moves toward the top. The event is consumed only when
	 * scrollByMouseWheel reports it handled by returning false.
	 */
	@Override
	public boolean onGenericMotionEvent(final MotionEvent event) {
		if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_SCROLL: {
				final float vscroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
				if (vscroll != 0.0F) {
					final int delta =
							(int) (vscroll * HoverPopupWrapper2.create(getContext(), this).getVerticalScrollFactor());
					if (!scrollByMouseWheel(delta, delta)) {
						return true;
					}
				}
				break;
			}
			default:
				break;
			}
		}
		return super.onGenericMotionEvent(event);
	}

	/**
	 * Returns false when the wheel was handled and true when there are no children, or when
	 * nothing can scroll and delta is non-zero. A positive delta lowers scrollY.
	 */
	boolean scrollByMouseWheel(final int axisValue, final int vscroll) {
		boolean requestLayout = true;
		if (getChildCount() == 0) {
			return requestLayout;
		}

		// Clamp a single step to just under one screen. Example: viewHeight 1000 and delta -1500
		// give -999.
		final int delta = axisValue < 0 ? Math.max(-(viewHeight - 1), axisValue) : Math.min(viewHeight - 1, axisValue);

		final int range = getMaxScrollY();
		final boolean canScrollDown = scrollY < range;
		final boolean canScrollUp = scrollY > 0;

		if (!canScrollDown && !canScrollUp) {
			if (delta == 0) {
				requestLayout = false;
			}
		} else {
			// Example: scrollY 100 and delta -64 give 164, then clamped into 0..getMaxScrollY.
			if (delta < 0 && canScrollDown || delta > 0 && canScrollUp) {
				SemLogger.verbose(TAG, "scrollBy Mouse whell : offset = " + delta);
				SemLogger.verbose(TAG, "scrollBy Mouse whell : mScrollY = " + scrollY);
				int scroll = scrollY - delta;

				final int before = scrollY;

				if (scroll < 0) {
					scroll = 0;
				} else if (scroll > range) {
					scroll = range;
				}

				// applyScrollY stores the target and notifies the listener; scrollToXY then moves
				// the view to it at once.
				applyScrollY(scroll);
				smoothScrollTo(before, scroll, 0);
				scrollToXY(scroller.getCurrX(), scrollY);
				SemLogger.verbose(TAG, "scrollBy Hover : next scrollY = " + scrollY);

				// Scrolling down needs fillDown, which runs in LAYOUT state; scrolling up needs
				// fillUp.
				if (delta <= 0) {
					setScrollState(SCROLL_STATE_LAYOUT);
				} else {
					setScrollState(SCROLL_STATE_UP);
				}

				requestLayout();
			}

			if (!awakenScrollBars()) {
				invalidate();
			}

			if (selectedPosition != INVALID_POSITION) {
				clearSelection();
			}

			notifyScrollListener();

			requestLayout = false;
		}
		return requestLayout;
	}

	/**
	 * Scales the pressed child down, or back to its size when released.
	 */
	private void animateClickScale(final View target, final boolean pressed) {
		final float x = target.getWidth();
		final float y = target.getHeight();

		// Shrinks by a fixed pixel amount, not a fixed ratio. Example: clickScaleMotionSize 20 on
		// a 200 px wide child gives 0.9.
		final float offScaleX = 1.0f - clickScaleMotionSize / x;
		final float offScaleY = 1.0f - clickScaleMotionSize / y;
		float toScaleX = offScaleX, fromScaleX = 1.0f;
		float toScaleY = offScaleY, fromScaleY = 1.0f;

		// A true second argument swaps from and to, so the child grows back to 1.0.
		if (pressed) {
			float t = toScaleX;
			toScaleX = fromScaleX;
			fromScaleX = t;
			t = toScaleY;
			toScaleY = fromScaleY;
			fromScaleY = t;
		}

		final Animation animation = new ScaleAnimation(fromScaleX, toScaleX, fromScaleY, toScaleY,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setFillAfter(true);
		animation.setDuration(100L);
		target.startAnimation(animation);
	}

	/**
	 * Handles hover for pointer icons, pen copy-drag feedback and hover scrolling near the top and
	 * bottom edges; other hover goes to the superclass. hoverPenFlag, fixed on HOVER_ENTER,
	 * decides whether hover scrolling applies for the rest of the hover.
	 */
	@Override
	protected boolean dispatchHoverEvent(final MotionEvent event) {
		boolean result = false;
		final int action = event.getAction();

		updateHoverState(event);

		// With a top area, hover over it is ignored unless the view is scrolled and the pointer is
		// in the top zone, or the controller mode is SCROLL_NORMAL.
		if (topOffset > 0) {
			final float eventY = scrollY + event.getY();
			if ((scrollY <= 0 || !(event.getY() <= hoverTopPx)) && scrollMode != SCROLL_NORMAL && eventY < topOffset) {
				return result;
			}
		}

		if (action == MotionEvent.ACTION_HOVER_ENTER) {
			final int toolType = event.getToolType(0);

			hoverPenFlag = true;

			// Hover scrolling needs the hovering UI feature and hoverScrollMode; a stylus also
			// needs both pen hovering settings at 1, and a mouse never hover scrolls.
			if (!FeatureUtils.hasHoveringUi(getContext()) || !hoverScrollMode) {
				hoverPenFlag = false;
			}

			if (hoverPenFlag && toolType == MotionEvent.TOOL_TYPE_STYLUS) {
				final boolean penHovering =
						Settings.System.getInt(getContext().getContentResolver(), "pen_hovering", 0) == 1;
				final boolean listScroll =
						Settings.System.getInt(getContext().getContentResolver(), "pen_hovering_list_scroll", 0) == 1;

				// Stylus hover with the primary button shows the copy pointer for a
				// block-selection drag; releasing the button or leaving restores the arrow.
				if (penMultiSelectEnabled && penHovering && !hoverPressed
						&& event.getButtonState() == MotionEvent.BUTTON_STYLUS_PRIMARY) {
					setPointerIcon(PointerIconWrapper.POINTER_COPY);
					hoverPressed = true;
				}

				if (!penHovering || !listScroll) {
					hoverPenFlag = false;
				}
			}

			if (hoverPenFlag && toolType == MotionEvent.TOOL_TYPE_MOUSE) {
				hoverPenFlag = false;
			}
		} else if (action == MotionEvent.ACTION_HOVER_MOVE) {
			if (penMultiSelectEnabled && !hoverPressed && event.getButtonState() == MotionEvent.BUTTON_STYLUS_PRIMARY) {
				setPointerIcon(PointerIconWrapper.POINTER_COPY);
				hoverPressed = true;
			} else if (hoverPressed && event.getButtonState() != MotionEvent.BUTTON_STYLUS_PRIMARY) {
				setPointerIcon(PointerIconWrapper.POINTER_ARROW);
				hoverPressed = false;
			}
		} else if (action == MotionEvent.ACTION_HOVER_EXIT && hoverPressed) {
			setPointerIcon(PointerIconWrapper.POINTER_ARROW);
			hoverPressed = false;
		}

		if (!hoverPenFlag) {
			result = super.dispatchHoverEvent(event);
		} else {
			if (scrollHandler == null) {
				scrollHandler = new HoverHandler(this);
			}

			final int x = (int) event.getX();
			final int y = (int) event.getY();

			final int totalViewCnt = getChildCount();

			// Zone heights are converted from dp once, rounded to nearest. Example: 25 dp at
			// density 3.0 gives 75.5, stored as 75.
			if (hoverTopPx <= 0 || hoverBottomPx <= 0) {
				hoverTopPx = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, hoverEdgeDp,
						getContext().getResources().getDisplayMetrics()) + 0.5f);
				hoverBottomPx = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, hoverEdgeHeightDp,
						getContext().getResources().getDisplayMetrics()) + 0.5f);
			}

			// With no children the height is 0, which puts the bottom zone out of reach.
			final int scrollViewHeight = totalViewCnt != 0 ? getHeight() : 0;

			final boolean isPen = event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS;

			// Hover between the zones, off the sides, by a stylus with its button down, or by any
			// other tool cancels hover scrolling and resets the pointer and controller before
			// normal dispatch.
			if (y > hoverTopPx + pinnedTop && y < scrollViewHeight - hoverBottomPx || x <= 0 || x > getRight()
					|| isPen && event.getButtonState() == MotionEvent.BUTTON_STYLUS_PRIMARY || !isPen) {
				if (scrollHandler.hasMessages(MSG_HOVER_SCROLL_START)) {
					scrollHandler.removeMessages(MSG_HOVER_SCROLL_START);

					try {
						PointerIconWrapper.setPointerIcon(getContext(), this, 2, PointerIconWrapper.POINTER_ARROW);
					} catch (final Exception ex) {
						SemLogger.error(TAG, "Failed to change Pen Point to HOVERING_SPENICON_DEFAULT");
					}
				}
				if (hoverPointerActive || hoverLastTime != 0L) {
					hoverPointerActive = false;
					try {
						PointerIconWrapper.setPointerIcon(getContext(), this, 2, PointerIconWrapper.POINTER_ARROW);
					} catch (final Exception ex) {
						SemLogger.error(TAG, "Failed to change Pen Point to HOVERING_SPENICON_DEFAULT");
					}
				}
				hoverScrollTime = 0L;
				hoverLastTime = 0L;
				hoverScrolling = false;

				if (scrollMode != QUICK_CONTROLLER_NONE) {
					scrollMode = QUICK_CONTROLLER_NONE;
					postInvalidateOnAnimation();
				}

				result = super.dispatchHoverEvent(event);
			} else {
				if (!hoverScrolling) {
					hoverLastTime = (int) System.currentTimeMillis();
				}

				switch (event.getAction()) {
				case MotionEvent.ACTION_HOVER_MOVE:
					// The first move into a zone is sent to children as HOVER_EXIT so their hover
					// state ends before scrolling starts.
					if (!hoverScrolling) {
						hoverScrolling = true;
						event.setAction(MotionEvent.ACTION_HOVER_EXIT);
						return super.dispatchHoverEvent(event);
					}
					// The top zone spans pinnedTop to pinnedTop + hoverTopPx. The icon changes
					// only when scrolling starts or reverses, and the up controller appears only
					// when the view can scroll up and no controller mode is active.
					if (y >= pinnedTop && y <= hoverTopPx + pinnedTop) {
						if (!scrollHandler.hasMessages(MSG_HOVER_SCROLL_START)) {
							hoverScrollTime = System.currentTimeMillis();
							if (!hoverPointerActive || hoverDirection == DIRECTION_DOWN) {
								setPointerIcon(PointerIconWrapper.POINTER_VERTICAL_TEXT);
							}
							hoverDirection = DIRECTION_UP;
							scrollHandler.sendEmptyMessage(MSG_HOVER_SCROLL_START);

							if (isHoverScrollEnabled() && scrollMode == QUICK_CONTROLLER_NONE
									&& canScrollVertically(-1)) {
								setupQuickController(QUICK_CONTROLLER_UP);
								scrollMode = SCROLL_NORMAL;
							}
						}
						break;
					}
					if (y >= scrollViewHeight - hoverBottomPx && y <= scrollViewHeight) {
						if (!scrollHandler.hasMessages(MSG_HOVER_SCROLL_START)) {
							hoverScrollTime = System.currentTimeMillis();
							if (!hoverPointerActive || hoverDirection == DIRECTION_UP) {
								setPointerIcon(PointerIconWrapper.POINTER_TOP_LEFT_DIAGONAL);
							}
							hoverDirection = DIRECTION_DOWN;
							scrollHandler.sendEmptyMessage(MSG_HOVER_SCROLL_START);

							if (isHoverScrollEnabled() && scrollMode == QUICK_CONTROLLER_NONE
									&& canScrollVertically(1)) {
								setupQuickController(QUICK_CONTROLLER_DOWN);
								scrollMode = SCROLL_NORMAL;
							}
						}
						break;
					}
					// Between the zones: stop scrolling and restore the arrow.
					if (scrollHandler.hasMessages(MSG_HOVER_SCROLL_START)) {
						scrollHandler.removeMessages(MSG_HOVER_SCROLL_START);
					}
					setPointerIcon(PointerIconWrapper.POINTER_ARROW);
					hoverScrollTime = 0L;
					hoverLastTime = 0L;
					hoverPointerActive = false;
					hoverScrolling = false;
					break;

				// Entering straight into a zone starts scrolling without the exit step; unlike
				// HOVER_MOVE the controller is set up whatever the current scrollMode.
				case MotionEvent.ACTION_HOVER_ENTER:
					hoverScrolling = true;
					if (y >= pinnedTop && y <= hoverTopPx + pinnedTop) {
						if (!scrollHandler.hasMessages(MSG_HOVER_SCROLL_START)) {
							hoverScrollTime = System.currentTimeMillis();
							setPointerIcon(PointerIconWrapper.POINTER_VERTICAL_TEXT);
							hoverDirection = DIRECTION_UP;
							scrollHandler.sendEmptyMessage(MSG_HOVER_SCROLL_START);
							if (isHoverScrollEnabled() && canScrollVertically(-1)) {
								setupQuickController(QUICK_CONTROLLER_UP);
								scrollMode = SCROLL_NORMAL;
							}
						}
						break;
					}
					if (y >= scrollViewHeight - hoverBottomPx && y <= scrollViewHeight
							&& !scrollHandler.hasMessages(MSG_HOVER_SCROLL_START)) {
						hoverScrollTime = System.currentTimeMillis();
						setPointerIcon(PointerIconWrapper.POINTER_TOP_LEFT_DIAGONAL);
						hoverDirection = DIRECTION_DOWN;
						scrollHandler.sendEmptyMessage(MSG_HOVER_SCROLL_START);
						if (isHoverScrollEnabled() && canScrollVertically(1)) {
							setupQuickController(QUICK_CONTROLLER_DOWN);
							scrollMode = SCROLL_NORMAL;
						}
					}
					break;

				// Leaving stops hover scrolling and, when the controller was shown by hovering,
				// queues MSG_HOVER_SCROLL_STOP after hoverExitDelay.
				case MotionEvent.ACTION_HOVER_EXIT:
					if (scrollHandler.hasMessages(MSG_HOVER_SCROLL_START)) {
						scrollHandler.removeMessages(MSG_HOVER_SCROLL_START);
					}
					setPointerIcon(PointerIconWrapper.POINTER_ARROW);
					hoverScrollTime = 0L;
					hoverLastTime = 0L;
					hoverPointerActive = false;
					hoverScrolling = false;
					if (scrollMode == SCROLL_NORMAL) {
						scrollHandler.sendEmptyMessageDelayed(MSG_HOVER_SCROLL_STOP, hoverExitDelay);
					}
					return super.dispatchHoverEvent(event);

				default:
					break;
				}
				// Hover inside a zone is consumed and not dispatched to children.
				result = true;
			}
		}
		return result;
	}

	/**
	 * Maps a viewport point to an adapter position by moving y into content coordinates and
	 * testing visible children from last to first, so a later child wins where hit rects overlap;
	 * INVALID_POSITION when none contains it.
	 */
	public int pointToPosition(final int x, final int y) {
		Rect frame = tempRect;
		if (frame == null) {
			tempRect = new Rect();
			frame = tempRect;
		}

		for (int i = getChildCount() - 1; i >= 0; i--) {
			final View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				child.getHitRect(frame);

				if (frame.contains(x, scrollY + y)) {
					return firstPosition + i;
				}
			}
		}
		return INVALID_POSITION;
	}

	/**
	 * Each pass lazily computes column count, cell size and thresholds when they were zeroed, then
	 * fills in scrollState's direction, detaches children collected as invisible, and lays out the
	 * rest from rectCache. Exceptions from layoutAllChildren are printed rather than thrown.
	 */
	@Override
	protected void onLayout(final boolean change, final int l, final int t, final int r, final int b) {
		super.onLayout(change, l, t, r, b);

		if (!blockUpdateUI) {
			inLayout = true;

			final int nWidth = r - l;
			final int nHeight = b - t;

			viewWidth = nWidth;

			if (columnCount == 0) {
				updateColumnCount(nWidth, nHeight);
				rebuildColumnInfos();
			}

			if (cellWidth == 0) {
				updateCellWidth(nWidth, nHeight);
			}

			if (bottomThreshold == 0) {
				viewHeight = nHeight;
				bottomThreshold = nHeight;
				topThreshold = (int) -(nHeight / TOP_THRESHOLD_RATIO);

				invalidateMaxScrollY();
			}

			if (adapter == null) {
				inLayout = false;
			} else {
				layoutChildren();
				recycleInvisibleViews();

				try {
					layoutAllChildren();
				} catch (final Exception e) {
					e.printStackTrace();
				}

				inLayout = false;
			}
		}
	}

	/**
	 * A height-only change keeps the layout and adjusts scroll by the height difference, capped by
	 * how far the last attached item ends below the new viewport. A width change rebuilds
	 * everything through relayoutAt.
	 */
	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (oldw != w || oldh != h) {
			SemLogger.error("AAA", "onSizeChanged mCellCountInRow = " + columnCount);
			scroller.forceFinished(true);
			// Example: 1000 to 800 gives offset 200; with the last item's bottom at 1500,
			// remainScroll is min(700, 200) = 200 and pendingScrollY grows by 200.
			if (oldw == w) {
				final int offset = oldh - h;

				viewHeight = h;
				bottomThreshold = h;
				topThreshold = (int) -(h / TOP_THRESHOLD_RATIO);

				invalidateMaxScrollY();

				if (adapter != null) {
					itemCount = adapter.getCount();

					int remainScroll;

					if (itemCount > 0 && itemCount - 1 == lastPosition && rectCache.size() >= itemCount) {
						final Rect rect = rectCache.get(itemCount - 1);

						// All content fits the new height, so scrolling resets to the top.
						if (rect.bottom < viewHeight) {
							scrollY = 0;
							applyScrollY(scrollY);

							pendingScrollY = 0;

							scrollToXY(scroller.getCurrX(), scrollY);

							setScrollState(SCROLL_STATE_UP);

							return;
						}

						remainScroll = rect.bottom - viewHeight;

						if (remainScroll >= offset) {
							remainScroll = offset;
						}
					} else {
						remainScroll = offset;
					}

					// Growing while at the end makes remainScroll negative, and scrollY moves up
					// by it.
					if (getMaxScrollY() == scrollY && remainScroll < 0) {
						applyScrollY(scrollY + remainScroll);
					}

					pendingScrollY += remainScroll;

					if (pendingScrollY < 0) {
						pendingScrollY = 0;
					}

					if (scrollY < 0) {
						applyScrollY(0);
					}

					scrollToXY(scroller.getCurrX(), scrollY);

					setScrollState(SCROLL_STATE_LAYOUT);
				}
			} else {
				relayoutAt(w, h);
				sizeChanged = true;
			}
		}
	}

	/**
	 * Rebuilds geometry for a new size: recomputes columns and cell size, clears rectangles, span
	 * caches, row infos and all children, but keeps sizeCache, extraHeightCache and idCache, so
	 * calculateAboveRects can re-place items above the first visible row without the adapter. The
	 * LAYOUT state then makes fillDown continue from there.
	 */
	private void relayoutScreen(final int newWidth, final int newHeight, final int firstPosition,
			final int firstVisibleItem) {
		SemLogger.debug(TAG, "invalidateScreen()");

		updateColumnCount(newWidth, newHeight);

		rebuildColumnInfos();

		updateCellWidth(newWidth, newHeight);

		viewHeight = newHeight;

		bottomThreshold = newHeight;
		topThreshold = (int) -(newHeight / TOP_THRESHOLD_RATIO);

		invalidateMaxScrollY();

		rectCache.clear();

		if (rectById != null) {
			rectById.clear();
		}

		if (columnWidthCache != null) {
			columnWidthCache.clear();
		}

		if (rowHeightCache != null) {
			rowHeightCache.clear();
		}

		if (rowInfos != null) {
			rowInfos.clear();
		}

		if (recycledViews != null) {
			recycledViews.clear();
		}

		// Remove all children
		final int childCount = getChildCount();
		// Children are collected, detached together, then removed as detached views without
		// animation.
		final ArrayList<View> scrapViews = new ArrayList<>();

		for (int i = 0; i < childCount; i++) {
			scrapViews.add(getChildAt(i));
		}

		detachAllViewsFromParent();
		for (int i = 0; i < childCount; i++) {
			removeDetachedView(scrapViews.get(i), false);
		}

		scrapViews.clear();

		deepestBottom = 0;

		invalidateMaxScrollY();

		calculateAboveRects(0, firstPosition, firstVisibleItem);

		setScrollState(SCROLL_STATE_LAYOUT);

		requestLayout();
	}

	final void relayoutAt(final int newWidth, final int newHeight) {
		relayoutScreen(newWidth, newHeight, firstPosition, getFirstVisiblePosition());
	}

	/**
	 * Treats a width larger than the display's shorter side as landscape. Example: a 1080 by 2340
	 * display and a width of 2340 select the landscape columns and largeAspectRatio.
	 * screenModeListener hears only actual flips.
	 */
	private void updateColumnCount(final int newWidth, final int newHeight) {
		final Point displaySize = new Point();

		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getSize(displaySize);

		if (newWidth > Math.min(displaySize.x, displaySize.y)) {
			// Landscape
			columnCount = landscapeColumns;
			columnWidthRatio = largeAspectRatio;
			if (!largeScreen && screenModeListener != null) {
				screenModeListener.onScreenModeChanged(true);
			}
			largeScreen = true;
		} else {
			// Portrait
			columnCount = portraitColumns;
			columnWidthRatio = smallAspectRatio;
			if (largeScreen && screenModeListener != null) {
				screenModeListener.onScreenModeChanged(false);
			}
			largeScreen = false;
		}
	}

	/**
	 * Splits the width left after padding and gaps evenly; integer division drops the remainder.
	 * Example: width 1080, padding 20 + 20, spacing 10 and 4 columns give (1080 - 40 - 30) / 4 =
	 * 252, and ratio 1.2 gives cellHeight 302. columnCount must be positive.
	 */
	private void updateCellWidth(final int newWidth, final int newHeight) {
		cellWidth = (newWidth - paddingLeft - paddingRight - (columnCount - 1) * horizontalSpacing) / columnCount;
		cellHeight = (int) (cellWidth * columnWidthRatio);
	}

	/**
	 * Re-registers the data observer dropped on detach and refreshes the item counts.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (adapter != null && dataObserver == null) {
			dataObserver = new AdapterDataObserver(this);
			adapter.registerDataSetObserver(dataObserver);

			previousItemCount = itemCount;
			itemCount = adapter.getCount();
		}

		attached = true;
	}

	/**
	 * Detaching drops the observer, clears all layout state through resetList and releases any
	 * held booster, so a reattached view lays out again from the top.
	 */
	@Override
	protected void onDetachedFromWindow() {
		SemLogger.debug(TAG, "onDetachedFromWindow");
		super.onDetachedFromWindow();

		if (adapter != null && dataObserver != null) {
			adapter.unregisterDataSetObserver(dataObserver);
			dataObserver = null;
		}
		attached = false;

		resetList();

		stopBoosterOnIdle();
	}

	@Override
	public void setSelection(final int position) {
	}

	/**
	 * Any touch stops a running fling; LAYOUT makes the next layout fill downward.
	 */
	@Override
	public boolean onDown(final MotionEvent e) {
		scroller.forceFinished(true);
		setScrollState(SCROLL_STATE_LAYOUT);
		return true;
	}

	/**
	 * Flings from scrollY within 0..getMaxScrollY; velocityY is negated because a downward finger
	 * fling moves toward the top. computeScroll then steps the scroller each frame.
	 */
	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
		// Do not scroll while changes are made
		if (!touchLocked) {
			scroller.forceFinished(true);

			scroller.fling(0, scrollY, 0, (int) -velocityY, 0, 0, 0, getMaxScrollY());
			ViewCompat.postInvalidateOnAnimation(this);
		}

		return true;
	}

	/**
	 * Finds the child under the press in content coordinates and calls the long-click listener
	 * after filling contextMenuInfo; when no child is hit the index is -1, the view is null and
	 * the listener is not called.
	 */
	@Override
	public void onLongPress(final MotionEvent e) {
		final int index = findChildIndexAt((int) e.getX(), (int) e.getY());
		final View view = getChildAt(index);

		final int position = firstPosition + index;

		longPressedView = view;
		SemLogger.debug(TAG, "onLongPress() position = " + position + " index = " + index);
		if (position >= 0) {
			final long id = adapter.getItemId(position);
			if (view != null) {
				final OnItemLongClickListener listener = getOnItemLongClickListener();
				if (listener != null) {
					contextMenuInfo.targetView = view;
					contextMenuInfo.position = position;
					contextMenuInfo.id = id;

					listener.onItemLongClick(this, view, position, id);
				}
			}
		}
	}

	/**
	 * Applies the drag distance directly: a positive distanceY raises scrollY and sets DOWN so the
	 * next layout fills below. The result is clamped to 0..getMaxScrollY and, at either end, the
	 * matching glow is pulled by the drag distance as a fraction of the height.
	 */
	@Override
	public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
		if (!touchLocked) {
			pressedFlag = false;

			scroller.forceFinished(true);

			touchScrolled = true;
			// Example: scrollY 500, distanceY 40 and a maximum of 2000 give 540 with no edge
			// reached.
			final int scrollAmount = (int) distanceY + scrollY;
			int newScrollY = getMaxScrollY();

			if (distanceY > 0) {
				setScrollState(SCROLL_STATE_DOWN);
			} else if (distanceY < 0) {
				setScrollState(SCROLL_STATE_UP);
			} else {
				setScrollState(SCROLL_STATE_IDLE);
			}

			boolean reachedEdge;
			if (scrollAmount >= newScrollY) {
				reachedEdge = true;
			} else {
				newScrollY = scrollAmount;
				reachedEdge = false;
			}

			if (newScrollY <= 0) {
				newScrollY = 0;
				reachedEdge = true;
			}

			// Glows are pulled only once a content height estimate exists (pendingScrollY > 0).
			if (pendingScrollY > 0 && reachedEdge && topEdgeEffect != null) {
				SemLogger.error("OVERSCROLL - onScroll ", "velocity = " + scroller.getCurrVelocity());

				final int height = getHeight();
				final float absDeltaY = Math.abs(e1.getY() - e2.getY());
				if (newScrollY == 0) {
					topEdgeEffect.onPull(absDeltaY / height, e2.getX() / getWidth());
					if (!bottomEdgeEffect.isFinished()) {
						bottomEdgeEffect.onRelease();
					}
				} else {
					bottomEdgeEffect.onPull(absDeltaY / height, 1.0F - e2.getX() / getWidth());
					if (!topEdgeEffect.isFinished()) {
						topEdgeEffect.onRelease();
					}
				}

				postEdgeRunnable();
			}

			applyScrollY(newScrollY);

			scrollToXY(scroller.getCurrX(), scrollY);

			if (scrollState != SCROLL_STATE_IDLE) {
				clearSelection();
			}

			awakenScrollBars();

			requestLayout();
		}

		return true;
	}

	/**
	 * Strip of edgeEffectHeight at the top of the content, moved up by its own height when the
	 * argument is true; used as the area to invalidate after glow steps.
	 */
	private Rect getOverscrollRect(final boolean top) {
		final Rect rect = new Rect();
		rect.set(0, 0, getWidth(), edgeEffectHeight);
		rect.offset(0, -(top ? edgeEffectHeight : 0));
		return rect;
	}

	/**
	 * Stops the currently running scroll
	 */
	public void stopScroll() {
		scroller.forceFinished(true);
	}

	/**
	 * Steps a running fling or startScroll: clamps the position into 0..getMaxScrollY, sets DOWN
	 * or UP from the step's direction so layout fills that side, and hands the velocity to a glow
	 * when the step lands on an end it was not at. The booster is held while the scroller runs and
	 * released once it stops, when the state drops to IDLE unless a LAYOUT pass is pending.
	 */
	@Override
	public void computeScroll() {
		super.computeScroll();

		if (!scroller.isFinished() && scroller.computeScrollOffset()) {
			final int curX = scroller.getCurrX();
			int consumed = scroller.getCurrY();
			final int maxScrollY = getMaxScrollY();

			if (consumed <= 0) {
				consumed = 0;
			}

			final int overScrollValue = consumed - scrollY;

			if (overScrollValue > 0) {
				setScrollState(SCROLL_STATE_DOWN);
			} else if (overScrollValue < 0) {
				setScrollState(SCROLL_STATE_UP);
			}

			// A position of 0 stays 0; any other value at or past the end is pinned to the end.
			if (consumed != 0 && consumed >= maxScrollY) {
				consumed = maxScrollY;
			}

			final boolean shouldEdgeEffect =
					maxScrollY > 0 && scrollY != consumed && (consumed == 0 || consumed == maxScrollY);

			applyScrollY(consumed);
			scrollToXY(curX, consumed);

			invalidate();

			if (shouldEdgeEffect && topEdgeEffect != null) {
				final float currVelocity = scroller.getCurrVelocity();

				SemLogger.error("OVERSCROLL - computeScroll", "velocity = " + currVelocity);

				if (consumed <= 0) {
					topEdgeEffect.onAbsorb((int) currVelocity);
					if (!bottomEdgeEffect.isFinished()) {
						bottomEdgeEffect.onRelease();
					}
					invalidate(getOverscrollRect(false));
				} else {
					bottomEdgeEffect.onAbsorb((int) currVelocity);
					if (!topEdgeEffect.isFinished()) {
						topEdgeEffect.onRelease();
					}
					invalidate(getOverscrollRect(true));
				}
				postEdgeRunnable();
			}

			startBooster();
		} else {
			stopBooster();
			if (scrollState != SCROLL_STATE_LAYOUT) {
				setScrollState(SCROLL_STATE_IDLE);
			}
		}
	}

	@Override
	public void onShowPress(final MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(final MotionEvent e) {
		performClickAt((int) e.getX(), (int) e.getY());
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(final MotionEvent e) {
		SemLogger.verbose(TAG, "onSingleTagConfirmed");
		return true;
	}

	@Override
	public boolean onDoubleTap(final MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(final MotionEvent e) {
		return false;
	}

	/**
	 * Re-measures attached children at exact span sizes from the cached size types and extra
	 * heights, stopping at the first position without a cached size; the selector defaults to the
	 * platform list selector the first time.
	 */
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (selector == null) {
			setDefaultSelector();
		}

		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);

			final int realPosition = i + firstPosition;

			if (realPosition >= sizeCache.size()) {
				break;
			}

			final int cellSizeKey = sizeCache.get(realPosition);
			final CellSize cellSize = cellSizes.get(cellSizeKey);

			if (cellSize != null) {
				final int width = cellSize.columns;
				final int height = cellSize.rows;
				final int extraHeight = extraHeightCache.get(realPosition);

				child.measure(getColumnWidth(width) | MeasureSpec.EXACTLY,
						extraHeight + getRowHeight(height) | MeasureSpec.EXACTLY);
			}
		}
	}

	/**
	 * Gaining focus outside touch mode with nothing selected selects the first visible child;
	 * losing focus releases the booster.
	 */
	@Override
	protected void onFocusChanged(final boolean gainFocus, final int direction, final Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

		if (gainFocus && selectedPosition < 0 && !isInTouchMode()) {
			if (!attached && adapter != null) {
				previousItemCount = itemCount;
				itemCount = adapter.getCount();
			}
			selectFirstVisibleChild();
		}

		restoreSelection();

		if (attached && gainFocus && selectedPosition >= 0) {
			sendSelectedAccessibility();
		}

		if (!gainFocus) {
			stopBoosterOnIdle();
		}
	}

	@Override
	public void onWindowFocusChanged(final boolean gainFocus) {
		super.onWindowFocusChanged(gainFocus);
		if (!gainFocus) {
			stopBoosterOnIdle();
		}
	}

	@Override
	protected void onVisibilityChanged(final View changedView, final int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility != VISIBLE) {
			stopBoosterOnIdle();
		}
	}

	/**
	 * Draws children, then the selector, then the pen block-selection rectangle while a drag is in
	 * progress.
	 */
	@Override
	protected void dispatchDraw(final Canvas canvas) {
		super.dispatchDraw(canvas);
		drawSelector(canvas);

		if (penTouchDown && (penRectLeft != 0 || penRectTop != 0)) {
			// Track a child so the pen selection start follows the content while hover scrolling
			if (anchorView == null) {
				if (getChildCount() > 0) {
					anchorView = getChildAt(getChildCount() / 2);
					anchorTop = anchorView.getTop();
					anchorPosition = getPositionForView(anchorView);
				}
			} else if (anchorView.getParent() == this && getPositionForView(anchorView) == anchorPosition) {
				final int newTop = anchorView.getTop();
				// Example: the anchor's top moving from 400 to 380 gives anchorDelta -20, and
				// penDownY drops by 20.
				if ((hoverDirection == DIRECTION_DOWN || hoverDirection == DIRECTION_UP) && newTop != anchorTop) {
					anchorDelta = newTop - anchorTop;
					anchorTop = newTop;

					if ((hoverDirection == DIRECTION_UP || hoverDirection == DIRECTION_DOWN)
							&& (penRectBottom <= getHeight() || penRectTop >= 0)) {
						penDownY += anchorDelta;
					}
				}
			} else {
				anchorView = null;
			}

			penRect.set(penRectLeft, penRectTop, penRectRight, penRectBottom);
			blockSelectionDrawable.setBounds(penRect);
			blockSelectionDrawable.draw(canvas);
		}
	}

	/**
	 * Draws the edge glows over the content, then the quick controller. The top glow sits at
	 * pinnedTop; the bottom one is translated to the viewport at maximum scroll and rotated 180
	 * degrees about the view centre so it rises from the bottom edge. A glow still animating
	 * invalidates its strip for another frame.
	 */
	@Override
	public void draw(final Canvas canvas) {
		super.draw(canvas);

		if (topEdgeEffect != null) {
			final int scrollY = this.scrollY;

			if (!topEdgeEffect.isFinished()) {
				final int restoreCount = canvas.save();
				final int width = getWidth();

				canvas.translate(0.0F, Math.min(0, scrollY) + pinnedTop);
				topEdgeEffect.setSize(width, getHeight());

				if (topEdgeEffect.draw(canvas)) {
					invalidate(getOverscrollRect(false));
				}
				canvas.restoreToCount(restoreCount);
			}

			if (!bottomEdgeEffect.isFinished()) {
				final int restoreCount = canvas.save();
				final int width = getWidth();
				final int height = getHeight();

				canvas.translate(0.0F, getMaxScrollY());
				canvas.rotate(180.0F, width / 2.0f, height / 2.0f);
				bottomEdgeEffect.setSize(width, height);

				if (bottomEdgeEffect.draw(canvas)) {
					invalidate(getOverscrollRect(true));
				}
				canvas.restoreToCount(restoreCount);
			}
		}

		drawQuickController(canvas);
	}

	/**
	 * Fires selection events only when the position or id changed since the last dispatch.
	 */
	private void updateSelection() {
		if (selectedPosition != lastSelectedPosition || selectedItemId != lastSelectedId) {
			dispatchSelectionEvents();

			lastSelectedPosition = selectedPosition;
			lastSelectedId = selectedItemId;
		}
	}

	/**
	 * Skipped when there is neither a listener nor an enabled accessibility service; during layout
	 * the events are posted through PostLayoutRunnable instead of sent.
	 */
	private void dispatchSelectionEvents() {
		if (itemSelectedListener != null
				|| ((AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE)).isEnabled()) {
			if (!inLayout && !layoutDeferred) {
				notifyItemSelected();
				sendSelectedAccessibility();
			} else {
				if (layoutRunnable == null) {
					layoutRunnable = new PostLayoutRunnable(this);
				}
				post(layoutRunnable);
			}
		}
	}

	final void notifyItemSelected() {
		if (itemSelectedListener != null) {
			final int position = getSelectedItemPosition();
			if (position >= 0) {
				final View selectedView = getSelectedView();
				itemSelectedListener.onItemSelected(this, selectedView, position, getAdapter().getItemId(position));
			} else {
				itemSelectedListener.onNothingSelected(this);
			}
		}
	}

	final void sendSelectedAccessibility() {
		if (getSelectedItemPosition() >= 0) {
			sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
		}
	}

	@Override
	public boolean dispatchPopulateAccessibilityEvent(final AccessibilityEvent event) {
		final View selectedView = getSelectedView();
		return selectedView != null && selectedView.getVisibility() == VISIBLE
				&& selectedView.dispatchPopulateAccessibilityEvent(event);
	}

	@Override
	public boolean onRequestSendAccessibilityEvent(final View child, final AccessibilityEvent event) {
		boolean result = false;
		if (super.onRequestSendAccessibilityEvent(child, event)) {
			// Add a record for the selected child's content.
			final AccessibilityEvent selectedEvent = AccessibilityEvent.obtain();
			onInitializeAccessibilityEvent(selectedEvent);
			child.dispatchPopulateAccessibilityEvent(selectedEvent);
			event.appendRecord(selectedEvent);
			result = true;
		}
		return result;
	}

	/**
	 * Reports an AdapterView class name and marks the node scrollable only when items lie outside
	 * the attached range.
	 */
	@Override
	public void onInitializeAccessibilityNodeInfo(final AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(AdapterView.class.getName());
		info.setScrollable(isScrollable());
		final View selectedView = getSelectedView();
		if (selectedView != null) {
			info.setEnabled(selectedView.isEnabled());
		}
	}

	@Override
	public void onInitializeAccessibilityEvent(final AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		event.setClassName(AdapterView.class.getName());
		event.setScrollable(isScrollable());
		final View selectedView = getSelectedView();
		if (selectedView != null) {
			event.setEnabled(selectedView.isEnabled());
		}
		event.setCurrentItemIndex(getSelectedItemPosition());
		event.setFromIndex(getFirstVisiblePosition());
		event.setToIndex(getLastVisiblePosition());
		event.setItemCount(getCount());
	}

	/**
	 * Reuses one QuickScrollRunnable, posted on touch down, move and release.
	 */
	private void postScrollRunnable() {
		if (quickScrollRunnable == null) {
			quickScrollRunnable = new QuickScrollRunnable(this);
		}

		post(quickScrollRunnable);
	}

	final void postEdgeRunnable() {
		if (edgeRunnable == null) {
			edgeRunnable = new EdgeEffectRunnable(this);
		}

		post(edgeRunnable);
	}

	/**
	 * True when items exist before the first visible position or after the last attached child.
	 * Example: 20 items with positions 0 to 7 attached gives true.
	 */
	private boolean isScrollable() {
		boolean result = false;
		final ListAdapter adapter = getAdapter();

		if (adapter != null) {
			final int count = adapter.getCount();

			if (count > 0 && (getFirstVisiblePosition() > 0 || getLastVisiblePosition() < count - 1)) {
				result = true;
			}
		}

		return result;
	}

	private void setDefaultSelector() {
		setSelector(getResources().getDrawable(android.R.drawable.list_selector_background));
	}

	/**
	 * Replaces the selector and records its padding, which setSelectorRect adds around the
	 * selected child; the old drawable is detached from this view's callbacks.
	 */
	public void setSelector(final Drawable selector) {
		if (this.selector != null) {
			this.selector.setCallback(null);
			unscheduleDrawable(this.selector);
		}
		this.selector = selector;
		final Rect padding = new Rect();
		selector.getPadding(padding);

		selectorPaddingLeft = padding.left;
		selectorPaddingTop = padding.top;
		selectorPaddingRight = padding.right;
		selectorPaddingBottom = padding.bottom;

		selector.setCallback(this);
		updateSelectorState();
	}

	/**
	 * Marks the key-pressed child pressed only when this view is enabled, clickable and focused
	 * and the selector already has a rectangle.
	 */
	private void setPressedView(final View view) {
		if (isEnabled() && isClickable()) {
			final Drawable selector = this.selector;
			final Rect bounds = this.selectorRect;

			SemLogger.verbose(TAG, "isFocused = " + isFocused());
			SemLogger.verbose(TAG, "selectorRect.isEmpty() = " + bounds.isEmpty());

			if (selector != null && isFocused() && !bounds.isEmpty() && view != null) {
				view.setPressed(true);
			}
		}
	}

	/**
	 * The selector shows only with focus outside touch mode; otherwise its state and rectangle are
	 * cleared.
	 */
	private void updateSelectorState() {
		if (selector != null) {
			if (isFocusedForSelector()) {
				final int[] drawableState = getDrawableState();
				selector.setState(drawableState);
			} else {
				selector.setState(StateSet.NOTHING);
				selectorRect.setEmpty();
			}
		}
	}

	/**
	 * Saves the first position whose cached bottom is below scrollY, copies of the size,
	 * extra-height and id caches, the choice mode and checked state, so a restored view can
	 * rebuild geometry without rebinding.
	 */
	@Override
	public Parcelable onSaveInstanceState() {
		final Parcelable superState = super.onSaveInstanceState();
		final SavedState state = new SavedState(superState);

		final int size = rectCache.size();
		int firstVisible = 0;
		for (int i = firstPosition; i < size; i++) {
			if (rectCache.get(i).bottom - scrollY > 0) {
				firstVisible = i;
				break;
			}
		}
		state.firstVisiblePosition = firstVisible;

		if (sizeCache != null) {
			final ArrayList<Integer> list = new ArrayList<>();
			final int count = sizeCache.size();
			for (int i = 0; i < count; i++) {
				list.add(sizeCache.get(i));
			}
			state.sizeCache = list;
		}

		if (extraHeightCache != null) {
			final ArrayList<Integer> list = new ArrayList<>();
			final int count = extraHeightCache.size();
			for (int i = 0; i < count; i++) {
				list.add(extraHeightCache.get(i));
			}
			state.extraHeightCache = list;
		}

		if (idCache != null) {
			final ArrayList<Integer> list = new ArrayList<>();
			final int count = idCache.size();
			for (int i = 0; i < count; i++) {
				list.add(idCache.get(i));
			}
			state.idCache = list;
		}

		state.choiceMode = choiceMode;

		if (checkedStates != null) {
			state.checkStates = checkedStates.clone();
		}

		if (checkedIdStates != null) {
			final LongSparseArray<Integer> idStates = new LongSparseArray<>();
			final int count = checkedIdStates.size();
			for (int i = 0; i < count; i++) {
				idStates.put(checkedIdStates.keyAt(i), checkedIdStates.valueAt(i));
			}
			state.checkedIdStates = idStates;
		}

		state.checkedCount = checkedCount;
		state.contextMenuId = contextMenuInfo.id;
		return state;
	}

	/**
	 * Restores caches and checked state unless resetAll ran; the selection and context target are
	 * always cleared, keeping only the context menu id.
	 */
	@Override
	protected void onRestoreInstanceState(final Parcelable parcelable) {
		if (!(parcelable instanceof SavedState)) {
			super.onRestoreInstanceState(parcelable);
		} else {
			final SavedState state = (SavedState) parcelable;
			super.onRestoreInstanceState(state.getSuperState());
			// Restore is skipped after resetAll, which sets restoringState, so a reset list is
			// not refilled with old caches; the flag is cleared here either way.
			if (!restoringState) {
				firstPosition = state.firstPosition;
				restoredFirstPosition = state.firstVisiblePosition;
				sizeCache = state.sizeCache;
				extraHeightCache = state.extraHeightCache;
				idCache = state.idCache;
				choiceMode = state.choiceMode;
				if (state.checkStates != null) {
					checkedStates = state.checkStates;
				}
				if (state.checkedIdStates != null) {
					checkedIdStates = state.checkedIdStates;
				}
				checkedCount = state.checkedCount;
			}
			restoringState = false;
			contextMenuInfo.id = state.contextMenuId;
			contextMenuInfo.targetView = null;
			contextMenuInfo.position = INVALID_POSITION;
			super.onRestoreInstanceState(state.getSuperState());
			requestLayout();
		}
	}

	/**
	 * In a choice mode the click toggles the item's check first and counts as handled whatever the
	 * listener returns; while touchLocked nothing happens.
	 */
	@Override
	public boolean performItemClick(final View view, final int position, final long id) {
		boolean handled = false;
		if (!touchLocked) {
			if (choiceMode != CHOICE_MODE_DEFAULT) {
				handled = true;
				setCheckChild(position);
			}
			handled |= super.performItemClick(view, position, id);
		}
		return handled;
	}

	/**
	 * MULTI toggles the position, changing checkedCount by one and the id map when ids are stable.
	 * SINGLE checks an unchecked position after clearing all others and sets the count to 1; a
	 * checked one stays checked. DEFAULT changes nothing. checkedStates must exist, which
	 * setChoiceMode ensures.
	 */
	private void setCheckChild(final int position) {
		boolean changed = true;
		if (choiceMode == CHOICE_MODE_MULTI) {
			final boolean checked = !checkedStates.get(position, false);
			checkedStates.put(position, checked);
			if (checkedIdStates != null && adapter.hasStableIds()) {
				if (checked) {
					checkedIdStates.put(adapter.getItemId(position), position);
				} else {
					checkedIdStates.delete(adapter.getItemId(position));
				}
			}
			if (checked) {
				checkedCount++;
			} else {
				checkedCount--;
			}
		} else if (choiceMode == CHOICE_MODE_SINGLE) {
			if (!checkedStates.get(position, false)) {
				checkedStates.clear();
				checkedStates.put(position, true);
				if (checkedIdStates != null && adapter.hasStableIds()) {
					checkedIdStates.clear();
					checkedIdStates.put(adapter.getItemId(position), position);
				}
				checkedCount = 1;
			} else if (checkedStates.size() == 0 || !checkedStates.valueAt(0)) {
				checkedCount = 0;
			}
		} else {
			changed = false;
		}
		if (changed) {
			refreshCheckedStates();
		}
	}

	/**
	 * The scrollbar treats the view height as extent over height plus max scroll. Example: height
	 * 1000 and a maximum of 3000 give a thumb a quarter of the track.
	 */
	@Override
	protected int computeVerticalScrollExtent() {
		return getHeight();
	}

	@Override
	protected int computeVerticalScrollOffset() {
		return scrollY;
	}

	@Override
	protected int computeVerticalScrollRange() {
		return getHeight() + getMaxScrollY();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		return handleKeyEvent(keyCode, 1, event);
	}

	@Override
	public boolean onKeyMultiple(final int keyCode, final int repeatCount, final KeyEvent event) {
		return handleKeyEvent(keyCode, repeatCount, event);
	}

	/**
	 * Center or Enter release clicks the selected child when it is still pressed and the long
	 * press has not fired; either way pressedKeyView is cleared and the key consumed.
	 */
	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		handleKeyEvent(keyCode, 1, event);
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			refreshDrawableState();
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER: {
			if (!isEnabled()) {
				return true;
			}
			final View child = getChildAt(selectedPosition - firstPosition);
			if (child != null && isClickable() && child.isPressed() && selectedPosition >= 0 && adapter != null
					&& selectedPosition < adapter.getCount()) {
				if (!keyLongPressed) {
					cancelKeyLongPress();
					performItemClick(child, selectedPosition, selectedItemId);
					child.setPressed(false);
				}
				pressedKeyView = null;
				return true;
			}
			break;
		}
		default:
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * An Enter long press on the pressed, selected child notifies the long-click listener,
	 * toggling its check first in a choice mode. The key is always reported handled.
	 */
	@Override
	public boolean onKeyLongPress(final int keyCode, final KeyEvent event) {
		super.onKeyLongPress(keyCode, event);
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER: {
			final View child = getChildAt(selectedPosition - firstPosition);
			if (child != null) {
				if (isClickable() && child.isPressed() && selectedPosition >= 0 && adapter != null
						&& selectedPosition < adapter.getCount()) {
					final long id = adapter.getItemId(selectedPosition);
					if (choiceMode == CHOICE_MODE_DEFAULT) {
						final OnItemLongClickListener listener = getOnItemLongClickListener();
						if (listener != null) {
							contextMenuInfo.targetView = child;
							contextMenuInfo.position = selectedPosition;
							contextMenuInfo.id = id;
							listener.onItemLongClick(this, child, selectedPosition, id);
						}
					} else {
						setCheckChild(selectedPosition);
						final OnItemLongClickListener listener = getOnItemLongClickListener();
						if (listener != null) {
							contextMenuInfo.targetView = child;
							contextMenuInfo.position = selectedPosition;
							contextMenuInfo.id = id;
							listener.onItemLongClick(this, child, selectedPosition, id);
						}
					}
				}
				child.setPressed(false);
			}
			break;
		}
		default:
			break;
		}
		return true;
	}

	/**
	 * Entering a choice mode creates the checked structures, the id map only with stable ids;
	 * returning to DEFAULT clears them. Every attached child must be a DynamicCheckableView; each
	 * is unchecked and its check box shown or hidden, animated only when its cached rectangle lies
	 * on screen.
	 */
	public void setChoiceMode(final int mode, final boolean animate) {
		choiceMode = mode;
		final int childCount = getChildCount();
		boolean checkable;
		if (choiceMode != CHOICE_MODE_DEFAULT) {
			if (checkedStates == null) {
				checkedStates = new SparseBooleanArray();
			}
			if (checkedIdStates == null && adapter != null && adapter.hasStableIds()) {
				checkedIdStates = new LongSparseArray<>();
			}
			checkable = true;
		} else {
			if (checkedStates != null) {
				checkedStates.clear();
			}
			checkedCount = 0;
			if (checkedIdStates != null) {
				checkedIdStates.clear();
			}
			checkable = false;
		}

		final int size = rectCache.size();
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			if (!(child instanceof DynamicCheckableView)) {
				throw new IllegalArgumentException("child is not instance of DynamicCheckableView!");
			}
			final int position = firstPosition + i;
			boolean animated;
			if (size > position) {
				final Rect rect = rectCache.get(position);
				// children outside of the screen are switched without animation
				if (viewHeight < rect.top - scrollY || rect.bottom - scrollY < 0) {
					animated = false;
				} else {
					animated = animate;
				}
			} else {
				animated = animate;
			}
			((DynamicCheckableView) child).setCheckBoxVisible(checkable, animated);
			((DynamicCheckableView) child).setChecked(false);
		}
	}

	public void setChoiceMode(final int mode) {
		setChoiceMode(mode, true);
	}

	public int getMode() {
		return choiceMode;
	}

	public void setTopPadding(final int padding) {
		topPadding = padding;
		scrollPadding = padding;
	}

	public void setHorizontalSpacing(final int horizontalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
	}

	public void setVerticalSpacing(final int verticalSpacing) {
		this.verticalSpacing = verticalSpacing;
	}

	public void setVerticalOverlap(final int verticalOverlap) {
		this.verticalOverlap = verticalOverlap;
	}

	public void setPaddings(final int left, final int top, final int right, final int bottom) {
		paddingLeft = left;
		paddingRight = right;
		paddingTop = top;
		paddingBottom = bottom;
	}

	public int getGridColumnCount() {
		return columnCount;
	}

	/**
	 * Non-positive counts are ignored, keeping the previous pair.
	 */
	public void setColumnCounts(final int portrait, final int landscape) {
		if (portrait > 0 && landscape > 0) {
			portraitColumns = portrait;
			landscapeColumns = landscape;
		}
	}

	/**
	 * cellSizeUnit comes from size type 0 when present; otherwise the previous unit stays.
	 */
	public void setCellSizeTable(final SparseArray<CellSize> table) {
		cellSizes = table;
		if (cellSizes != null && cellSizes.size() > 0 && cellSizes.get(0) != null) {
			cellSizeUnit = cellSizes.get(0).columns;
		}
	}

	/**
	 * Starts every column at topPadding. Example: with topPadding 0 the first row's top is exactly
	 * verticalSpacing, which fillDown marks as the first row; with topPadding 50, spacing 10 and
	 * overlap 10 it is 50.
	 */
	private void rebuildColumnInfos() {
		columnInfos.clear();
		for (int i = 0; i < columnCount; i++) {
			final ColumnInfo info = new ColumnInfo();
			info.bottom = topPadding;
			columnInfos.add(info);
		}
	}

	public void setAspectRatios(final float small, final float large) {
		smallAspectRatio = small;
		largeAspectRatio = large;
	}

	public float getSmallAspectRatio() {
		return smallAspectRatio;
	}

	public void setScrollInAnimation(final int scrollInAnimation) {
		this.scrollInAnimation = scrollInAnimation;
	}

	public void setRemoveContentAnimation(final int removeAnimation) {
		this.removeAnimation = removeAnimation;
	}

	public void setClickContentAnimation(final int clickAnimation) {
		this.clickAnimation = clickAnimation;
	}

	public void setClickScaleMotionSize(final float clickScaleMotionSize) {
		this.clickScaleMotionSize = clickScaleMotionSize;
	}

	@Override
	public void setOnItemSelectedListener(final AdapterView.OnItemSelectedListener listener) {
		itemSelectedListener = listener;
	}

	public void setOnScrollListener(final ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
		notifyScrollListener();
	}

	public void setHoverScrollMode(final boolean enabled) {
		if (enabled) {
			hoverScrollMode = true;
		} else {
			hoverScrollMode = false;
		}
	}

	public void setHoverScrollSpeed(final int hoverScrollSpeed) {
		this.hoverScrollSpeed = hoverScrollSpeed;
	}

	public void setHoverScrollDelay(final int hoverScrollDelay) {
		this.hoverScrollDelay = hoverScrollDelay;
	}

	public void setBlockUpdateUI(final boolean blockUpdateUI) {
		this.blockUpdateUI = blockUpdateUI;
	}

	public boolean getBlockUpdateUI() {
		return blockUpdateUI;
	}

	/**
	 * Reports scrollY to the listener, then calls onScrollChanged with zeros so the View
	 * scroll-changed path runs; applyScrollY calls this on every change.
	 */
	void notifyScrollListener() {
		if (scrollListener != null) {
			scrollListener.onScroll(this, scrollY);
		}
		onScrollChanged(0, 0, 0, 0);
	}

	public int getCheckedItemCount() {
		return checkedCount;
	}

	/**
	 * Defined only in SINGLE mode with exactly one entry.
	 */
	public int getCheckedItemPosition() {
		return choiceMode == CHOICE_MODE_SINGLE && checkedStates != null && checkedStates.size() == 1
				? checkedStates.keyAt(0) : INVALID_POSITION;
	}

	/**
	 * Returns the live array, not a copy.
	 */
	public SparseBooleanArray getCheckedItemPositions() {
		return choiceMode != CHOICE_MODE_DEFAULT ? checkedStates : null;
	}

	/**
	 * Ids come out in ascending key order; the array is empty outside a choice mode or without the
	 * id map.
	 */
	public long[] getCheckedItemIds() {
		long[] ids;
		if (choiceMode != CHOICE_MODE_DEFAULT && checkedIdStates != null && adapter != null) {
			final LongSparseArray<Integer> idStates = checkedIdStates;
			final int size = idStates.size();
			ids = new long[size];
			for (int i = 0; i < size; i++) {
				ids[i] = idStates.keyAt(i);
			}
		} else {
			ids = new long[0];
		}
		return ids;
	}

	public void clearCheckedStates() {
		if (checkedStates != null) {
			checkedStates.clear();
		}
		if (checkedIdStates != null) {
			checkedIdStates.clear();
		}
		checkedCount = 0;
	}

	/**
	 * Replaces the checked set with the given positions, marking them only in MULTI mode; a
	 * position listed twice is toggled back off. Both checked structures must exist, otherwise
	 * nothing happens.
	 */
	public void setItemsChecked(final ArrayList<Integer> list) {
		if (checkedStates != null && checkedIdStates != null) {
			checkedStates.clear();
			checkedIdStates.clear();
			for (final Integer item : list) {
				final int position = item;
				if (choiceMode == CHOICE_MODE_MULTI) {
					final boolean checked = !checkedStates.get(position, false);
					checkedStates.put(position, checked);
					if (adapter.hasStableIds()) {
						if (checked) {
							checkedIdStates.put(adapter.getItemId(position), position);
						} else {
							checkedIdStates.delete(adapter.getItemId(position));
						}
					}
				}
			}
			checkedCount = checkedStates.size();
			refreshCheckedStates();
		}
	}

	/**
	 * Each id is narrowed to int and passed to setCheckChild as a position, toggling it.
	 */
	public void setItemChecked(final ArrayList<Long> list) {
		SemLogger.debug(TAG, "itemList.size() = " + list.size());
		for (final Long item : list) {
			setCheckChild((int) item.longValue());
		}
	}

	public int getCurrentScrollY() {
		return scrollY;
	}

	public void setScreenModeChangeListener(final ChangeTracker screenModeListener) {
		this.screenModeListener = screenModeListener;
	}

	public void setOnCheckStateChangeListener(final CheckStateListener listener) {
		checkStateListener = listener;
	}

	public void setInnerPaddingDisalbed(final boolean disabled) {
		innerPaddingDisabled = disabled;
	}

	public void setFoldAnimationEnabled(final boolean foldAnimationEnabled) {
		this.foldAnimationEnabled = foldAnimationEnabled;
	}

	/**
	 * Fill step of onLayout; fillDown exceptions are printed, not thrown, and each pass ends
	 * touchLocked.
	 */
	private void layoutChildren() {
		if (scrollState == SCROLL_STATE_LAYOUT || scrollState == SCROLL_STATE_DOWN) {
			try {
				fillDown();
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
		if (scrollState == SCROLL_STATE_UP) {
			fillUp();
		}
		touchLocked = false;
	}

	/**
	 * Attaches items from lastPosition + 1 until one would start below the viewport, then detaches
	 * children whose bottom rose above topThreshold. Items with a cached rectangle reuse its top;
	 * new ones are placed under the lowest run of columns fitting their span and recorded in every
	 * cache. It also runs move and delete animations after a removal, and a LAYOUT pass reaching
	 * the last item settles deepestBottom and pulls scroll back inside the content.
	 */
	private void fillDown() {
		if (adapter == null) {
			return;
		}
		SemLogger.debug(TAG, "++++ fillDown start() ++++");
		SemLogger.debug(TAG, "Current mFirstPosition : " + firstPosition);
		SemLogger.debug(TAG, "Current mLastPosition : " + lastPosition);
		final int count = adapter.getCount();
		SemLogger.debug(TAG, "numItem : " + count);
		int position = lastPosition + 1;
		// bottomGap is negative: it takes one viewport height off the content bottom, so the end
		// of scroll leaves the last item at the bottom of the view. Example: spacing 10 and
		// bottomThreshold 1000 give -990.
		final int bottomGap = verticalSpacing - bottomThreshold;
		while (position < count) {
			final CellItem item = (CellItem) adapter.getItem(position);
			if (item == null) {
				SemLogger.error(TAG, "cellItem is null, nextBottomPosition = " + position);
				break;
			}
			final int id = item.id;
			final int extraHeight = item.extraHeight;
			SemLogger.verbose(TAG, "+ add View id(" + id + ")");
			final CellSize cellSize = cellSizes.get(item.sizeType);
			if (cellSize == null) {
				SemLogger.error(TAG, "cellSize is null, CellSizeType = " + item.sizeType);
				break;
			}
			final int columns = cellSize.columns;
			final int rows = cellSize.rows;
			int top;
			int column;
			boolean cached;
			if (position <= rectCache.size() - 1) {
				top = rectCache.get(position).top;
				column = -1;
				cached = true;
			} else {
				// Example: column bottoms 100, 40, 60, 40 and span 2 choose column 1 with height
				// 60; with spacing 10 and overlap 10 the top is 60.
				final int[] foundHeight = {0};
				column = findColumnForSpan(-1, columns, foundHeight);
				final int height = foundHeight[0];
				top = verticalSpacing + height;
				if (height != 0) {
					top -= verticalOverlap;
				}
				cached = false;
			}

			// Relative to scrollY, so only items starting within one viewport below the current
			// scroll are attached.
			if (top - scrollY > bottomThreshold) {
				SemLogger.debug(TAG, "fillDown break; condition (top - mScrollY > mBottomThreshold)");
				SemLogger.debug(TAG, "     top =" + top);
				SemLogger.debug(TAG, "     mScrollY =" + scrollY);
				SemLogger.debug(TAG, "     mBottomThreshold =" + bottomThreshold);
				break;
			}

			SemLogger.debug(TAG, "nextBottomPosition = " + position);
			final View recycled = recycledViews.poll();
			if (recycled != null) {
				recycled.clearAnimation();
			}
			final View view = adapter.getView(position, recycled, this);
			if (view == null) {
				SemLogger.debug(TAG, "can't find view");
				// A missing view still takes cache slots so later positions keep their indexes.
				sizeCache.add(position, -1);
				extraHeightCache.add(position, 0);
				idCache.add(position, -1);
				position++;
				continue;
			}
			view.setVisibility(VISIBLE);
			setupCheckableView(view, position, id);
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			if (layoutParams == null) {
				layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			view.measure(getColumnWidth(columns) | MeasureSpec.EXACTLY,
					getRowHeight(rows) + extraHeight | MeasureSpec.EXACTLY);
			final int measuredWidth = view.getMeasuredWidth();
			final int measuredHeight = view.getMeasuredHeight();
			if (!addViewInLayout(view, -1, layoutParams, true)) {
				SemLogger.debug(TAG, "View is not Added in Layout");
			}
			if (cached) {
				final int left = rectCache.get(position).left;
				final int right = rectCache.get(position).right;
				final int bottom = rectCache.get(position).bottom;
			} else {
				// column doubles as a span count: getColumnWidth(column) is the width of the
				// columns to its left, plus one gap. Example: cellWidth 100, spacing 10 and column
				// 2 give paddingLeft + 210 + 10.
				final int gap = column > 0 ? horizontalSpacing : 0;
				final int left = paddingLeft + getColumnWidth(column) + gap;
				final int right = left + measuredWidth;
				final int bottom = top + measuredHeight;
				boolean firstRow = false;
				// A top equal to verticalSpacing means the chosen columns were empty, marking the
				// first row.
				if (top == verticalSpacing) {
					firstRow = true;
				}
				final RowInfo rowInfo = new RowInfo(columnCount);
				rowInfo.set(id, column, columns, left, top, measuredWidth, measuredHeight, firstRow);
				rowInfos.put(position, rowInfo);
				final int lastColumn = columns + column;
				for (; column < lastColumn; column++) {
					final ColumnInfo info = columnInfos.get(column);
					info.setBottom(bottom);
					info.setLastId(id);
				}
				final Rect rect = new Rect(left, top, right, bottom);
				rectCache.add(rect);
				rectById.put(id, rect);
				if (sizeCache.size() > position) {
					sizeCache.set(position, item.sizeType);
				} else if (sizeCache.size() >= position) {
					sizeCache.add(position, item.sizeType);
				}
				if (extraHeightCache.size() > position) {
					extraHeightCache.set(position, extraHeight);
				} else {
					extraHeightCache.add(position, extraHeight);
				}
				if (idCache.size() > position) {
					idCache.set(position, id);
				} else {
					idCache.add(position, id);
				}
				SemLogger.debug(TAG, "---------------------------------------------");
				SemLogger.debug(TAG, "fillDown : mIdCache = " + idCache);
				SemLogger.debug(TAG, "fillDown : mSizeCache = " + sizeCache);
				SemLogger.debug(TAG, "fillDown : mExtraHeightCache = " + extraHeightCache);
				SemLogger.error(TAG, "fillDown : bottom = " + bottom);
				if (bottom > deepestBottom) {
					deepestBottom = bottom;
				}
				SemLogger.error(TAG, "fillDown: mDeepestBottomY =" + deepestBottom);
				final int rectCount = rectCache.size();
				// Example: 50 items, 10 rects, cellHeight 250, spacing 10, bottom 1300 and
				// bottomGap -990 give 40 * 260 + 1300 - 990 = 10710.
				if (count > rectCount) {
					// estimate the rest of the list with the height of a single cell row
					pendingScrollY = (count - rectCount) * (cellHeight + verticalSpacing) + bottom + bottomGap;
				} else {
					int lastBottom = rectCache.get(rectCount - 1).bottom;
					if (lastBottom <= deepestBottom) {
						lastBottom = deepestBottom;
					}
					pendingScrollY = lastBottom + bottomGap;
				}
				// A running fling is restarted at 97% of its velocity with the new bound, so it
				// can travel into rows just estimated.
				if (!scroller.isFinished()) {
					final float velocity = scroller.getCurrVelocity() * 0.97F;
					scroller.forceFinished(true);
					scroller.fling(0, scrollY, 0, (int) velocity, 0, 0, 0, pendingScrollY + topPadding + scrollPadding);
				}
				SemLogger.verbose(TAG, "mMaxScrollY = " + pendingScrollY);
				Animation animation = null;
				// After a removal, items with an old rectangle slide from it unless both old and
				// new places are off screen, and items without one slide up from a full height
				// below; both start after 170 ms.
				if (deleteAnimating) {
					final Rect oldRect = removedRects.get(id);
					if (oldRect != null) {
						if (oldRect.bottom - scrollY < 0 && bottom - scrollY < 0
								|| oldRect.top - scrollY > viewHeight && top - scrollY > viewHeight) {
							SemLogger.verbose(TAG, "skip remove animation because view is out of screen.");
						} else {
							animation = new TranslateAnimation(Animation.ABSOLUTE, oldRect.left - left,
									Animation.RELATIVE_TO_SELF, 0.0F, Animation.ABSOLUTE, oldRect.top - top,
									Animation.RELATIVE_TO_SELF, 0.0F);
							animation.setFillAfter(true);
							SemLogger.verbose(TAG, "show remove animation.");
						}
					} else {
						animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
								0.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
					}
					if (animation != null) {
						animation.setDuration(animationDuration);
						animation.setStartOffset(170L);
						animation.setInterpolator(new ThreeSegmentEaseInterpolator());
						animation.setFillAfter(true);
						view.clearAnimation();
						view.startAnimation(animation);
					}
				} else if (scrollInAnimation != -1) {
					final Animation scrollIn = AnimationUtils.loadAnimation(getContext(), scrollInAnimation);
					scrollIn.setFillAfter(true);
					view.clearAnimation();
					view.startAnimation(scrollIn);
				}
			}
			lastPosition = position;
			// The first item is proposed as the selection on a full layout from the top.
			if (position == 0 && scrollState == SCROLL_STATE_LAYOUT) {
				nextSelectedPosition = 0;
				nextSelectedId = id;
				restoreSelection();
			}
			position++;
		}
		invalidateMaxScrollY();
		// On a LAYOUT pass that has reached the last item, the deepest column bottom becomes
		// deepestBottom; scroll is pulled back if it passes the end, and content shorter than the
		// view resets scroll to 0.
		if (scrollState == SCROLL_STATE_LAYOUT) {
			setScrollState(SCROLL_STATE_IDLE);
			if (lastPosition == count - 1) {
				final int size = columnInfos.size();
				int maxBottom = -1;
				for (int i = 0; i < size; i++) {
					final ColumnInfo info = columnInfos.get(i);
					maxBottom = maxBottom < info.bottom ? info.bottom : maxBottom;
				}
				SemLogger.verbose(TAG, "maxBottom = " + maxBottom);
				SemLogger.error(TAG, "mDeepestBottomY = " + deepestBottom);
				deepestBottom = maxBottom;
				if (topOffset + maxBottom > viewHeight) {
					// Example: scrollY 3000, maxBottom 3500, bottomGap -990 and topOffset 0 give
					// 3000 - 2510 = 490, so scrollY drops to 2510.
					final int gap = scrollY - (maxBottom + bottomGap) - topOffset;
					SemLogger.verbose(TAG, "gap = " + gap);
					if (gap > 0) {
						scrollY -= gap;
						pendingScrollY = scrollY - topOffset;
						scrollToXY(scroller.getCurrX(), getMaxScrollY());
						setScrollState(SCROLL_STATE_UP);
					}
				} else {
					applyScrollY(0);
					pendingScrollY = 0;
					scrollToXY(scroller.getCurrX(), scrollY);
					setScrollState(SCROLL_STATE_UP);
				}
			}
		}
		if (removedRects != null) {
			removedRects.clear();
		}
		// Deleted views are set INVISIBLE, which still draws them while their animation runs;
		// DeletedViewRunnable and DeleteAnimationEndRunnable follow after the same 700 ms.
		if (deleteAnimating && skipDeleteAnimation) {
			deletingViews.clear();
			suppressCheckState = false;
		} else if (deleteAnimating && deletingViews != null && !deletingViews.isEmpty()) {
			SemLogger.debug(TAG, "start delete animation");
			final Rect targetRect = rectById.get((int) deletedItemId);
			int width;
			int height;
			if (targetRect != null) {
				width = targetRect.width();
				height = targetRect.height();
			} else {
				height = 0;
				width = 0;
			}
			for (final View view : deletingViews) {
				if (view != null) {
					view.getLayoutParams();
					final AnimationSet set = new AnimationSet(true);
					set.setFillBefore(true);
					set.setInterpolator(new FiveSegmentEaseInterpolator());
					set.setFillAfter(true);
					if (foldAnimationEnabled && targetRect != null && deletedItemId != Long.MIN_VALUE) {
						// fold the deleted views into the target item
						set.setDuration(700L);
						final TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
								Animation.ABSOLUTE, targetRect.left - view.getX(), Animation.RELATIVE_TO_SELF, 0.0F,
								Animation.ABSOLUTE, targetRect.top - view.getY());
						final ScaleAnimation scale = new ScaleAnimation(1.0F, (float) width / view.getWidth(), 1.0F,
								(float) height / view.getHeight());
						set.addAnimation(translate);
						set.addAnimation(scale);
					} else {
						// Without folding, each deleted view shrinks to half size about its centre
						// while fading from 0.7 to 0.
						set.setDuration(700L);
						final ScaleAnimation scale = new ScaleAnimation(1.0F, 0.5F, 1.0F, 0.5F,
								Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
						final AlphaAnimation alpha = new AlphaAnimation(0.7F, 0.0F);
						set.addAnimation(scale);
						set.addAnimation(alpha);
					}
					view.setVisibility(INVISIBLE);
					view.clearAnimation();
					view.startAnimation(set);
					postDelayed(new DeletedViewRunnable(this, view), 700L);
				}
			}
			deletingViews.clear();
			postDelayed(new DeleteAnimationEndRunnable(this), 700L);
		}
		skipDeleteAnimation = false;
		deleteAnimating = false;
		final int childCount = getChildCount();
		final int startPosition = firstPosition;
		// Children whose cached bottom is above topThreshold are queued for detach from the front,
		// moving firstPosition past them; the first one still in range ends the scan.
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			if (startPosition + i < rectCache.size()) {
				if (rectCache.get(startPosition + i).bottom - scrollY >= topThreshold) {
					break;
				}
				SemLogger.verbose(TAG, "- remove view at(" + (i + startPosition) + ")");
				SemLogger.verbose(TAG, "- view to invisibleView(" + child.toString() + ")");
				invisibleViews.add(child);
				firstPosition++;
			}
		}
		SemLogger.debug(TAG, "new mFirstPosition : " + firstPosition);
		SemLogger.debug(TAG, "new mLastPosition : " + lastPosition);
		SemLogger.debug(TAG, "++++ fillDown End() ++++");
	}

	/**
	 * Re-attaches children above the first one, down to the topmost position whose cached bottom
	 * is not above topThreshold, inserting each at index 0 so child order keeps matching
	 * positions. Placement comes from rectCache, so only rows fillDown already placed can be
	 * refilled. Children whose top is then below bottomThreshold are queued for detach from the
	 * end.
	 */
	private void fillUp() {
		SemLogger.debug(TAG, "---- fillUp start() ----");
		SemLogger.debug(TAG, "Current mFirstPosition : " + firstPosition);
		SemLogger.debug(TAG, "Current mLastPosition : " + lastPosition);
		final int prevTopIndex = findPrevTopIndex();
		if (prevTopIndex == -1) {
			return;
		}
		int index = firstPosition - 1;
		while (prevTopIndex <= index) {
			SemLogger.debug(TAG, "prevTopIndex : " + prevTopIndex);
			SemLogger.debug(TAG, "index : " + index);
			final View recycled = recycledViews.poll();
			final View view = adapter.getView(index, recycled, this);
			if (view == null) {
				SemLogger.debug(TAG, "fillUp : newView is null.");
				index--;
				continue;
			}
			view.setVisibility(VISIBLE);
			final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			final ViewGroup.LayoutParams params = layoutParams == null
					? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.MATCH_PARENT)
					: layoutParams;
			SemLogger.verbose(TAG, "+ new View = " + view.toString());
			setupCheckableView(view, index, -1);
			final Object item = adapter.getItem(index);
			if (item == null) {
				index--;
				continue;
			}
			if (!(item instanceof CellItem)) {
				throw new IllegalArgumentException("item MUST be instance of CellItem");
			}
			final CellItem cellItem = (CellItem) item;
			SemLogger.verbose(TAG, "+ add View id(" + cellItem.id + ")");
			final CellSize cellSize = cellSizes.get(cellItem.sizeType);
			if (cellSize != null) {
				final int columns = cellSize.columns;
				final int rows = cellSize.rows;
				final int extraHeight = cellItem.extraHeight;
				view.measure(getColumnWidth(columns) | MeasureSpec.EXACTLY,
						extraHeight + getRowHeight(rows) | MeasureSpec.EXACTLY);
				// Iterating downward and inserting at 0 keeps the children in ascending position
				// order.
				addViewInLayout(view, 0, params, true);
			}
			index--;
		}
		for (int i = getChildCount() - 1; i >= 0; i--) {
			final View child = getChildAt(i);
			if (child.getTop() - scrollY <= bottomThreshold) {
				break;
			}
			SemLogger.verbose(TAG, "- remove view at(" + (firstPosition + i) + ")");
			SemLogger.verbose(TAG, "- view to invisibleView(" + child.toString() + ")");
			invisibleViews.add(child);
			lastPosition--;
		}
		firstPosition = prevTopIndex;
		SemLogger.debug(TAG, "new mFirstPosition : " + firstPosition);
		SemLogger.debug(TAG, "new mLastPosition : " + lastPosition);
		SemLogger.debug(TAG, "---- fillUp End() ----");
	}

	/**
	 * Detaches rather than removes, keeping the views for adapter reuse.
	 */
	private void recycleInvisibleViews() {
		while (invisibleViews.size() > 0) {
			final View view = invisibleViews.remove(0);
			recycledViews.offer(view);
			SemLogger.debug(TAG, "removeInvisibleViews()");
			detachViewFromParent(view);
		}
	}

	/**
	 * Child i is placed at rectCache[firstPosition + i], shifted down by topOffset, and gets its
	 * checked or activated state; a missing child or rectangle throws, which onLayout prints. Ends
	 * by applying the pending selection.
	 */
	private void layoutAllChildren() throws Exception {
		for (int i = 0; i <= lastPosition - firstPosition; i++) {
			final View child = getChildAt(i);
			final Rect rect = rectCache.get(firstPosition + i);
			if (child == null) {
				throw new Exception("Child is not exist!!");
			}
			if (rect == null) {
				throw new Exception("Child's rect is not set!!");
			}
			child.layout(rect.left, rect.top + topOffset, rect.right, rect.bottom + topOffset);
			if (choiceMode != CHOICE_MODE_DEFAULT && checkedStates != null) {
				final int position = i + firstPosition;
				if (child instanceof Checkable) {
					// While suppressCheckState is set the check mark is left as it is.
					if (!suppressCheckState) {
						((Checkable) child).setChecked(checkedStates.get(position));
					}
				} else if (getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
					child.setActivated(checkedStates.get(position));
				}
			}
		}
		restoreSelection();
	}

	/**
	 * Applies nextSelectedPosition and moves the selector onto that child when attached; with
	 * nothing selected and focusPending set, focus moves to the view above and the selector is
	 * hidden.
	 */
	private void restoreSelection() {
		setSelectedPosition(nextSelectedPosition);
		if (selectedPosition != INVALID_POSITION) {
			final View child = getChildAt(selectedPosition - firstPosition);
			if (child != null) {
				setSelectedView(selectedPosition, child);
			}
		} else if (focusPending) {
			final View view = focusSearch(this, View.FOCUS_UP);
			if (view != null) {
				view.requestFocus();
				updateSelectorState();
			}
			focusPending = false;
			selectedPosition = INVALID_POSITION;
			selectorRect.setEmpty();
		}
	}

	/**
	 * Finds the leftmost column whose bottom is the lowest for a cell spanning the given columns.
	 */
	private int findColumnForSpan(final int startColumn, final int span, final int[] foundHeight) {
		int column;
		// A span covering every column starts at column 0 and reports column 0's bottom as the
		// height.
		if (span >= columnCount) {
			foundHeight[0] = columnInfos.get(0).bottom;
			column = 0;
		} else {
			final int lastStart = columnCount - span;
			int minHeight = -1;
			column = 0;
			// Each start's height is the tallest column in its run; a later start wins only when
			// strictly lower, so ties stay leftmost. Example: bottoms 100, 40, 60, 40 with span 2
			// give 100, 60, 60 and return column 1 with 60.
			for (int i = 0; i <= lastStart; i++) {
				int height = columnInfos.get(i).bottom;
				for (int j = i + 1; j < i + span; j++) {
					height = Math.max(height, columnInfos.get(j).bottom);
				}
				if (minHeight != -1 && minHeight <= height) {
					height = minHeight;
				} else {
					SemLogger.debug(TAG, "set foundHeight = " + height);
					column = i;
				}
				minHeight = height;
			}
			foundHeight[0] = minHeight;
		}
		return column;
	}

	/**
	 * Scans from firstPosition - 1 down to 0 and keeps the lowest position whose bottom is at or
	 * below topThreshold, or -1. Example: topThreshold -1515, scrollY 3000 and bottoms 300, 600,
	 * 1500, 1600, 2000 for positions 0..4 return 2, since 1500 - 3000 = -1500 passes.
	 */
	private int findPrevTopIndex() {
		int index = -1;
		if (firstPosition <= rectCache.size()) {
			for (int i = firstPosition - 1; i >= 0; i--) {
				index = rectCache.get(i).bottom - scrollY >= topThreshold ? i : index;
			}
		}
		return index;
	}

	/**
	 * Width of a run of columns including the gaps inside it, memoized per span; 0 for 0. Example:
	 * cellWidth 252 and spacing 10 give 776 for 3 columns.
	 */
	private int getColumnWidth(final int columns) {
		int width;
		if (columns == 0) {
			width = 0;
		} else {
			width = columnWidthCache.get(columns);
			if (width == 0) {
				width = cellWidth * columns + horizontalSpacing * (columns - 1);
				columnWidthCache.put(columns, width);
			}
		}
		return width;
	}

	/**
	 * Same for rows with cellHeight and verticalSpacing; callers add each item's extra height.
	 */
	private int getRowHeight(final int rows) {
		int height;
		if (rows == 0) {
			height = 0;
		} else {
			height = rowHeightCache.get(rows);
			if (height == 0) {
				height = cellHeight * rows + verticalSpacing * (rows - 1);
				rowHeightCache.put(rows, height);
			}
		}
		return height;
	}

	/**
	 * Throws for any view that is not a DynamicCheckableView. Shows the check box without
	 * animation in a choice mode and applies the stored checked state; while suppressCheckState is
	 * set, only the view whose id equals deletedItemId keeps it.
	 */
	private void setupCheckableView(final View view, final int position, final int id) {
		if (!(view instanceof DynamicCheckableView)) {
			throw new IllegalArgumentException("child is not instance of DynamicCheckableView!");
		}
		final DynamicCheckableView checkable = (DynamicCheckableView) view;
		if (choiceMode != CHOICE_MODE_DEFAULT) {
			checkable.setCheckBoxVisible(true, false);
		} else {
			checkable.setCheckBoxVisible(false, false);
		}
		if (checkedStates != null) {
			final boolean checked = checkedStates.get(position);
			if (suppressCheckState && id != deletedItemId) {
				checkable.setChecked(false);
			} else {
				checkable.setChecked(checked);
			}
		}
	}

	/**
	 * Pushes checkedStates to attached children as Checkable state or, for Honeycomb and later
	 * targets, activated state.
	 */
	private void refreshCheckedStates() {
		final int first = firstPosition;
		final int childCount = getChildCount();
		final boolean useActivated = getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.HONEYCOMB;
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			final int position = first + i;
			if (child instanceof Checkable) {
				((Checkable) child).setChecked(checkedStates.get(position));
			} else if (useActivated) {
				child.setActivated(checkedStates.get(position));
			}
		}
	}

	public void requestReset() {
		resetRequested = true;
	}

	public void setForceReset(final boolean forceReset) {
		this.forceReset = forceReset;
	}

	public void setResetAtCurrentPos(final boolean resetAtCurrentPos) {
		this.resetAtCurrentPos = resetAtCurrentPos;
	}

	/**
	 * First position from firstPosition whose cached bottom is below scrollY; 0 when none,
	 * including an empty rectCache.
	 */
	@Override
	public int getFirstVisiblePosition() {
		final int size = rectCache.size();
		for (int i = firstPosition; i < size; i++) {
			if (rectCache.get(i).bottom - scrollY > 0) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Counts every attached child, including those kept above or below the viewport.
	 */
	@Override
	public int getLastVisiblePosition() {
		return firstPosition + getChildCount() - 1;
	}

	/**
	 * Collects the attached views of the given ids for the delete animation, then removes
	 * pendingDeleteIds, forces a LAYOUT pass and moves the selection back one position.
	 */
	void removeChildByIds(final long[] ids) {
		deletingViews.clear();
		for (final long id : ids) {
			final Rect rect = rectById.get((int) id);
			final int index = rectCache.indexOf(rect);
			if (index != -1) {
				final View child = getChildAt(index - firstPosition);
				deletingViews.add(child);
			}
		}
		removeChildByIdsInternal(pendingDeleteIds, 0);
		setScrollState(SCROLL_STATE_LAYOUT);
		pendingDeleteIds = null;
		setNextSelectedPosition(selectedPosition - 1);
		restoreSelection();
	}

	/**
	 * Cuts rectCache and the id, size and extra-height caches at the first removed position,
	 * keeping the dropped rectangles, shifted by offset, in removedRects for move animations.
	 * Column bottoms are rebuilt from what remains, and children from the first affected one are
	 * removed so the next layout re-places everything after the cut. Removals only below the
	 * children keep deepestBottom and re-estimate pendingScrollY; removals above them rebuild
	 * upper rectangles via calculateAboveRects.
	 */
	private void removeChildByIdsInternal(final long[] ids, final int offset) {
		int minIndex = Integer.MAX_VALUE;
		final ArrayList<Integer> removedIndexes = new ArrayList<>();
		int selectIndex = selectIndexUnderVisible;
		final int size = rectCache.size();
		final int firstVisiblePosition = getFirstVisiblePosition();
		int deepestBottom = this.deepestBottom;
		SemLogger.debug(TAG, "removeChildByIds / mFirstPosition = " + firstPosition);
		SemLogger.debug(TAG, "removeChildByIds / mLastPosition = " + lastPosition);
		for (final long id : ids) {
			final int itemId = (int) id;
			final Rect rect = rectById.get(itemId);
			int index = rectCache.indexOf(rect);
			SemLogger.debug(TAG, "remove id = " + itemId);
			SemLogger.debug(TAG, "remove pos = " + index);
			if (index != -1) {
				if (minIndex > index) {
					minIndex = index;
				}
				final View child = getChildAt(index - firstPosition);
				// Classifies the removed item: -1 when above the attached children,
				// selectIndexUnderVisible when below them or below the viewport, otherwise its
				// child index; the smallest class wins.
				int childIndex = Integer.MAX_VALUE;
				if (child == null) {
					if (index < firstPosition) {
						childIndex = -1;
					} else if (index > lastPosition) {
						childIndex = selectIndexUnderVisible;
					}
				} else if (rectCache.get(index).top - scrollY > viewHeight) {
					childIndex = selectIndexUnderVisible;
				} else {
					childIndex = index - firstPosition;
				}
				if (index - 1 >= 0 && rectCache.get(index - 1).bottom < deepestBottom) {
					index--;
					deepestBottom = rectCache.get(index).bottom;
				}
				if (childIndex < selectIndex) {
					selectIndex = childIndex;
				}
			}
		}
		if (removedRects == null) {
			removedRects = new SparseArray<>();
		}
		if (removedRects.size() > 0) {
			removedRects.clear();
		}
		// Drop all rects from the first removed one; their old places are kept for the move animation
		for (int i = minIndex; i < size; i++) {
			final Rect rect = rectCache.remove(minIndex);
			if (idCache.size() <= i) {
				break;
			}
			final int id = idCache.get(i);
			rectById.remove(id);
			rect.top += offset;
			rect.bottom += offset;
			removedRects.put(id, rect);
			removedIndexes.add(i);
		}
		if (selectIndex != selectIndexUnderVisible) {
			lastPosition = minIndex - 1;
			if (firstPosition > lastPosition) {
				lastPosition = firstPosition - 1;
			}
		}
		// removedIndexes hold every dropped index, not only removed ids, so all three caches are
		// cut at minIndex; the int argument makes remove work by position.
		final int removedCount = removedIndexes.size();
		Collections.sort(removedIndexes, new ReverseIndexComparator(this));
		for (int i = 0; i < removedCount; i++) {
			final int index = removedIndexes.get(i);
			idCache.remove(index);
			sizeCache.remove(index);
			extraHeightCache.remove(index);
			SemLogger.debug(TAG, "-----------------------------------------------");
			SemLogger.debug(TAG, "remove IdCache, sizeCache at " + index);
			SemLogger.debug(TAG, "    mIdCache = " + idCache);
			SemLogger.debug(TAG, "    mSizeCache = " + sizeCache);
			SemLogger.debug(TAG, "    mExtraHeightCache = " + extraHeightCache);
		}
		rebuildColumnInfos();
		final int[] bottoms = new int[columnCount];
		for (int i = 0; i < columnCount; i++) {
			bottoms[i] = -1;
		}
		final int remained = rectCache.size();
		SemLogger.debug(TAG, "remained mRectCache size " + remained);
		// Rebuild the column bottoms from the last remaining rects
		for (int i = remained - 1; i >= 0; i--) {
			final RowInfo rowInfo = rowInfos.get(i);
			if (rowInfo != null) {
				for (int column = rowInfo.column; column < rowInfo.column + rowInfo.span; column++) {
					if (bottoms[column] == -1) {
						bottoms[column] = rectCache.get(i).bottom;
						final ColumnInfo info = columnInfos.get(column);
						info.setBottom(bottoms[column]);
						info.setLastId(rowInfo.id);
					}
				}
			}
			// Scanning back stops as soon as every column has a bottom.
			boolean hasEmptyColumn = false;
			for (int column = 0; column < columnCount; column++) {
				if (bottoms[column] == -1) {
					hasEmptyColumn = true;
					break;
				}
			}
			if (!hasEmptyColumn) {
				break;
			}
		}
		if (selectIndex == selectIndexUnderVisible) {
			this.deepestBottom = deepestBottom;
			SemLogger.error(TAG,
					"removeChildByIdsInternal : SELECT_INDEX_UNDER_VISIBLE mDeepestBottomY = " + this.deepestBottom);
			final int rectCount = rectCache.size();
			final int count = adapter.getCount();
			final int bottom = this.deepestBottom;
			// Example: 50 items, 30 rects, cellHeight 250, spacing 10, deepestBottom 8000,
			// bottomThreshold 1000 and topPadding 0 give 20 * 260 + 8000 + 10 - 1000 = 12210.
			pendingScrollY = (count - rectCount) * (cellHeight + verticalSpacing) + bottom + verticalSpacing
					- bottomThreshold + topPadding;
		} else {
			this.deepestBottom = 0;
			SemLogger.error(TAG, "removeChildByIdsInternal : else mDeepestBottomY = " + this.deepestBottom);
		}
		invalidateMaxScrollY();
		// A removal above the children rebuilds rectangles from minIndex up to the first visible
		// row, then every child is removed.
		if (selectIndex == -1) {
			calculateAboveRects(minIndex, -1, firstVisiblePosition);
			if (idCache.isEmpty() || sizeCache.isEmpty()) {
				firstPosition = 0;
				lastPosition = INVALID_POSITION;
			}
			selectIndex = 0;
		}
		removeChildrenFrom(selectIndex);
	}

	/**
	 * Always removes the child at index, since each removal shifts the rest down, and marks
	 * deleteAnimating so the next fillDown animates moves; an index past the child count removes
	 * nothing but still sets the flag.
	 */
	private void removeChildrenFrom(final int index) {
		if (index != -1) {
			deleteAnimating = true;
			final int childCount = getChildCount();
			for (int i = index; i < childCount; i++) {
				removeViewInLayout(getChildAt(index));
			}
		}
		requestLayout();
	}

	/**
	 * Re-places cached items from nextBottomPosition onward using only the size, extra-height and
	 * id caches, stopping at the start of the row that held firstVisiblePosition. scrollY moves to
	 * that row's top, firstPosition is set one row earlier and lastPosition just before it, so
	 * fillDown attaches from there. Returns early when the adapter, caches or column infos are
	 * missing.
	 */
	private void calculateAboveRects(int nextBottomPosition, final int previousFirstPosition,
			final int firstVisiblePosition) {
		SemLogger.debug(TAG, "[start] calculateAboveNewRectCache");
		if (adapter == null) {
			SemLogger.error(TAG, "calculateAboveNewRectCache : mAdapter is null!, return");
			return;
		}
		int count = adapter.getCount();
		if (idCache == null || idCache.size() == 0) {
			SemLogger.error(TAG, "calculateAboveNewRectCache : mIdCache is empty!, return");
			return;
		}
		final int idCount = idCache.size();
		if (sizeCache == null || sizeCache.size() == 0) {
			SemLogger.error(TAG, "calculateAboveNewRectCache : mSizeCache is empty!, return");
			return;
		}
		if (columnInfos.size() == 0) {
			SemLogger.error(TAG,
					"calculateAboveNewRectCache : mBottomRowInfo is empty!, List is not yet initialized!, return");
			return;
		}
		startBooster();
		if (count >= idCount) {
			count = idCount;
		}
		int maxBottom = -1;
		// Example: 4 columns with a unit of 2 give 2 items per row, and firstVisiblePosition 7
		// gives rowStart 6.
		final int itemsPerRow = columnCount / cellSizeUnit;
		final int rowStart = firstVisiblePosition - firstVisiblePosition % itemsPerRow;
		SemLogger.debug(TAG, "nextBottomPosition = " + nextBottomPosition);
		SemLogger.debug(TAG, "minItemCount = " + count);
		boolean stopped;
		// Starting at the end: scroll to the deepest bottom among the last columnCount - 1
		// rectangles.
		if (nextBottomPosition == count) {
			maxBottom = -1;
			for (int i = 1; i < columnCount; i++) {
				final int index = nextBottomPosition - i;
				if (index < 0) {
					break;
				}
				int bottom = rectCache.get(index).bottom;
				if (bottom <= maxBottom) {
					bottom = maxBottom;
				}
				maxBottom = bottom;
			}
			SemLogger.error(TAG, "maxBtm = " + maxBottom);
			applyScrollY(maxBottom);
			scrollToXY(scroller.getCurrX(), scrollY);
			stopped = true;
		} else {
			while (true) {
				if (nextBottomPosition >= count) {
					stopped = false;
					break;
				}
				SemLogger.debug(TAG, "))) index = " + nextBottomPosition);
				SemLogger.debug(TAG, "calculateAboveNewRectCache : nextBottomPosition = " + nextBottomPosition);
				final int id = idCache.get(nextBottomPosition);
				SemLogger.debug(TAG,
						"calculateAboveNewRectCache : id from mIdCache = " + String.valueOf(idCache.get(nextBottomPosition)));
				SemLogger.debug(TAG,
						"calculateAboveNewRectCache : id from mAdapter = " + adapter.getItemId(nextBottomPosition));
				final int sizeType = sizeCache.get(nextBottomPosition);
				final int extraHeight = extraHeightCache.get(nextBottomPosition);
				final CellSize cellSize = cellSizes.get(sizeType);
				if (cellSize == null) {
					stopped = false;
					break;
				}
				final int columns = cellSize.columns;
				final int rows = cellSize.rows;
				final int[] foundHeight = {0};
				int column = findColumnForSpan(-1, columns, foundHeight);
				final int height = foundHeight[0];
				int top = verticalSpacing + height;
				if (height != 0) {
					top -= verticalOverlap;
				}
				final int width = getColumnWidth(columns);
				final int rowHeight = extraHeight + getRowHeight(rows);
				final int gap = column > 0 ? horizontalSpacing : 0;
				final int left = paddingLeft + getColumnWidth(column) + gap;
				final int right = left + width;
				final int bottom = top + rowHeight;
				// stop once the row of the previously visible item is reached
				if (nextBottomPosition >= rowStart) {
					// A top at or beyond the view height has the negative topThreshold subtracted;
					// a top within topPadding scrolls to 0.
					if (top != 0 && top >= viewHeight) {
						top -= topThreshold;
					}
					applyScrollY(top <= topPadding ? 0 : top);
					// Example: reaching position 6 with 2 items per row sets firstPosition to 4.
					nextBottomPosition -= itemsPerRow;
					if (nextBottomPosition < 0) {
						nextBottomPosition = 0;
					}
					scrollToXY(scroller.getCurrX(), scrollY);
					SemLogger.debug(TAG, "calculateAboveNewRectCache : bStopByVisibleIndex, nextBottomPosition = "
							+ nextBottomPosition);
					stopped = true;
					break;
				}
				boolean firstRow = false;
				if (top == verticalSpacing) {
					firstRow = true;
				}
				final RowInfo rowInfo = new RowInfo(columnCount);
				rowInfo.set(id, column, columns, left, top, width, rowHeight, firstRow);
				rowInfos.put(nextBottomPosition, rowInfo);
				final int lastColumn = columns + column;
				for (; column < lastColumn; column++) {
					final ColumnInfo info = columnInfos.get(column);
					info.setBottom(bottom);
					info.setLastId(id);
				}
				final Rect rect = new Rect(left, top, right, bottom);
				rectCache.add(rect);
				rectById.put(id, rect);
				nextBottomPosition++;
				maxBottom = maxBottom < bottom ? bottom : maxBottom;
			}
		}
		// When the loop ran out of items with content ending inside the viewport, everything
		// resets to the top.
		if (!stopped && maxBottom < viewHeight) {
			applyScrollY(0);
			scrollToXY(scroller.getCurrX(), scrollY);
			pendingScrollY = 0;
			firstPosition = 0;
			lastPosition = INVALID_POSITION;
		} else {
			firstPosition = nextBottomPosition;
			lastPosition = firstPosition - 1;
		}
		stopBooster();
		SemLogger.debug(TAG, "[end] calculateAboveNewRectCache");
	}

	/**
	 * Clicks the child under a tap; positions whose adapter id is -1 are not clicked.
	 */
	private void performClickAt(final int x, final int y) {
		final int index = findChildIndexAt(x, y);
		if (index != -1) {
			final View child = getChildAt(index);
			final int position = index + firstPosition;
			SemLogger.verbose(TAG, "mFristPosition = " + firstPosition);
			final long id = adapter.getItemId(position);
			if (id != -1L) {
				performItemClick(child, position, id);
			}
		}
	}

	/**
	 * Hit tests in content coordinates by adding scrollY to y; the first child containing the
	 * point wins, -1 when none.
	 */
	private int findChildIndexAt(final int x, final int y) {
		final Rect rect = new Rect();
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			getChildAt(i).getHitRect(rect);
			if (rect.contains(x, scrollY + y)) {
				return i;
			}
		}
		return -1;
	}

	private int findChildIndex(final View view) {
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			if (getChildAt(i).equals(view)) {
				return i;
			}
		}
		return -1;
	}

	public View getChildAtPoint(final int x, final int y) {
		final Rect rect = new Rect();
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			child.getHitRect(rect);
			if (rect.contains(x, scrollY + y)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Snapshots checked ids and count so restoreCheckedIds can map them onto new positions.
	 */
	final void saveCheckedIds() {
		if (checkedIdStates != null) {
			savedCheckedIds = checkedIdStates.clone();
		}

		savedCheckedCount = checkedCount;
	}

	/**
	 * Marks every current position whose id was checked before, narrowing ids to int, and restores
	 * the saved count; needs stable ids and existing checked structures. The snapshot is dropped
	 * either way.
	 */
	final void restoreCheckedIds() {
		if (savedCheckedIds != null && adapter.hasStableIds()) {
			final int count = adapter.getCount();

			for (int i = 0; i < count; i++) {
				final int itemId = (int) adapter.getItemId(i);

				if (savedCheckedIds.get(itemId, -1) != -1) {
					checkedStates.put(i, true);
					checkedIdStates.put(itemId, i);
				}
			}

			checkedCount = savedCheckedCount;
		}

		savedCheckedIds = null;
		savedCheckedCount = 0;
	}

	/**
	 * Navigation keys first try selectFirstVisible, which consumes the first press when nothing is
	 * selected; later presses move by direction (arrows), by a page (Space, Page Up, Page Down) or
	 * through moveSelection (Alt, Home, End). Unhandled keys go to the superclass method matching
	 * the action; without an adapter nothing is handled.
	 */
	private boolean handleKeyEvent(final int keyCode, final int repeatCount, final KeyEvent event) {
		boolean result = false;
		if (adapter != null) {
			final int action = event.getAction();
			boolean handled;
			if (action != KeyEvent.ACTION_UP) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
					if (event.hasNoModifiers()) {
						handled = selectFirstVisible() || moveSelectionDirection(View.FOCUS_UP);
					} else if (event.hasModifiers(KeyEvent.META_ALT_ON)) {
						handled = selectFirstVisible() || moveSelection(View.FOCUS_UP);
					} else {
						handled = false;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					if (event.hasNoModifiers()) {
						handled = selectFirstVisible() || moveSelectionDirection(View.FOCUS_DOWN);
					} else if (event.hasModifiers(KeyEvent.META_ALT_ON)) {
						handled = selectFirstVisible() || moveSelection(View.FOCUS_DOWN);
					} else {
						handled = false;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					if (event.hasNoModifiers()) {
						handled = selectFirstVisible() || moveSelectionDirection(View.FOCUS_LEFT);
					} else {
						handled = false;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if (event.hasNoModifiers()) {
						handled = selectFirstVisible() || moveSelectionDirection(View.FOCUS_RIGHT);
					} else {
						handled = false;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:
					if (event.hasNoModifiers()) {
						handled = selectFirstVisible();
						// Center or Enter on the selected child presses it and schedules a long
						// press, only for the first press of a repeat.
						if (!handled && event.getRepeatCount() == 0 && getChildCount() > 0) {
							final View child = getChildAt(selectedPosition - firstPosition);
							if (child != null) {
								keyPressPosition = selectedPosition;
								setPressedView(child);
								scheduleKeyLongPress(child, 0);
							} else {
								SemLogger.error(TAG, "selected child not exist, pos = " + selectedPosition);
							}
							handled = true;
						}
					} else {
						handled = false;
					}
					break;
				case KeyEvent.KEYCODE_SPACE:
					if (event.hasNoModifiers()) {
						handled = selectFirstVisible() || moveSelectionVertically(View.FOCUS_DOWN);
					} else if (event.hasModifiers(KeyEvent.META_SHIFT_ON)) {
						handled = selectFirstVisible() || moveSelectionVertically(View.FOCUS_UP);
					} else {
						handled = false;
					}
					break;
				case KeyEvent.KEYCODE_PAGE_UP:
					if (event.hasNoModifiers()) {
						handled = selectFirstVisible() || moveSelectionVertically(View.FOCUS_UP);
					} else if (event.hasModifiers(KeyEvent.META_ALT_ON)) {
						handled = selectFirstVisible() || moveSelection(View.FOCUS_UP);
					} else {
						handled = false;
					}
					break;
				case KeyEvent.KEYCODE_PAGE_DOWN:
					if (event.hasNoModifiers()) {
						handled = selectFirstVisible() || moveSelectionVertically(View.FOCUS_DOWN);
					} else if (event.hasModifiers(KeyEvent.META_ALT_ON)) {
						handled = selectFirstVisible() || moveSelection(View.FOCUS_DOWN);
					} else {
						handled = false;
					}
					break;
				case KeyEvent.KEYCODE_MOVE_HOME:
					if (event.hasNoModifiers()) {
						handled = selectFirstVisible() || moveSelection(View.FOCUS_UP);
					} else {
						handled = false;
					}
					break;
				case KeyEvent.KEYCODE_MOVE_END:
					if (event.hasNoModifiers()) {
						handled = selectFirstVisible() || moveSelection(View.FOCUS_DOWN);
					} else {
						handled = false;
					}
					break;
				default:
					handled = false;
					break;
				}
			} else {
				handled = false;
			}
			if (handled) {
				result = true;
			} else {
				switch (action) {
				case KeyEvent.ACTION_DOWN:
					result = super.onKeyDown(keyCode, event);
					break;
				case KeyEvent.ACTION_UP:
					result = super.onKeyUp(keyCode, event);
					break;
				case KeyEvent.ACTION_MULTIPLE:
					result = super.onKeyMultiple(keyCode, repeatCount, event);
					break;
				default:
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Posts LongPressRunnable after the platform long-press timeout minus delay, only for a
	 * pressed view outside choice mode.
	 */
	private void scheduleKeyLongPress(final View view, final int delay) {
		keyLongPressed = false;
		if (view.isPressed() && choiceMode == CHOICE_MODE_DEFAULT) {
			if (longPressRunnable == null) {
				longPressRunnable = new LongPressRunnable(this);
			}
			postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout() - delay);
		}
	}

	private void cancelKeyLongPress() {
		if (longPressRunnable != null) {
			removeCallbacks(longPressRunnable);
		}
	}

	/**
	 * Moves the selection up or down by a page.
	 * @param direction either FOCUS_DOWN or FOCUS_UP
	 * @return true if the selection moved
	 */
	boolean moveSelectionVertically(final int direction) {
		boolean result = false;
		final int count = rectCache.size();
		final int selectorY = selectorRect.top;
		if (count != 0) {
			int position;
			int findPos;
			if (direction == View.FOCUS_UP) {
				// Example: selector top 1200 and viewHeight 1000 give target 200; the search walks
				// back from the selected position for the rect containing y 200 and scrolls to its
				// top. A target at or above 0 selects position 0 at scroll 0.
				final int target = selectorY - viewHeight;
				if (target > 0) {
					position = INVALID_POSITION;
					findPos = target;
					for (int i = selectedPosition; i >= 0; i--) {
						final Rect r = rectCache.get(i);
						if (target >= r.top && target <= r.bottom) {
							findPos = r.top;
							setScrollState(SCROLL_STATE_UP);
							position = i;
							break;
						}
					}
				} else {
					setScrollState(SCROLL_STATE_UP);
					position = 0;
					findPos = 0;
				}
			} else if (direction == View.FOCUS_DOWN) {
				final int listItem = adapter.getCount();
				// Already on the last item with every item placed: nothing moves.
				if (count == listItem && selectedPosition == listItem - 1) {
					return result;
				}
				final int target = selectorY + viewHeight;
				int found = INVALID_POSITION;
				int foundTop = target;
				for (int i = selectedPosition; i < count; i++) {
					final Rect r = rectCache.get(i);
					if (target >= r.top && target <= r.bottom) {
						foundTop = r.top;
						setScrollState(SCROLL_STATE_DOWN);
						found = i;
						break;
					}
				}
				// No rect contains the target, so the last item is chosen and scroll goes to the
				// top of the last cached rect.
				if (found == INVALID_POSITION) {
					if (count > listItem - 1) {
						position = listItem - 1;
					} else {
						position = count;
					}
					findPos = rectCache.get(count - 1).top;
					setScrollState(SCROLL_STATE_DOWN);
				} else {
					findPos = foundTop;
					position = found;
				}
			} else {
				position = INVALID_POSITION;
				findPos = 0;
			}

			if (position != INVALID_POSITION) {
				applyScrollY(findPos);
				// A target past the end is replaced by pendingScrollY + topOffset.
				if (scrollY > getMaxScrollY()) {
					scrollY = pendingScrollY + topOffset;
				}
				scrollToXY(scroller.getCurrX(), scrollY);

				setNextSelectedPosition(position);

				playSoundEffect(SoundEffectConstants.getContantForFocusDirection(direction));

				notifyScrollListener();
				updateSelection();
				requestLayout();
				result = true;
			}
		}
		return result;
	}

	boolean moveSelection(final int direction) {
		return moveSelectionDirection(direction);
	}

	/**
	 * Asks FocusStrategy for the neighbour of the selected child and scrolls just enough to show
	 * it, aligning its bottom with the view bottom or its top with the view top. A neighbour that
	 * is not a child ends the move, except upward, where focusPending lets restoreSelection pass
	 * focus to the view above. Returns true for any of the four directions.
	 */
	private boolean moveSelectionDirection(final int direction) {
		int scrollTo = 0;
		final View sel = getChildAt(selectedPosition - firstPosition);
		View next;
		boolean retVal;

		switch (direction) {
		case View.FOCUS_LEFT:
		case View.FOCUS_UP:
		case View.FOCUS_RIGHT:
		case View.FOCUS_DOWN:
			next = FocusStrategy.getInstance().findNextFocus(this, sel, direction);
			retVal = true;
			break;
		default:
			next = null;
			retVal = false;
			break;
		}

		if (retVal) {
			final int nextPos = findChildIndex(next);
			if (nextPos <= -1) {
				if (direction != View.FOCUS_UP) {
					return false;
				}
				focusPending = true;
			} else {
				final int size = rectCache.size();
				final int selPos = nextPos + firstPosition;

				if (selPos > size) {
					int newScrollY = scrollY + rectCache.get(size - 1).height();

					if (newScrollY > getMaxScrollY()) {
						newScrollY = getMaxScrollY();
					}

					setScrollState(SCROLL_STATE_DOWN);

					scrollToXY(scroller.getCurrX(), newScrollY);
					applyScrollY(newScrollY);
				} else if (rectCache.size() > selPos) {
					final Rect nextRect = rectCache.get(selPos);
					boolean isScroll;

					if (nextRect.bottom - scrollY + topOffset >= viewHeight) {
						// Example: next bottom 1300, scrollY 200, viewHeight 1000 and topOffset 0
						// give 1100 >= 1000, so scrollTo is 300.
						scrollTo = topOffset + (nextRect.bottom - viewHeight);
						setScrollState(SCROLL_STATE_DOWN);
						isScroll = true;
					} else if (nextRect.top - scrollY < 0) {
						scrollTo = nextRect.top;
						setScrollState(SCROLL_STATE_UP);
						isScroll = true;
					} else {
						isScroll = false;
					}

					if (isScroll) {
						scrollToXY(scroller.getCurrX(), scrollTo);
						applyScrollY(scrollTo);
					}
				}
			}

			setNextSelectedPosition(findChildIndex(next) + firstPosition);

			playSoundEffect(SoundEffectConstants.getContantForFocusDirection(direction));

			notifyScrollListener();

			updateSelection();

			requestLayout();
		}
		SemLogger.debug(TAG, "mNextSelectedPosition = " + nextSelectedPosition);

		if (retVal) {
			if (isVerticalScrollBarEnabled()) {
				if (next != null && next.getVisibility() != View.GONE) {
					next.invalidate();
				}
				awakenScrollBars();
			} else {
				invalidate();
			}
		}

		return retVal;
	}

	void collectChildViews(final ArrayList<View> list) {
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			list.add(getChildAt(i));
		}
	}

	/**
	 * Acts only when nothing is selected; then proposes the first child whose bottom is below
	 * scrollY and returns true if one exists.
	 */
	boolean selectFirstVisible() {
		boolean selected;
		if (selectedPosition < 0 && selectFirstVisibleChild()) {
			updateSelectorState();
			selected = true;
		} else {
			selected = false;
		}
		return selected;
	}

	private boolean isFocusedForSelector() {
		return hasFocus() && !isInTouchMode();
	}

	private boolean isFocusedForHover() {
		return hasFocus() && !isInTouchMode();
	}

	private void setSelectedView(final int index, final View view) {
		if (index != INVALID_POSITION) {
			selectedIndex = index;
		}

		final Rect r = selectorRect;
		r.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
		setSelectorRect(r.left, r.top, r.right, r.bottom);

		if (view.isEnabled() && selectedIndex != INVALID_POSITION) {
			refreshDrawableState();
		}
	}

	/**
	 * Grows the rectangle by the selector's own padding. Example: padding 4 on every side turns
	 * 100..300 into 96..304.
	 */
	private void setSelectorRect(final int left, final int top, final int right, final int bottom) {
		selectorRect.set(left - selectorPaddingLeft, top - selectorPaddingTop, selectorPaddingRight + right,
				selectorPaddingBottom + bottom);
	}

	private void drawSelector(final Canvas canvas) {
		if (!selectorRect.isEmpty()) {
			final Drawable selector = this.selector;
			selector.setBounds(selectorRect);
			selector.draw(canvas);
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		updateSelectorState();
	}

	/**
	 * Values below INVALID_POSITION are clamped to it, and the item id is looked up together with
	 * the position.
	 */
	private void setSelectedPosition(int position) {
		if (position < INVALID_POSITION) {
			position = INVALID_POSITION;
		}
		selectedPosition = position;
		selectedItemId = getItemIdAtPosition(position);
	}

	private void setNextSelectedPosition(final int nextSelectedPosition) {
		this.nextSelectedPosition = nextSelectedPosition;
		nextSelectedId = getItemIdAtPosition(nextSelectedPosition);
	}

	/**
	 * Keeps the pending position in previousSelectedPosition when it differs, then clears both
	 * positions and hides the selector; nothing happens when nothing is selected.
	 */
	private void clearSelection() {
		if (selectedPosition != INVALID_POSITION) {
			// Remember the old position
			if (nextSelectedPosition >= 0 && nextSelectedPosition != selectedPosition) {
				previousSelectedPosition = nextSelectedPosition;
			}
			setSelectedPosition(INVALID_POSITION);
			setNextSelectedPosition(INVALID_POSITION);
			selectorRect.setEmpty();
		}
	}

	/**
	 * When no child is below scrollY the next selection becomes firstPosition - 1 and false is
	 * returned.
	 */
	private boolean selectFirstVisibleChild() {
		final int childCount = getChildCount();

		if (childCount > 0) {
			int top = -1;

			for (int i = 0; i < childCount; i++) {
				final View child = getChildAt(i);

				if (child != null && child.getBottom() - scrollY > 0) {
					top = i;
					break;
				}
			}
			setNextSelectedPosition(firstPosition + top);
			return top >= 0;
		}
		return false;
	}

	public long getAdapaterContextMenuId() {
		return contextMenuInfo.id;
	}

	/**
	 * Reports the selection only while the selector is drawn.
	 */
	public int getSelectedPosition() {
		return !selectorRect.isEmpty() ? selectedPosition : INVALID_POSITION;
	}

	/**
	 * Starts a scroller move from oldScrollY to scrollY over duration milliseconds, keeping the
	 * current x.
	 */
	final void smoothScrollTo(final int oldScrollY, final int scrollY, final int duration) {
		scroller.startScroll(scroller.getCurrX(), oldScrollY, 0, scrollY - oldScrollY, duration);
	}

	/**
	 * Reports state 1 to the scroll listener when entering DOWN or UP; entering IDLE or LAYOUT is
	 * not reported.
	 */
	final void setScrollState(final int newState) {
		if (scrollState != newState) {
			if ((newState == SCROLL_STATE_DOWN || newState == SCROLL_STATE_UP) && scrollListener != null) {
				scrollListener.onScrollStateChanged(this, 1);
			}

			scrollState = newState;
		}
	}

	/**
	 * Acquires both boosters once; boosterOn turns repeated calls from computeScroll into no-ops.
	 */
	private void startBooster() {
		if (primaryBooster != null && !boosterOn) {
			primaryBooster.acquire();
			if (secondaryBooster != null) {
				secondaryBooster.acquire();
			}
			boosterOn = true;
			SemLogger.debug(TAG, "booster On");
		}
	}

	/**
	 * Releases both only while held, pairing with startBooster.
	 */
	final void stopBooster() {
		if (primaryBooster != null && boosterOn) {
			primaryBooster.release();
			if (secondaryBooster != null) {
				secondaryBooster.release();
			}
			boosterOn = false;
			SemLogger.debug(TAG, "booster Off");
		}
	}

	/**
	 * Used on detach, focus loss and hiding; releases each booster that exists.
	 */
	private void stopBoosterOnIdle() {
		if (boosterOn) {
			if (primaryBooster != null) {
				primaryBooster.release();
			}
			if (secondaryBooster != null) {
				secondaryBooster.release();
			}
			boosterOn = false;
			SemLogger.debug(TAG, "setScrollState DVFS false");
		}
	}

	public void setPenMultiSelectEnabled(final boolean penMultiSelectEnabled) {
		this.penMultiSelectEnabled = penMultiSelectEnabled;
	}

	private boolean isPenAction(final int action) {
		boolean result;
		switch (action & MotionEvent.ACTION_MASK) {
		case ACTION_PEN_DOWN:
		case ACTION_PEN_UP:
		case ACTION_PEN_MOVE:
			result = true;
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	public void setFullScreenMode(final boolean fullScreenMode) {
		this.fullScreenMode = fullScreenMode;
	}

	public void setScrollOffsetY(final int offset) {
		setScrollOffsetY(offset, true);
	}

	/**
	 * Changes the area reserved above the items and re-lays them under it. A shrinking offset sets
	 * top padding and uses a shift of how far content can still move, capped at the old offset; a
	 * growing one uses a negative shift and posts scrollFixRunnable after the animation time.
	 * scrollY is clamped, running child animations cleared, and with relayout the items are cut
	 * from the first attached one with that shift so fillDown slides them into place.
	 */
	public void setScrollOffsetY(final int offset, final boolean relayout) {
		final int oldOffset = topOffset;
		stopScroll();
		topOffset = offset;
		if (fullScreenMode) {
			pinnedTop = 0;
		} else {
			pinnedTop = offset;
		}
		invalidateMaxScrollY();
		if (topEdgeEffect != null) {
			topEdgeEffect.finish();
			bottomEdgeEffect.finish();
			postEdgeRunnable();
		}
		int shift;
		if (oldOffset > offset) {
			shift = pendingScrollY - scrollY + oldOffset;
			if (shift >= oldOffset) {
				shift = oldOffset;
			}
			if (!innerPaddingDisabled) {
				setPaddingRelative(0, topOffset, 0, 0);
			}
			removeCallbacks(scrollFixRunnable);
		} else {
			// Example: an offset growing from 0 to 300 gives shift -300, and scrollFixRunnable
			// runs after 700 + 0 ms by default.
			shift = oldOffset - offset;
			if (!innerPaddingDisabled) {
				postDelayed(scrollFixRunnable, animationDuration + animationDelayStep * 2);
			}
		}
		if (scrollY > getMaxScrollY()) {
			applyScrollY(getMaxScrollY());
		}
		if (scrollY < 0) {
			applyScrollY(0);
		}
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final Animation animation = getChildAt(i).getAnimation();
			if (animation != null && !animation.hasEnded()) {
				getChildAt(i).clearAnimation();
			}
		}
		scrollToXY(scroller.getCurrX(), scrollY);
		if (relayout && adapter != null) {
			SemLogger.debug(TAG, "DynamicView onChanged[Start]");
			// Cutting at the first attached item's id rebuilds from there and keeps the rows
			// above.
			final long[] ids = {adapter.getItemId(firstPosition)};
			setScrollState(SCROLL_STATE_LAYOUT);
			removeChildByIdsInternal(ids, shift);
		} else {
			requestLayout();
		}
	}

	public void setScrollChildView(final ViewGroup scrollChildView) {
		this.scrollChildView = scrollChildView;
	}

	/**
	 * Recomputed only when dirty: content ending inside the view gives deepestBottom + topOffset -
	 * viewHeight + paddingBottom, otherwise pendingScrollY + topOffset + paddingBottom; negative
	 * results become 0. Example: deepestBottom 700 in a 1000 px view gives -300, so 0.
	 */
	final int getMaxScrollY() {
		if (maxScrollDirty) {
			final StackTraceElement[] stackTrace = new Throwable().getStackTrace();
			SemLogger.debug(TAG, "MaxScroll invalidated! callerMethodName = " + stackTrace[1].getMethodName()
					+ " line = " + stackTrace[1].getLineNumber());
			if (deepestBottom < viewHeight) {
				maxScrollYCache = deepestBottom + topOffset - viewHeight + paddingBottom;
			} else {
				maxScrollYCache = pendingScrollY + topOffset + paddingBottom;
			}
			maxScrollDirty = false;
			if (maxScrollYCache < 0) {
				maxScrollYCache = 0;
			}
		}
		return maxScrollYCache;
	}

	/**
	 * Must follow any change to deepestBottom, pendingScrollY, topOffset or the view height, or
	 * getMaxScrollY keeps returning the old value.
	 */
	private void invalidateMaxScrollY() {
		SemLogger.debug(TAG,
				"invalidateMaxScrollY! callerMethodName = " + new Throwable().getStackTrace()[1].getMethodName());
		maxScrollDirty = true;
	}

	/**
	 * All moves of the View scroll go through here, after scrollY has been set.
	 */
	final void scrollToXY(final int x, final int y) {
		scrollTo(x, y);
	}

	/**
	 * Chooses the up or down controller drawables, reloading them only when the mode changes, and
	 * centres them on the part of the view visible on screen: the up one at pinnedTop, the down
	 * one against the view bottom. New fade animators are built on every call.
	 */
	private void setupQuickController(final int mode) {
		final int width = getWidth();
		final int height = getHeight();
		int centerX = width / 2;
		final int previousMode = quickControllerMode;
		quickControllerMode = mode;
		final int[] location = {0, 0};
		getLocationOnScreen(location);
		final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// keep the controller centered on the visible part of the view
		if (location[0] < 0) {
			// Example: a 1000 px wide view placed at x -200 moves the centre from 500 to 600.
			final int hidden = -location[0];
			if (hidden > 0) {
				centerX += hidden / 2;
			}
		}
		if (location[0] + width > displayMetrics.widthPixels) {
			final int hidden = width + location[0] - displayMetrics.widthPixels;
			if (hidden > 0) {
				centerX -= hidden / 2;
			}
		}
		switch (mode) {
		case QUICK_CONTROLLER_UP: {
			if (quickControllerMode != previousMode) {
				quickControllerNormal = getResources().getDrawable(R.drawable.list_menu_controller_up);
				quickControllerPressed = getResources().getDrawable(R.drawable.list_menu_controller_up_pressed);
			}
			final int intrinsicWidth = quickControllerNormal.getIntrinsicWidth();
			final int intrinsicHeight = quickControllerNormal.getIntrinsicHeight();
			quickControllerBounds = new Rect(centerX - intrinsicWidth / 2, pinnedTop, centerX + intrinsicWidth / 2,
					pinnedTop + intrinsicHeight);
			break;
		}
		case QUICK_CONTROLLER_DOWN: {
			if (quickControllerMode != previousMode) {
				quickControllerNormal = getResources().getDrawable(R.drawable.list_menu_controller_down);
				quickControllerPressed = getResources().getDrawable(R.drawable.list_menu_controller_down_pressed);
			}
			final int intrinsicWidth = quickControllerNormal.getIntrinsicWidth();
			final int intrinsicHeight = quickControllerNormal.getIntrinsicHeight();
			quickControllerBounds = new Rect(centerX - intrinsicWidth / 2, height - intrinsicHeight,
					centerX + intrinsicWidth / 2, height);
			break;
		}
		default:
			break;
		}
		quickControllerNormal.setBounds(quickControllerBounds);
		quickControllerPressed.setBounds(quickControllerBounds);
		fadeInAnimator = ValueAnimator.ofInt(0, 255);
		fadeInAnimator.setDuration(300L);
		fadeInAnimator.addUpdateListener(new FadeInUpdateListener(this));
		fadeOutAnimator = ValueAnimator.ofInt(0, 255);
		fadeOutAnimator.setDuration(300L);
		fadeOutAnimator.addUpdateListener(new FadeOutUpdateListener(this));
		fadeOutAnimator.addListener(new FadeOutListener(this));
	}

	/**
	 * Draws in viewport coordinates by translating by scrollY. In SCROLL_NORMAL it starts
	 * transparent and posts the show runnable once; SCROLL_QUICK draws the pressed image. Back in
	 * the none mode the normal image is still drawn and the hide runnable posted once.
	 */
	private void drawQuickController(final Canvas canvas) {
		canvas.translate(0.0F, scrollY);
		if (scrollMode != SCROLL_NORMAL && scrollMode != SCROLL_QUICK) {
			if (quickControllerVisible) {
				if (quickControllerIdle) {
					post(hideQuickControllerRunnable);
					quickControllerIdle = false;
				}
				quickControllerNormal.draw(canvas);
				quickControllerShown = true;
			}
		} else {
			final int restoreCount = canvas.save();
			if (scrollMode == SCROLL_NORMAL) {
				if (quickControllerShown) {
					quickControllerNormal.setAlpha(0);
					post(showQuickControllerRunnable);
					quickControllerShown = false;
				}
				quickControllerNormal.draw(canvas);
			} else if (scrollMode == SCROLL_QUICK) {
				quickControllerPressed.draw(canvas);
			}
			canvas.restoreToCount(restoreCount);
			quickControllerVisible = true;
			quickControllerIdle = true;
		}
	}

	/**
	 * Fade in always starts from 0; fade out starts from the current alpha, wherever the fade in
	 * reached.
	 */
	final void startFadeIn() {
		if (!fadeInAnimator.isRunning()) {
			fadeInAnimator.setIntValues(0, 255);
			fadeInAnimator.start();
		}
	}

	final void startFadeOut() {
		if (!fadeOutAnimator.isRunning()) {
			fadeOutAnimator.setIntValues(quickControllerNormal.getAlpha(), 0);
			fadeOutAnimator.start();
		}
	}

	/**
	 * Tracks whether a stylus is hovering and keeps the selector in step: it is cleared for
	 * non-stylus hover, and with both finger air view settings on hoverIndex follows the hovered
	 * position. Nothing changes while hover scrolling or when the selector is not stateful.
	 */
	private void updateHoverState(final MotionEvent event) {
		final int action = event.getAction();
		final int toolType = event.getToolType(0);
		if ((action == MotionEvent.ACTION_HOVER_MOVE || action == MotionEvent.ACTION_HOVER_ENTER)
				&& toolType == MotionEvent.TOOL_TYPE_STYLUS) {
			stylusHovering = true;
		} else if (action == MotionEvent.ACTION_HOVER_EXIT) {
			stylusHovering = false;
		}
		if (selector != null && selector.isStateful() && !hoverScrolling) {
			if (action == MotionEvent.ACTION_HOVER_ENTER) {
				if (!stylusHovering) {
					selectorRect.setEmpty();
				}
			} else if (!stylusHovering) {
				selector.setState(StateSet.NOTHING);
				selectorRect.setEmpty();
			} else {
				final boolean feature =
						Settings.System.getInt(getContext().getContentResolver(), "finger_air_view", 0) == 1;
				final boolean preview = Settings.System.getInt(getContext().getContentResolver(),
						"finger_air_view_information_preview", 0) == 1;
				if (feature && preview) {
					try {
						if (!isHovered()) {
							setHovered(true);
						}
						final int position = pointToPosition((int) event.getX(), (int) event.getY());
						final boolean focused = isFocusedForHover();
						if (position < 0) {
							if (!focused) {
								selectorRect.setEmpty();
							}
							hoverIndex = -1;
						} else {
							hoverIndex = position;
							if (!focused) {
								selectorRect.setEmpty();
							}
							if (action == MotionEvent.ACTION_HOVER_EXIT && !focused) {
								hoverIndex = -1;
								selectedIndex = INVALID_POSITION;
								selector.setState(StateSet.NOTHING);
								selectorRect.setEmpty();
								postInvalidateOnAnimation();
							}
						}
					} catch (final Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private boolean isHoverScrollEnabled() {
		return true;
	}

	/**
	 * Sets the pointer icon through the wrapper, returning false and logging when it throws.
	 */
	private boolean setPointerIcon(final int icon) {
		boolean result;
		try {
			PointerIconWrapper.setPointerIcon(getContext(), this, 2, icon);
			result = true;
		} catch (final Exception e) {
			SemLogger.error(TAG, "Failed to change PointerIcon to " + icon);
			result = false;
		}
		return result;
	}

	/**
	 * Sets scrollY and notifies the scroll listener; callers follow with scrollToXY to move the
	 * view. A value of 0 is logged with its caller.
	 */
	final void applyScrollY(final int y) {
		if (y == 0) {
			final StackTraceElement[] stackTrace = new Throwable().getStackTrace();
			SemLogger.error(TAG, "_setScrollY = 0, callerMethod = " + stackTrace[1].getMethodName() + " line = "
					+ stackTrace[1].getLineNumber());
		}
		scrollY = y;
		notifyScrollListener();
	}

	public int getFirstPosition() {
		return firstPosition;
	}

	public View getLongPressedView() {
		return longPressedView;
	}
}
