/*
 * Builds and runs a floating pen-settings panel placed inside a host canvas layout. The panel
 * holds a title bar with a close button, a row of pen-type buttons built from the pen plugins, a
 * size view, a color palette and a separate color-picker layout. The constructors load the plugin
 * list, inflate the views and wire listeners; setCanvasView then links the drawing canvas and
 * calls loadPreferences. After that, penSelection, setInfo and the size and color listeners keep
 * mSettingInfo, the selected plugin object and the canvas in step. Position is kept as margins
 * inside getMovableRect and is clamped or rescaled by setPosition, checkPosition and
 * rotatePosition; close saves preferences and releases plugins, drawables and most view and
 * listener references.
 */
package com.samsung.android.sdk.pen.settingui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.penstrings.PenDimens;
import com.samsung.android.penstrings.PenIds;
import com.samsung.android.penstrings.PenIntegers;
import com.samsung.android.penstrings.PenStrings;
import com.samsung.android.penstrings.hover.HoverPopup;
import com.samsung.android.penstrings.hover.HoverViewWrapper;
import com.samsung.android.sdk.compat.util.UnsupportedApiException;
import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingViewEraserInterface;
import com.samsung.android.sdk.pen.SpenSettingViewInterface;
import com.samsung.android.sdk.pen.SpenSettingViewPenInterface;
import com.samsung.android.sdk.pen.plugin.framework.SpenPluginManager;
import com.samsung.android.sdk.pen.plugin.interfaces.SpenPenInterface;
import com.samsung.android.sdk.pen.util.SPenUtilImage;
import com.samsung.android.sdk.pen.util.SPenUtilText;
import com.samsung.android.sdk.pen.util.SpenUtilImageLoader;
import com.samsung.android.sdk.pen.util.SpenUtilLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * A RelativeLayout subclass created only through the constructors that take a context, a resource
 * path and a host layout. Construction ends with the panel hidden (GONE), so the caller must show
 * it. Many static dimension fields are rewritten from resources by each instance's initView, so
 * all instances share the values read last.
 */
@SuppressLint({"ViewConstructor"})
public class SpenSettingPenLayout
  extends RelativeLayout
{
  // Values for the penListMode argument of the four-argument constructor; the three-argument
  // constructors pass 0.
  public static final int PEN_LIST_DRAWING_NORMAL = 1;
  public static final int PEN_LIST_DRAWING_PRO = 2;
  public static final int PEN_LIST_NORMAL = 0;
  // Pixel height of the pen-type row, read in initView; setExpandBarPosition subtracts it from the
  // total height in VIEW_MODE_DRAWING_COLOR.
  private static int PEN_TYPE_LAYOUT_HEIGHT = 0;
  // Side padding of the pen-type row. drawSelectedImage subtracts it from a button's left edge to
  // place the focus cursor, because the cursor sits in the outer container and not in the padded
  // row.
  static int PEN_TYPE_LAYOUT_PADDING = 0;
  private static int PEN_TYPE_SCROLL_VIEW_SIDE_PADDING = 0;
  // Resource integer, not pixels. removePen combines it with TOTAL_LAYOUT_WIDTH_INTEGER and
  // PEN_BUTTON_WIDTH to get the button spacing, then scales the result by density.
  private static int PEN_TYPE_SCROLL_VIEW_SIDE_PADDING_INTEGER = 0;
  private static final String TAG = "SpenSettingHandwritingLayout";

  @Deprecated
  public static final int VIEW_MODE_EXTENSION = 2;

  @Deprecated
  public static final int VIEW_MODE_EXTENSION_WITHOUT_PRESET = 3;
  public static final int VIEW_MODE_FAVORITE = 12;
  // Minimum panel height for normal mode. initView sets it from TOTAL_LAYOUT_HEIGHT_NORMAL and
  // copies it into minHeight, which the position clamps use.
  private static int minHeightNormal = 0;
  protected static boolean mIsSwichTab = false;
  // Cached platform level. It chooses between API paths, such as setBackground versus
  // setBackgroundDrawable and PathInterpolator versus LinearInterpolator.
  private static final int mSdkVersion = Build.VERSION.SDK_INT;
  private static String mDefaultPath = "";
  // Fully qualified plugin names, matched against SpenPenPluginInfo.getPenName and against the
  // button tags. The content-description mapping uses only the last dot-separated segment.
  private static final String BEAUTIFY_PEN_NAME = "com.samsung.android.sdk.pen.pen.preload.Beautify";
  private static final String BRUSH_PEN_NAME = "com.samsung.android.sdk.pen.pen.preload.Brush";
  private static final String CHINESE_PEN_NAME = "com.samsung.android.sdk.pen.pen.preload.ChineseBrush";
  private static final String HIGHRIGHT_PEN_NAME = "com.samsung.android.sdk.pen.pen.preload.Marker";
  private static final String MAGIC_PEN_NAME = "com.samsung.android.sdk.pen.pen.preload.MagicPen";
  private static final String FOUNTAIN_PEN_NAME = "com.samsung.android.sdk.pen.pen.preload.FountainPen";
  private static final String OBLIQUE_PEN_NAME = "com.samsung.android.sdk.pen.pen.preload.ObliquePen";
  private static final String FOUNTAIN_MONTBLANC_PEN_NAME = "com.samsung.android.sdk.pen.pen.preload.MontblancFountainPen";
  private static final String OBLIQUE_MONBLANCE_PEN_NAME = "com.samsung.android.sdk.pen.pen.preload.MontblancCalligraphyPen";
  // Computed once, when the class is initialized, from mDefaultPath as it is at that moment. close
  // later sets mDefaultPath to null, and these values do not change.
  private static final String indicatorPath = mDefaultPath + "snote_popup_bg_arrow";
  private static final String mPenFocusedImagePath = mDefaultPath + "snote_popup_pensetting_focused";
  private static final String showDialogActionPath = mDefaultPath + "dialog_action_button";
  // Scale passed to SPenUtilImage and to the shared-preferences manager; nothing in this class
  // assigns it after initialization.
  private static float mScale = 1.0F;
  // Compared with button ids in onVisibilityChanged. penTypeLayout assigns each button the id 1000
  // plus its creation position.
  private static final int MAGIC_PEN_ID = 1006;
  private static final int BUTTON_COLOR = -924786464;
  // Special negative x for setIndicatorPosition. It hides the indicator and resets the move state,
  // where any other negative value enters the move state.
  private static final int RESET_MOVE_STATE_VALUE = -99;
  private static int GRADATION_HEIGHT = 0;
  private static int COLOR_PALTTE_LAYOUT_HEIGHT = 0;
  private static int EXIT_BUTTON_RIGHT_MARGIN = 0;
  private static int PEN_BUTTON_SELECTED_HEIGHT = 0;
  private static int PEN_BUTTON_UNSELECTED_HEIGHT = 0;
  private static int PEN_TYPE_BUTTON_WIDTH = 0;
  private static int PEN_TYPE_BUTTON_LEFT_MARGIN = 0;
  private static int PEN_TYPE_BUTTON_SELECTED_Y = 0;
  private static int PEN_TYPE_BUTTON_UNSELECTED_Y = 0;
  private static int PEN_BUTTON_WIDTH = 0;
  private static int PEN_FOCUS_BUTTON_WIDTH = 0;
  private static int PEN_FOCUS_BUTTON_HEIGHT = 0;
  private static final int COLOR_GRADATION_ITEM = 9;
  // Reference width in the size formula. Plugin min/max values and slider sizes are scaled by
  // mCanvasSize / 360, so on a 1440-pixel canvas one unit becomes 4 pixels.
  private static final float SCREEN_UNIT = 360.0F;
  private static final int MAX_HEIGHT_FLAG = 99999;
  // Cap on the button count that removePen uses when it spreads the remaining buttons across the
  // row width.
  private static final int MAX_NUMBER_OF_PEN_WITHOUT_SCROLL = 7;
  private static final int currenMagicPenHeight = 99999;
  private static final float PEN_ALPHA_PROGRESS_MAX = 100.0F;
  private static final int PEN_ALPHA_MAX = 99;
  // Alpha forced on marker and Pencil2 colors. These match the top bytes OR-ed into those colors
  // elsewhere: 0x4C is 76 and 0xA0 is 160.
  private static final int MARKER_ALPHA_VALUE = 76;
  private static final int PENCIL2_ALPHA_VALUE = 160;
  private static int TOTAL_LAYOUT_WIDTH = 0;
  private static int TOTAL_LAYOUT_WIDTH_INTEGER = 0;
  private static int TOTAL_BG_MARGIN = 0;
  private static int TITLE_LAYOUT_HEIGHT = 0;
  private static int PEN_PREVIEW_LAYOUT_WIDTH = 0;
  private static int PEN_PREVIEW_LAYOUT_HEIGHT = 0;
  private static int PEN_PREVIEW_LAYOUT_MARGIN_BOTTOM = 0;
  private static float PEN_ALPHA_PREVIEW_HEIGHT_DEFAULT = 0.0F;
  private static float PEN_ALPHA_PREVIEW_PROGRESS_DIVIDER = 0.0F;
  private static int PEN_TYPE_SCROLL_VIEW_HEIGHT = 0;
  private static int TOTAL_LAYOUT_HEIGHT_NORMAL = 0;
  private static int BODY_LAYOUT_HEIGHT = 0;
  private static int BODY_LAYOUT_HEIGHT_WITH_ALPHA = 0;
  private static int BODY_LAYOUT_HEIGHT_MAGIC_PEN = 0;
  private static int RIPPLE_EFFECT_OPACITY = 0;
  // Canvas-size normalization: a shorter screen side of 0, 1520 or 1532 pixels is treated as 1440
  // before sizes are scaled.
  private static final int SCREEN_WIDTH_WQHD = 1440;
  private static final int SCREEN_WIDTH_WQHD_TB = 1520;
  private static final int SCREEN_WIDTH_WQHD_TB_SPECIAL = 1532;

  @Deprecated
  public static final int VIEW_MODE_QUICK_TOOL_ADD_PRESET = 10;

  @Deprecated
  public static final int VIEW_MODE_QUICK_TOOL_CHANGE_PRESET = 11;

  @Deprecated
  public static final int VIEW_MODE_MINIMUM = 1;
  public static final int VIEW_MODE_NORMAL = 0;

  @Deprecated
  public static final int VIEW_MODE_PRESET = 7;

  @Deprecated
  public static final int VIEW_MODE_COLOR = 6;

  @Deprecated
  public static final int VIEW_MODE_SIZE = 5;

  @Deprecated
  public static final int VIEW_MODE_TYPE = 4;

  @Deprecated
  public static final int VIEW_MODE_TITLE = 8;

  @Deprecated
  public static final int VIEW_MODE_EXTENSION_WITHOUT_PRESET_NO_RESIZE = 9;
  public static final int VIEW_MODE_DRAWING_PEN = 13;
  public static final int VIEW_MODE_DRAWING_COLOR = 14;

  private DisplayMetrics mDisplayMetrics;
  private RelativeLayout mPenTypeViewGroup;
  private TextView mAddButton;
  private LinearLayout mBodyLayout;
  private TextView mCancelButton;
  // Host layout given to the constructor. Its on-screen position and size define the movable area,
  // and it carries mLayoutChangeListener until close removes it.
  RelativeLayout mCanvasLayout;
  TextView mCloseButton;
  SpenColorGradationPopup mColorGradationPopup;
  SpenHandwritingColorView mColorPaletteView;
  private View mColorPickerColorImage;
  private View mColorPickerCurrentColor;
  SpenColorPickerLayout mColorPickerSetting;
  private View mColorPickerSettingExitButton;
  private RelativeLayout mDividerline;
  private SPenUtilImage mDrawableImg;
  private SpenSettingViewEraserInterface mEraserSettingViewInterface;
  private SpenUtilImageLoader mImageLoader;
  ImageView mIndicator;
  private SpenUtilLayout mLayoutUtil;
  // Offset from the canvas origin to the panel. It is measured on a show while
  // mNeedCalculateMargin is true, and getMovableRect adds it to the canvas's top-left corner.
  int mLeftMargin;
  // Current on-screen area the panel may occupy, refreshed from getMovableRect. mOldMovableRect
  // and mOldLocation hold the area and the panel position from the last placement, so
  // rotatePosition can keep the panel's relative place when the area changes.
  Rect mMovableRect;
  int[] mOldLocation;
  Rect mOldMovableRect;
  private ViewGroup.MarginLayoutParams mParentParams;
  private Context mPenContext;
  // Saved name, color, size, curvable flag and advanced setting for each pen, taken from
  // preferences or from setPenInfoList. penSelection reads it the first time a plugin is selected.
  private List<SpenSettingPenInfo> mPenDataList;
  View mPenFocusedCursor;
  // Pen buttons in creation order; each tag is a plugin name. initView fills mPenTypeView from the
  // same buttons, but removePen drops entries only from mPenTypeView, not from this list.
  private ArrayList<View> mPenImages;
  private int mPenPluginCount;
  ArrayList<SpenPenPluginInfo> mPenPluginInfoList;
  SpenPenPluginManager mPenPluginManager;
  private SpenPenPreview mPenPreview;
  private SpenSharedPreferencesManager mPenSharedPreferencesManager;
  private RelativeLayout mPenTypeHorizontalScrollView;
  private SpenPluginManager mPluginManager;
  int mPreCanvasFingerAction;
  int mPreCanvasMouseAction;
  int mPreCanvasPenAction;
  private Resources mResources;
  private SpenPenScrollView mScrollView;
  // Current pen state that the panel shows and sends to the canvas. close sets it to null, and
  // most public methods check for that.
  SpenSettingPenInfo mSettingInfo;
  private RelativeLayout mSizeLayout;
  SpenHandwritingSizeView mSizeView;
  private SpenShowButtonBgObserver mSpenSettingObserver;
  private SPenUtilText mStringUtil;
  private Rect mTempMovableRect;
  // Copy of the last pen state. setInfo updates it unless the color-picker tool is active, and
  // penSelection updates it when mIsSetPenList is set. In VIEW_MODE_FAVORITE with mPenFoundFlag,
  // penSelection sends this copy to the canvas instead of mSettingInfo.
  private SpenSettingPenInfo mTempSettingInfo;
  private RelativeLayout mTitleLayout;
  private TextView mTitleView;
  int mTopMargin;
  private ImageView mTotalBg;
  RelativeLayout mTotalLayout;
  int mXDelta;
  int mYDelta;
  boolean mNeedRecalculateRotate = false;
  private boolean mIsFirstShown = true;
  SpenSettingViewInterface mSettingViewInterface = null;
  SpenSettingViewPenInterface mSettingViewPenInterface = null;
  // Alpha byte of the current color. It is taken from bits 24-31 when the plugin reports attribute
  // 1, and setInfo forces 76 for markers and 160 for Pencil2.
  int mPenAlpha = 255;
  // Shorter screen side in pixels, or 1440 when no canvas interface is set; it turns plugin size
  // units into pixel sizes.
  private int mCanvasSize = SCREEN_WIDTH_WQHD;
  GestureDetector mGestureDetector = null;
  // One-shot flag: while set, the next requestLayout call is dropped and the flag is cleared.
  boolean requestLayoutDisable = false;
  private boolean mEnablePresetSave = true;
  boolean mBgTransparent = false;
  private boolean mOnsizeChange = false;
  int mCurrentLeftMargin = 0;
  int mCurrentTopMargin = 0;
  boolean mMoveSettingLayout = false;
  ArrayList<View> mPenTypeView = new ArrayList<View>();
  // Index of the current pen in mPenPluginInfoList, not in the button list, resolved by name
  // through SpenPenPluginManager.
  int mPenNameIndex = 0;
  SpenSettingPenLayout$PresetListener mPresetListener = null;
  SpenSettingPenLayout$ActionListener mActionListener = null;
  private SpenSettingPenLayout$ViewListener mVisibilityListener = null;
  SpenSettingPenLayout$SpenPenSpuitViewListener mSpuitVisibilityListener = null;
  // setViewMode always leaves this at 0. Because the field is package-visible, comparisons with
  // VIEW_MODE_FAVORITE, VIEW_MODE_DRAWING_PEN and VIEW_MODE_DRAWING_COLOR in other methods can
  // still change behavior.
  int mViewMode = 0;
  // Body height chosen by setExpandBarPosition; it starts at -2, the wrap-content value.
  // onSizeChanged compares it with the new height to set mOnsizeChange.
  private int mBodyLayoutHeight = -2;
  int mWindowHeight = 0;
  boolean mNeedCalculateMargin = true;
  boolean mFirstLongPress = true;
  boolean mIsRotated = false;
  boolean mIsRotated2 = false;
  // Panel height used to clamp the top margin in setPosition and checkPosition.
  // setExpandBarPosition sets it for each view mode.
  private int minHeight = 0;
  private boolean isMagicPenEnable = false;
  private boolean isPresetClicked = false;
  boolean mIsMaxHeight = false;
  private RelativeLayout penTypeLayout = null;
  // Set by removePen when the highlight or magic-pen button is removed. While the magic pen is
  // still present, onVisibilityChanged reapplies magic-pen mode for a selected button whose id is
  // MAGIC_PEN_ID.
  private boolean isHighlightPenRemoved = false;
  private boolean isMagicPenRemoved = false;
  // Parent layout margins captured on the first show. Hiding in VIEW_MODE_FAVORITE puts the parent
  // back at these margins if it was moved.
  private int mParenTopMargin = 0;
  private int mParentLeftMargin = 0;
  private final SpenPenInterface.ChangeListener mAdvancedSettingListener = new SpenSettingPenLayout$AdvancedSettingListener(this);
  private SpenSettingEraserInfo mEraserSettingInfo = new SpenSettingEraserInfo();
  private final View.OnFocusChangeListener mPenFocusChangeListener = new SpenSettingPenLayout$PenFocusChangeListener(this);
  SpenHandwritingColorView.OnColorChangedListener mOnColorPaletteChangeListener = new SpenSettingPenLayout$ColorPaletteChangeListener(this);
  Handler handler = new Handler();
  private float mMinPensize = 0.0F;
  private float mMaxPensize = 0.0F;
  private SpenHandwritingSizeView.ActionListener mSizeChangedListener = new SpenSettingPenLayout$SizeChangedListener(this);
  private final View.OnTouchListener mPenTypeTouchListener = new SpenSettingPenLayout$PenTypeTouchListener(this);
  private final View.OnKeyListener mPenTypeKeyListener = new SpenSettingPenLayout$PenTypeKeyListener(this);
  private final View.OnClickListener mExitButtonListener = new SpenSettingPenLayout$ExitButtonListener(this);
  private final View.OnClickListener mColorPickerCurrentColorListener = new SpenSettingPenLayout$ColorPickerCurrentColorListener(this);
  private View.OnClickListener mCloseButtonListener = new SpenSettingPenLayout$CloseButtonListener(this);
  private final View.OnTouchListener mOnConsumedTouchListener = new SpenSettingPenLayout$ConsumedTouchListener(this);
  private final View.OnHoverListener mOnConsumedHoverListener = new SpenSettingPenLayout$ConsumedHoverListener(this);
  private View.OnTouchListener mOnTouchListener = new SpenSettingPenLayout$TitleTouchListener(this);
  private View.OnClickListener mPreSetAddButtonListner = new SpenSettingPenLayout$PresetAddButtonListener(this);
  private GestureDetector.OnGestureListener mGestureListener = new SpenSettingPenLayout$GestureListener(this);
  private String mStartUpPreferencePenName = "";
  // setPosition clears it and hiding sets it again. It decides whether a recalculation pending on
  // show rescales the old position (rotatePosition) or reapplies mLastSetPosition.
  boolean mNeedRotateWhenSetPosition = true;
  private final Handler handlerRotate = new Handler();
  // Posted one second after each setPosition call. Any pending post is removed first, so a burst
  // of calls schedules it only once.
  private final Runnable runnableRotate = new SpenSettingPenLayout$RotateRunnable(this);
  final int[] mLastSetPosition = new int[2];
  int mAnimIndex = -1;
  int mPrevAnimIndex = -1;
  private final Animation.AnimationListener mAnimationListener = new SpenSettingPenLayout$PenSelectAnimationListener(this);
  // Names of all plugins except Beautify and Brush, in plugin-list order, including pens that get
  // no button. getPenList returns a copy, and its size sets mNumberOfPenExist.
  private final ArrayList<String> mPenList = new ArrayList<String>();
  private boolean mIsSetPenList = false;
  private boolean mPenFoundFlag = true;
  private boolean mPenButtonExisted = false;
  private boolean isPenImageChanged = false;
  boolean isColorPickerTool = false;
  // Count of selectable pens. penTypePerformClick treats an index at or beyond it as past the
  // existing pens, and removePen lowers it by one for each button it removes.
  int mNumberOfPenExist = 7;
  View.OnLayoutChangeListener mLayoutChangeListener = new SpenSettingPenLayout$CanvasLayoutChangeListener(this);
  private SpenPenScrollView.scrollChangedListener mScrollViewListner = new SpenSettingPenLayout$ScrollViewListener(this);
  // Drawables from setPenImage that arrive before the images are loaded; setVisibility applies
  // them when the panel is shown.
  ArrayList<SpenSettingPenLayout$PenDrawable> mPenImageStoreList = new ArrayList<SpenSettingPenLayout$PenDrawable>();
  private boolean mIsColorPickerEnabled = true;
  SpenColorGradationPopup.ColorPickerGradientChangedListener mColorPickerGradientChangedListener = new SpenSettingPenLayout$ColorPickerGradientChangedListener(this);

  // Calls super only while requestLayoutDisable is false, and always clears the flag, so setting
  // the flag suppresses exactly one layout request.
  @Override
  public void requestLayout()
  {
    if (!this.requestLayoutDisable)
      super.requestLayout();
    this.requestLayoutDisable = false;
  }

  @Override
  public void onScreenStateChanged(int screenState)
  {
    super.onScreenStateChanged(screenState);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);
  }

  // Only delegates until construction has set mPenContext. When this view becomes visible, it
  // posts an expand-bar update, chains the pen buttons for directional focus, records the parent
  // margins on the first show, and then re-places or clamps the panel. Any NullPointerException in
  // this work is caught and printed, and super still runs.
  @Override
  protected void onVisibilityChanged(View changedView, int visibility)
  {
    if (this.mPenContext == null)
    {
      super.onVisibilityChanged(changedView, visibility);
    }
    else
    {
      try
      {
        Log.d(TAG, "visibility change  view:  " + visibility);
        if ((changedView == this) && (this.mVisibilityListener != null))
          this.mVisibilityListener.onVisibilityChanged(visibility);
        if (!this.isMagicPenRemoved)
          for (int i = 0; i < this.mPenTypeView.size(); i++)
            if ((this.mPenTypeView.get(i).isSelected()) && (this.mPenTypeView.get(i).getId() == MAGIC_PEN_ID))
              setMagicPenMode(99999);
        if ((changedView == this) && (visibility == View.VISIBLE))
        {
          new Handler().post(new SpenSettingPenLayout$ExpandBarRunnable(this));
          // Links each button to its neighbours for left/right focus, with up going to the close
          // button. The loop stops one short so that i + 1 stays in range. The first and last
          // buttons then point left and right at themselves, so focus stays in the row at its
          // ends.
          for (int i = 0; i < -1 + this.mPenTypeView.size(); i++)
          {
            this.mPenTypeView.get(i).setNextFocusRightId(this.mPenTypeView.get(i + 1).getId());
            this.mPenTypeView.get(i + 1).setNextFocusLeftId(this.mPenTypeView.get(i).getId());
            this.mPenTypeView.get(i).setNextFocusUpId(this.mCloseButton.getId());
          }
          this.mPenTypeView.get(0).setNextFocusUpId(this.mCloseButton.getId());
          this.mPenTypeView.get(0).setNextFocusLeftId(this.mPenTypeView.get(0).getId());
          this.mPenTypeView.get(-1 + this.mPenTypeView.size()).setNextFocusUpId(this.mCloseButton.getId());
          this.mPenTypeView.get(-1 + this.mPenTypeView.size()).setNextFocusRightId(this.mPenTypeView.get(-1 + this.mPenTypeView.size()).getId());
          int[] location = new int[2];
          getLocationOnScreen(location);
          // Parent margins are captured once, on the first show, as the baseline that
          // setVisibility restores in favorite mode.
          if (this.mIsFirstShown)
          {
            this.mParentParams = ((ViewGroup.MarginLayoutParams)((View)getParent()).getLayoutParams());
            this.mParentLeftMargin = this.mParentParams.leftMargin;
            this.mParenTopMargin = this.mParentParams.topMargin;
            Log.d(TAG, "parent margin left: " + this.mParentLeftMargin + ", top: " + this.mParenTopMargin);
            this.mIsFirstShown = false;
          }
          // Set by onConfigurationChanged while the panel was hidden. The area is re-read, the
          // panel is either moved proportionally by rotatePosition or put back at the last
          // setPosition request, and the new area then becomes the old one.
          if (this.mNeedRecalculateRotate)
          {
            this.mMovableRect.set(getMovableRect());
            if (this.mNeedRotateWhenSetPosition)
              rotatePosition();
            else
              setPosition(this.mLastSetPosition[0], this.mLastSetPosition[1]);
            this.mOldMovableRect.set(getMovableRect());
            this.mNeedRecalculateRotate = false;
          }
          else
          {
            // The canvas-relative offset is measured only while the flag is set, and the flag is
            // cleared so later shows reuse the stored margins.
            if (this.mNeedCalculateMargin)
            {
              int[] canvas = new int[2];
              this.mCanvasLayout.getLocationOnScreen(canvas);
              this.mLeftMargin = (location[0] - canvas[0]);
              this.mTopMargin = (location[1] - canvas[1]);
              int[] root = new int[2];
              getRootView().getLocationOnScreen(root);
              this.mNeedCalculateMargin = false;
            }
            this.mMovableRect.set(getMovableRect());
            Rect viewRect = new Rect(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
            // checkPosition runs only when part of the panel lies outside the movable area.
            if (!this.mMovableRect.contains(viewRect))
              checkPosition();
          }
          this.mIsRotated = false;
          Log.d(TAG, "onVisi-Change: mCurrentTopMargin" + this.mCurrentTopMargin);
        }
        else
        {
          // Hiding cancels any pending recalculation and makes the next one use rotatePosition
          // rather than the last setPosition values.
          this.mNeedRotateWhenSetPosition = true;
          this.mNeedRecalculateRotate = false;
        }
      }
      catch (NullPointerException e)
      {
        e.printStackTrace();
      }
      super.onVisibilityChanged(changedView, visibility);
    }
  }

  // Records where the panel stood before the configuration change, so the next show can place it
  // again. If the stored old area still equals the current one, it is kept; otherwise the panel's
  // screen location goes into mOldLocation for rotatePosition. Afterwards mIsRotated is set, the
  // color picker is told to rotate, and NullPointerException is caught and printed.
  @Override
  protected void onConfigurationChanged(Configuration newConfig)
  {
    boolean needRecalculateRotate = false;
    Log.d(TAG, "onConfig pen " + getVisibility());
    try
    {
      // While margins still need measuring, the top margin starts again from 0.
      if ((this.mNeedCalculateMargin) && (this.mCanvasLayout != null))
        this.mCurrentTopMargin = 0;
      // Snapshot of the old area, used to put it back when the old and current areas match.
      this.mTempMovableRect.set(this.mOldMovableRect.left, this.mOldMovableRect.top, this.mOldMovableRect.right, this.mOldMovableRect.bottom);
      if (getVisibility() == View.VISIBLE)
      {
        if ((this.mOldMovableRect.left == this.mMovableRect.left) && (this.mOldMovableRect.top == this.mMovableRect.top) && (this.mOldMovableRect.right == this.mMovableRect.right) && (this.mOldMovableRect.bottom == this.mMovableRect.bottom))
        {
          this.mOldMovableRect.set(this.mTempMovableRect.left, this.mTempMovableRect.top, this.mTempMovableRect.right, this.mTempMovableRect.bottom);
          Log.d(TAG, "resote old moveable rect");
        }
        else
        {
          getLocationOnScreen(this.mOldLocation);
        }
      }
      else if (!this.mIsFirstShown)
      {
        // Toggle so the next time the layout is shown its position is recalculated
        if (!this.mNeedRecalculateRotate)
          needRecalculateRotate = true;
        this.mNeedRecalculateRotate = needRecalculateRotate;
        if ((this.mOldMovableRect.left == this.mMovableRect.left) && (this.mOldMovableRect.top == this.mMovableRect.top) && (this.mOldMovableRect.right == this.mMovableRect.right) && (this.mOldMovableRect.bottom == this.mMovableRect.bottom))
        {
          this.mOldMovableRect.set(this.mTempMovableRect.left, this.mTempMovableRect.top, this.mTempMovableRect.right, this.mTempMovableRect.bottom);
          Log.d(TAG, "resote old moveable rect");
        }
        else
        {
          getLocationOnScreen(this.mOldLocation);
        }
      }
      this.mIsRotated = true;
      if (this.mColorPickerSetting != null)
        this.mColorPickerSetting.setRotation();
      super.onConfigurationChanged(newConfig);
    }
    catch (NullPointerException e)
    {
      e.printStackTrace();
    }
  }

  // The host layout must be non-null, because construct attaches a layout-change listener to it at
  // once.
  public SpenSettingPenLayout(Context context, String path, RelativeLayout parentLayout)
  {
    super(context);
    construct(context, path, parentLayout);
  }

  @Deprecated
  public SpenSettingPenLayout(Context context, String path, RelativeLayout parentLayout, float scale)
  {
    super(context);
    construct(context, path, parentLayout);
  }

  // penListMode is passed on to initView; the other constructors pass 0 (PEN_LIST_NORMAL).
  public SpenSettingPenLayout(Context context, String path, RelativeLayout parentLayout, int penListMode)
  {
    super(context);
    construct(context, path, parentLayout, penListMode);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    return super.onTouchEvent(event);
  }

  // Turns a size-slider progress into a pen size and pushes it to the current plugin and, outside
  // VIEW_MODE_FAVORITE, to the canvas. Progress counts tenths of a plugin unit above mMinPensize
  // and is scaled by mCanvasSize / 360. Example: progress 50 with a minimum of 1 on a 1440-pixel
  // canvas gives (5 + 1) * 1440 / 360 = 24.
  private void updateCanvasSettingView(int progress)
  {
    if ((this.mSettingViewInterface != null) && (this.mDisplayMetrics != null))
    {
      // Uses the shorter screen side, so portrait and landscape produce the same scale.
      if (this.mDisplayMetrics.widthPixels < this.mDisplayMetrics.heightPixels)
        this.mCanvasSize = this.mDisplayMetrics.widthPixels;
      else
        this.mCanvasSize = this.mDisplayMetrics.heightPixels;
      if ((this.mCanvasSize == 0) || (this.mCanvasSize == SCREEN_WIDTH_WQHD_TB) || (this.mCanvasSize == SCREEN_WIDTH_WQHD_TB_SPECIAL))
        this.mCanvasSize = SCREEN_WIDTH_WQHD;
    }
    else
    {
      this.mCanvasSize = SCREEN_WIDTH_WQHD;
    }
    this.mSettingInfo.size = ((progress / 10.0F + this.mMinPensize) * this.mCanvasSize / SCREEN_UNIT);
    if (this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject() != null)
      this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().setSize(this.mSettingInfo.size);
    if ((this.mSettingViewPenInterface != null) && (this.mViewMode != VIEW_MODE_FAVORITE))
      this.mSettingViewPenInterface.setPenSettingInfo(this.mSettingInfo);
  }

  // Handles activation of a pen button, found by its tag. The index is clamped into the button
  // list: an unknown tag resolves to -1 and becomes 0. An index below mNumberOfPenExist selects
  // that pen and plays a click sound. At or past it, nothing is selected and true is returned.
  final boolean penTypePerformClick(View view)
  {
    boolean pastExistingPens = false;
    int selectedIndex = getPenNameIndex(view.getTag().toString());
    Log.d(TAG, "selected Index: " + selectedIndex);
    if (selectedIndex < 0)
      selectedIndex = 0;
    else if (selectedIndex > -1 + this.mPenTypeView.size())
      selectedIndex = -1 + this.mPenTypeView.size();
    if (selectedIndex >= this.mNumberOfPenExist)
    {
      pastExistingPens = true;
    }
    else
    {
      penSelectIndex(selectedIndex);
      playSoundEffect(SoundEffectConstants.CLICK);
    }
    return pastExistingPens;
  }

  // Shared setup for the constructors. Plugin info must be loaded before initView, which builds
  // the pen buttons from mPenPluginInfoList and mPenPluginManager, and setListener needs the views
  // that initView creates. The rectangles and mOldLocation are allocated only after initView, so
  // code reached from initView must not use them.
  private void construct(Context context, String path, RelativeLayout parentLayout)
  {
    Log.d(TAG, "construct");
    this.requestLayoutDisable = false;
    this.mEnablePresetSave = true;
    this.mBgTransparent = false;
    this.mDrawableImg = new SPenUtilImage(context, path, mScale);
    this.mStringUtil = new SPenUtilText(context);
    this.mLayoutUtil = new SpenUtilLayout(context);
    this.mImageLoader = new SpenUtilImageLoader(this.mDrawableImg);
    this.mSpenSettingObserver = new SpenShowButtonBgObserver(context, this.mDrawableImg);
    this.mPenContext = context;
    this.mResources = context.getResources();
    this.mCanvasLayout = parentLayout;
    this.mCanvasLayout.addOnLayoutChangeListener(this.mLayoutChangeListener);
    this.mBodyLayoutHeight = -2;
    // When no plugin manager instance comes back, initPenPlugin is skipped and mPenPluginManager
    // stays null.
    this.mPluginManager = SpenPluginManager.getInstance(context);
    if (this.mPluginManager != null)
      initPenPlugin(context);
    this.mDisplayMetrics = context.getResources().getDisplayMetrics();
    this.mSettingInfo = new SpenSettingPenInfo();
    this.mTempSettingInfo = new SpenSettingPenInfo();
    initView(path, 0);
    setListener();
    this.mMovableRect = new Rect();
    this.mOldMovableRect = new Rect();
    this.mOldLocation = new int[2];
    this.mTempMovableRect = new Rect();
    Log.d(TAG, "language: " + Locale.getDefault().getLanguage() + "&" + Locale.getDefault().getCountry());
    // Counts every name collected into mPenList, which also holds pens that penTypeLayout gives no
    // button.
    this.mNumberOfPenExist = getPenList().size();
  }

  // Same steps as the three-argument version, except that penListMode reaches initView.
  private void construct(Context context, String path, RelativeLayout parentLayout, int penListMode)
  {
    Log.d(TAG, "construct");
    this.requestLayoutDisable = false;
    this.mEnablePresetSave = true;
    this.mBgTransparent = false;
    this.mDrawableImg = new SPenUtilImage(context, path, mScale);
    this.mStringUtil = new SPenUtilText(context);
    this.mLayoutUtil = new SpenUtilLayout(context);
    this.mImageLoader = new SpenUtilImageLoader(this.mDrawableImg);
    this.mSpenSettingObserver = new SpenShowButtonBgObserver(context, this.mDrawableImg);
    this.mPenContext = context;
    this.mResources = context.getResources();
    this.mCanvasLayout = parentLayout;
    this.mCanvasLayout.addOnLayoutChangeListener(this.mLayoutChangeListener);
    this.mBodyLayoutHeight = -2;
    this.mPluginManager = SpenPluginManager.getInstance(context);
    if (this.mPluginManager != null)
      initPenPlugin(context);
    this.mDisplayMetrics = context.getResources().getDisplayMetrics();
    this.mSettingInfo = new SpenSettingPenInfo();
    this.mTempSettingInfo = new SpenSettingPenInfo();
    initView(path, penListMode);
    setListener();
    this.mMovableRect = new Rect();
    this.mOldMovableRect = new Rect();
    this.mOldLocation = new int[2];
    this.mTempMovableRect = new Rect();
    Log.d(TAG, "language: " + Locale.getDefault().getLanguage() + "&" + Locale.getDefault().getCountry());
    this.mNumberOfPenExist = getPenList().size();
  }

  // Sets this view's width to TOTAL_LAYOUT_WIDTH with wrap-content height, inflates the panel and
  // fills the title and then the body before adding the panel to this view. Touches and hovers on
  // the background image go to mOnConsumedTouchListener and mOnConsumedHoverListener.
  private void totalLayout()
  {
    setLayoutParams(new RelativeLayout.LayoutParams(TOTAL_LAYOUT_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT));
    this.mTotalLayout = ((RelativeLayout)this.mLayoutUtil.getLayout("setting_handwriting_layout"));
    this.mTotalBg = ((ImageView)this.mTotalLayout.findViewById(PenIds.note_handwriting_bg_view));
    this.mTotalBg.setOnTouchListener(this.mOnConsumedTouchListener);
    this.mTotalBg.setOnHoverListener(this.mOnConsumedHoverListener);
    titleLayout();
    bodyLayout();
    this.mIndicator = ((ImageView)this.mTotalLayout.findViewById(PenIds.note_handwriting_indicator));
    this.mDrawableImg.setViewBackground(this.mIndicator, this.mDrawableImg.setDrawableImg("snote_popup_bg_arrow"));
    addView(this.mTotalLayout);
  }

  // Finds the title text and close button by child position: the title is child 0, and the close
  // button is inside child 1. The inflated layout must keep that order. The close button's up,
  // left and right focus point at itself, its content description is built from three localized
  // strings, and findMinValue shrinks both texts to fit the panel width.
  private void titleLayout()
  {
    this.mTitleLayout = ((RelativeLayout)this.mTotalLayout.findViewById(PenIds.note_handwriting_title_layout));
    this.mTitleView = ((TextView)this.mTitleLayout.getChildAt(0));
    this.mCloseButton = ((TextView)((RelativeLayout)this.mTitleLayout.getChildAt(1)).getChildAt(0));
    this.mCloseButton.setNextFocusUpId(this.mCloseButton.getId());
    this.mCloseButton.setNextFocusRightId(this.mCloseButton.getId());
    this.mCloseButton.setNextFocusLeftId(this.mCloseButton.getId());
    this.mCloseButton.setContentDescription(this.mResources.getString(PenStrings.pen_string_close) + " " + this.mResources.getString(PenStrings.pen_string_popup) + "," + this.mResources.getString(PenStrings.pen_string_button));
    try
    {
      // Takes the last path segment of the current flip font; a path without a slash is used
      // whole. A named custom font keeps Typeface.DEFAULT, while monotype, default or an empty
      // name switch both views to the Roboto Medium system font file. Exceptions and
      // NoSuchMethodError from the lookup are printed and leave the typefaces unchanged.
      String fontPath = this.mStringUtil.getFontPathFlipFont(this.mPenContext, 1);
      String[] fontPathSplit = fontPath.split("/");
      if ((fontPathSplit != null) && (-1 + fontPathSplit.length > 0))
        fontPath = fontPathSplit[(-1 + fontPathSplit.length)];
      if ((!"monotype".equalsIgnoreCase(fontPath)) && (!"default".equalsIgnoreCase(fontPath)) && (!"".equals(fontPath)))
      {
        this.mTitleView.setTypeface(Typeface.DEFAULT);
        this.mCloseButton.setTypeface(Typeface.DEFAULT);
      }
      else
      {
        this.mTitleView.setTypeface(Typeface.createFromFile("/system/fonts/Roboto-Medium.ttf"));
        this.mCloseButton.setTypeface(Typeface.createFromFile("/system/fonts/Roboto-Medium.ttf"));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    catch (NoSuchMethodError e)
    {
      e.printStackTrace();
    }
    findMinValue(this.mTitleView, this.mCloseButton, TOTAL_LAYOUT_WIDTH);
    // The ripple background on the close button is added only above API 19.
    if (mSdkVersion > 19)
      this.mSpenSettingObserver.addButtonBackground(this.mCloseButton, showDialogActionPath, Color.BLACK, Color.argb(RIPPLE_EFFECT_OPACITY, 0, 0, 0));
    Configuration configuration = getResources().getConfiguration();
    // In right-to-left locales, the close button is aligned to the parent end and the title bar's
    // direction is set to RTL.
    if ((mSdkVersion >= 17) && (configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL))
    {
      RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.mCloseButton.getLayoutParams();
      lp.addRule(RelativeLayout.ALIGN_PARENT_END);
      this.mCloseButton.setLayoutParams(lp);
      this.mTitleLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }
  }

  // Inflates the body and lets penLayout create the scroll view, the pen row and the palette. It
  // then adds the size view to its container, appends the palette and puts the body into the
  // scroll view, so penLayout must run before the palette is added.
  private void bodyLayout()
  {
    this.mBodyLayout = ((LinearLayout)this.mLayoutUtil.getLayout("setting_handwriting_body_layout"));
    penLayout();
    this.mSizeLayout = ((RelativeLayout)this.mBodyLayout.findViewById(PenIds.note_handwriting_pen_size_layout));
    this.mSizeLayout.addView(this.mSizeView);
    this.mBodyLayout.addView(this.mColorPaletteView);
    this.mScrollView.addView(this.mBodyLayout);
  }

  // Area the panel may move in, in screen coordinates. It runs from the canvas origin shifted by
  // the measured margins to the canvas's right and bottom edges, and it is empty when the canvas
  // is gone. Example: a canvas at (0, 100) sized 1080 x 1800 with margins (20, 40) gives (20, 140,
  // 1080, 1900).
  final Rect getMovableRect()
  {
    int[] canvasLocation = new int[2];
    Rect rect = new Rect();
    if (this.mCanvasLayout != null)
    {
      this.mCanvasLayout.getLocationOnScreen(canvasLocation);
      rect.left = (canvasLocation[0] + this.mLeftMargin);
      rect.top = (canvasLocation[1] + this.mTopMargin);
      rect.right = (canvasLocation[0] + this.mCanvasLayout.getWidth());
      rect.bottom = (canvasLocation[1] + this.mCanvasLayout.getHeight());
    }
    return rect;
  }

  // Tears the panel down. Preferences are saved first, while the plugin objects still exist. Each
  // plugin's bitmap is then cleared and the plugin unloaded, plugin infos and child views are
  // closed, drawables are unbound, listeners are dropped and the canvas layout listener is
  // removed. All of this sits inside the mDrawableImg check, so a second call does nothing past
  // that check.
  public void close()
  {
    Log.d(TAG, "close");
    this.mBgTransparent = false;
    if (this.mEnablePresetSave)
      savePreferences();
    if (this.mDrawableImg != null)
    {
      if ((this.mPenPluginInfoList != null) && (this.mSettingInfo != null) && (this.mPluginManager != null))
      {
        // Unloads the first mPenPluginCount plugins, the count taken at construction;
        // mSettingInfo.name is overwritten on each pass.
        for (int i2 = 0; i2 < this.mPenPluginCount; i2++)
        {
          this.mSettingInfo.name = this.mPenPluginInfoList.get(i2).getPenName();
          if (this.mPenPluginInfoList.get(i2).getPenPluginObject() != null)
          {
            this.mPenPluginInfoList.get(i2).getPenPluginObject().setBitmap(null);
            this.mPluginManager.unloadPlugin(this.mPenPluginInfoList.get(i2).getPenPluginObject());
          }
        }
      }
      if (this.mPenPluginInfoList != null)
      {
        Iterator<SpenPenPluginInfo> iterator = this.mPenPluginInfoList.iterator();
        while (iterator.hasNext())
        {
          SpenPenPluginInfo penPluginInfo = iterator.next();
          penPluginInfo.close();
        }
        this.mPenPluginInfoList.clear();
        this.mPenPluginInfoList = null;
      }
      if (this.mPenDataList != null)
      {
        this.mPenDataList.clear();
        this.mPenDataList = null;
      }
      this.mDrawableImg.unbindDrawables(this.mScrollView);
      this.mScrollView = null;
      if (this.mPenPreview != null)
      {
        this.mPenPreview.close();
        this.mDrawableImg.unbindDrawables(this.mPenPreview);
        this.mPenPreview = null;
      }
      if (this.mSizeView != null)
      {
        this.mSizeView.close();
        this.mSizeView = null;
      }
      this.mDrawableImg.unbindDrawables(this.mPenTypeHorizontalScrollView);
      this.mPenTypeHorizontalScrollView = null;
      if (this.mColorPaletteView != null)
      {
        this.mColorPaletteView.close();
        this.mDrawableImg.unbindDrawables(this.mColorPaletteView);
        this.mColorPaletteView = null;
      }
      this.mOnTouchListener = null;
      this.mCloseButtonListener = null;
      this.mGestureDetector = null;
      this.mGestureListener = null;
      this.mOnColorPaletteChangeListener = null;
      this.mSizeChangedListener = null;
      this.mScrollViewListner = null;
      this.mDrawableImg.unbindDrawables(this.mCloseButton);
      this.mCloseButton = null;
      this.mDrawableImg.unbindDrawables(this.mCancelButton);
      this.mCancelButton = null;
      this.mDrawableImg.unbindDrawables(this.mAddButton);
      this.mAddButton = null;
      this.mDrawableImg.unbindDrawables(this.mColorPaletteView);
      this.mColorPaletteView = null;
      if (this.mPenImageStoreList != null)
      {
        for (int i4 = 0; i4 < this.mPenImageStoreList.size(); i4++)
          this.mPenImageStoreList.get(i4).close();
        this.mPenImageStoreList.clear();
        this.mPenImageStoreList = null;
      }
      if (this.mPenImages != null)
      {
        for (int i3 = 0; i3 < this.mPenImages.size(); i3++)
        {
          View penImage = this.mPenImages.get(i3);
          this.mDrawableImg.unbindDrawables(penImage);
        }
        this.mPenImages.clear();
        this.mPenImages = null;
      }
      this.mDrawableImg.unbindDrawables(this.mColorPickerColorImage);
      this.mColorPickerColorImage = null;
      this.mDrawableImg.unbindDrawables(this.mColorPickerCurrentColor);
      this.mColorPickerCurrentColor = null;
      this.mDrawableImg.unbindDrawables(this.mColorPickerSettingExitButton);
      this.mColorPickerSettingExitButton = null;
      this.mDrawableImg.unbindDrawables(this.mTitleLayout);
      this.mTitleLayout = null;
      this.mDrawableImg.unbindDrawables(this.mTotalBg);
      this.mTotalBg = null;
      this.mDrawableImg.unbindDrawables(this.mBodyLayout);
      this.mBodyLayout = null;
      this.mColorPickerSetting.close();
      this.mDrawableImg.unbindDrawables(this.mColorPickerSetting);
      this.mColorPickerSetting = null;
      if (this.mPenTypeView != null)
      {
        this.mPenTypeView.clear();
        this.mPenTypeView = null;
      }
      // Static field, so this clears the default path for every instance of the class.
      mDefaultPath = null;
      this.mGestureDetector = null;
      this.mPresetListener = null;
      this.mActionListener = null;
      this.mVisibilityListener = null;
      this.mSettingInfo = null;
      this.mCanvasLayout.removeOnLayoutChangeListener(this.mLayoutChangeListener);
      this.mCanvasLayout = null;
      this.mSettingViewInterface = null;
      this.mSettingViewPenInterface = null;
      this.mDrawableImg.unbindDrawables(this);
      this.mDrawableImg = null;
      this.mImageLoader.close();
      this.mImageLoader = null;
      if (this.mSpenSettingObserver != null)
      {
        this.mSpenSettingObserver.close();
        this.mSpenSettingObserver = null;
      }
      // The gradation popup is dismissed and closed only while it is showing.
      if ((this.mColorGradationPopup != null) && (this.mColorGradationPopup.isShowing()))
      {
        this.mColorGradationPopup.dismiss();
        this.mColorGradationPopup.close();
        this.mColorGradationPopup = null;
      }
      this.mPenContext = null;
      this.mResources = null;
    }
  }

  // Reads the resource dimensions into the shared static fields, opens the shared-preferences
  // manager and its saved pen list, and builds the size view and the whole view tree. It then
  // copies the pen buttons into mPenTypeView and creates the color picker. Above API 17 the layout
  // direction is forced to left-to-right, and the view ends hidden through this class's own
  // setVisibility override.
  @TargetApi(17)
  private void initView(String path, int penListMode)
  {
    TOTAL_LAYOUT_WIDTH = this.mResources.getDimensionPixelSize(PenDimens.handwriting_total_layout_width);
    TOTAL_LAYOUT_WIDTH_INTEGER = this.mResources.getInteger(PenIntegers.common_total_layout_width);
    TOTAL_LAYOUT_HEIGHT_NORMAL = this.mResources.getDimensionPixelSize(PenDimens.handwriting_total_layout_height);
    minHeightNormal = TOTAL_LAYOUT_HEIGHT_NORMAL;
    this.minHeight = minHeightNormal;
    this.mPenSharedPreferencesManager = new SpenSharedPreferencesManager(this.mPenContext, this.mPenPluginInfoList, mScale);
    this.mPenDataList = this.mPenSharedPreferencesManager.getPenDataList();
    RIPPLE_EFFECT_OPACITY = this.mResources.getInteger(PenIntegers.common_ripple_effect_opacity);
    TOTAL_BG_MARGIN = this.mResources.getInteger(PenIntegers.pen_total_bg_margin);
    TITLE_LAYOUT_HEIGHT = this.mResources.getDimensionPixelSize(PenDimens.pen_title_layout_height);
    PEN_TYPE_LAYOUT_HEIGHT = this.mResources.getDimensionPixelSize(PenDimens.pen_pen_type_layout_height);
    PEN_TYPE_SCROLL_VIEW_SIDE_PADDING_INTEGER = this.mResources.getInteger(PenIntegers.pen_pen_type_scroll_view_side_padding);
    PEN_TYPE_SCROLL_VIEW_HEIGHT = this.mResources.getDimensionPixelSize(PenDimens.handwriting_pen_type_layout_height);
    PEN_TYPE_SCROLL_VIEW_SIDE_PADDING = this.mResources.getDimensionPixelSize(PenDimens.pen_pen_type_scroll_view_side_padding);
    PEN_PREVIEW_LAYOUT_WIDTH = this.mResources.getDimensionPixelSize(PenDimens.pen_pen_preview_layout_width);
    PEN_PREVIEW_LAYOUT_HEIGHT = this.mResources.getDimensionPixelSize(PenDimens.pen_pen_preview_layout_height);
    PEN_PREVIEW_LAYOUT_MARGIN_BOTTOM = this.mResources.getDimensionPixelSize(PenDimens.pen_pen_preview_layout_margin_bottom);
    PEN_ALPHA_PREVIEW_HEIGHT_DEFAULT = this.mResources.getInteger(PenIntegers.pen_pen_alpha_preview_height_default);
    PEN_ALPHA_PREVIEW_PROGRESS_DIVIDER = this.mResources.getInteger(PenIntegers.pen_pen_alpha_preview_progress_divider);
    BODY_LAYOUT_HEIGHT = this.mResources.getInteger(PenIntegers.pen_body_layout_height);
    // The with-alpha and magic-pen body heights share the plain body height value.
    BODY_LAYOUT_HEIGHT_WITH_ALPHA = BODY_LAYOUT_HEIGHT;
    BODY_LAYOUT_HEIGHT_MAGIC_PEN = BODY_LAYOUT_HEIGHT;
    GRADATION_HEIGHT = this.mResources.getInteger(PenIntegers.pen_gradation_height);
    COLOR_PALTTE_LAYOUT_HEIGHT = this.mResources.getDimensionPixelSize(PenDimens.pen_color_palette_layout_height);
    EXIT_BUTTON_RIGHT_MARGIN = this.mResources.getInteger(PenIntegers.pen_exit_button_right_margin);
    PEN_TYPE_BUTTON_WIDTH = this.mResources.getDimensionPixelSize(PenDimens.handwriting_pen_type_button_width);
    PEN_BUTTON_WIDTH = this.mResources.getInteger(PenIntegers.handwriting_pen_type_button_width);
    PEN_BUTTON_UNSELECTED_HEIGHT = this.mResources.getInteger(PenIntegers.pen_pen_button_unselected_height);
    PEN_TYPE_LAYOUT_PADDING = this.mResources.getDimensionPixelSize(PenDimens.handwriting_pen_type_layout_padding);
    PEN_FOCUS_BUTTON_WIDTH = this.mResources.getDimensionPixelSize(PenDimens.handwriting_pen_type_focus_button_width);
    PEN_FOCUS_BUTTON_HEIGHT = this.mResources.getDimensionPixelSize(PenDimens.handwriting_pen_type_focus_button_height);
    PEN_BUTTON_SELECTED_HEIGHT = this.mResources.getDimensionPixelSize(PenDimens.handwriting_pen_type_button_height);
    PEN_TYPE_BUTTON_LEFT_MARGIN = this.mResources.getDimensionPixelSize(PenDimens.handwriting_pen_type_button_margin);
    PEN_TYPE_BUTTON_SELECTED_Y = this.mResources.getDimensionPixelSize(PenDimens.handwriting_pen_type_button_selected_y);
    PEN_TYPE_BUTTON_UNSELECTED_Y = this.mResources.getDimensionPixelSize(PenDimens.handwriting_pen_type_button_unselected_y);
    // The size view must exist before totalLayout, because bodyLayout adds it to the size
    // container.
    this.mSizeView = new SpenHandwritingSizeView(this.mPenContext, path, this.mPenPluginManager);
    totalLayout();
    // The first child of the pen-type container is the button row added by penTypeLayout; its
    // children become mPenTypeView in creation order.
    this.mPenTypeViewGroup = ((RelativeLayout)this.mPenTypeHorizontalScrollView.getChildAt(0));
    for (int i = 0; i < this.mPenTypeViewGroup.getChildCount(); i++)
      this.mPenTypeView.add(this.mPenTypeViewGroup.getChildAt(i));
    ColorPickerSettingInit();
    this.isPenImageChanged = false;
    if (mSdkVersion > 17)
      setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    setVisibility(View.GONE);
  }

  // Selects the pen saved as current. An unknown saved name is kept in mStartUpPreferencePenName,
  // its saved data is removed, and the first button is used instead. The magic pen is also
  // replaced by the first button while the background is transparent. The shared pen data is
  // cleared only after penSelection has run.
  public void loadPreferences()
  {
    if ((this.mPenSharedPreferencesManager != null) && (this.mPenPluginManager != null) && (this.mPenTypeView != null) && (this.mSettingInfo != null))
    {
      String penName = this.mPenSharedPreferencesManager.getCurrentPenName();
      int index = getPenNameIndex(penName);
      if (index < 0)
      {
        this.mStartUpPreferencePenName = penName;
        this.mPenSharedPreferencesManager.removeCurrentPenData();
        index = 0;
      }
      int magicPenIndex = getPenNameIndex(MAGIC_PEN_NAME);
      if ((this.mBgTransparent) && (index == magicPenIndex))
        index = 0;
      if ((!this.mBgTransparent) && (index == magicPenIndex))
        this.isMagicPenRemoved = false;
      Log.i(TAG, "loadPreference: " + penName + " - index: " + index + "-" + magicPenIndex);
      penSelection(this.mPenTypeView.get(index));
      this.mPenSharedPreferencesManager.clearSharedPenData();
    }
  }

  // Builds one entry with name, size and color for each plugin except Beautify, then stores the
  // list and the current pen name. A plugin that is not loaded yet is loaded first and skipped if
  // it still has no object. Curvable flags and advanced settings are not part of these entries.
  public void savePreferences()
  {
    if ((this.mPenSharedPreferencesManager != null) && (this.mSettingInfo != null) && (this.mPenPluginInfoList != null) && (this.mPenPluginManager != null))
    {
      ArrayList<SpenSettingPenInfo> sharedPreferencesDataList = new ArrayList<SpenSettingPenInfo>();
      Iterator<SpenPenPluginInfo> iterator = this.mPenPluginInfoList.iterator();
      // The counter and the iterator walk the same list, so both conditions end the loop at its
      // end.
      for (int i = 0; (i < this.mPenPluginInfoList.size()) && (iterator.hasNext()); i++)
      {
        SpenPenPluginInfo penPluginInfo = iterator.next();
        if (BEAUTIFY_PEN_NAME.equals(penPluginInfo.getPenName()))
          continue;
        if (penPluginInfo.getPenPluginObject() == null)
        {
          this.mPenPluginManager.loadPenPlugin(this.mPenContext, penPluginInfo.getPenName());
          if (penPluginInfo.getPenPluginObject() == null)
            continue;
        }
        SpenSettingPenInfo info = new SpenSettingPenInfo();
        info.name = penPluginInfo.getPenName();
        info.size = penPluginInfo.getPenPluginObject().getSize();
        info.color = penPluginInfo.getPenPluginObject().getColor();
        sharedPreferencesDataList.add(info);
      }
      if (this.mSettingInfo != null)
      {
        this.mPenSharedPreferencesManager.setPenDataList(sharedPreferencesDataList);
        this.mPenSharedPreferencesManager.setCurrentPenName(this.mSettingInfo.name);
      }
    }
  }

  // Attaches the listener fields to the views that exist. The gesture detector is created here, so
  // it exists only once construction has reached this step.
  private void setListener()
  {
    if (this.mTitleLayout != null)
      this.mTitleLayout.setOnTouchListener(this.mOnTouchListener);
    if (this.mCloseButton != null)
      this.mCloseButton.setOnClickListener(this.mCloseButtonListener);
    if (this.mCancelButton != null)
      this.mCancelButton.setOnClickListener(this.mCloseButtonListener);
    if (this.mAddButton != null)
      this.mAddButton.setOnClickListener(this.mPreSetAddButtonListner);
    if (this.mSizeView != null)
      this.mSizeView.setActionListener(this.mSizeChangedListener);
    this.mGestureDetector = new GestureDetector(this.mPenContext, this.mGestureListener);
    if (this.mColorPaletteView != null)
      this.mColorPaletteView.setColorChangeListener(this.mOnColorPaletteChangeListener);
    if (this.mScrollView != null)
      this.mScrollView.setOnScrollChangedListener(this.mScrollViewListner);
  }

  // Creates the color picker over the canvas layout at (0, 0) and takes its exit button and
  // current-color view to attach the click listeners; mCanvasLayout must already be set.
  private void ColorPickerSettingInit()
  {
    this.mColorPickerSetting = new SpenColorPickerLayout(this.mPenContext, this.mCanvasLayout, 0, 0);
    this.mColorPickerSettingExitButton = this.mColorPickerSetting.mColorPickerdExitBtn;
    this.mColorPickerSettingExitButton.setOnClickListener(this.mExitButtonListener);
    this.mColorPickerColorImage = this.mColorPickerSetting.mColorPickerColorImage;
    this.mColorPickerCurrentColor = this.mColorPickerSetting.mColorPickerCurrentColor;
    this.mColorPickerCurrentColor.setOnClickListener(this.mColorPickerCurrentColorListener);
  }

  // Places the arrow pointing at the tool button, or hides it. A negative x hides it: -99
  // (RESET_MOVE_STATE_VALUE) clears mMoveSettingLayout and resets mFirstLongPress, while any other
  // negative value sets mMoveSettingLayout. A non-negative x becomes the arrow's start margin
  // unless it exceeds TOTAL_LAYOUT_WIDTH minus the indicator width, in which case the arrow is
  // hidden. Example: width 400 with indicator width 30 accepts x up to 370.
  public void setIndicatorPosition(int x)
  {
    if (x < 0)
    {
      this.mIndicator.setVisibility(View.GONE);
      if (x == RESET_MOVE_STATE_VALUE)
      {
        this.mMoveSettingLayout = false;
        this.mFirstLongPress = true;
      }
      else
      {
        this.mMoveSettingLayout = true;
      }
    }
    else
    {
      this.mMoveSettingLayout = false;
      this.mIndicator.setVisibility(View.VISIBLE);
      if (x > TOTAL_LAYOUT_WIDTH - this.mResources.getDimensionPixelSize(PenDimens.common_indicator_width))
      {
        this.mIndicator.setVisibility(View.GONE);
      }
      else
      {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.mIndicator.getLayoutParams();
        lp.setMarginStart(x);
        this.mIndicator.setLayoutParams(lp);
      }
      this.mFirstLongPress = true;
    }
  }

  public void setColorPickerPosition(int x, int y)
  {
    if (this.mColorPickerSetting != null)
      this.mColorPickerSetting.movePosition(x, y);
  }

  // Places the panel at the given margins inside mMovableRect and remembers the request for
  // placement after a configuration change. Left is limited to area width minus panel width minus
  // 2, and to at least 0. Top is limited to area height minus minHeight, and is 0 whenever the
  // area is no taller than minHeight. Example: area 1000 x 800, panel 400 wide, minHeight 500; a
  // request of (700, 400) becomes (598, 300).
  public void setPosition(int lMargin, int tMargin)
  {
    Log.i(TAG, "set Position x,y : " + lMargin + "," + tMargin);
    this.mLastSetPosition[0] = lMargin;
    this.mLastSetPosition[1] = tMargin;
    this.mNeedRotateWhenSetPosition = false;
    // Restarts the one-second delayed rotate runnable, dropping any earlier pending post.
    this.handlerRotate.removeCallbacks(this.runnableRotate);
    this.handlerRotate.postDelayed(this.runnableRotate, 1000L);
    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)getLayoutParams();
    int tempWidth = TOTAL_LAYOUT_WIDTH;
    if (lMargin > this.mMovableRect.width() - tempWidth)
      lMargin = this.mMovableRect.width() - tempWidth - 2;
    if (lMargin < 0)
      lMargin = 0;
    if (tMargin > this.mMovableRect.height() - this.minHeight)
      tMargin = this.mMovableRect.height() - this.minHeight;
    if ((tMargin < 0) || (this.mMovableRect.height() <= this.minHeight))
      tMargin = 0;
    lp.leftMargin = lMargin;
    lp.topMargin = tMargin;
    this.mCurrentLeftMargin = lMargin;
    this.mCurrentTopMargin = tMargin;
    setLayoutParams(lp);
    // rotatePosition later scales from the area and on-screen position stored here.
    this.mOldMovableRect.set(getMovableRect());
    this.mOldLocation[0] = (lMargin + this.mOldMovableRect.left);
    this.mOldLocation[1] = (this.mOldMovableRect.top + tMargin);
  }

  // Shrinks the title and button text by one pixel each per pass until their unconstrained
  // measured widths add up to at most width. Sizes only ever go down, so a later call, as in
  // setViewMode, starts from the sizes already reduced.
  private void findMinValue(TextView title, TextView bt, int width)
  {
    float originalTitleSize = title.getTextSize();
    float originalBtSize = bt.getTextSize();
    // Shrink both texts until title and button fit side by side
    while (true)
    {
      title.measure(0, 0);
      bt.measure(0, 0);
      int allWidth = title.getMeasuredWidth() + bt.getMeasuredWidth();
      if (allWidth <= width)
        break;
      originalTitleSize -= 1.0F;
      originalBtSize -= 1.0F;
      title.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTitleSize);
      bt.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalBtSize);
    }
    // Applies the final sizes in pixel units; when nothing had to shrink, this keeps the original
    // sizes.
    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTitleSize);
    bt.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalBtSize);
  }

  // Creates the vertical scroll view that will hold the body, builds the pen row through
  // penTypeLayout, creates the color palette view that bodyLayout adds later, and puts the scroll
  // view into its container in the panel.
  private void penLayout()
  {
    this.mScrollView = new SpenPenScrollView(this.mPenContext);
    RelativeLayout.LayoutParams scrollViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    this.mScrollView.setLayoutParams(scrollViewLayoutParams);
    this.mScrollView.setVerticalFadingEdgeEnabled(false);
    this.mScrollView.setFadingEdgeLength(0);
    this.mScrollView.setVerticalScrollBarEnabled(true);
    this.mScrollView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
    penTypeLayout();
    this.mColorPaletteView = new SpenHandwritingColorView(this.mPenContext, "", 0);
    RelativeLayout scrollRelativeLayout = (RelativeLayout)this.mTotalLayout.findViewById(PenIds.note_handwriting_scroll_layout);
    scrollRelativeLayout.addView(this.mScrollView);
  }

  // Selects the button at index with animation. It changes nothing only when index equals Brush's
  // button index while Brush is missing from mPenList. The magic pen enters magic-pen mode and
  // other pens show the palette; then drawing-pen mode hides the palette and drawing-color mode
  // shows it. IndexOutOfBoundsException from the selection is caught and printed.
  private void penSelectIndex(int index)
  {
    try
    {
      if ((index != getPenNameIndex(BRUSH_PEN_NAME)) || (this.mPenList.contains(BRUSH_PEN_NAME)))
      {
        if (index == getPenNameIndex(MAGIC_PEN_NAME))
        {
          setMagicPenMode(99999);
        }
        else
        {
          this.isMagicPenEnable = false;
          this.mColorPaletteView.setVisibility(View.VISIBLE);
          if (this.mIsMaxHeight) {}
        }
        if (getViewMode() == VIEW_MODE_DRAWING_PEN)
          this.mColorPaletteView.setVisibility(View.GONE);
        else if (getViewMode() == VIEW_MODE_DRAWING_COLOR)
          this.mColorPaletteView.setVisibility(View.VISIBLE);
        // Clears the one-shot suppression so that the requestLayout call below takes effect.
        this.requestLayoutDisable = false;
        penSelectAnimation(index);
        requestLayout();
      }
    }
    catch (IndexOutOfBoundsException e)
    {
      e.printStackTrace();
    }
  }

  // Finds the currently selected button. If the target is a different button at the same position
  // in the row, the new button slides up from 24% of its height below and the old one slides down
  // from 24% above, both over 200 ms and held at their end state, and then the pen is selected.
  // Nothing happens when the target is already selected.
  private void penSelectAnimation(int index)
  {
    int indexFlagUnSelect = -1;
    for (int i = 0; i < this.mPenTypeView.size(); i++)
    {
      if (this.mPenTypeView.get(i).isSelected())
      {
        indexFlagUnSelect = i;
        break;
      }
    }
    if ((this.mPenTypeViewGroup.getChildAt(index) == this.mPenTypeView.get(index)) && (indexFlagUnSelect != index))
    {
      this.mAnimIndex = index;
      this.mPrevAnimIndex = indexFlagUnSelect;
      TranslateAnimation selectedAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.24F, Animation.RELATIVE_TO_SELF, 0.0F);
      selectedAnimation.setFillAfter(true);
      selectedAnimation.setDuration(200L);
      TranslateAnimation unselectedAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -0.24F, Animation.RELATIVE_TO_SELF, 0.0F);
      unselectedAnimation.setFillAfter(true);
      unselectedAnimation.setDuration(200L);
      // API 21 and later use PathInterpolator easing curves; older levels fall back to linear
      // motion.
      if (mSdkVersion >= 21)
      {
        selectedAnimation.setInterpolator(new PathInterpolator(0.0F, 0.0F, 0.2F, 1.0F));
        unselectedAnimation.setInterpolator(new PathInterpolator(0.33F, 0.0F, 0.1F, 1.0F));
      }
      else
      {
        LinearInterpolator linearInterpolatorSelected = new LinearInterpolator();
        linearInterpolatorSelected.getInterpolation(0.8F);
        selectedAnimation.setInterpolator(linearInterpolatorSelected);
        LinearInterpolator linearInterpolatorUnSelected = new LinearInterpolator();
        linearInterpolatorUnSelected.getInterpolation(0.33F);
        unselectedAnimation.setInterpolator(linearInterpolatorUnSelected);
      }
      this.mPenTypeView.get(indexFlagUnSelect).startAnimation(unselectedAnimation);
      this.mPenTypeView.get(index).startAnimation(selectedAnimation);
      // The listener is attached to the selected animation only; mAnimIndex and mPrevAnimIndex
      // record the new and old buttons for it.
      selectedAnimation.setAnimationListener(this.mAnimationListener);
      penSelection(this.mPenTypeView.get(index));
    }
  }

  // Sets an accessibility description from the last dot-separated segment of the plugin name; an
  // unknown name returns without touching the view. With isSelect, a localized position phrase is
  // appended with the 1-based index and the pen count, so index 2 of 6 gives 3 and 6.
  private void setPenContentDescription(String penName, View view, int index, int penCount, boolean isSelect)
  {
    String description = "";
    String[] array_name = penName.split("\\.");
    if (array_name[(-1 + array_name.length)].equals("Brush"))
      description = this.mResources.getString(PenStrings.pen_string_brush);
    else if (array_name[(-1 + array_name.length)].equals("ChineseBrush"))
      description = this.mResources.getString(PenStrings.pen_string_chinese_brush);
    else if (array_name[(-1 + array_name.length)].equals("ChineseBrushBig"))
      description = "ChineseBrushBig";
    else if (array_name[(-1 + array_name.length)].equals("BrushPen"))
      description = this.mResources.getString(PenStrings.pen_string_chinese_brush);
    else if (array_name[(-1 + array_name.length)].equals("InkPen"))
      description = this.mResources.getString(PenStrings.pen_string_pen);
    else if (array_name[(-1 + array_name.length)].equals("Marker"))
      description = this.mResources.getString(PenStrings.pen_string_marker);
    else if (array_name[(-1 + array_name.length)].equals("Pencil2"))
      description = this.mResources.getString(PenStrings.pen_string_pencil);
    else if (array_name[(-1 + array_name.length)].equals("Pencil3"))
      description = this.mResources.getString(PenStrings.pen_string_pencil);
    else if (array_name[(-1 + array_name.length)].equals("Pencil"))
      description = this.mResources.getString(PenStrings.pen_string_pencil);
    else if (array_name[(-1 + array_name.length)].equals("Crayon"))
      description = "Crayon";
    else if (array_name[(-1 + array_name.length)].equals("PatternPen"))
      description = "PatternPen";
    else if (array_name[(-1 + array_name.length)].equals("MagicPen"))
      description = this.mResources.getString(PenStrings.pen_string_correction_pen);
    else if (array_name[(-1 + array_name.length)].equals("FountainPen"))
      description = this.mResources.getString(PenStrings.pen_string_fountain_pen);
    else if (array_name[(-1 + array_name.length)].equals("ObliquePen"))
      description = this.mResources.getString(PenStrings.pen_string_calligraphy_pen);
    else if (array_name[(-1 + array_name.length)].equals("MontblancFountainPen"))
      description = this.mResources.getString(PenStrings.pen_string_fountain_pen);
    else if (array_name[(-1 + array_name.length)].equals("MontblancCalligraphyPen"))
      description = this.mResources.getString(PenStrings.pen_string_calligraphy_pen);
    else if (array_name[(-1 + array_name.length)].equals("OilBrush"))
      description = this.mStringUtil.setString("pen_string_oil_brush");
    else if (array_name[(-1 + array_name.length)].equals("OilBrush2"))
      description = this.mStringUtil.setString("pen_string_oil_brush");
    else if (array_name[(-1 + array_name.length)].equals("Eraser"))
      description = "Eraser";
    else if (array_name[(-1 + array_name.length)].equals("Marker2"))
      description = this.mStringUtil.setString("pen_string_marker_pen");
    else if (array_name[(-1 + array_name.length)].equals("WaterColorPen"))
      description = this.mStringUtil.setString("pen_string_water_color_brush");
    else if (array_name[(-1 + array_name.length)].equals("AirBrushPen"))
      description = this.mStringUtil.setString("pen_string_air_brush");
    else if (array_name[(-1 + array_name.length)].equals("Smudge"))
      description = "Smudge";
    else
      return;
    if (isSelect)
      description = description + "," + String.format(this.mResources.getString(PenStrings.pen_string_tab_selected_tts), new Object[] { Integer.valueOf(index + 1), Integer.valueOf(penCount) });
    view.setContentDescription(description);
  }

  // Applies the same name-to-label mapping without the position phrase and returns an empty string
  // for unknown names.
  private String getPenContentDescription(String penName)
  {
    String description = "";
    String[] array_name = penName.split("\\.");
    if (array_name[(-1 + array_name.length)].equals("Brush"))
      description = this.mResources.getString(PenStrings.pen_string_brush);
    else if (array_name[(-1 + array_name.length)].equals("ChineseBrush"))
      description = this.mResources.getString(PenStrings.pen_string_chinese_brush);
    else if (array_name[(-1 + array_name.length)].equals("ChineseBrushBig"))
      description = "ChineseBrushBig";
    else if (array_name[(-1 + array_name.length)].equals("BrushPen"))
      description = this.mResources.getString(PenStrings.pen_string_chinese_brush);
    else if (array_name[(-1 + array_name.length)].equals("InkPen"))
      description = this.mResources.getString(PenStrings.pen_string_pen);
    else if (array_name[(-1 + array_name.length)].equals("Marker"))
      description = this.mResources.getString(PenStrings.pen_string_marker);
    else if (array_name[(-1 + array_name.length)].equals("Pencil2"))
      description = this.mResources.getString(PenStrings.pen_string_pencil);
    else if (array_name[(-1 + array_name.length)].equals("Pencil3"))
      description = this.mResources.getString(PenStrings.pen_string_pencil);
    else if (array_name[(-1 + array_name.length)].equals("Pencil"))
      description = this.mResources.getString(PenStrings.pen_string_pencil);
    else if (array_name[(-1 + array_name.length)].equals("Crayon"))
      description = "Crayon";
    else if (array_name[(-1 + array_name.length)].equals("PatternPen"))
      description = "PatternPen";
    else if (array_name[(-1 + array_name.length)].equals("MagicPen"))
      description = this.mResources.getString(PenStrings.pen_string_correction_pen);
    else if (array_name[(-1 + array_name.length)].equals("FountainPen"))
      description = this.mResources.getString(PenStrings.pen_string_fountain_pen);
    else if (array_name[(-1 + array_name.length)].equals("ObliquePen"))
      description = this.mResources.getString(PenStrings.pen_string_calligraphy_pen);
    else if (array_name[(-1 + array_name.length)].equals("MontblancFountainPen"))
      description = this.mResources.getString(PenStrings.pen_string_fountain_pen);
    else if (array_name[(-1 + array_name.length)].equals("MontblancCalligraphyPen"))
      description = this.mResources.getString(PenStrings.pen_string_calligraphy_pen);
    else if (array_name[(-1 + array_name.length)].equals("OilBrush"))
      description = this.mStringUtil.setString("pen_string_oil_brush");
    else if (array_name[(-1 + array_name.length)].equals("OilBrush2"))
      description = this.mStringUtil.setString("pen_string_oil_brush");
    else if (array_name[(-1 + array_name.length)].equals("Eraser"))
      description = this.mStringUtil.setString("pen_string_oil_brush");
    else if (array_name[(-1 + array_name.length)].equals("Marker2"))
      description = this.mStringUtil.setString("pen_string_marker_pen");
    else if (array_name[(-1 + array_name.length)].equals("WaterColorPen"))
      description = this.mStringUtil.setString("pen_string_water_color_brush");
    else if (array_name[(-1 + array_name.length)].equals("AirBrushPen"))
      description = this.mStringUtil.setString("pen_string_air_brush");
    else if (array_name[(-1 + array_name.length)].equals("Smudge"))
      description = "Smudge";
    return description;
  }

  // Builds the pen-button row. Every plugin except Beautify and Brush goes into mPenList, but only
  // the six names in the switch get a button; any other name reaches continue. Buttons get ids
  // from 1000 upward, and each button after the first sits right of the previous id with a fixed
  // left margin. Each button holds a transparent, non-focusable image button that fills it.
  @TargetApi(16)
  private void penTypeLayout()
  {
    this.penTypeLayout = new RelativeLayout(this.mPenContext);
    RelativeLayout.LayoutParams penLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, PEN_TYPE_SCROLL_VIEW_HEIGHT);
    this.penTypeLayout.setLayoutParams(penLayoutParams);
    this.penTypeLayout.setBackgroundColor(Color.TRANSPARENT);
    this.penTypeLayout.setPadding(PEN_TYPE_LAYOUT_PADDING, 0, PEN_TYPE_LAYOUT_PADDING, 0);
    this.mPenTypeHorizontalScrollView = ((RelativeLayout)this.mBodyLayout.findViewById(PenIds.note_handwriting_pen_type_layout));
    this.mPenImages = new ArrayList<View>();
    this.mPenPluginInfoList = this.mPenPluginManager.getPenPluginInfoList();
    int k = 0;
    int i = 0;
    // k and i both count created buttons; k becomes the total passed as the pen count for the
    // descriptions.
    for (SpenPenPluginInfo penPluginInfo : this.mPenPluginInfoList)
    {
      if ((!penPluginInfo.getPenName().equals(BEAUTIFY_PEN_NAME)) && (!penPluginInfo.getPenName().equals(BRUSH_PEN_NAME)))
        this.mPenList.add(penPluginInfo.getPenName());
      // Brush and the two alternate fountain and calligraphy pen names stay in mPenList (except
      // Brush) but never get a button.
      if ((!penPluginInfo.getPenName().equals(BRUSH_PEN_NAME)) && (!penPluginInfo.getPenName().equals(FOUNTAIN_MONTBLANC_PEN_NAME)) && (!penPluginInfo.getPenName().equals(OBLIQUE_MONBLANCE_PEN_NAME)))
      {
        RelativeLayout penImageButton = new RelativeLayout(this.mPenContext);
        if ("iconImageUri".equals(penPluginInfo.getPluginInfo().iconImageUri)) {}
        String penImage;
        switch (penPluginInfo.getPenName())
        {
        case FOUNTAIN_PEN_NAME:
          penImage = "note_handwriting_setting_pen_01_select";
          break;
        case OBLIQUE_PEN_NAME:
          penImage = "note_handwriting_setting_pen_02_select";
          break;
        case "com.samsung.android.sdk.pen.pen.preload.Pencil2":
          penImage = "note_handwriting_setting_pen_03_select";
          break;
        case "com.samsung.android.sdk.pen.pen.preload.InkPen":
          penImage = "note_handwriting_setting_pen_04_select";
          break;
        case HIGHRIGHT_PEN_NAME:
          penImage = "note_handwriting_setting_pen_05_select";
          break;
        case CHINESE_PEN_NAME:
          penImage = "note_handwriting_setting_pen_06_select";
          break;
        default:
          continue;
        }
        // The sprite background uses the integer button width and unselected height, while the
        // layout params use the pixel dimensions.
        this.mDrawableImg.setSprViewBackground(penImageButton, penImage, PEN_BUTTON_WIDTH, PEN_BUTTON_UNSELECTED_HEIGHT);
        penImageButton.setTag(penPluginInfo.getPenName());
        penImageButton.setFocusable(true);
        penImageButton.setId(i + 1000);
        RelativeLayout.LayoutParams relParam = new RelativeLayout.LayoutParams(PEN_TYPE_BUTTON_WIDTH, PEN_BUTTON_SELECTED_HEIGHT);
        penImageButton.setOnKeyListener(this.mPenTypeKeyListener);
        penImageButton.setOnTouchListener(this.mPenTypeTouchListener);
        penImageButton.setOnFocusChangeListener(this.mPenFocusChangeListener);
        // Each button after the first is anchored right of id - 1, which is the previous button
        // because ids grow by one per button.
        if (i > 0)
        {
          relParam.addRule(RelativeLayout.RIGHT_OF, penImageButton.getId() - 1);
          relParam.leftMargin = PEN_TYPE_BUTTON_LEFT_MARGIN;
          this.penTypeLayout.addView(penImageButton, relParam);
        }
        else
        {
          relParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
          this.penTypeLayout.addView(penImageButton, relParam);
        }
        // The inner image button only fills the button; it cannot be clicked or focused, so input
        // goes to the outer RelativeLayout and its listeners.
        ImageButton penImageButtonEmpty = new ImageButton(this.mPenContext);
        penImageButtonEmpty.setBackgroundColor(Color.TRANSPARENT);
        penImageButtonEmpty.setClickable(false);
        penImageButtonEmpty.setFocusable(false);
        penImageButtonEmpty.setFocusableInTouchMode(false);
        penImageButton.addView(penImageButtonEmpty, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.mPenImages.add(penImageButton);
        k++;
        i++;
      }
    }
    // The outer button gets the description with its position, and the inner child gets the plain
    // label.
    for (int penIndex = 0; penIndex < this.mPenImages.size(); penIndex++)
    {
      setPenContentDescription((String)this.mPenImages.get(penIndex).getTag(), this.mPenImages.get(penIndex), penIndex, k, true);
      setPenContentDescription((String)this.mPenImages.get(penIndex).getTag(), ((RelativeLayout)this.mPenImages.get(penIndex)).getChildAt(0), penIndex, k, false);
    }
    // Focus cursor: a low-alpha black rectangle, hidden at creation, which drawSelectedImage moves
    // under the selected button.
    this.mPenFocusedCursor = new View(this.mPenContext);
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(PEN_FOCUS_BUTTON_WIDTH, PEN_FOCUS_BUTTON_HEIGHT);
    this.mPenFocusedCursor.setLayoutParams(lp);
    this.mPenFocusedCursor.setBackgroundColor(Color.argb(20, 0, 0, 0));
    this.mPenFocusedCursor.setVisibility(View.GONE);
    this.mPenTypeHorizontalScrollView.addView(this.penTypeLayout);
    this.mPenTypeHorizontalScrollView.addView(this.mPenFocusedCursor);
    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  // Sets each button's hover popup offset. The selected pen gets no offset; the others are shifted
  // by the difference between the selected and unselected Y positions. A button whose hover
  // wrapper is unsupported is skipped after its exception is printed.
  private void setHoverWindowPopupOffset()
  {
    for (int i = 0; i < this.mPenImages.size(); i++)
      try
      {
        HoverPopup hoverPopup = HoverViewWrapper.wrap(this.mPenContext, ((RelativeLayout)this.mPenImages.get(i)).getChildAt(0)).getHoverPopup();
        if (this.mPenImages.get(i).getTag().equals(this.mSettingInfo.name))
          hoverPopup.setOffset(0, 0);
        else
          hoverPopup.setOffset(0, PEN_TYPE_BUTTON_SELECTED_Y - PEN_TYPE_BUTTON_UNSELECTED_Y);
      }
      catch (UnsupportedApiException e)
      {
        e.printStackTrace();
      }
  }

  // Returns a new list, so changes by the caller do not reach mPenList.
  public ArrayList<String> getPenList()
  {
    ArrayList<String> penListTemp = new ArrayList<String>();
    for (int i = 0; i < this.mPenList.size(); i++)
      penListTemp.add(this.mPenList.get(i));
    return penListTemp;
  }

  // Returns the position in mPenTypeView of the first button whose tag equals penName, or -1. The
  // loop returns at the first match or once i reaches the size. Positions shift after removePen.
  final int getPenNameIndex(String penName)
  {
    int index = -1;
    for (int i = 0; ; i++)
    {
      if (i < this.mPenTypeView.size())
      {
        if (!this.mPenTypeView.get(i).getTag().toString().equals(penName))
          continue;
        index = i;
      }
      return index;
    }
  }

  @SuppressLint({"InlinedApi"})
  @TargetApi(16)
  public void setPenList(ArrayList<String> penList)
  {
  }

  // Replaces the background of the first button tagged penName. With all four drawables, a state
  // list is built. A StateListDrawable uses the first entry that matches, so the two-state entry
  // must stay before the single-state ones; the first entry requires all three listed states to be
  // absent. If the images are not loaded yet, the drawable is queued for setVisibility.
  @TargetApi(16)
  public void setPenImage(String penName, Drawable normalImg, Drawable hoverImg, Drawable selectImg, Drawable selectHoverImg)
  {
    for (int i = 0; i < this.mPenImages.size(); i++)
    {
      if (!this.mPenImages.get(i).getTag().toString().equals(penName))
        continue;
      if ((normalImg != null) && (hoverImg != null) && (selectImg != null) && (selectHoverImg != null))
      {
        this.isPenImageChanged = true;
        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[] { -16842919, -16842913, -16842908 }, normalImg);
        stateDrawable.addState(new int[] { 16842919, 16842913 }, selectHoverImg);
        stateDrawable.addState(new int[] { 16842919 }, hoverImg);
        stateDrawable.addState(new int[] { 16842908 }, selectImg);
        stateDrawable.addState(new int[] { 16842913 }, selectImg);
        if (this.mImageLoader.mLoaded)
        {
          if (mSdkVersion < 16)
            this.mPenImages.get(i).setBackgroundDrawable(stateDrawable);
          else
            this.mPenImages.get(i).setBackground(stateDrawable);
        }
        else
        {
          // Applied once the images are loaded in setVisibility
          SpenSettingPenLayout$PenDrawable penDrawable = new SpenSettingPenLayout$PenDrawable(stateDrawable, penName);
          this.mPenImageStoreList.add(penDrawable);
        }
      }
      else
      {
        // With any drawable null, the plugin's own icon and selected-icon images are used instead;
        // penName must name a known plugin for the list lookup.
        int penIndex = this.mPenPluginManager.getPenPluginIndexByPenName(penName);
        SpenPenPluginInfo penPluginInfo = this.mPenPluginInfoList.get(penIndex);
        String iconImageUri = penPluginInfo.getPluginInfo().iconImageUri;
        String selectedIconImageUri = penPluginInfo.getPluginInfo().selectedIconImageUri;
        Drawable penImageBack = this.mDrawableImg.setDrawableSelectedFocusImg(iconImageUri, selectedIconImageUri, selectedIconImageUri, iconImageUri, PEN_BUTTON_WIDTH, PEN_BUTTON_UNSELECTED_HEIGHT);
        if (mSdkVersion < 16)
          this.mPenImages.get(i).setBackgroundDrawable(penImageBack);
        else
          this.mPenImages.get(i).setBackground(penImageBack);
      }
      break;
    }
  }

  // Updates the panel for the pen name. The plugin is loaded by the current setting name if
  // needed, the magic pen enters magic-pen mode, and other pens show the palette. The drawing view
  // modes then override palette visibility. Returns early if the plugin is not found or cannot be
  // loaded.
  private void drawExpendImage(String name)
  {
    if ((this.mPenPluginManager != null) && (this.mPenPluginInfoList != null))
    {
      int penIndex = this.mPenPluginManager.getPenPluginIndexByPenName(name);
      if (penIndex != -1)
      {
        if (this.mPenPluginInfoList.get(penIndex).getPenPluginObject() == null)
        {
          this.mPenPluginManager.loadPenPlugin(this.mPenContext, this.mSettingInfo.name);
          if (this.mPenPluginInfoList.get(penIndex).getPenPluginObject() == null)
            return;
        }
        if (this.mPenPluginInfoList.get(penIndex).getPenName().equals(MAGIC_PEN_NAME))
        {
          setMagicPenMode(99999);
        }
        else
        {
          this.isMagicPenEnable = false;
          this.mColorPaletteView.setVisibility(View.VISIBLE);
        }
        if (getViewMode() == VIEW_MODE_DRAWING_PEN)
          this.mColorPaletteView.setVisibility(View.GONE);
        else if (getViewMode() == VIEW_MODE_DRAWING_COLOR)
          this.mColorPaletteView.setVisibility(View.VISIBLE);
      }
    }
  }

  public int getViewMode()
  {
    return this.mViewMode;
  }

  // Fades the panel in over 150 ms. It closes the color-picker spuit if it is open, resets the
  // title and shows the title, body and palette, and every mode ends as VIEW_MODE_NORMAL.
  // requestLayoutDisable is saved and restored around this work, so the caller's one-shot
  // suppression survives. Magic-pen mode is reapplied, and a visible panel is clamped by
  // checkPosition.
  @TargetApi(16)
  public void setViewMode(int viewMode)
  {
    Log.d(TAG, "setViewMode: " + viewMode);
    this.mTotalLayout.setAlpha(0.0F);
    this.mTotalLayout.animate().alpha(1.0F).setDuration(150L).setListener(null);
    this.mViewMode = viewMode;
    boolean requestLayoutDisabled = this.requestLayoutDisable;
    this.requestLayoutDisable = false;
    if (this.mColorPickerSetting.mSpuitSettings.isShown())
    {
      this.isColorPickerTool = false;
      this.mColorPickerSetting.hide();
      if (this.mSettingViewInterface != null)
      {
        // Restores the canvas actions saved in mPreCanvasPenAction, mPreCanvasFingerAction and
        // mPreCanvasMouseAction for tool types 2, 1 and 3.
        this.mSettingViewInterface.setToolTypeAction(2, this.mPreCanvasPenAction);
        this.mSettingViewInterface.setToolTypeAction(1, this.mPreCanvasFingerAction);
        this.mSettingViewInterface.setToolTypeAction(3, this.mPreCanvasMouseAction);
      }
      if (this.mSpuitVisibilityListener != null)
        this.mSpuitVisibilityListener.onVisibilityChanged(View.GONE);
    }
    this.mScrollView.setScrollingEnabled(true);
    this.mTitleView.setText(this.mResources.getString(PenStrings.pen_string_pen_settings));
    findMinValue(this.mTitleView, this.mCloseButton, TOTAL_LAYOUT_WIDTH);
    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.mTotalLayout.getLayoutParams();
    switch (this.mViewMode)
    {
    case 0:
      this.mTitleLayout.setVisibility(View.VISIBLE);
      this.mBodyLayout.setVisibility(View.VISIBLE);
      this.mColorPaletteView.setVisibility(View.VISIBLE);
      drawExpendImage(this.mSettingInfo.name);
      if ((this.mCanvasLayout.getHeight() <= 0) || (this.mBodyLayoutHeight <= this.mCanvasLayout.getHeight()))
      {
        int totalHeight = TOTAL_LAYOUT_HEIGHT_NORMAL;
        if ((this.mCanvasLayout.getHeight() > 0) && (totalHeight > this.mCanvasLayout.getHeight()))
          this.mCanvasLayout.getHeight();
      }
      this.minHeight = minHeightNormal;
      break;
    default:
      this.mViewMode = 0;
      this.mTitleLayout.setVisibility(View.VISIBLE);
      this.mBodyLayout.setVisibility(View.VISIBLE);
      this.mColorPaletteView.setVisibility(View.VISIBLE);
      drawExpendImage(this.mSettingInfo.name);
      if ((this.mCanvasLayout.getHeight() <= 0) || (this.mBodyLayoutHeight <= this.mCanvasLayout.getHeight()))
      {
        int totalHeight = TOTAL_LAYOUT_HEIGHT_NORMAL;
        if ((this.mCanvasLayout.getHeight() > 0) && (totalHeight > this.mCanvasLayout.getHeight()))
          this.mCanvasLayout.getHeight();
      }
      this.minHeight = minHeightNormal;
      break;
    }
    this.requestLayoutDisable = requestLayoutDisabled;
    int i = 0;
    while ((i < this.mPenTypeView.size()) && (!this.mPenTypeView.get(i).isSelected()))
      i++;
    if ((this.isMagicPenEnable) && (this.mSettingInfo != null))
      setMagicPenMode(99999);
    if (getVisibility() == View.VISIBLE)
      checkPosition();
  }

  // Makes the given button the current pen. The plugin is found by the button's tag and loaded on
  // demand; a button whose plugin will not load is skipped. On a plugin's first use, color, size,
  // curvable flag and advanced setting come from the saved entry with the same name, or from the
  // plugin when none matches. Later selections read the plugin. The size is clamped to the plugin
  // range, and the plugin, canvas, palette, size view and picker are updated.
  private void penSelection(View view)
  {
    if (this.mSettingInfo != null)
    {
      for (int i = 0; i < this.mPenTypeView.size(); i++)
      {
        if ((this.mPenTypeView.size() <= i) || (this.mPenTypeView.get(i) == null) || (this.mPenTypeView.size() <= i) || (!view.equals(this.mPenTypeView.get(i))))
          continue;
        String tag = this.mPenTypeView.get(i).getTag().toString();
        this.mPenNameIndex = this.mPenPluginManager.getPenPluginIndexByPenName(tag);
        this.mSettingInfo.name = this.mPenPluginInfoList.get(this.mPenNameIndex).getPenName();
        if (this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject() == null)
        {
          this.mPenPluginManager.loadPenPlugin(this.mPenContext, this.mSettingInfo.name);
          if (this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject() == null)
            continue;
        }
        // This branch applies only to a plugin not yet marked loaded, and only while saved data
        // exists.
        if ((this.mPenDataList != null) && (!this.mPenPluginInfoList.get(this.mPenNameIndex).isLoaded()) && (!this.mPenPluginInfoList.get(this.mPenNameIndex).getPenName().equals("")))
        {
          boolean isLoadFile = false;
          for (int j = 0; j < this.mPenDataList.size(); j++)
          {
            if (!this.mSettingInfo.name.equals(this.mPenDataList.get(j).name))
              continue;
            this.mSettingInfo.color = this.mPenDataList.get(j).color;
            if (this.mSettingInfo.name.contains("Marker"))
              this.mSettingInfo.color = (0xFFFFFF & this.mSettingInfo.color | 0x4C000000);
            else if (this.mSettingInfo.name.contains("Pencil2"))
              this.mSettingInfo.color = (0xFFFFFF & this.mSettingInfo.color | 0xA0000000);
            this.mSettingInfo.isCurvable = this.mPenDataList.get(j).isCurvable;
            this.mSettingInfo.size = this.mPenDataList.get(j).size;
            this.mSettingInfo.advancedSetting = this.mPenDataList.get(j).advancedSetting;
            isLoadFile = true;
            break;
          }
          if (!isLoadFile)
          {
            this.mSettingInfo.color = this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().getColor();
            if (this.mSettingInfo.name.contains("Marker"))
            {
              this.mSettingInfo.color = (0xFFFFFF & this.mSettingInfo.color | 0x4C000000);
              this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().setColor(this.mSettingInfo.color);
            }
            else if (this.mSettingInfo.name.contains("Pencil2"))
            {
              this.mSettingInfo.color = (0xFFFFFF & this.mSettingInfo.color | 0xA0000000);
              this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().setColor(this.mSettingInfo.color);
            }
            this.mSettingInfo.size = this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().getSize();
            if (this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().getPenAttribute(4))
              this.mSettingInfo.advancedSetting = this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().getAdvancedSetting();
            else
              this.mSettingInfo.advancedSetting = "";
          }
        }
        else
        {
          this.mSettingInfo.color = this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().getColor();
          if (this.mSettingInfo.name.contains("Marker"))
          {
            this.mSettingInfo.color = (0xFFFFFF & this.mSettingInfo.color | 0x4C000000);
            this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().setColor(this.mSettingInfo.color);
          }
          else if (this.mSettingInfo.name.contains("Pencil2"))
          {
            this.mSettingInfo.color = (0xFFFFFF & this.mSettingInfo.color | 0xA0000000);
            this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().setColor(this.mSettingInfo.color);
          }
          this.mSettingInfo.size = this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().getSize();
          if (this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().getPenAttribute(4))
            this.mSettingInfo.advancedSetting = this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().getAdvancedSetting();
          else
            this.mSettingInfo.advancedSetting = "";
        }
        // Marking the plugin loaded makes later selections read its current values instead of the
        // saved data.
        if (!this.mPenPluginInfoList.get(this.mPenNameIndex).isLoaded())
          this.mPenPluginInfoList.get(this.mPenNameIndex).setLoaded(true);
        if ((this.mSettingViewInterface != null) && (this.mDisplayMetrics != null))
        {
          if (this.mDisplayMetrics.widthPixels < this.mDisplayMetrics.heightPixels)
            this.mCanvasSize = this.mDisplayMetrics.widthPixels;
          else
            this.mCanvasSize = this.mDisplayMetrics.heightPixels;
          Log.i(TAG, "canvas size: " + this.mCanvasSize);
          if ((this.mCanvasSize == 0) || (this.mCanvasSize == SCREEN_WIDTH_WQHD_TB) || (this.mCanvasSize == SCREEN_WIDTH_WQHD_TB_SPECIAL))
            this.mCanvasSize = SCREEN_WIDTH_WQHD;
        }
        else
        {
          this.mCanvasSize = SCREEN_WIDTH_WQHD;
        }
        float minValue = this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().getMinSettingValue();
        float maxValue = this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().getMaxSettingValue();
        this.mMinPensize = minValue;
        this.mMaxPensize = maxValue;
        // Clamps the size into the plugin range scaled to the canvas. With maxValue 50 on a
        // 1440-pixel canvas the cap is round(50 * 1440 / 360) = 200, so a saved 250 becomes 200
        // and is written back to the plugin.
        if (Math.round(this.mCanvasSize * maxValue / SCREEN_UNIT) < Math.round(this.mSettingInfo.size))
        {
          this.mSettingInfo.size = Math.round(maxValue * this.mCanvasSize / SCREEN_UNIT);
          this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().setSize(this.mSettingInfo.size);
        }
        if (Math.round(this.mCanvasSize * minValue / SCREEN_UNIT) > Math.round(this.mSettingInfo.size))
        {
          this.mSettingInfo.size = Math.round(minValue * this.mCanvasSize / SCREEN_UNIT);
          this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().setSize(this.mSettingInfo.size);
        }
        this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().setColor(this.mSettingInfo.color);
        if (this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().getPenAttribute(4))
          this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().setAdvancedSetting(this.mSettingInfo.advancedSetting);
        if (this.mSettingViewPenInterface != null)
        {
          // In favorite mode with a found pen, the canvas receives the stored copy rather than the
          // state just loaded.
          if ((this.mViewMode == VIEW_MODE_FAVORITE) && (this.mPenFoundFlag))
          {
            this.mSettingViewPenInterface.setPenSettingInfo(this.mTempSettingInfo);
          }
          else
          {
            if ((this.mSettingInfo != null) && (this.mTempSettingInfo != null) && (this.mIsSetPenList))
            {
              this.mTempSettingInfo.name = this.mSettingInfo.name;
              this.mTempSettingInfo.color = this.mSettingInfo.color;
              this.mTempSettingInfo.size = this.mSettingInfo.size;
              this.mTempSettingInfo.isCurvable = this.mSettingInfo.isCurvable;
            }
            this.mSettingViewPenInterface.setPenSettingInfo(this.mSettingInfo);
          }
        }
        // mPenAlpha takes the top byte of the color, so 0x4C123456 gives 76.
        if (this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().getPenAttribute(1))
          this.mPenAlpha = (0xFF & this.mSettingInfo.color >> 24);
        if (this.mSettingInfo.name.equals(FOUNTAIN_MONTBLANC_PEN_NAME))
          this.mColorPaletteView.setMontblancColorPalette(true);
        else
          this.mColorPaletteView.setMontblancColorPalette(false);
        this.mColorPaletteView.setColor(this.mSettingInfo.color);
        this.mSizeView.setPenInfo(this.mSettingInfo);
        if (this.mColorPickerSetting != null)
          this.mColorPickerSetting.setColorPickerColor(this.mSettingInfo.color);
      }
      // These two calls run after the loop even when no button matched the view.
      drawSelectedImage(view);
      drawExpendImage(this.mSettingInfo.name);
    }
  }

  // Marks magic-pen mode, which setExpandBarPosition and setViewMode read, and hides the color
  // palette.
  private void setMagicPenMode(int height)
  {
    this.isMagicPenEnable = true;
    this.mColorPaletteView.setVisibility(View.GONE);
  }

  // Computes the minimum panel height for the view mode and the body height for a requested
  // height. The body height is capped at the density-scaled BODY_LAYOUT_HEIGHT (a negative request
  // uses that value) and at the movable area. When the panel sits below the top and would
  // overflow, the space left below its top margin is used, unless a size change is being handled.
  // The background gets the total height.
  void setExpandBarPosition(int height)
  {
    int totalLayoutHeight = TOTAL_LAYOUT_HEIGHT_NORMAL;
    // minHeight is the normal total, less the palette height in drawing-pen mode without the magic
    // pen, or less the pen row in drawing-color mode.
    if ((getViewMode() == VIEW_MODE_DRAWING_PEN) && (!this.isMagicPenEnable))
      totalLayoutHeight -= COLOR_PALTTE_LAYOUT_HEIGHT;
    if (getViewMode() == VIEW_MODE_DRAWING_COLOR)
      totalLayoutHeight = TOTAL_LAYOUT_HEIGHT_NORMAL - PEN_TYPE_LAYOUT_HEIGHT;
    this.minHeight = totalLayoutHeight;
    if (this.isMagicPenEnable)
    {
      if (height >= this.mDrawableImg.getIntValueAppliedDensity(BODY_LAYOUT_HEIGHT_MAGIC_PEN))
      {
        height = this.mDrawableImg.getIntValueAppliedDensity(BODY_LAYOUT_HEIGHT_MAGIC_PEN);
        this.mIsMaxHeight = true;
      }
      else
      {
        this.mIsMaxHeight = false;
      }
    }
    if (height < 0)
      height = this.mDrawableImg.getIntValueAppliedDensity(BODY_LAYOUT_HEIGHT);
    if (height >= this.mDrawableImg.getIntValueAppliedDensity(BODY_LAYOUT_HEIGHT))
    {
      height = this.mDrawableImg.getIntValueAppliedDensity(BODY_LAYOUT_HEIGHT);
      this.mIsMaxHeight = true;
    }
    else
    {
      this.mIsMaxHeight = false;
    }
    if ((this.mMovableRect.height() > 0) && (height >= this.mMovableRect.height()))
      height = this.mMovableRect.height();
    // Example: a movable height of 1000, a top margin of 300 and a requested height of 800 give
    // 800 >= 700, so the body becomes 700.
    if ((this.mMovableRect.height() > 0) && (height >= this.mMovableRect.height() - this.mCurrentTopMargin) && (this.mCurrentTopMargin != 0) && (!this.mOnsizeChange))
      this.mBodyLayoutHeight = (this.mMovableRect.height() - this.mCurrentTopMargin);
    else
      this.mBodyLayoutHeight = height;
    RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams)this.mTotalBg.getLayoutParams();
    bgParams.height = totalLayoutHeight;
    this.mTotalBg.setLayoutParams(bgParams);
    this.mOnsizeChange = false;
  }

  // Moves the panel so it keeps the same relative place after the movable area changes. The free
  // space left and right of the saved position gives a horizontal ratio, and the space above and
  // below gives a vertical one; these are applied to the free space in the new area. Example: old
  // area 0..1000 with the panel at 200..600 gives 200 / (200 + 400) = 0.33, and a new area 1600
  // wide gives round(1200 * 0.33) = 400.
  final void rotatePosition()
  {
    float vRatio2 = 0.0F;
    Log.v(TAG, "==== SettingPen ====");
    Log.i(TAG, "old  = " + this.mOldMovableRect.left + ", " + this.mOldMovableRect.top + ", " + this.mOldMovableRect.right + ", " + this.mOldMovableRect.bottom);
    Log.e(TAG, "new  = " + this.mMovableRect.left + ", " + this.mMovableRect.top + ", " + this.mMovableRect.right + ", " + this.mMovableRect.bottom);
    Rect rect = new Rect();
    rect.left = this.mOldLocation[0];
    rect.top = this.mOldLocation[1];
    rect.right = (rect.left + getWidth());
    rect.bottom = (rect.top + getHeight());
    Log.d(TAG, "view = " + rect.left + ", " + rect.top + ", " + rect.right + ", " + rect.bottom);
    float leftRatio = rect.left - this.mOldMovableRect.left;
    float rightRatio = this.mOldMovableRect.right - rect.right;
    float topRatio = rect.top - this.mOldMovableRect.top;
    float bottomRatio = this.mOldMovableRect.bottom - rect.bottom;
    float hRatio = leftRatio / (leftRatio + rightRatio);
    float vRatio = topRatio / (topRatio + bottomRatio);
    Log.w(TAG, "left :" + leftRatio + ", right :" + rightRatio);
    Log.w(TAG, "top :" + topRatio + ", bottom :" + bottomRatio);
    Log.v(TAG, "hRatio = " + hRatio + ", vRatio = " + vRatio);
    // Ratios above 0.99 count as 1 and negative ones as 0, so the panel snaps to an edge rather
    // than sitting just off it.
    if (hRatio > 0.99F)
      hRatio = 1.0F;
    else if (hRatio < 0.0F)
      hRatio = 0.0F;
    if (vRatio > 0.99F)
      vRatio2 = 1.0F;
    else if (!(vRatio < 0.0F))
      vRatio2 = vRatio;
    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)getLayoutParams();
    // When the panel is at least as wide or tall as the new area, the margin on that axis is 0.
    if (rect.width() < this.mMovableRect.width())
      lp.leftMargin = Math.round((this.mMovableRect.width() - rect.width()) * hRatio);
    else
      lp.leftMargin = 0;
    if (rect.height() < this.mMovableRect.height())
      lp.topMargin = Math.round(vRatio2 * (this.mMovableRect.height() - rect.height()));
    else
      lp.topMargin = 0;
    this.mOldLocation[0] = (lp.leftMargin + this.mMovableRect.left);
    this.mOldLocation[1] = (lp.topMargin + this.mMovableRect.top);
    Log.e(TAG, "lMargin = " + lp.leftMargin + ", tMargin = " + lp.topMargin);
  }

  // Clamps the saved on-screen position into mMovableRect. A position left of or above the area
  // gets margin 0. One too close to the right or bottom edge is moved in so the full width or
  // minHeight fits, never below 0. Margins that need no correction keep their values from the
  // current layout params. Example: area 0..1000 wide, panel 400, saved x 700: 300 < 400, so the
  // left margin becomes 600.
  final void checkPosition()
  {
    int[] location = new int[2];
    int width = TOTAL_LAYOUT_WIDTH;
    location[0] = this.mOldLocation[0];
    location[1] = this.mOldLocation[1];
    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)getLayoutParams();
    if (location[0] < this.mMovableRect.left)
      lp.leftMargin = 0;
    if (location[1] < this.mMovableRect.top)
      lp.topMargin = 0;
    if (this.mMovableRect.right - location[0] < width)
    {
      lp.leftMargin = (this.mMovableRect.width() - width);
      if (lp.leftMargin < 0)
        lp.leftMargin = 0;
    }
    if (this.mMovableRect.bottom - location[1] < this.minHeight)
    {
      lp.topMargin = (this.mMovableRect.height() - this.minHeight);
      if (lp.topMargin < 0)
        lp.topMargin = 0;
    }
    this.mCurrentLeftMargin = lp.leftMargin;
    this.mCurrentTopMargin = lp.topMargin;
    this.mOldLocation[0] = (lp.leftMargin + this.mMovableRect.left);
    this.mOldLocation[1] = (lp.topMargin + this.mMovableRect.top);
    setLayoutParams(lp);
  }

  // Wraps the plugin manager and caches the plugin count and info list; penTypeLayout later reads
  // the info list again from the same wrapper.
  private void initPenPlugin(Context context)
  {
    this.mPenPluginManager = new SpenPenPluginManager(this.mPluginManager);
    this.mPenPluginCount = this.mPenPluginManager.getPenCount();
    this.mPenPluginInfoList = this.mPenPluginManager.getPenPluginInfoList();
  }

  // Connects the drawing canvas. The argument must also implement the pen and eraser setting
  // interfaces, or the casts throw ClassCastException. The first connection computes mCanvasSize;
  // later ones re-send the current pen with the marker and Pencil2 alpha enforced. loadPreferences
  // then selects the saved pen, and the result is sent again. A null argument is ignored.
  public void setCanvasView(SpenSettingViewInterface settingViewInterface)
  {
    if (settingViewInterface != null)
    {
      ((SpenSettingViewPenInterface)settingViewInterface).setBackgroundColorChangeListener(this, new SpenSettingPenLayout$BackgroundColorChangeListener(this));
      if (this.mSettingViewInterface == null)
      {
        this.mSettingViewInterface = settingViewInterface;
        this.mSettingViewPenInterface = ((SpenSettingViewPenInterface)settingViewInterface);
        this.mEraserSettingViewInterface = ((SpenSettingViewEraserInterface)settingViewInterface);
        if ((this.mSettingViewInterface != null) && (this.mDisplayMetrics != null))
        {
          if (this.mDisplayMetrics.widthPixels < this.mDisplayMetrics.heightPixels)
            this.mCanvasSize = this.mDisplayMetrics.widthPixels;
          else
            this.mCanvasSize = this.mDisplayMetrics.heightPixels;
          if ((this.mCanvasSize == 0) || (this.mCanvasSize == SCREEN_WIDTH_WQHD_TB) || (this.mCanvasSize == SCREEN_WIDTH_WQHD_TB_SPECIAL))
            this.mCanvasSize = SCREEN_WIDTH_WQHD;
        }
        else
        {
          this.mCanvasSize = SCREEN_WIDTH_WQHD;
        }
      }
      else
      {
        this.mSettingViewInterface = settingViewInterface;
        this.mSettingViewPenInterface = ((SpenSettingViewPenInterface)settingViewInterface);
        this.mEraserSettingViewInterface = ((SpenSettingViewEraserInterface)settingViewInterface);
        if (this.mSettingInfo != null)
        {
          if (this.mSettingInfo.name.contains("Marker"))
            this.mSettingInfo.color = (0xFFFFFF & this.mSettingInfo.color | 0x4C000000);
          else if (this.mSettingInfo.name.contains("Pencil2"))
            this.mSettingInfo.color = (0xFFFFFF & this.mSettingInfo.color | 0xA0000000);
          this.mSettingViewPenInterface.setPenSettingInfo(this.mSettingInfo);
        }
      }
      // Preferences are loaded only after the canvas interface is set, so the selection reaches
      // the canvas.
      loadPreferences();
      if ((this.mSettingViewPenInterface != null) && (this.mSettingInfo != null))
      {
        if (this.mSettingInfo.name.contains("Marker"))
          this.mSettingInfo.color = (0xFFFFFF & this.mSettingInfo.color | 0x4C000000);
        else if (this.mSettingInfo.name.contains("Pencil2"))
          this.mSettingInfo.color = (0xFFFFFF & this.mSettingInfo.color | 0xA0000000);
        this.mSettingViewPenInterface.setPenSettingInfo(this.mSettingInfo);
      }
    }
  }

  public SpenSettingPenInfo getInfo()
  {
    return this.mSettingInfo;
  }

  // Applies a pen state from outside and changes the caller's object in place (its color, and its
  // name when it is mapped). Null info or name throws IllegalArgumentException, and nothing
  // happens when no plugins are listed. The size is clamped to the plugin range, and the plugin,
  // buttons, palette, size view, picker and canvas are updated.
  public void setInfo(SpenSettingPenInfo settingInfo)
  {
    if ((settingInfo == null) || (settingInfo.name == null))
      throw new IllegalArgumentException("E_INVALID_ARG : parameter 'settingInfo' is null.");
    if ((this.mPenPluginInfoList != null) && (this.mPenPluginInfoList.size() != 0))
    {
      // A fully transparent color becomes opaque black, except that marker and magic pen keep
      // their RGB with alpha 1. For example, a marker 0x00FF0000 becomes 0x01FF0000 and then
      // 0x4CFF0000 below.
      if ((0xFF & settingInfo.color >> 24) == 0)
      {
        if ((!HIGHRIGHT_PEN_NAME.equals(settingInfo.name)) && (!MAGIC_PEN_NAME.equals(settingInfo.name)))
          settingInfo.color = Color.rgb(0, 0, 0);
        else
          settingInfo.color = Color.argb(1, Color.red(settingInfo.color), Color.green(settingInfo.color), Color.blue(settingInfo.color));
      }
      if (settingInfo.name.contains("Marker"))
        settingInfo.color = (0xFFFFFF & settingInfo.color | 0x4C000000);
      else if (settingInfo.name.contains("Pencil2"))
        settingInfo.color = (0xFFFFFF & settingInfo.color | 0xA0000000);
      int nameIndex = this.mPenPluginManager.getPenPluginIndexByPenName(settingInfo.name);
      // Brush is mapped to the fountain pen when it is not offered in mPenList.
      if ((nameIndex == this.mPenPluginManager.getPenPluginIndexByPenName(BRUSH_PEN_NAME)) && (!this.mPenList.contains(BRUSH_PEN_NAME)))
      {
        nameIndex = this.mPenPluginManager.getPenPluginIndexByPenName(FOUNTAIN_PEN_NAME);
        if (this.mPenPluginInfoList != null)
          settingInfo.name = this.mPenPluginInfoList.get(nameIndex).getPenName();
      }
      // FOUNTAIN_MONTBLANC_PEN_NAME and OBLIQUE_MONBLANCE_PEN_NAME have no button, so both are
      // mapped to the fountain pen.
      if ((FOUNTAIN_MONTBLANC_PEN_NAME.equals(settingInfo.name)) || (OBLIQUE_MONBLANCE_PEN_NAME.equals(settingInfo.name)))
      {
        nameIndex = this.mPenPluginManager.getPenPluginIndexByPenName(FOUNTAIN_PEN_NAME);
        if (this.mPenPluginInfoList != null)
          settingInfo.name = this.mPenPluginInfoList.get(nameIndex).getPenName();
      }
      // An unknown name reaches this check with index -1 and throws IllegalArgumentException.
      if ((nameIndex < 0) || (this.mSettingInfo == null) || (this.mPenPluginInfoList == null))
        throw new IllegalArgumentException("E_INVALID_ARG : parameter 'SettingPenInfo.name' is incorrect.");
      this.mSettingInfo.color = settingInfo.color;
      this.mSettingInfo.isCurvable = settingInfo.isCurvable;
      this.mSettingInfo.name = settingInfo.name;
      this.mSettingInfo.size = settingInfo.size;
      this.mSettingInfo.advancedSetting = settingInfo.advancedSetting;
      Log.d(TAG, "setInfo: name:" + settingInfo.name + " color:" + settingInfo.color + " size:" + settingInfo.size);
      // While the color-picker tool is active, the stored copy keeps the state from before the
      // picker.
      if ((this.mTempSettingInfo != null) && (!this.isColorPickerTool))
      {
        this.mTempSettingInfo.name = this.mSettingInfo.name;
        this.mTempSettingInfo.color = this.mSettingInfo.color;
        this.mTempSettingInfo.size = this.mSettingInfo.size;
        this.mTempSettingInfo.isCurvable = this.mSettingInfo.isCurvable;
      }
      this.mPenNameIndex = nameIndex;
      // If the plugin still cannot be loaded, the call returns after mSettingInfo and
      // mPenNameIndex have already been changed.
      if (this.mPenPluginInfoList.get(nameIndex).getPenPluginObject() == null)
      {
        this.mPenPluginManager.loadPenPlugin(this.mPenContext, settingInfo.name);
        if (this.mPenPluginInfoList.get(nameIndex).getPenPluginObject() == null)
          return;
      }
      float minValue = this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().getMinSettingValue();
      float maxValue = this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().getMaxSettingValue();
      this.mMinPensize = minValue;
      this.mMaxPensize = maxValue;
      if ((this.mSettingViewInterface != null) && (this.mDisplayMetrics != null))
      {
        if (this.mDisplayMetrics.widthPixels < this.mDisplayMetrics.heightPixels)
          this.mCanvasSize = this.mDisplayMetrics.widthPixels;
        else
          this.mCanvasSize = this.mDisplayMetrics.heightPixels;
        if ((this.mCanvasSize == 0) || (this.mCanvasSize == SCREEN_WIDTH_WQHD_TB) || (this.mCanvasSize == SCREEN_WIDTH_WQHD_TB_SPECIAL))
          this.mCanvasSize = SCREEN_WIDTH_WQHD;
      }
      else
      {
        this.mCanvasSize = SCREEN_WIDTH_WQHD;
      }
      // Both bounds are rounded, so the stored size becomes a whole number whenever it is clamped.
      if (Math.round(this.mCanvasSize * maxValue / SCREEN_UNIT) < Math.round(this.mSettingInfo.size))
        this.mSettingInfo.size = Math.round(maxValue * this.mCanvasSize / SCREEN_UNIT);
      if (Math.round(this.mCanvasSize * minValue / SCREEN_UNIT) > Math.round(this.mSettingInfo.size))
        this.mSettingInfo.size = Math.round(minValue * this.mCanvasSize / SCREEN_UNIT);
      this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().setSize(this.mSettingInfo.size);
      this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().setColor(this.mSettingInfo.color);
      // The marker and Pencil2 alpha values here match the top bytes forced into their colors.
      if (this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().getPenAttribute(1))
      {
        this.mPenAlpha = (0xFF & settingInfo.color >> 24);
        if (this.mSettingInfo.name.contains("Marker"))
          this.mPenAlpha = MARKER_ALPHA_VALUE;
        else if (this.mSettingInfo.name.contains("Pencil2"))
          this.mPenAlpha = PENCIL2_ALPHA_VALUE;
        if (this.mSettingViewPenInterface != null)
        {
          if (this.mSettingInfo.name.contains("Marker"))
            this.mSettingInfo.color = (0xFFFFFF & this.mSettingInfo.color | 0x4C000000);
          else if (this.mSettingInfo.name.contains("Pencil2"))
            this.mSettingInfo.color = (0xFFFFFF & this.mSettingInfo.color | 0xA0000000);
          this.mSettingViewPenInterface.setPenSettingInfo(this.mSettingInfo);
        }
      }
      if (this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().getPenAttribute(4))
        this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject().setAdvancedSetting(this.mSettingInfo.advancedSetting);
      if (!this.mPenPluginInfoList.get(this.mPenNameIndex).isLoaded())
        this.mPenPluginInfoList.get(this.mPenNameIndex).setLoaded(true);
      // Clears the selection on buttons up to mPenPluginCount before the matching button is
      // marked.
      for (int k = 0; k < this.mPenPluginCount; k++)
        if ((this.mPenTypeView.size() > k) && (this.mPenTypeView.get(k) != null))
          this.mPenTypeView.get(k).setSelected(false);
      int nameIndex2 = getPenNameIndex(this.mSettingInfo.name);
      // Falls back to the first button when the pen name has no button.
      if ((nameIndex2 < this.mPenTypeView.size()) && (nameIndex2 >= 0))
        drawSelectedImage(this.mPenTypeView.get(nameIndex2));
      else if (this.mPenTypeView.size() >= 0)
        drawSelectedImage(this.mPenTypeView.get(0));
      this.mColorPaletteView.setColor(settingInfo.color);
      this.mSizeView.setPenInfo(this.mSettingInfo);
      this.mColorPickerSetting.setColorPickerColor(this.mSettingInfo.color);
      if (this.mSettingViewPenInterface != null)
      {
        // A separate object with the marker and Pencil2 alpha enforced is sent to the canvas.
        SpenSettingPenInfo settingInfoSub = new SpenSettingPenInfo();
        if (settingInfoSub != null)
        {
          if (this.mSettingInfo.name.contains("Marker"))
            settingInfoSub.color = (0xFFFFFF & this.mSettingInfo.color | 0x4C000000);
          else if (this.mSettingInfo.name.contains("Pencil2"))
            settingInfoSub.color = (0xFFFFFF & this.mSettingInfo.color | 0xA0000000);
          else
            settingInfoSub.color = this.mSettingInfo.color;
          settingInfoSub.isCurvable = this.mSettingInfo.isCurvable;
          settingInfoSub.name = this.mSettingInfo.name;
          settingInfoSub.size = this.mSettingInfo.size;
          settingInfoSub.advancedSetting = this.mSettingInfo.advancedSetting;
          Log.d(TAG, "setinfo canvas: " + settingInfoSub.name);
          this.mSettingViewPenInterface.setPenSettingInfo(settingInfoSub);
        }
      }
      drawExpendImage(this.mSettingInfo.name);
    }
  }

  // Marks the given button selected, raises it to the selected Y and moves the focus cursor to it.
  // Every other button is unselected and lowered. For the Beautify tag, the Chinese brush button
  // is marked selected instead. Hover popup offsets are refreshed at the end.
  private void drawSelectedImage(View view)
  {
    for (int i = 0; i < this.mPenTypeView.size(); i++)
    {
      if (this.mPenTypeView.get(i).equals(view))
      {
        if (BEAUTIFY_PEN_NAME.equals(view.getTag()))
        {
          int pencilIndex = getPenNameIndex(CHINESE_PEN_NAME);
          if ((pencilIndex >= 0) && (pencilIndex < this.mPenTypeView.size()))
          {
            this.mPenTypeView.get(pencilIndex).setSelected(true);
            this.mPenTypeView.get(i).setY(PEN_TYPE_BUTTON_SELECTED_Y);
          }
        }
        else
        {
          view.setSelected(true);
          this.mPenTypeView.get(i).setY(PEN_TYPE_BUTTON_SELECTED_Y);
        }
        // The cursor uses the button's left edge less the row padding, because it sits in the
        // outer container.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.mPenFocusedCursor.getLayoutParams();
        lp.leftMargin = (view.getLeft() - PEN_TYPE_LAYOUT_PADDING);
        this.mPenFocusedCursor.setY(view.getY());
        this.mPenFocusedCursor.setLayoutParams(lp);
        Log.d(TAG, "penSelection -selected pen: " + view.getTag());
      }
      else
      {
        this.mPenTypeView.get(i).setSelected(false);
        this.mPenTypeView.get(i).setY(PEN_TYPE_BUTTON_UNSELECTED_Y);
      }
    }
    setHoverWindowPopupOffset();
  }

  // Replaces the saved per-pen data that penSelection reads on each plugin's first selection. null
  // is ignored, and the list is stored by reference.
  public void setPenInfoList(List<SpenSettingPenInfo> penInfoList)
  {
    if (penInfoList != null)
    {
      this.mPenDataList = penInfoList;
      for (int i = 0; i < this.mPenDataList.size(); i++)
        Log.i(TAG, "Pendata --- name: " + this.mPenDataList.get(i).name + ", color: " + this.mPenDataList.get(i).color + ", size: " + this.mPenDataList.get(i).size);
    }
  }

  // Removes the button at penIndex from the row and from mPenTypeView, unless it is the only
  // button left or penIndex is at or past mNumberOfPenExist. The remaining buttons are re-spaced
  // and chained, and if the removed pen was current, the first button is selected. Magic and
  // highlight removals are recorded even when no button is removed.
  public void removePen(int penIndex)
  {
    if ((penIndex >= 0) && (this.mPenTypeView != null) && (this.mPenTypeView.size() > penIndex))
    {
      // The tag is read before removal because it decides the flags and the later reselection.
      String penName = this.mPenTypeView.get(penIndex).getTag().toString();
      if (MAGIC_PEN_NAME.equals(penName))
        this.isMagicPenRemoved = true;
      if (HIGHRIGHT_PEN_NAME.equals(penName))
        this.isHighlightPenRemoved = true;
      if ((this.mPenTypeView.size() > 1) && (this.mPenTypeHorizontalScrollView != null) && (penIndex < this.mNumberOfPenExist))
      {
        this.mNumberOfPenExist -= 1;
        this.mPenTypeViewGroup = ((RelativeLayout)this.mPenTypeHorizontalScrollView.getChildAt(0));
        // The row is re-read from the container so that removeViewAt acts on the current children.
        if (penIndex != 0)
        {
          this.mPenTypeViewGroup.removeViewAt(penIndex);
        }
        else
        {
          // The next button becomes the first one and is aligned to the parent start
          RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(PEN_TYPE_BUTTON_WIDTH, PEN_BUTTON_SELECTED_HEIGHT);
          View view = this.mPenTypeViewGroup.getChildAt(penIndex + 1);
          lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
          view.setLayoutParams(lp);
          this.mPenTypeViewGroup.removeViewAt(penIndex);
        }
        // Removes the matching entry by tag, so mPenTypeView indices shift down after this.
        for (int i = 0; i < this.mPenTypeView.size(); i++)
        {
          if (penName.equals(this.mPenTypeView.get(i).getTag()))
          {
            this.mPenTypeView.remove(i);
            break;
          }
        }
        int buttonNumber;
        if (this.mPenTypeViewGroup.getChildCount() > MAX_NUMBER_OF_PEN_WITHOUT_SCROLL)
          buttonNumber = MAX_NUMBER_OF_PEN_WITHOUT_SCROLL;
        else
          buttonNumber = this.mPenTypeViewGroup.getChildCount();
        // The spacing uses the integer resource width minus the side padding and the button
        // widths. That space is split over the gaps between buttons, and the result is scaled by
        // the density. With one button left the divisor is 0, but the loop below then places no
        // button.
        float allWidth = TOTAL_LAYOUT_WIDTH_INTEGER - PEN_TYPE_SCROLL_VIEW_SIDE_PADDING_INTEGER * 2 - PEN_BUTTON_WIDTH * buttonNumber;
        buttonNumber--;
        // Example with resource values 360 wide, padding 10, buttons 40 and 5 buttons: 360 - 20 -
        // 200 = 140 over 4 gaps gives 35, then density scaling.
        int penTypeButtonInterval = this.mDrawableImg.getIntValueAppliedDensity(allWidth / buttonNumber);
        for (int i = 1; i < this.mPenTypeViewGroup.getChildCount(); i++)
        {
          RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.mPenTypeViewGroup.getChildAt(i).getLayoutParams();
          params.leftMargin = penTypeButtonInterval;
          params.addRule(RelativeLayout.RIGHT_OF, this.mPenTypeViewGroup.getChildAt(i - 1).getId());
          this.mPenTypeViewGroup.getChildAt(i).setLayoutParams(params);
        }
        // Reselecting happens only when a button remains besides the first; penSelection gets the
        // new first child.
        if ((this.mSettingInfo != null) && (penName.equals(this.mSettingInfo.name)) && (this.mPenTypeViewGroup.getChildCount() > 1))
          penSelection(this.mPenTypeViewGroup.getChildAt(0));
      }
    }
  }

  public void setBeautifyOptionEnabled(boolean enable)
  {
  }

  // When false, close skips savePreferences.
  @Deprecated
  public void setPresetSaveEnabled(boolean enabled)
  {
    this.mEnablePresetSave = enabled;
  }

  public void setFavoritePenSettingClosedListener(SpenSettingPenLayout$FavoritePenSettingClosedListener list)
  {
  }

  // A null listener is ignored, so these setters cannot clear a listener that is already set.
  public void setPresetListener(SpenSettingPenLayout$PresetListener listener)
  {
    if (listener != null)
      this.mPresetListener = listener;
  }

  public void setActionListener(SpenSettingPenLayout$ActionListener listener)
  {
    if (listener != null)
      this.mActionListener = listener;
  }

  public void setSeekBarChangeListener(SpenSettingPenLayout$SeekBarChangeListener listener)
  {
  }

  public void setVisibilityChangedListener(SpenSettingPenLayout$ViewListener listener)
  {
    if (listener != null)
      this.mVisibilityListener = listener;
  }

  public void setPenSpuitVisibilityChangedListener(SpenSettingPenLayout$SpenPenSpuitViewListener listener)
  {
    if (listener != null)
      this.mSpuitVisibilityListener = listener;
  }

  // On VISIBLE, loads the images the first time and applies queued setPenImage drawables by
  // matching tags. When hidden after the first show in VIEW_MODE_FAVORITE, the parent's margins
  // are restored to those captured on the first show. The title buttons follow the visibility, an
  // open spuit picker is closed with the canvas tool actions restored, and then super applies the
  // value. NullPointerException is caught and printed.
  @Override
  @TargetApi(16)
  public void setVisibility(int visibility)
  {
    Log.d(TAG, "setVisibility: " + visibility);
    try
    {
      if (visibility == View.VISIBLE)
      {
        if (!this.mImageLoader.mLoaded)
        {
          this.mImageLoader.loadImage();
          if (this.isPenImageChanged)
          {
            // Each button gets every queued drawable whose name matches its tag; when several
            // match, the last one applied stays.
            for (int loopCount = 0; loopCount < this.mPenImages.size(); loopCount++)
              for (int i = 0; i < this.mPenImageStoreList.size(); i++)
                if (!this.mPenImages.get(loopCount).getTag().equals(this.mPenImageStoreList.get(i).getName()))
                  continue;
                else if (mSdkVersion < 16)
                  this.mPenImages.get(loopCount).setBackgroundDrawable(this.mPenImageStoreList.get(i).getImageDrawable());
                else
                  this.mPenImages.get(loopCount).setBackground(this.mPenImageStoreList.get(i).getImageDrawable());
            this.isPenImageChanged = false;
          }
        }
      }
      else if ((!this.mIsFirstShown) && (this.mViewMode == VIEW_MODE_FAVORITE))
      {
        // Only margins that changed since the first show are written back to the parent.
        this.mParentParams = ((ViewGroup.MarginLayoutParams)((ViewGroup)getParent()).getLayoutParams());
        if ((this.mParentParams.leftMargin != this.mParentLeftMargin) || (this.mParentParams.topMargin != this.mParenTopMargin))
        {
          this.mParentParams.leftMargin = this.mParentLeftMargin;
          this.mParentParams.topMargin = this.mParenTopMargin;
          ((ViewGroup)getParent()).setLayoutParams(this.mParentParams);
        }
      }
      if (this.mCloseButton != null)
        this.mCloseButton.setVisibility(visibility);
      if (this.mCancelButton != null)
        this.mCancelButton.setVisibility(visibility);
      if (this.mAddButton != null)
        this.mAddButton.setVisibility(visibility);
      if ((this.mColorPickerSetting == null) || (this.mColorPickerSetting.mSpuitSettings == null))
        return;
      if (this.mColorPickerSetting.mSpuitSettings.isShown())
      {
        this.isColorPickerTool = false;
        this.mColorPickerSetting.hide();
        if (this.mSettingViewInterface != null)
        {
          this.mSettingViewInterface.setToolTypeAction(2, this.mPreCanvasPenAction);
          this.mSettingViewInterface.setToolTypeAction(1, this.mPreCanvasFingerAction);
          this.mSettingViewInterface.setToolTypeAction(3, this.mPreCanvasMouseAction);
        }
        if (this.mSpuitVisibilityListener != null)
          this.mSpuitVisibilityListener.onVisibilityChanged(View.GONE);
      }
      super.setVisibility(visibility);
    }
    catch (NullPointerException e)
    {
      e.printStackTrace();
    }
  }

  // Passes focus chaining on to the palette and returns its result, or -1 when the palette is
  // gone.
  public int setNextFocus(int focusId)
  {
    Log.d(TAG, "setNextFocus id=" + focusId);
    int id = -1;
    if (this.mColorPaletteView != null)
      id = this.mColorPaletteView.setNextFocus(focusId);
    return id;
  }

  // Points the close button's up and left focus at focusId and returns the close button's id, or
  // -1 after close.
  public int setNextFocusUp(int focusId)
  {
    int id = -1;
    Log.d(TAG, "setNextFocusUp id=" + focusId);
    if (this.mCloseButton != null)
    {
      this.mCloseButton.setNextFocusUpId(focusId);
      this.mCloseButton.setNextFocusLeftId(focusId);
      id = this.mCloseButton.getId();
    }
    return id;
  }

  protected void onScroll(MotionEvent e)
  {
  }

  // Acts only while visible. After a rotation flagged by mIsRotated2, it recurses once with the
  // movable area's height and requests layout. Otherwise it records the height and sets
  // mOnsizeChange when the body is taller, so setExpandBarPosition skips the top-margin cap once.
  // It then clears layout suppression and posts an expand-bar update before super runs.
  @Override
  protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight)
  {
    try
    {
      if (getVisibility() == View.VISIBLE)
        if (this.mIsRotated2)
        {
          this.mIsRotated2 = false;
          // The flag is cleared before the recursive call, so the recursion stops after one level.
          onSizeChanged(newWidth, this.mMovableRect.height(), oldWidth, oldHeight);
          requestLayout();
        }
        else
        {
          this.mWindowHeight = newHeight;
          if (this.mBodyLayoutHeight > newHeight)
            this.mOnsizeChange = true;
          this.requestLayoutDisable = false;
          new Handler().post(new SpenSettingPenLayout$ExpandBarRunnable(this));
          super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        }
    }
    catch (NullPointerException e)
    {
      e.printStackTrace();
    }
  }

  // Stores the flag and forwards it to the palette when the palette exists.
  public void setColorPickerEnable(boolean enable)
  {
    this.mIsColorPickerEnabled = enable;
    if (this.mColorPaletteView != null)
      this.mColorPaletteView.setColorPickerEnable(this.mIsColorPickerEnabled);
  }

  // Opens a color gradation popup seeded with the current color over the canvas, only when none is
  // showing; changes come back through mColorPickerGradientChangedListener.
  final void showDialog()
  {
    if ((this.mSettingInfo != null) && ((this.mColorGradationPopup == null) || (!this.mColorGradationPopup.isShowing())))
    {
      this.mColorGradationPopup = new SpenColorGradationPopup(this.mCanvasLayout.getContext(), this.mSettingInfo.color);
      this.mColorGradationPopup.setColorPickerGradientChangeListener(this.mColorPickerGradientChangedListener);
      this.mColorGradationPopup.show(this.mCanvasLayout);
    }
  }

  // Builds a state drawable at button size from the plugin's icon and selected-icon URIs; penName
  // must name a known plugin.
  public Drawable getPenImageDrawableByPenName(String penName)
  {
    int penIndex = this.mPenPluginManager.getPenPluginIndexByPenName(penName);
    SpenPenPluginInfo penPluginInfo = this.mPenPluginInfoList.get(penIndex);
    String iconImageUri = penPluginInfo.getPluginInfo().iconImageUri;
    String selectedIconImageUri = penPluginInfo.getPluginInfo().selectedIconImageUri;
    return this.mDrawableImg.setDrawableSelectedFocusImg(iconImageUri, selectedIconImageUri, selectedIconImageUri, iconImageUri, PEN_BUTTON_WIDTH, PEN_BUTTON_UNSELECTED_HEIGHT);
  }

  // Resets mPenNameIndex from the current setting name before returning that plugin's object,
  // which is null while the plugin is not loaded.
  public SpenPenInterface getPenInterface()
  {
    this.mPenNameIndex = this.mPenPluginManager.getPenPluginIndexByPenName(this.mSettingInfo.name);
    return this.mPenPluginInfoList.get(this.mPenNameIndex).getPenPluginObject();
  }
}
