/*
 * Shows a full-screen translucent dialog for choosing a color. The user can pick a brightness on a
 * seek bar, choose one of five recent colors stored in shared preferences, or press an eyedropper
 * button. Views are taken from a layout by child index in initView. The constructor and every
 * rotation rebuild run initView, then setListener, then setColorForGradient, so the seek bar, its
 * gradient track and mHsv stay in step with mCurrentColor. Results go to a
 * ColorPickerGradientChangedListener. close() releases every view and helper, and after it the
 * popup cannot be used again.
 */
package com.samsung.android.sdk.pen.settingui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsSeekBar;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.android.penstrings.PenDimens;
import com.samsung.android.penstrings.PenIntegers;
import com.samsung.android.penstrings.PenStrings;
import com.samsung.android.sdk.pen.util.SPenUtilImage;
import com.samsung.android.sdk.pen.util.SPenUtilText;
import com.samsung.android.sdk.pen.util.SpenUtilLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Most fields below are views rebuilt by initView; static size fields are reloaded from resources
 * by each new instance, so they are shared across instances.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
class SpenColorGradationPopup extends Dialog {
    static String TAG = "SpenColorGradationPopup";
    /**
     * Used twice: appended to the package name to name the preferences file, and as the key of the
     * stored recent-color string inside it.
     */
    private static final String RECENT_COLORS = "RECENT_COLORS";
    private static final String COLOR_PICKER_LAYOUT_VERSION_LAND = "setting_color_picker_layout_v41_land";
    /**
     * The layout inflated by initView through mUtilLayout in both orientations; only the
     * dimensions differ by orientation.
     */
    private static final String COLOR_PICKER_LAYOUT_VERSION = "setting_color_picker_layout_v42";
    /**
     * Drawable names resolved through mUtilImage.setDrawableImg.
     */
    private static final String colorPickerBg = "color_picker_dialog_bg_shape";
    private static final String showDialogActionPath = "dialog_action_button";
    private static final String colorFocusStringPath = "snote_popup_color_picker_focused";
    private static final String mColorSpoidStringPath = "snote_color_spoid_sdk4";
    private static final String thumbColorSeekbar = "color_picker_point_circle_2";
    private static final String pointCircle = "color_picker_point_circle";
    /**
     * Holds one string of RECENT_COLOR_BUTTON_MAX space-separated decimal ints, most recent first.
     */
    private final SharedPreferences mSharedPreferences;
    private ViewGroup totalLayout;
    private TextView mCurrentColorTextView;
    private TextView mNewColorTextView;

    /**
     * Recreated on each initView call; setColorForGradient asks it to update its cursor after mHsv
     * changes.
     */
    private GradientView mGradientView;
    private RelativeLayout mRecentColorLayout;
    private SPenUtilText mUtilText;
    private SpenUtilLayout mUtilLayout;

    /**
     * Root content view; rebuilt by initView and cleared with removeAllViews before a rebuild.
     */
    RelativeLayout mParentlayout;
    /**
     * Click handlers call this without a null check, so it must be set before the user can press a
     * button.
     */
    ColorPickerGradientChangedListener mColorPickerGradientChangedListener;
    Context mColorGradationContext;
    Resources mResources;
    SPenUtilImage mUtilImage;
    View pickedColorView, mColorFocusedCursor;
    TextView doneTextView;
    RelativeLayout pickerRound;
    SeekBar mColorSeekBar;
    /**
     * RECENT_COLOR_BUTTON_MAX + 1 slots: indexes 0 to 4 are the recent-color buttons and the last
     * slot is the eyedropper button.
     */
    View[] mColorButtons;
    /**
     * Seek bar track: a left-to-right gradient over mColors.
     */
    GradientDrawable progressDrawable;

    /**
     * Last display rotation seen by mLayoutChangeListener; starts at 0, which matches
     * Surface.ROTATION_0.
     */
    int mCurrenLayoutDirection = 0;
    /**
     * The color being edited; the constructor forces it opaque.
     */
    int mCurrentColor = -1;
    final int SDK_VERSION = Build.VERSION.SDK_INT;
    /**
     * The color as passed in, without the alpha forcing; shown in the old-color swatch.
     */
    final private int mOldColor;
    static int PORTRAIT_POINT_SIZE;
    static int COLOR_FOCUS_WHEEL_THICKNESS;
    protected static int CONTENT_POINT_SIZE;
    private static int SCROLL_VIEW_MARGIN_TOP;
    int mCurrentOrientation = 1;
    static int PORTRAIT_POINT_SIZE_DP;
    private static int THUMB_SEEK_SIZE;
    private static int RIPPLE_EFFECT_OPACITY;
    private static int SEEKBAR_OFFSET;
    private static int TRACK_SEEK_HEIHT;
    /**
     * Set in initView from the wheel size; ORBITAL_RADIUS keeps a point of CONTENT_POINT_SIZE
     * inside the wheel, e.g. wheel 300 px and point 20 px give mRadius 150 and ORBITAL_RADIUS 140.
     */
    int mRadius, ORBITAL_RADIUS;
    private static int PORTRAIT_WHEEL_SIZE;
    /**
     * Number of recent-color buttons and of ints stored and parsed for them.
     */
    static int RECENT_COLOR_BUTTON_MAX = 5;
    /**
     * Fill for empty recent-color slots.
     */
    private static final int DEFAULT_COLOR = 0xffe6e6e6;
    /**
     * Set by setOrientationMode so the next anchor layout callback is ignored; that callback
     * clears it again.
     */
    boolean mDisableOnLayoutChanged = false;
    /**
     * mColorTableSet holds recent colors, index 0 newest and 0 meaning an empty slot; mColors
     * holds the two gradient stops of the seek bar track.
     */
    int[] mColorTableSet, mColors;

    /**
     * Hue, saturation and value of the last color given to setColorForGradient; the seek bar
     * listener keeps hue and saturation from here.
     */
    float[] mHsv = new float[3];

    private SpenShowButtonBgObserver mSpenSettingObserver;
    private View mAnchorView;

    /**
     * Available width for the header texts, used by findMinValue.
     */
    private int TOTAL_LAYOUT_WITHD;
    /**
     * Moves forward by 90 modulo 360 on each detected rotation change and is only logged.
     */
    private int mRotateDegree = -1;

    /**
     * Order matters: the size fields must be loaded before initView uses them, and initView must
     * create mColorSeekBar and progressDrawable before setColorForGradient touches them.
     */
    public SpenColorGradationPopup(Context context, int color) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mColorGradationContext = context;
        mResources = mColorGradationContext.getResources();
        mSharedPreferences = mColorGradationContext.getSharedPreferences(
                mColorGradationContext.getPackageName() + RECENT_COLORS, Context.MODE_PRIVATE);
        mUtilImage = new SPenUtilImage(context, "", 1f);
        mUtilText = new SPenUtilText(context);
        mUtilLayout = new SpenUtilLayout(context);
        mSpenSettingObserver = new SpenShowButtonBgObserver(context,mUtilImage);
        // ORing in 0xff000000 sets full alpha, e.g. 0x00336699 becomes 0xff336699.
        mCurrentColor = 0xff000000
                | color;
        mOldColor = color;
        // Stored only; initView chooses sizes from the display rotation.
        mCurrentOrientation = mResources.getConfiguration().orientation;
        PORTRAIT_POINT_SIZE_DP = mResources
                .getInteger(PenIntegers.color_picker_popup_point_circle_size);
        THUMB_SEEK_SIZE = mResources
                .getInteger(PenIntegers.color_picker_popup_seekbar_thumb_size);
        RIPPLE_EFFECT_OPACITY = mResources
                .getInteger(PenIntegers.common_ripple_effect_opacity);
        SEEKBAR_OFFSET = mResources
                .getDimensionPixelSize(PenDimens.color_picker_popup_seekbar_offset);
        TRACK_SEEK_HEIHT = mResources
                .getDimensionPixelSize(PenDimens.color_picker_popup_seekbar_track_height);
        PORTRAIT_POINT_SIZE = mResources
                .getDimensionPixelSize(PenDimens.color_picker_popup_point_size_v41);
        COLOR_FOCUS_WHEEL_THICKNESS = mResources
                .getDimensionPixelSize(PenDimens.color_picker_popup_color_focus_wheel_thickness);
        SCROLL_VIEW_MARGIN_TOP = mResources
                .getDimensionPixelSize(PenDimens.color_picker_popup_scroll_view_margin_top);
        CONTENT_POINT_SIZE = mResources
                .getDimensionPixelSize(PenDimens.color_picker_popup_content_point_size_v41_2);

        initView();

        setContentView(mParentlayout);
        setColorForGradient(mOldColor);
        setListener();
    }

    /**
     * Registers on the anchor view so that display rotation changes, seen as layout changes of the
     * anchor, rebuild the popup; close() unregisters it.
     */
    @SuppressLint("InlinedApi")
    public void show(View view) {
        // The mask equals the flag, so only this bit is set, which changes how the window relates
        // to the input method.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        view.addOnLayoutChangeListener(mLayoutChangeListener);
        mAnchorView = view;
        show();
    }

    /**
     * Needs mColors to be set first. A corner radius equal to the track height with an intrinsic
     * height of twice that gives rounded ends, and a 1 px grey stroke outlines the track.
     */
    final GradientDrawable initProgressDrawable() {
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, mColors);
        gd.setCornerRadius(TRACK_SEEK_HEIHT);
        gd.setSize(0, TRACK_SEEK_HEIHT * 2);
        gd.setStroke(1, 0xFF8D8D8D);
        return gd;
    }

    /**
     * Splits the color into HSV and maps value 0..1 onto progress 0..255 by truncation, e.g. V 0.5
     * gives 127. The right end of the track is set to the same hue and saturation at full value,
     * so the track runs from black to the brightest form of the color.
     */
    final void setColorForGradient(int color) {
        Color.colorToHSV(color, mHsv);
        mColorSeekBar.setProgress((int) (mHsv[2] * 255));
        int colorTmp = Color.HSVToColor(new float[] {
                mHsv[0], mHsv[1], 1
        });

        // Index 0 stays black, as set in initColorSeekBar.
        mColors[1] = colorTmp;

        // GradientDrawable.setColors exists only from API 16, so older releases build a new
        // drawable; when the seek bar is on screen it is wrapped with 6 px top and bottom insets.
        if (SDK_VERSION < Build.VERSION_CODES.JELLY_BEAN) {
            progressDrawable = initProgressDrawable();
            if (mColorSeekBar.isShown()) {
                LayerDrawable layer = new LayerDrawable(new Drawable[] {
                    progressDrawable
                });
                layer.setLayerInset(0, 0, 6, 0, 6);
                mColorSeekBar.setProgressDrawable(layer);
            } else {
                mColorSeekBar.setProgressDrawable(progressDrawable);
            }
        } else {
            // mutate keeps the color change from reaching other drawables that share its state;
            // setting it again makes the seek bar redraw.
            progressDrawable.mutate();
            progressDrawable.setColors(mColors);
            mColorSeekBar.setProgressDrawable(progressDrawable);
        }
        mGradientView.updateCursorPosition();

    }

    /**
     * Must run after every initView, because a rebuild creates new done and seek bar views without
     * listeners.
     */
    final void setListener() {
        if (doneTextView != null) {
            doneTextView.setOnClickListener(mDoneButtonClickListener);
        }
        if (mColorSeekBar != null) {
            mColorSeekBar.setOnSeekBarChangeListener(mOnColorSeekBarChangeListener);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    final void initView() {

        ViewGroup regionLayout = (ViewGroup)mUtilLayout.getLayout(COLOR_PICKER_LAYOUT_VERSION);

        // Rotations 0 and 180 are treated as portrait and 90 and 270 as landscape, and each picks
        // its own wheel and layout widths.
        if (((WindowManager) (mColorGradationContext
                .getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getOrientation() == Surface.ROTATION_0 ||
                ((WindowManager) (mColorGradationContext
                        .getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getOrientation() == Surface.ROTATION_180) {

            PORTRAIT_WHEEL_SIZE = mResources.getDimensionPixelSize(PenDimens.color_picker_popup_portrait_wheel_size);
            TOTAL_LAYOUT_WITHD = mResources.getDimensionPixelSize(PenDimens.color_picker_width_v42);
            Log.d(TAG, "Potrait");
        } else {
            PORTRAIT_WHEEL_SIZE = mResources.getDimensionPixelSize(PenDimens.color_picker_popup_lanscape_wheel_size);
            TOTAL_LAYOUT_WITHD = mResources.getDimensionPixelSize(PenDimens.color_picker_layout_land_width_v42);
            Log.d(TAG, "lanscape");
        }

        // Half the wheel size, e.g. 300 px gives 150.
        mRadius = PORTRAIT_WHEEL_SIZE / 2;

        ORBITAL_RADIUS = mRadius - CONTENT_POINT_SIZE / 2;

        // The inflated root itself goes into the scroll views below, and its first child is the
        // visible panel.
        totalLayout = (ViewGroup)regionLayout.getChildAt(0);

        mUtilImage.setViewBackground(totalLayout,mUtilImage.setDrawableImg(colorPickerBg));

        // Keeps the background panel out of accessibility; before API 16 a non-breaking-space
        // description is used instead.
        if (SDK_VERSION >= Build.VERSION_CODES.JELLY_BEAN) {
            totalLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        } else {
            totalLayout.setContentDescription("\u00A0");
        }

        // Nested scroll views let the panel scroll in both directions when it is larger than the
        // screen.
        HorizontalScrollView regionHorizontalScrollView = new HorizontalScrollView(
                mColorGradationContext);
        regionHorizontalScrollView.addView(regionLayout);
        regionHorizontalScrollView.setScrollBarSize(20);

        ScrollView scrollView = new ScrollView(mColorGradationContext);
        scrollView.addView(regionHorizontalScrollView);
        scrollView.setScrollBarSize(20);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.alignWithParent = true;
        scrollView.setLayoutParams(params);

        mParentlayout = new RelativeLayout(mColorGradationContext);
        // Alpha 33 of 255 black dims what lies behind the centered panel.
        mParentlayout.setBackgroundColor(Color.argb(33, 0, 0, 0));

        mParentlayout.addView(scrollView);

        RelativeLayout doneLayout = (RelativeLayout)totalLayout.getChildAt(0);
        TextView changeColorTextView = (TextView)doneLayout.getChildAt(0);

        changeColorTextView
            .setText(mResources.getString(PenStrings.pen_string_color_picker_tts));

        doneTextView = (TextView)doneLayout.getChildAt(1);
        doneTextView.setFocusable(true);
        // The visible label is upper case, while the spoken description adds the word for button.
        doneTextView
            .setText(mResources.getString(PenStrings.pen_string_done).toUpperCase());
        doneTextView.setContentDescription(mResources.getString(PenStrings.pen_string_done)
                + " " + mResources.getString(PenStrings.pen_string_button));

        // Use Roboto Medium unless a custom flip font is active
        try {
            String fontPath = mUtilText.getFontPathFlipFont(mColorGradationContext,
                    1);
            // Keeps only the last path segment, e.g. "a/b/default" becomes "default"; with no
            // slash endIdx is 0 and the whole string is kept.
            String[] fontDir = fontPath.split("/");
            int endIdx = fontDir.length - 1;
            if (fontDir != null && endIdx > 0) {
                fontPath = fontDir[endIdx];
            }

            // A missing font name gives the empty string and also selects Roboto Medium.
            if ("monotype".equalsIgnoreCase(fontPath)
                    || "default".equalsIgnoreCase(fontPath) || "".equals(fontPath)) {
                doneTextView.setTypeface(Typeface
                        .createFromFile("/system/fonts/Roboto-Medium.ttf"));
                changeColorTextView.setTypeface(Typeface
                        .createFromFile("/system/fonts/Roboto-Medium.ttf"));
            } else {
                doneTextView.setTypeface(Typeface.DEFAULT);
                changeColorTextView.setTypeface(Typeface.DEFAULT);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } catch (NoSuchMethodError e2) {
            e2.printStackTrace();
        }

        // Shrinks the title and done texts until both fit side by side in the panel width.
        findMinValue(changeColorTextView, doneTextView, TOTAL_LAYOUT_WITHD);

        if(SDK_VERSION >= Build.VERSION_CODES.LOLLIPOP) {
            mSpenSettingObserver.addButtonBackground(doneTextView, showDialogActionPath,
                    0xFF000000, Color.argb(RIPPLE_EFFECT_OPACITY, 0, 0, 0));
        }

        // Child 0 holds the swatch row (old color, then picked color); children 1 and 2 are its
        // labels.
        RelativeLayout currentLayout = (RelativeLayout)totalLayout.getChildAt(1);
        LinearLayout pickedColorViewLayout = (LinearLayout)currentLayout
            .getChildAt(0);

        mCurrentColorTextView = (TextView)currentLayout.getChildAt(1);
        mCurrentColorTextView
            .setText(mResources.getString(PenStrings.pen_string_color_current));
        mNewColorTextView = (TextView)currentLayout.getChildAt(2);

        mNewColorTextView
            .setText(mResources.getString(PenStrings.pen_string_color_new));

        View oldColorView = pickedColorViewLayout.getChildAt(0);
        oldColorView.setBackgroundColor(mOldColor);

        pickedColorView = pickedColorViewLayout.getChildAt(1);
        pickedColorView.setBackgroundColor(mCurrentColor);

        RelativeLayout layoutPickerRound = (RelativeLayout)totalLayout
            .getChildAt(2);

        pickerRound = (RelativeLayout)layoutPickerRound.getChildAt(0);
        pickerRound.setSoundEffectsEnabled(true);
        pickerRound.setContentDescription(mResources.getString(PenStrings.pen_string_select_color)
                + " " + mResources.getString(PenStrings.pen_string_color_tap_to_apply));

        // addView appends, so child 0 of pickerRound is still the pointer frame from the layout.
        mGradientView = new GradientView(this, mColorGradationContext);
        pickerRound.addView(mGradientView);

        FrameLayout pointerLayout = (FrameLayout) pickerRound.getChildAt(0);
        if (SDK_VERSION >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Forced left-to-right so positions inside the picker are not mirrored in
            // right-to-left locales.
            pointerLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        initColorSeekBar();
        initColorPalette();
    }

    /**
     * Measures both texts with unspecified size (measure(0, 0)) and lowers each size by 1 px per
     * pass until their combined width fits totalWidth. For example, widths of 320 px in a 300 px
     * panel take repeated passes until the sum is at most 300.
     */
    private void findMinValue(TextView tv1, TextView tv2, int totalWidth) {
        float tv1Size = tv1.getTextSize();
        float tv2Size = tv2.getTextSize();

        while (true) {

            tv1.measure(0, 0);
            tv2.measure(0, 0);

            if ((tv1.getMeasuredWidth() + tv2.getMeasuredWidth()) > totalWidth) {
                tv1Size -= 1f;
                tv2Size -= 1f;
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv1Size);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv2Size);
            } else {
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv1Size);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv2Size);
                return;
            }
        }

    }

    /**
     * The seek bar is child 1 of totalLayout child 3, and child 0 only carries the spoken
     * description. It must run before setColorForGradient, which depends on mColors and
     * progressDrawable.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initColorSeekBar() {
        ViewGroup seekbarParent = (ViewGroup)totalLayout.getChildAt(3);
        seekbarParent.setClickable(true);
        seekbarParent.getChildAt(0).setContentDescription(
                mResources.getString(PenStrings.pen_string_select_color) + " "
                        + mResources.getString(PenStrings.pen_string_color_tap_to_apply));
        mColorSeekBar = (SeekBar)seekbarParent.getChildAt(1);
        if (SDK_VERSION >= Build.VERSION_CODES.LOLLIPOP) {
            Method method = null;
            try {
                // setSplitTrack is called through reflection with false so the track is drawn
                // unbroken under the thumb; any reflection failure is only printed.
                method = AbsSeekBar.class.getMethod("setSplitTrack", boolean.class);
                try {
                    method.invoke(mColorSeekBar, false);

                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

        }
        // Starting stops are black to white; setColorForGradient later replaces index 1.
        mColors = new int[] {
                0xFF000000, 0xFFFFFFFF
        };

        progressDrawable = initProgressDrawable();
        mUtilImage.setViewBackground(mColorSeekBar, null);
        mColorSeekBar.setProgressDrawable(progressDrawable);

        mColorSeekBar.setThumb(mUtilImage.setDrawableImg(thumbColorSeekbar,
                THUMB_SEEK_SIZE, THUMB_SEEK_SIZE));
        mColorSeekBar.setThumbOffset(SEEKBAR_OFFSET);
        // The touch listener returns false, so the seek bar still handles the drag itself.
        mColorSeekBar.setOnTouchListener(mColorSeekBarOnTouchListener);

        if (SDK_VERSION >= Build.VERSION_CODES.LOLLIPOP) {
            // With no content and no mask the ripple is unbounded around the seek bar.
            RippleDrawable rippleDrawable =  new RippleDrawable(mUtilImage.getColorStateList(Color.argb(RIPPLE_EFFECT_OPACITY, 0, 0, 0)), null, null);
            mColorSeekBar.setBackground(rippleDrawable);
        }

    }

    /**
     * Recent layout children: 0 is the label, 1 to 5 are the color buttons and 6 is the eyedropper
     * button. The focus cursor is appended after them, so those indexes stay valid.
     */
    private void initColorPalette() {
        mColorTableSet = loadRecentColors();
        mRecentColorLayout = (RelativeLayout)totalLayout.getChildAt(4);

        mColorFocusedCursor = new View(mColorGradationContext);
        // The cursor is the button size plus the ring thickness on each side, e.g. a 40 px button
        // with thickness 3 gives 46 px.
        RelativeLayout.LayoutParams colorFocusCursorParams =
                new RelativeLayout.LayoutParams(mRecentColorLayout.getChildAt(1).getLayoutParams().width
                        + COLOR_FOCUS_WHEEL_THICKNESS * 2,
                        mRecentColorLayout.getChildAt(1).getLayoutParams().height
                                + COLOR_FOCUS_WHEEL_THICKNESS * 2);
        mColorFocusedCursor.setLayoutParams(colorFocusCursorParams);
        mUtilImage.setViewBackground(mColorFocusedCursor, mUtilImage.setDrawableImg(colorFocusStringPath));
        mColorFocusedCursor.setVisibility(View.GONE);
        mRecentColorLayout.addView(mColorFocusedCursor);

        ((TextView)mRecentColorLayout.getChildAt(0))
            .setText(mResources.getString(PenStrings.pen_string_recent_color));
        mRecentColorLayout.setVisibility(View.VISIBLE);
        mColorButtons = new View[RECENT_COLOR_BUTTON_MAX + 1];

        for (int i = 0; i < RECENT_COLOR_BUTTON_MAX; i++) {
            View colorButton = mRecentColorLayout.getChildAt(i + 1);
            GradientDrawable itemBgColor;
            // From API 21 the circle shape is the content layer of a ripple, so its
            // GradientDrawable is read back as layer 0; this assumes color_circle_shape is a
            // GradientDrawable.
            if (SDK_VERSION > Build.VERSION_CODES.KITKAT) {
                colorButton.setBackground(new RippleDrawable(mUtilImage.getColorStateList(Color.argb((int)(255*0.24), 0, 0, 0)), mUtilImage.setDrawableImg("color_circle_shape"), null));
                RippleDrawable r = (RippleDrawable)colorButton.getBackground();
                itemBgColor = (GradientDrawable) r.getDrawable(0);
            } else {
                mUtilImage.setViewBackground(colorButton, mUtilImage.setDrawableImg("color_circle_shape"));
                itemBgColor = (GradientDrawable)colorButton.getBackground();
            }

            // No stored list or a stored 0 marks an empty slot, which is greyed out, disabled and
            // hidden from accessibility.
            if (mColorTableSet == null || mColorTableSet[i] == 0) {
                itemBgColor.setColor(DEFAULT_COLOR);
                colorButton.setEnabled(false);
                colorButton.setFocusable(false);
                if (SDK_VERSION >= Build.VERSION_CODES.JELLY_BEAN) {
                    colorButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                } else {
                    colorButton.setContentDescription("\u00A0");
                }
            } else {
                itemBgColor.setColor(mColorTableSet[i]);
                // The tag holds the color; the click listener reads it and the seek bar touch
                // listener uses its presence to re-enable the button.
                colorButton.setTag(mColorTableSet[i]);
                colorButton.setOnClickListener(mRecentColorClickListener);
                colorButton.setFocusable(true);
                colorButton.setOnFocusChangeListener(mColorFocusChangeListener);
                colorButton.setContentDescription(mResources.getString(PenStrings.pen_string_color) + " "
                        + mResources.getString(PenStrings.pen_string_color_tap_to_apply));
            }
            mColorButtons[i] = colorButton;
        }

        // This button gets no tag, so mRecentColorClickListener takes its no-tag branch for it.
        View colorSpoidButton = mRecentColorLayout.getChildAt(RECENT_COLOR_BUTTON_MAX + 1);
        if(SDK_VERSION > Build.VERSION_CODES.KITKAT) {
            colorSpoidButton.setBackground(new RippleDrawable(mUtilImage.getColorStateList(Color.argb((int)(255*0.24), 0, 0, 0)),mUtilImage.setDrawableImg(mColorSpoidStringPath) , null));
        } else {
            mUtilImage.setViewBackground(colorSpoidButton, mUtilImage.setDrawableImg(mColorSpoidStringPath));
        }
        colorSpoidButton.setOnClickListener(mRecentColorClickListener);
        colorSpoidButton.setEnabled(true);
        mColorButtons[RECENT_COLOR_BUTTON_MAX] = colorSpoidButton;
    }

    /**
     * Scans all slots including the eyedropper button at index RECENT_COLOR_BUTTON_MAX; returns -1
     * when nothing has focus or mColorButtons is null.
     */
    final int getFocusedRecentColorIndex() {
        for (int i = 0; mColorButtons != null && i < mColorButtons.length; i++) {
            View colorButton = mColorButtons[i];
            if (colorButton != null && colorButton.hasFocus()) {
                return i;
            }
        }
        return -1;
    }


    /**
     * The mUtilImage check makes later calls do nothing, since the first call nulls it; dismiss,
     * the back key and the click handlers can all reach here. The dialog itself is not dismissed
     * here.
     */
    protected void close() {
        Log.d(TAG, "Color gradient picker close!");
        if(mUtilImage != null) {
            if (mAnchorView != null) {
                // Stops anchor layout changes from rebuilding a popup that has been released.
                mAnchorView.removeOnLayoutChangeListener(mLayoutChangeListener);
                mAnchorView = null;
            }
            mColorGradationContext = null;
            if (mSpenSettingObserver != null) {
                mSpenSettingObserver.close();
                mSpenSettingObserver = null;
            }

            if (mColorFocusChangeListener != null) {
                mColorFocusChangeListener = null;
            }

            if (mDoneButtonClickListener != null) {
                mDoneButtonClickListener = null;
            }

            if (mColorPickerGradientChangedListener != null) {
                mColorPickerGradientChangedListener = null;
            }

            if (mRecentColorClickListener != null) {
                mRecentColorClickListener = null;
            }

            if (mColorSeekBarOnTouchListener != null) {
                mColorSeekBarOnTouchListener = null;
            }

            if (mOnColorSeekBarChangeListener != null) {
                mOnColorSeekBarChangeListener = null;
            }

            // Each view is unbound before its reference is dropped.
            mUtilImage.unbindDrawables(pickedColorView);
            pickedColorView = null;
            mUtilImage.unbindDrawables(doneTextView);
            doneTextView = null;
            mUtilImage.unbindDrawables(mRecentColorLayout);
            mRecentColorLayout = null;
            mUtilImage.unbindDrawables(pickerRound);
            pickerRound = null;
            mUtilImage.unbindDrawables(totalLayout);
            totalLayout = null;
            mUtilImage.unbindDrawables(mParentlayout);
            mParentlayout = null;

            if (mGradientView != null) {
                mGradientView.close();
                mGradientView = null;
            }

            if(mColorButtons != null) {
                for(int i = 0;i <mColorButtons.length;i++) {
                    mUtilImage.unbindDrawables(mColorButtons[i]);
                    mColorButtons[i] = null;
                }
                mColorButtons = null;
            }

            progressDrawable = null;
            mColorFocusedCursor = null;
            mColors = null;
            mHsv = null;
            mColorTableSet = null;
            mUtilLayout = null;
            mUtilText = null;
            mUtilImage = null;
            mResources = null;
        }

    }

    public void setColorPickerGradientChangeListener(
            ColorPickerGradientChangedListener changedListener) {
        mColorPickerGradientChangedListener = changedListener;
    }

    /**
     * While the seek bar is pressed the five recent buttons are disabled so they cannot be tapped
     * during a drag. On release only buttons with a stored color (a tag) are enabled again, and
     * the eyedropper button is never touched.
     */
    private View.OnTouchListener mColorSeekBarOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                for (int i = 0; i < RECENT_COLOR_BUTTON_MAX; i++)
                    mColorButtons[i].setEnabled(false);
                break;
            case MotionEvent.ACTION_UP:
                for (int i = 0; i < RECENT_COLOR_BUTTON_MAX; i++)
                    if (mColorButtons[i].getTag() != null)
                        mColorButtons[i].setEnabled(true);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                break;
            }
            return false;
        }

    };

    private SeekBar.OnSeekBarChangeListener mOnColorSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                float[] hsv = {
                        mHsv[0], mHsv[1], progress / (float)255
                };
                mCurrentColor = Color.HSVToColor(hsv);
                pickedColorView.setBackgroundColor(mCurrentColor);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * The ring is placed over the focused button: its margins are the button position minus the
     * ring thickness and its size is the button plus twice the thickness, e.g. x 100 with
     * thickness 3 gives leftMargin 97. bringToFront draws it above the buttons.
     */
    private View.OnFocusChangeListener mColorFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                mColorFocusedCursor.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = v.getLayoutParams();
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)mColorFocusedCursor
                        .getLayoutParams();
                if (param != null) {
                    param.width = params.width + COLOR_FOCUS_WHEEL_THICKNESS * 2;
                    param.height = params.height + COLOR_FOCUS_WHEEL_THICKNESS * 2;
                    param.leftMargin = (int)v.getX() - COLOR_FOCUS_WHEEL_THICKNESS;
                    param.topMargin = (int)v.getY() - COLOR_FOCUS_WHEEL_THICKNESS;
                    mColorFocusedCursor.setLayoutParams(param);
                }
                mColorFocusedCursor.bringToFront();
            } else {
                mColorFocusedCursor.setVisibility(View.GONE);
            }
        }
    };

    /**
     * A tagged button applies its color to the swatch, seek bar and track and reports it while the
     * popup stays open. A button with no tag reports -1 and closes the popup.
     */
    private View.OnClickListener mRecentColorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getTag() != null) {
                mCurrentColor = (Integer)view.getTag();
                pickedColorView.setBackgroundColor(mCurrentColor);
                setColorForGradient(mCurrentColor);
                mColorPickerGradientChangedListener.onPickColor(mCurrentColor);
            } else {
                mColorPickerGradientChangedListener.onPickColor(-1);
                close();
            }
        }
    };

    /**
     * Reports the current color with full alpha, then releases the popup.
     */
    private View.OnClickListener mDoneButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mOldColor == 0)
                mColorPickerGradientChangedListener.onPickColor(0xff000000 | mCurrentColor);
            else
                mColorPickerGradientChangedListener.onPickColor(0xff000000 | mCurrentColor);

            close();
        }
    };

    private View.OnClickListener mSpoidClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mColorPickerGradientChangedListener.onPickColor(-1);
            close();
        }
    };

    /**
     * Moves mCurrentColor to the front of the list. The search covers only the first four slots,
     * so a color not found there gives i = 4 and the last slot is dropped. Examples: [A,B,C,D,E]
     * with C gives [C,A,B,D,E]; with a new X it gives [X,A,B,C,D]. With no list a zero-filled one
     * is made and only slot 0 is set.
     */
    final void saveRecentColors() {
        if (mColorTableSet == null) {
            mColorTableSet = new int[RECENT_COLOR_BUTTON_MAX];
            Arrays.fill(mColorTableSet, 0);
        } else {
            int i = 0;
            while ((i < (RECENT_COLOR_BUTTON_MAX - 1))) {
                if (mCurrentColor == mColorTableSet[i]) {
                    break;
                }
                i++;
            }

            while (i > 0) {
                mColorTableSet[i] = mColorTableSet[i - 1];
                i--;
            }
        }

        mColorTableSet[0] = mCurrentColor;
        StringBuffer tmp = new StringBuffer();
        for (int i = 0; i < RECENT_COLOR_BUTTON_MAX; i++) {
            // Opaque colors are stored as negative decimals, e.g. 0xff000000 is written as
            // -16777216.
            tmp.append(mColorTableSet[i]).append(" ");
        }

        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString(RECENT_COLORS, tmp.toString());
        // commit writes synchronously before returning.
        edit.commit();
    }

    /**
     * Reloads the stored list first, so the update starts from what is saved rather than from this
     * popup's copy.
     */
    protected void saveRecentColors(int color) {
        mColorTableSet = loadRecentColors();
        mCurrentColor = color;
        saveRecentColors();
    }

    /**
     * Returns null when the key is absent; otherwise it parses the first RECENT_COLOR_BUTTON_MAX
     * space-separated tokens, so the stored string must hold at least that many ints.
     */
    private int[] loadRecentColors() {
        int[] recentColors;
        if (mSharedPreferences.contains(RECENT_COLORS)) {
            String[] tmp = mSharedPreferences.getString(RECENT_COLORS, "").split(" ");
            recentColors = new int[RECENT_COLOR_BUTTON_MAX];
            for (int i = 0; i < RECENT_COLOR_BUTTON_MAX; i++) {
                recentColors[i] = Integer.parseInt(tmp[i]);
            }
        } else
            recentColors = null;

        return recentColors;
    }

    /**
     * Releases views and listeners once the window is gone.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        Log.d(TAG, "dismiss");
        close();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        close();
    }

    /**
     * Sets the skip flag so the layout pass caused by this rebuild is ignored. It saves which
     * control had focus before the views are removed, then rebuilds in the same order as the
     * constructor and restores focus to the same slot index.
     */
    public void setOrientationMode(int orientationMode) {
        Log.d(TAG, "setOrientationMode = " + orientationMode);
        mDisableOnLayoutChanged = true;
        mCurrentOrientation = orientationMode;
        final boolean hasFocusInDoneButton = doneTextView.isFocused();
        final int focusedRecentColorIndex = getFocusedRecentColorIndex();
        mParentlayout.removeAllViews();
        initView();
        setContentView(mParentlayout);
        setListener();
        setColorForGradient(mCurrentColor);
        if (hasFocusInDoneButton) {
            doneTextView.requestFocus();
        }
        // Focus on the done button wins over a recent-color button.
        if (!hasFocusInDoneButton && focusedRecentColorIndex != -1) {
            mColorButtons[focusedRecentColorIndex].requestFocus();
        }
        mParentlayout.invalidate();

    }

    /**
     * Rebuilds only when the display rotation (0 to 3) differs from the last one seen, so ordinary
     * layout passes of the anchor cost nothing beyond the check. A pending skip flag is consumed
     * here.
     */
    private final View.OnLayoutChangeListener mLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                int oldTop, int oldRight, int oldBottom) {
            if (v == null || mDisableOnLayoutChanged) {
                mDisableOnLayoutChanged = false;
                return;
            }

            final WindowManager wm = ((WindowManager)v.getContext().getSystemService(Context.WINDOW_SERVICE));
            final int currDirection = wm.getDefaultDisplay().getRotation();
            Log.d(TAG, "OnLayoutChangedListener currdirec = " + currDirection);

            if (mCurrenLayoutDirection != currDirection) {
                mCurrenLayoutDirection = currDirection;
                mRotateDegree = (mRotateDegree + 90) % 360;
                Log.d(TAG, "OnLayoutChangedListener currdirec = " + mCurrenLayoutDirection
                    + ", mRotateDegree = " + mRotateDegree);
                boolean hasFocusInDoneButton = false;
                int focusedRecentColorIndex = -1;
                // Focus can only be saved when a previous view tree exists.
                if (totalLayout != null) {
                    hasFocusInDoneButton = doneTextView.isFocused();
                    focusedRecentColorIndex = getFocusedRecentColorIndex();
                    mParentlayout.removeAllViews();
                }

                initView();
                setContentView(mParentlayout);
                setListener();
                setColorForGradient(mCurrentColor);

                if (hasFocusInDoneButton) {
                    doneTextView.requestFocus();
                }

                if (!hasFocusInDoneButton && focusedRecentColorIndex != -1) {
                    mColorButtons[focusedRecentColorIndex].requestFocus();
                }
                mParentlayout.invalidate();

            }
        }
    };

    /**
     * Receives the chosen color with full alpha from the done button, a recent color as stored, or
     * -1 from a button without a color tag.
     */
    public interface ColorPickerGradientChangedListener {
        void onPickColor(int color);
    }
}
