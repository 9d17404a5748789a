/*
 * Builds and drives a handwriting color palette: it inflates a fixed layout and locates its parts
 * by child index, namely two arrow buttons, ten round buttons (nine painted from one resource
 * color table plus a tenth at index 9 that holds no table color), a selection cursor and a focus
 * cursor. The constructor must run initView, then setListener, then setColor, because each step
 * uses views or tables made by the one before. Touches and D-pad center presses go through
 * performColorClick, which moves the selection cursor, records the chosen color and notifies an
 * OnColorChangedListener; setColor does the same lookup from outside without notifying.
 * Accessibility labels are rebuilt after each selection change so the selected swatch is announced
 * as selected.
 */
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.penstrings.PenArrays;
import com.samsung.android.penstrings.PenDimens;
import com.samsung.android.penstrings.PenStrings;
import com.samsung.android.sdk.pen.util.SPenUtilImage;
import com.samsung.android.sdk.pen.util.SpenUtilLayout;

import java.util.HashMap;
import java.util.Locale;

/**
 * Adds the inflated palette layout as its own child view; the fields below keep the selection, the
 * shown table and the view references that the listeners share.
 */
class SpenHandwritingColorView extends RelativeLayout {
    /**
     * Folder handed to the SPenUtilImage constructor for loading the drawables named by the string
     * constants below.
     */
    private final String mCustom_imagepath;
    private static final String mPreviousStringPath = "snote_color_palette_arrow_previous";
    private static final String mNextStringPath = "snote_color_palette_arrow_next";
    private static final String mColorSpoidStringPath = "snote_color_spoid_sdk4";
    private static final String mColorSpoidDimStringPath = "snote_color_spoid_dim_sdk4";
    private static final String mColorGradientStringPath = "note_handwriting_setting_color_selected_custmize";
    private static final String COLOR_PALETTE_LAYOUT_VERSION = "setting_handwriting_color_selection_view";
    private static final int SDK_VERSION = Build.VERSION.SDK_INT;
    /**
     * Child 13 of the inflated layout; it is moved over whichever color button gains focus and
     * then takes focus itself.
     */
    View mColorFocusedCursor;
    /**
     * View ids assigned in initView; color buttons use IB_COLOR_BUTTON_ID + index, so the ten
     * buttons get 12071003 through 12071012, and the focus links rely on that numbering.
     */
    private static final int IB_PREVIOUS_COLOR_BUTTON_ID = 12071001;
    private static final int IB_NEXT_COLOR_BUTTON_ID = 12071002;
    private static final int IB_COLOR_BUTTON_ID = 12071003;
    /**
     * COLOR_BUTTON_MAX counts all ten buttons and COLOR_ITEM_NUM_MAX the nine that show table
     * colors; a selected index of 9 means the current color was not found in the table.
     */
    private static final int COLOR_BUTTON_MAX = 10;
    private static final int COLOR_ITEM_NUM_MAX = 9;
    private static final int COLOR_SELECTOR = -328966;
    private static final int EXCEPT_COLOR_SELECTOR = -328966;
    /**
     * Tint for the next arrow; BUTTON_COLOR_DIM tints the back arrow, which starts disabled.
     */
    private static final int BUTTON_COLOR_NORMAL = -7829368;
    private static final int BUTTON_COLOR_DIM = 1300793480;
    private RelativeLayout mTotalLayout;
    private ImageView mColorSelectedCursor;
    private RelativeLayout[] mColorButtons;
    /**
     * One row per table, one entry per swatch; initColorTable replaces the rows with resource
     * arrays, so their real length comes from the resources and must be at least nine.
     */
    private int[][] mColorTableSet = null;
    private String[][] mColorTableSetStringName = null;
    /**
     * Accessibility labels per table and button, filled by setColorContentDescritionTableSet and
     * applied by setColorTable.
     */
    protected String[][] mColorContentDescritionTableSet = null;
    ImageView mBackButtonImage;
    Button mBackButton;
    ImageView mNextButtonImage;
    Button mNextButton;
    /**
     * Only one table exists, so the arrow handlers always end up back on table 0.
     */
    private static final int COLOR_TABLE_NUM = 1;
    /**
     * mCurrentTable is the table on screen, mSelectedTable the table the selected swatch came
     * from, and mSelectedItemIndex the selected button from 0 to 9.
     */
    int mCurrentTable = 0;
    private int mSelectedTable = 0;
    private int mSelectedItemIndex = 0;
    private OnColorChangedListener mColorChangedListener;
    private SPenUtilImage mUtilImage;
    private SpenUtilLayout mUtilLayout;
    private Resources mResources;
    private int mCurrentColor = 0xFF000000;
    private String mCurrentColorDescrition = "";
    /**
     * Set through setColorFocusOnTalkback; when true the focus cursor is drawn 10 pixels larger on
     * each side.
     */
    boolean isTalkbackEnable = false;
    /**
     * Width and height for both arrow images, read from an integer resource in the constructor.
     */
    private int ARROW_SIZE;

    /**
     * Maps each table color to its name; if the resource repeats a color, the later name replaces
     * the earlier one.
     */
    private HashMap<Integer, String> mColorDescriptionMap;

    /**
     * Marks buttons hovered so state-based drawables can react; returning false lets the view's
     * own hover handling run as well.
     */
    private final OnHoverListener mColorButtonHoverListener = new OnHoverListener() {
        @Override
        public boolean onHover(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                    v.setHovered(true);
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    v.setHovered(false);
                    break;
            }
            return false;
        }
    };

    /**
     * Only key-down events count (action 0 is ACTION_DOWN); the center key selects the swatch, and
     * every path returns false so the framework still moves focus with the arrow keys.
     */
    private final OnKeyListener mColorKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            int action = event.getAction();
            if (action != 0) {
                return false;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    performColorClick(v);
                    return false;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    return false;
            }
            return false;
        }
    };

    /**
     * Selects on ACTION_DOWN (action 0), on press rather than release, then redraws the swatch
     * circle; returning false leaves the event to the view's normal touch processing.
     */
    private final OnTouchListener mColorTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == 0) {
                performColorClick(v);
                if (v instanceof RelativeLayout) {
                    ((RelativeLayout) v).getChildAt(0).invalidate();
                }

                return false;
            }
            return false;
        }
    };

    /**
     * On gaining focus, finds which color button this is, converts its bounds into its parent's
     * coordinates and frames the focus cursor over them.
     */
    private final OnFocusChangeListener mColorFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                return;
            }
            for (int i = 0; i < mColorButtons.length; i++) {
                if (v.equals(mColorButtons[i])) {
                    ViewGroup parent = (ViewGroup)mColorButtons[i].getParent();
                    // getDrawingRect gives the button's own bounds and
                    // offsetDescendantRectToMyCoords shifts them into the parent's space where the
                    // cursor is laid out. Example: a 48-pixel button at left 100, top 40 gives
                    // 100,40,148,88, or 90,30,158,98 with TalkBack on.
                    v.getDrawingRect(mUtilImage.tempRect);
                    parent.offsetDescendantRectToMyCoords(v, mUtilImage.tempRect);
                    if (isTalkbackEnable == true) {
                        mUtilImage.setImageViewFrame(mColorFocusedCursor, mUtilImage.tempRect.left - 10,
                                mUtilImage.tempRect.top - 10, mUtilImage.tempRect.right + 10,
                                mUtilImage.tempRect.bottom + 10);
                    } else {
                        mUtilImage.setImageViewFrame(mColorFocusedCursor, mUtilImage.tempRect.left,
                                mUtilImage.tempRect.top, mUtilImage.tempRect.right, mUtilImage.tempRect.bottom);

                    }
                    // Focus then moves from the button to the cursor view.
                    mColorFocusedCursor.requestFocus();
                }
            }

        }
    };
    /**
     * Advances the table index and wraps it, so with one table it always returns to 0; then
     * restores the cursor if the selection belongs to the shown table and repaints the swatches.
     */
    private final Button.OnClickListener mNextPalletButtonClickListenter = new Button.OnClickListener() {
        @Override
        public void onClick(View v) {
            mNextButton.playSoundEffect(0);
            // The loop body runs once.
            for (int i=0; i < 1; i++) {
                mCurrentTable++;
                if (mCurrentTable >= 1) {
                    mCurrentTable = 0;
                }

                // The empty branch leaves the cursor alone; setColorTable below hides it when a
                // table color from another table is selected. Index 9 always counts as in the
                // shown table, since that button exists on every table.
                if ((mSelectedItemIndex < 9) && (mSelectedTable != mCurrentTable)) { // not
                    // in
                    // field
                    // of
                    // selected
                    // table
                } else {
                    // in field of selected table
                    setColorSelected(mSelectedItemIndex);
                }
                setColorTable();
            }

            // The spoken label reverses its word order for right-to-left locales; only API levels
            // above 17 consult the locale, and older ones always use the left-to-right order.
            Locale locale = getResources().getConfiguration().locale;
            if (Build.VERSION.SDK_INT > 17) {
                if (TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL) {
                    mNextButton.setContentDescription(mResources.getString(PenStrings.pen_string_color_set) + " "
                            + mResources.getString(PenStrings.pen_string_color) + " "
                            + mResources.getString(PenStrings.pen_string_next));
                } else {
                    mNextButton.setContentDescription(mResources.getString(PenStrings.pen_string_next) + " "
                            + mResources.getString(PenStrings.pen_string_color) + " "
                            + mResources.getString(PenStrings.pen_string_color_set));
                }
            } else {
                mNextButton.setContentDescription(mResources.getString(PenStrings.pen_string_next) + " "
                        + mResources.getString(PenStrings.pen_string_color) + " "
                        + mResources.getString(PenStrings.pen_string_color_set));
            }
        }
    };
    /**
     * Same as the next handler, except the index is clamped at 0 instead of wrapping.
     */
    private final Button.OnClickListener mBackPalletButtonClickListenter = new Button.OnClickListener() {
        @Override
        public void onClick(View v) {
            mBackButton.playSoundEffect(0);
            for (int i=0; i < 1; i++) {
                mCurrentTable--;
                if (mCurrentTable < 0) {
                    mCurrentTable = 0;
                }

                if ((mSelectedItemIndex < 9) && (mSelectedTable != mCurrentTable)) { // not
                    // in
                    // field
                    // of
                    // selected
                    // table
                } else {
                    setColorSelected(mSelectedItemIndex);
                }
                setColorTable();
            }

            Locale locale = getResources().getConfiguration().locale;
            if (Build.VERSION.SDK_INT > 17) {
                if (TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL) {
                    mBackButton.setContentDescription(mResources.getString(PenStrings.pen_string_color_set) + " "
                            + mResources.getString(PenStrings.pen_string_color) + " "
                            + mResources.getString(PenStrings.pen_string_previous));
                } else {
                    mBackButton.setContentDescription(mResources.getString(PenStrings.pen_string_previous) + " "
                            + mResources.getString(PenStrings.pen_string_color) + " "
                            + mResources.getString(PenStrings.pen_string_color_set));
                }

            } else {
                mBackButton.setContentDescription(mResources.getString(PenStrings.pen_string_previous) + " "
                        + mResources.getString(PenStrings.pen_string_color) + " "
                        + mResources.getString(PenStrings.pen_string_color_set));
            }

        }
    };

    /**
     * imagePath goes to SPenUtilImage for drawable loading; defaultColor becomes the initial
     * selection through setColor.
     */
    public SpenHandwritingColorView(Context context, String imagePath, int defaultColor) {
        super(context);

        mResources = context.getResources();
        mCustom_imagepath = imagePath;
        mUtilImage = new SPenUtilImage(context, mCustom_imagepath, 1.0f);
        mUtilLayout = new SpenUtilLayout(context);
        ARROW_SIZE = mResources.getInteger(PenDimens.handwriting_color_setting_arrow_size);
        // Order matters: initView creates the buttons, cursors and table, setListener needs the
        // buttons, and setColor needs both the table and the cursor.
        initView();
        setListener();
        setColor(defaultColor);
    }

    /**
     * Only stored; it changes the focus cursor size the next time a color button gains focus.
     */
    protected void setColorFocusOnTalkback(boolean enable) {
        isTalkbackEnable = enable;
    }

    /**
     * Loads the single color table and its names from resources, builds the color-to-name map and
     * paints the swatches.
     */
    private void initColorTable() {
        mColorTableSet = new int[COLOR_TABLE_NUM][COLOR_ITEM_NUM_MAX];
        for (int i = 0; i < mColorTableSet.length; i++) {
            // Each pass writes row 0; with COLOR_TABLE_NUM at 1 there is only one pass.
            mColorTableSet[0] = mResources.getIntArray(PenArrays.spen_setting_handwriting_color_table_1);
        }
        mColorTableSetStringName = new String[COLOR_TABLE_NUM][COLOR_BUTTON_MAX];
        mColorContentDescritionTableSet = new String[COLOR_TABLE_NUM][COLOR_BUTTON_MAX];
        for (int i = 0; i < mColorTableSetStringName.length; i++) {
            if (i == 0) {
                mColorTableSetStringName[0] = mResources
                        .getStringArray(PenArrays.spen_setting_handwriting_color_table_string_1);
            }
        }
        // Reads nine entries from each row, so both resource arrays must hold at least nine items
        // or the lookup throws ArrayIndexOutOfBoundsException.
        mColorDescriptionMap = new HashMap<Integer, String>();
        for (int i = 0; i < COLOR_TABLE_NUM; i++) {
            for (int j = 0; j < COLOR_ITEM_NUM_MAX; j++) {
                mColorDescriptionMap.put(mColorTableSet[i][j], mColorTableSetStringName[i][j]);
            }
        }
        // Runs before any label has been built, so the buttons get null content descriptions until
        // setColor calls setColorContentDescritionTableSet.
        setColorTable();
    }

    /**
     * Shows or hides the selection cursor for the shown table, paints swatches 0 to 8 with that
     * table's colors and applies its labels to all ten buttons.
     */
    final void setColorTable() {
        if ((mSelectedItemIndex < 9) && (mSelectedTable != mCurrentTable)) { // not in field
            // of selected table
            mColorSelectedCursor.setVisibility(View.GONE);
        } else {
            mColorSelectedCursor.setVisibility(View.VISIBLE);
        }

        for (int j = 0; j < 9; j++) {
            // On API 20 and up initView wrapped each swatch circle in a RippleDrawable, making the
            // circle layer 0; below that the circle is the background itself. Both casts expect
            // the color_circle_shape drawable to be a GradientDrawable.
            if (Build.VERSION.SDK_INT > 19) {
                RippleDrawable background = (RippleDrawable) mColorButtons[j].getChildAt(0).getBackground();
                GradientDrawable shape = (GradientDrawable) background.getDrawable(0);
                shape.setColor(mColorTableSet[mCurrentTable][j]);
            } else {
                GradientDrawable shape = (GradientDrawable) mColorButtons[j].getChildAt(0).getBackground();
                shape.setColor(mColorTableSet[mCurrentTable][j]);
            }
        }
        for (int i = 0; i < COLOR_BUTTON_MAX; i++) {
            mColorButtons[i].setContentDescription(mColorContentDescritionTableSet[mCurrentTable][i]);
        }
    }

    /**
     * Attaches the shared listeners; it must run after initView has filled mColorButtons, and the
     * null checks skip any button that is absent.
     */
    private void setListener() {

        if (mNextButton != null) {
            mNextButton.setOnClickListener(mNextPalletButtonClickListenter);
        }
        if (mBackButton != null) {
            mBackButton.setOnClickListener(mBackPalletButtonClickListenter);
        }
        for (int i = 0; i < COLOR_BUTTON_MAX; i++) {
            if (mColorButtons[i] != null) {
                mColorButtons[i].setOnKeyListener(mColorKeyListener);
                mColorButtons[i].setOnTouchListener(mColorTouchListener);
                mColorButtons[i].setOnFocusChangeListener(mColorFocusChangeListener);
                mColorButtons[i].setOnHoverListener(mColorButtonHoverListener);
            }
        }

    }

    /**
     * Inflates the palette and picks its parts by child index: 0 back arrow, 1 to 10 color
     * buttons, 11 next arrow, 12 selection cursor, 13 focus cursor. The layout resource must keep
     * that order.
     */
    private void initView() {
        mTotalLayout = (RelativeLayout) mUtilLayout.getLayout(COLOR_PALETTE_LAYOUT_VERSION);
        mTotalLayout.setBackgroundColor(Color.TRANSPARENT);
        // Fixing the direction to left-to-right stops the palette from mirroring in right-to-left
        // locales, so button positions match the focus links set below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { // JELLY_BEAN_MR1:
            // 4.2
            setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        mColorButtons = new RelativeLayout[COLOR_BUTTON_MAX];
        OvalShape shape = new OvalShape();
        ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
        // A transparent oval used as the background of both arrow layouts.
        shapeDrawable.getPaint().setColor(Color.TRANSPARENT);

        RelativeLayout backbutton_layout = (RelativeLayout) mTotalLayout.getChildAt(0);
        mBackButtonImage = (ImageView) backbutton_layout.getChildAt(0);
        mBackButton = (Button) backbutton_layout.getChildAt(1);
        // Nothing comes before the first table, so the back arrow starts disabled and dimmed.
        mBackButton.setEnabled(false);
        mBackButtonImage.setImageDrawable(mUtilImage.setDrawableImg(mPreviousStringPath, ARROW_SIZE, ARROW_SIZE));

        if (Build.VERSION.SDK_INT > 19) {
            // A ripple with neither content nor mask, so it only draws unbounded press feedback.
            mBackButton.setBackground(new RippleDrawable(mUtilImage.getColorStateList(Color.argb(41, 0, 0, 0)), null,
                    null));
            backbutton_layout.setBackground(shapeDrawable);
        }
        mBackButtonImage.setColorFilter(BUTTON_COLOR_DIM, PorterDuff.Mode.SRC_ATOP);

        Locale locale = getResources().getConfiguration().locale;

        if (Build.VERSION.SDK_INT > 17) {
            if (TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL) {
                mBackButton.setContentDescription(mResources.getString(PenStrings.pen_string_color_set) + " "
                        + mResources.getString(PenStrings.pen_string_color) + " "
                        + mResources.getString(PenStrings.pen_string_previous));
            } else {
                mBackButton.setContentDescription(mResources.getString(PenStrings.pen_string_previous) + " "
                        + mResources.getString(PenStrings.pen_string_color) + " "
                        + mResources.getString(PenStrings.pen_string_color_set));
            }

        } else {
            mBackButton.setContentDescription(mResources.getString(PenStrings.pen_string_previous) + " "
                    + mResources.getString(PenStrings.pen_string_color) + " "
                    + mResources.getString(PenStrings.pen_string_color_set));
        }
        mBackButton.setId(IB_PREVIOUS_COLOR_BUTTON_ID);
        // Moving right from the back arrow lands on color button 0.
        mBackButton.setNextFocusRightId(IB_COLOR_BUTTON_ID);

        RelativeLayout nextbutton_layout = (RelativeLayout) mTotalLayout.getChildAt(11);
        mNextButtonImage = (ImageView) nextbutton_layout.getChildAt(0);
        mNextButton = (Button) nextbutton_layout.getChildAt(1);
        mNextButtonImage.setImageDrawable(mUtilImage.setDrawableImg(mNextStringPath, ARROW_SIZE, ARROW_SIZE));
        if (Build.VERSION.SDK_INT > 19) {
            mNextButton.setBackground(new RippleDrawable(mUtilImage.getColorStateList(Color.argb(41, 0, 0, 0)), null,
                    null));
            nextbutton_layout.setBackground(shapeDrawable);
        }
        mNextButtonImage.setColorFilter(BUTTON_COLOR_NORMAL, PorterDuff.Mode.SRC_ATOP);

        if (Build.VERSION.SDK_INT > 17) {
            if (TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL) {
                mNextButton.setContentDescription(mResources.getString(PenStrings.pen_string_color_set) + " "
                        + mResources.getString(PenStrings.pen_string_color) + " "
                        + mResources.getString(PenStrings.pen_string_next));
            } else {
                mNextButton.setContentDescription(mResources.getString(PenStrings.pen_string_next) + " "
                        + mResources.getString(PenStrings.pen_string_color) + " "
                        + mResources.getString(PenStrings.pen_string_color_set));
            }
        } else {
            mNextButton.setContentDescription(mResources.getString(PenStrings.pen_string_next) + " "
                    + mResources.getString(PenStrings.pen_string_color) + " "
                    + mResources.getString(PenStrings.pen_string_color_set));
        }
        mNextButton.setId(IB_NEXT_COLOR_BUTTON_ID);
        // 12071007 equals IB_COLOR_BUTTON_ID + 4, the id given to color button 4 at the end of the
        // top row.
        mNextButton.setNextFocusLeftId(12071007);

        mColorSelectedCursor = (ImageView) mTotalLayout.getChildAt(12);
        mUtilImage.setSprImageViewDrawable(mColorSelectedCursor, "note_handwriting_setting_color_selected");
        mColorSelectedCursor.setColorFilter(COLOR_SELECTOR, PorterDuff.Mode.SRC_ATOP);

        mColorFocusedCursor = mTotalLayout.getChildAt(13);

        // Buttons 0 to 4 form the top row and 5 to 9 the bottom row; left and right stop at the
        // row ends by pointing at the button itself, down goes five ahead, and the bottom row
        // points down at itself. Example: button 2 gets left 12071004, right 12071006, down
        // 12071010.
        for (int i = 0; i < COLOR_BUTTON_MAX; i++) {
            RelativeLayout colorbutton_layout = (RelativeLayout) mTotalLayout.getChildAt(i + 1);
            colorbutton_layout.setId(IB_COLOR_BUTTON_ID + i);

            if ((i == 0) || (i == 5)) {
                colorbutton_layout.setNextFocusLeftId(colorbutton_layout.getId());
                colorbutton_layout.setNextFocusRightId(IB_COLOR_BUTTON_ID + i + 1);
            } else if ((i == 4) || (i == 9)) {
                colorbutton_layout.setNextFocusLeftId(IB_COLOR_BUTTON_ID + i - 1);
                colorbutton_layout.setNextFocusRightId(colorbutton_layout.getId());
            } else {
                colorbutton_layout.setNextFocusLeftId(IB_COLOR_BUTTON_ID + i - 1);
                colorbutton_layout.setNextFocusRightId(IB_COLOR_BUTTON_ID + i + 1);
            }

            if (i < 5) {
                colorbutton_layout.setNextFocusDownId(IB_COLOR_BUTTON_ID + i + 5);
            } else {
                colorbutton_layout.setNextFocusUpId(IB_COLOR_BUTTON_ID + i - 5);
                colorbutton_layout.setNextFocusDownId(colorbutton_layout.getId());
            }

            if (Build.VERSION.SDK_INT > 19) {
                OvalShape buttonshape = new OvalShape();
                ShapeDrawable buttonshapeDrawable = new ShapeDrawable(buttonshape);

                // The outer ripple is masked by an oval so press feedback stays round; the inner
                // ripple holds the swatch image as its content.
                colorbutton_layout.setBackground(new RippleDrawable(mUtilImage.getColorStateList(Color
                        .argb(41, 0, 0, 0)), null, buttonshapeDrawable));
                // Button 9 gets its own image rather than a plain circle, and setColorTable never
                // repaints it.
                if (i == 9) {
                    colorbutton_layout.getChildAt(0).setBackground(new RippleDrawable(mUtilImage.getColorStateList(Color.argb(41, 0, 0, 0)), mUtilImage.setDrawableImg(mColorGradientStringPath), null) );
                } else {
                    colorbutton_layout.getChildAt(0).setBackground(new RippleDrawable(mUtilImage.getColorStateList(Color.argb(41, 0, 0, 0)), mUtilImage.setDrawableImg("color_circle_shape"), null) );
                }
            } else {
                if (i == 9) {
                    mUtilImage.setViewBackground(colorbutton_layout.getChildAt(0), mUtilImage.setDrawableImg(mColorGradientStringPath));
                } else {
                    mUtilImage.setViewBackground(colorbutton_layout.getChildAt(0), mUtilImage.setDrawableImg("color_circle_shape"));
                }
            }
            mColorButtons[i] = colorbutton_layout;
        }

        // Needs the buttons and the selection cursor found above, since it ends by calling
        // setColorTable.
        initColorTable();
        this.addView(mTotalLayout);
    }

    /**
     * Selects the button whose table color equals color, or button 9 when none does, without
     * notifying the listener.
     */
    public void setColor(int color) {
        // ORs in the top byte so the value is fully opaque and can match opaque table entries;
        // 0x00FF0000 becomes 0xFFFF0000.
        color |= -16777216;
        mCurrentColor = color;

        int selectedIndex = -1;
        for (int i = 0; i < COLOR_TABLE_NUM; i++) {
            for (int j = 0; j < COLOR_ITEM_NUM_MAX; j++) {
                if (color == mColorTableSet[i][j]) {
                    selectedIndex = j;
                    mCurrentTable = i;

                    if ((mCurrentTable == 0) && (selectedIndex == 2)) {
                        mColorSelectedCursor.setColorFilter(COLOR_SELECTOR, PorterDuff.Mode.SRC_ATOP);
                    } else {
                        mColorSelectedCursor.setColorFilter(COLOR_SELECTOR, PorterDuff.Mode.SRC_ATOP);
                    }
                    // Leaves only the inner loop; with one table that ends the search.
                    break;
                }
            }
        }

        // Not found: the cursor moves to button 9 while mSelectedTable and the swatches stay as
        // they were. Found: the table the match came from becomes the selected one and is
        // repainted.
        if (selectedIndex == -1) {
            setColorSelected(COLOR_ITEM_NUM_MAX);
        } else {
            setColorSelected(selectedIndex);
            mSelectedTable = mCurrentTable;

            setColorTable();
        }
        // Relabels so the new selection is announced as selected; with index 9 no swatch gets the
        // selected text.
        setColorContentDescritionTableSet();
    }

    /**
     * Links button 9, the last in focus order, to an outside view for right and down navigation
     * and returns button 9's id so the caller can link back; returns -1 once close has cleared the
     * buttons.
     */
    public int setNextFocus(int id) {
        Log.d("SpenHandwritingColorView", "setNextFocus id=" + id);
        if (mColorButtons == null) {
            return -1;
        }
        // Button focus
        mColorButtons[9].setNextFocusRightId(id);
        mColorButtons[9].setNextFocusDownId(id);
        return mColorButtons[9].getId();
    }

    /**
     * Places the selection cursor over button index by copying its left and top margins, which
     * only lines up while both views are positioned by margins in the same RelativeLayout; index
     * must be 0 to 9.
     */
    private void setColorSelected(int index) {
        mSelectedItemIndex = index;
        RelativeLayout.LayoutParams coltableparam = (RelativeLayout.LayoutParams) mColorButtons[index].getLayoutParams();
        RelativeLayout.LayoutParams selectionparam = (RelativeLayout.LayoutParams) mColorSelectedCursor.getLayoutParams();
        selectionparam.leftMargin = coltableparam.leftMargin;
        selectionparam.topMargin = coltableparam.topMargin;
        mColorSelectedCursor.setVisibility(View.VISIBLE);
        mColorSelectedCursor.setLayoutParams(selectionparam);
    }

    /**
     * Handles a press on a color button: plays the click sound, selects it, updates the current
     * color and name, notifies the listener and relabels. For button 9 the color and name keep
     * their previous values, so the listener gets index 9 with the last color.
     */
    final void performColorClick(View cirView) {
        cirView.playSoundEffect(AudioManager.FX_KEY_CLICK);
        for (int i = 0; i < mColorButtons.length; i++) {
            if (cirView.equals(mColorButtons[i])) {
                setColorSelected(i);

                if (i < COLOR_ITEM_NUM_MAX) {
                    mSelectedTable = mCurrentTable;
                    mCurrentColor = mColorTableSet[mCurrentTable][i];
                    if (mColorTableSetStringName != null) {
                        mCurrentColorDescrition = mColorTableSetStringName[mCurrentTable][i];
                    }
                }

                if ((mCurrentTable == 0) && (i == 2)) {
                    mColorSelectedCursor.setColorFilter(COLOR_SELECTOR, PorterDuff.Mode.SRC_ATOP);
                } else {
                    mColorSelectedCursor.setColorFilter(COLOR_SELECTOR, PorterDuff.Mode.SRC_ATOP);
                }
                // Called on every press, including a repeat press on the already selected swatch.
                if (mColorChangedListener != null) {
                    mColorChangedListener.colorChanged(mCurrentColor, i, mCurrentColorDescrition);
                }

                break;
            }
        }

        // Runs even when cirView is none of the buttons, in which case nothing else has changed.
        setColorContentDescritionTableSet();
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setColorChangeListener(OnColorChangedListener listener) {
        mColorChangedListener = listener;
    }

    /**
     * Drops references to tables, views and helpers; because mUtilImage is cleared inside the
     * block, a second call does nothing.
     */
    protected void close() {
        if (mUtilImage != null) {
            mColorTableSet = null;
            mColorTableSetStringName = null;
            mColorContentDescritionTableSet = null;

            mColorButtons = null;
            mUtilLayout = null;
            mColorChangedListener = null;
            // unbindDrawables receives this view before the helper reference is cleared.
            mUtilImage.unbindDrawables(this);
            mUtilImage = null;
            mResources = null;
        }

    }

    /**
     * Switches button 9 between the spoid image and its dim version and enables or disables it;
     * this replaces the background initView set on its circle, including the ripple on API 20 and
     * up.
     */
    public void setColorPickerEnable(boolean enable) {
        if (enable) {
            mUtilImage.setViewBackground(mColorButtons[9].getChildAt(0), mUtilImage.setDrawableImg (mColorSpoidStringPath));
            mColorButtons[9].setEnabled(true);
        } else {
            mUtilImage.setSprViewBackground(mColorButtons[9].getChildAt(0), mColorSpoidDimStringPath);
            mColorButtons[9].setEnabled(false);
        }
    }

    public void setMontblancColorPalette(boolean action) {
    }

    /**
     * Despite the parameter name, the key is a table color value; returns that color's name, or
     * null for a color not in the table.
     */
    public String getColorDescription(int index) {
        return mColorDescriptionMap.get(index);
    }

    /**
     * Builds labels for every table: button 9 always gets the palette text, the selected button
     * gets its name plus the selected text, and the rest get their name plus the tap-to-apply text
     * with periods removed. Example: with button 1 selected, button 0 reads its name plus the tap
     * text and button 1 its name plus the selected text.
     */
    private void setColorContentDescritionTableSet() {
        // Both tables are null before initColorTable and after close; the method then does
        // nothing.
        if ((mColorContentDescritionTableSet == null) || (mColorTableSetStringName == null)) {
            return;
        }
        String tap_to_apply = mResources.getString(PenStrings.pen_string_color_tap_to_apply);
        String custom_selected = mResources.getString(PenStrings.pen_string_selected);
        String custom_color_palette = mResources.getString(PenStrings.pen_string_color_palette)+" "+ tap_to_apply.replace(".", "");
        for (int i = 0; i < mColorContentDescritionTableSet.length; i++) {
            for (int j = 0; j < COLOR_BUTTON_MAX; j++) {
                if (j == COLOR_BUTTON_MAX - 1) {
                    mColorContentDescritionTableSet[i][j] = custom_color_palette;
                } else if (j == mSelectedItemIndex) {
                    mColorContentDescritionTableSet[i][j] = mColorTableSetStringName[i][j] + " "
                            + custom_selected;
                } else {
                    mColorContentDescritionTableSet[i][j] = mColorTableSetStringName[i][j] + " "
                            + tap_to_apply.replace(".", "");
                }
            }
        }
        // Only the shown table's row reaches the buttons.
        for (int i = 0; i < COLOR_BUTTON_MAX; i++) {
            mColorButtons[i].setContentDescription(mColorContentDescritionTableSet[mCurrentTable][i]);
        }
    }

    /**
     * Receives the current color, the pressed button index from 0 to 9 and that color's name.
     */
    public interface OnColorChangedListener {
        void colorChanged(int color, int index, String description);
    }
}
