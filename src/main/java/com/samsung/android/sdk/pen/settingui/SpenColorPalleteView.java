/*
 * Builds a two-page colour palette from a resource layout: ten round buttons, flanked by previous
 * and next arrow buttons. The first eight buttons show colours from the table on show, the ninth a
 * gradient and the tenth a colour picker. The constructor must run initView, setListener and
 * setColor in that order, since the listeners need the buttons and setColor needs the tables that
 * initView loads. setColor and performColorClick move the selection cursor, switch the visible
 * table and rebuild the spoken descriptions; performColorClick also reports to the registered
 * listener. mCurrentTable is the page on show, and mSelectedTable is the page holding the selected
 * colour.
 */
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.penstrings.PenArrays;
import com.samsung.android.penstrings.PenIntegers;
import com.samsung.android.penstrings.PenStrings;
import com.samsung.android.sdk.pen.util.SPenUtilImage;
import com.samsung.android.sdk.pen.util.SpenUtilLayout;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Locale;

class SpenColorPalleteView extends RelativeLayout {
    private static final int BUTTON_COLOR_DIM = 1300793480;
    private static final int BUTTON_COLOR_NORMAL = -7829368;
    /**
     * Ten buttons per page, of which only the first eight take table colours; indices 8 and 9 are
     * the gradient and picker buttons.
     */
    private static final int COLOR_BUTTON_MAX = 10;
    private static final int COLOR_ITEM_NUM_MAX = 8;
    private static final String COLOR_PALETTE_LAYOUT_VERSION = "setting_color_palette_layout_v41";
    private static final int COLOR_SELECTOR = -328966;
    private static final int COLOR_TABLE_NUM = 2;
    private static final int EXCEPT_COLOR_SELECTOR = -7829368;
    /**
     * Colour buttons take IB_COLOR_BUTTON_ID plus their index as id, so they span 12071003 to
     * 12071012; the two arrow ids sit just below for focus wiring.
     */
    private static final int IB_COLOR_BUTTON_ID = 12071003;
    private static final int IB_NEXT_COLOR_BUTTON_ID = 12071002;
    private static final int IB_PREVIOUS_COLOR_BUTTON_ID = 12071001;
    private static final int SDK_VERSION = Build.VERSION.SDK_INT;
    private static final String mColorFocusStringPath = "snote_color_focus";
    private static final String mColorGradientStringPath = "snote_color_gradient";
    private static final String mColorSelectedStringPath = "note_handwriting_setting_color_selected";
    private static final String mColorSpoidDimStringPath = "snote_color_spoid_dim_sdk4";
    private static final String mColorSpoidStringPath = "snote_color_spoid_sdk4";
    private static final String mNextStringPath = "snote_color_palette_arrow_next";
    private static final String mPreviousStringPath = "snote_color_palette_arrow_previous";
    private final String mCustom_imagepath;
    private SpenColorPalleteView$OnColorChangedListener mColorChangedListener;
    private RelativeLayout[] mColorButtons;
    private HashMap<Integer, String> mColorDescriptionMap;
    View mColorFocusedCursor;
    /**
     * Layout child 12; setColorSelected places it over the selected button by copying that
     * button's margins.
     */
    private View mColorSelectedCursor;
    /**
     * For each table, the spoken text of all ten buttons; filled by
     * setColorContentDescritionTableSet and applied to the buttons by setColorTable.
     */
    protected String[][] mColorContentDescritionTableSet;
    /**
     * Two rows of colours loaded from resources; setColor and setColorTable read only the first
     * eight entries of each row.
     */
    private int[][] mColorTableSet;
    private String[][] mColorTableSetStringName;
    private int mCurrentColor;
    private String mCurrentColorDescrition;
    /**
     * Index of the page on show, 0 or 1; setColor enables and dims the arrow buttons according to
     * it.
     */
    int mCurrentTable;
    ImageView mBackButtonImage;
    Button mBackButton;
    ImageView mNextButtonImage;
    Button mNextButton;
    private RelativeLayout mTotalLayout;
    private SPenUtilImage mUtilImage;
    private SpenUtilLayout mUtilLayout;
    private Resources mResources;
    boolean isTalkbackEnable;
    /**
     * 0 to 7 for a table colour, or 8 when the colour matched no table entry and the gradient
     * button is marked; setColorTable treats 8 or more as visible on every page.
     */
    private int mSelectedItemIndex;
    private int mSelectedTable;
    private int NEXT_BUTTON_WIDTH;
    private int NEXT_BUTTON_HEIGHT;
    private final OnHoverListener mColorButtonHoverListener;
    private final OnKeyListener mColorKeyListener;
    private final OnTouchListener mColorTouchListener;
    private final OnFocusChangeListener mColorFocusChangeListener;
    private final OnClickListener mNextPalletButtonClickListenter;
    private final OnClickListener mBackPalletButtonClickListenter;

    public SpenColorPalleteView(Context context, String path, int resId) {
        super(context);
        this.mColorTableSet = (int[][]) null;
        this.mColorTableSetStringName = (String[][]) null;
        this.mColorContentDescritionTableSet = (String[][]) null;
        this.mCurrentTable = 0;
        this.mSelectedTable = 0;
        this.mSelectedItemIndex = 0;
        // Opaque black until setColor runs at the end of the constructor.
        this.mCurrentColor = -16777216;
        this.mCurrentColorDescrition = "";
        this.isTalkbackEnable = false;
        // Created before initView so that setListener can attach them.
        this.mColorButtonHoverListener = new SpenColorPalleteView$1(this);
        this.mColorKeyListener = new SpenColorPalleteView$2(this);
        this.mColorTouchListener = new SpenColorPalleteView$3(this);
        this.mColorFocusChangeListener = new SpenColorPalleteView$4(this);
        this.mNextPalletButtonClickListenter = new SpenColorPalleteView$5(this);
        this.mBackPalletButtonClickListenter = new SpenColorPalleteView$6(this);
        this.mResources = context.getResources();
        this.mCustom_imagepath = path;
        this.mUtilImage = new SPenUtilImage(context, this.mCustom_imagepath, 1.0f);
        this.mUtilLayout = new SpenUtilLayout(context);
        // The arrow image size, read as integers from resources and passed as the drawable size
        // for both arrow images.
        this.NEXT_BUTTON_WIDTH = this.mResources.getInteger(PenIntegers.color_pallete_next_image_width);
        this.NEXT_BUTTON_HEIGHT = this.mResources.getInteger(PenIntegers.color_pallete_next_image_height);

        this.initView();
        this.setListener();
        this.setColor(resId);
    }

    protected void setColorFocusOnTalkback(boolean enable) {
        this.isTalkbackEnable = enable;
    }

    private void initColorTable() {
        // The 8-wide rows allocated here are replaced by whole resource arrays, so row length
        // follows the resources, not the 8 given.
        this.mColorTableSet = (int[][]) Array.newInstance(Integer.TYPE, 2, 8);

        for (int i = 0; i < this.mColorTableSet.length; ++i) {
            if (i == 0) {
                this.mColorTableSet[0] = this.mResources.getIntArray(PenArrays.spen_setting_v42_color_table_1);
            } else {
                this.mColorTableSet[1] = this.mResources.getIntArray(PenArrays.spen_setting_v42_color_table_2);
            }
        }

        // The name rows are replaced in the same way; the description rows keep length 10 and hold
        // nulls until setColorContentDescritionTableSet fills them.
        this.mColorTableSetStringName = (String[][]) Array.newInstance(String.class, 2, 10);
        this.mColorContentDescritionTableSet = (String[][]) Array.newInstance(String.class, 2, 10);

        for (int i = 0; i < this.mColorTableSetStringName.length; ++i) {
            if (i == 0) {
                this.mColorTableSetStringName[0] = this.mResources.getStringArray(PenArrays.spen_setting_v42_color_table_string_1);
            } else {
                this.mColorTableSetStringName[1] = this.mResources.getStringArray(PenArrays.spen_setting_v42_color_table_string_2);
            }
        }

        // Maps each table colour to its name for getColorDescription; if a colour appears twice,
        // the later table's name wins because put overwrites.
        this.mColorDescriptionMap = new HashMap<>();

        for (int i = 0; i < 2; ++i) {
            for (int j = 0; j < 8; ++j) {
                this.mColorDescriptionMap.put(this.mColorTableSet[i][j], this.mColorTableSetStringName[i][j]);
            }
        }

        // Runs before any descriptions exist, so the buttons get null content descriptions until
        // setColor rebuilds them.
        this.setColorTable();
    }

    final void setColorTable() {
        // The cursor is shown when the gradient is selected, which looks the same on both pages,
        // or when the selected colour belongs to the page on show; otherwise it is set GONE so it
        // marks no colour on the wrong page.
        if (this.mSelectedItemIndex >= 8 || this.mSelectedTable == this.mCurrentTable) {
            this.mColorSelectedCursor.setVisibility(0);
        } else {
            this.mColorSelectedCursor.setVisibility(8);
        }

        for (int i = 0; i < 8; ++i) {
            GradientDrawable colorDrawable;
            // Above API 19 the button background is a RippleDrawable whose layer 0 is the colour
            // circle set in initView; otherwise the circle is the background itself, and both
            // casts expect it to be a GradientDrawable.
            if (SDK_VERSION > 19) {
                colorDrawable = (GradientDrawable) ((RippleDrawable) this.mColorButtons[i].getChildAt(0).getBackground()).getDrawable(0);
            } else {
                colorDrawable = (GradientDrawable) this.mColorButtons[i].getChildAt(0).getBackground();
            }

            // Only buttons 0 to 7 are recoloured; 8 and 9 keep their gradient and picker images.
            colorDrawable.setColor(this.mColorTableSet[this.mCurrentTable][i]);
        }

        for (int i = 0; i < 10; ++i) {
            this.mColorButtons[i].setContentDescription(this.mColorContentDescritionTableSet[this.mCurrentTable][i]);
        }

    }

    private void setListener() {
        if (this.mNextButton != null) {
            this.mNextButton.setOnClickListener(this.mNextPalletButtonClickListenter);
        }

        if (this.mBackButton != null) {
            this.mBackButton.setOnClickListener(this.mBackPalletButtonClickListenter);
        }

        // The same four listener objects serve all ten colour buttons.
        for (int i = 0; i < 10; ++i) {
            if (this.mColorButtons[i] != null) {
                this.mColorButtons[i].setOnKeyListener(this.mColorKeyListener);
                this.mColorButtons[i].setOnTouchListener(this.mColorTouchListener);
                this.mColorButtons[i].setOnFocusChangeListener(this.mColorFocusChangeListener);
                this.mColorButtons[i].setOnHoverListener(this.mColorButtonHoverListener);
            }
        }

    }

    private void initView() {
        // Relies on a fixed child order in the layout: 0 is the previous arrow, 1 to 10 the colour
        // buttons, 11 the next arrow, 12 the selection cursor and 13 the focus cursor.
        this.mTotalLayout = (RelativeLayout) this.mUtilLayout.getLayout(COLOR_PALETTE_LAYOUT_VERSION);
        this.mTotalLayout.setBackgroundColor(0);

        if (SDK_VERSION >= 17) {
            // Forces left-to-right so the button grid and arrows keep their positions in
            // right-to-left locales.
            this.setLayoutDirection(0);
        }

        this.mColorButtons = new RelativeLayout[10];
        // A transparent oval; this same instance becomes the background of both arrow layouts
        // below.
        ShapeDrawable pointer = new ShapeDrawable(new OvalShape());
        pointer.getPaint().setColor(0);
        RelativeLayout previousLayout = (RelativeLayout) this.mTotalLayout.getChildAt(0);
        this.mBackButtonImage = (ImageView) previousLayout.getChildAt(0);
        this.mBackButton = (Button) previousLayout.getChildAt(1);
        // Starts disabled and dimmed because page 0 is shown first; setColor updates both arrows
        // once the colour's table is known.
        this.mBackButton.setEnabled(false);
        this.mBackButtonImage.setImageDrawable(this.mUtilImage.setDrawableImg(mPreviousStringPath, this.NEXT_BUTTON_WIDTH, this.NEXT_BUTTON_HEIGHT));
        if (SDK_VERSION > 19) {
            this.mBackButton.setBackground(new RippleDrawable(this.mUtilImage.getColorStateList(Color.argb(41, 0, 0, 0)), null, null));
            previousLayout.setBackground(pointer);
        }

        this.mBackButtonImage.setColorFilter(BUTTON_COLOR_DIM, PorterDuff.Mode.SRC_ATOP);
        Locale locale = this.getResources().getConfiguration().locale;
        if (SDK_VERSION > 17) {
            // In right-to-left locales the three words are joined in reverse, set, colour,
            // previous, instead of previous, colour, set.
            if (TextUtils.getLayoutDirectionFromLocale(locale) == 1) {
                this.mBackButton.setContentDescription(this.mResources.getString(PenStrings.pen_string_color_set) + " " + this.mResources.getString(PenStrings.pen_string_color) + " " + this.mResources.getString(PenStrings.pen_string_previous));
            } else {
                this.mBackButton.setContentDescription(this.mResources.getString(PenStrings.pen_string_previous) + " " + this.mResources.getString(PenStrings.pen_string_color) + " " + this.mResources.getString(PenStrings.pen_string_color_set));
            }
        } else {
            this.mBackButton.setContentDescription(this.mResources.getString(PenStrings.pen_string_previous) + " " + this.mResources.getString(PenStrings.pen_string_color) + " " + this.mResources.getString(PenStrings.pen_string_color_set));
        }

        // These language checks run after the direction check and replace its text: Japanese gets
        // a single word, and Brazilian Portuguese its own phrase; they read Locale.getDefault(),
        // not the configuration locale used above.
        if (Locale.getDefault().getLanguage().equals("ja")) {
            this.mBackButton.setContentDescription(this.mResources.getString(PenStrings.pen_string_back));
        }

        Locale localeBrazil = new Locale("pt", "BR");
        if (Locale.getDefault().equals(localeBrazil)) {
            this.mBackButton.setContentDescription(this.mResources.getString(PenStrings.pen_string_palette) + " de " + this.mResources.getString(PenStrings.pen_string_color) + " " + this.mResources.getString(PenStrings.pen_string_previous));
        }

        // Moving focus right from the back arrow goes to 12071003, the first colour button.
        this.mBackButton.setId(12071001);
        this.mBackButton.setNextFocusRightId(12071003);
        RelativeLayout nextLayout = (RelativeLayout) this.mTotalLayout.getChildAt(11);
        this.mNextButtonImage = (ImageView) nextLayout.getChildAt(0);
        this.mNextButton = (Button) nextLayout.getChildAt(1);
        this.mNextButtonImage.setImageDrawable(this.mUtilImage.setDrawableImg(mNextStringPath, this.NEXT_BUTTON_WIDTH, this.NEXT_BUTTON_HEIGHT));
        if (SDK_VERSION > 19) {
            this.mNextButton.setBackground(new RippleDrawable(this.mUtilImage.getColorStateList(Color.argb(41, 0, 0, 0)), null, null));
            nextLayout.setBackground(pointer);
        }

        this.mNextButtonImage.setColorFilter(BUTTON_COLOR_NORMAL, PorterDuff.Mode.SRC_ATOP);
        if (SDK_VERSION > 17) {
            if (TextUtils.getLayoutDirectionFromLocale(locale) == 1) {
                this.mNextButton.setContentDescription(this.mResources.getString(PenStrings.pen_string_color_set) + " " + this.mResources.getString(PenStrings.pen_string_color) + " " + this.mResources.getString(PenStrings.pen_string_next));
            } else {
                this.mNextButton.setContentDescription(this.mResources.getString(PenStrings.pen_string_next) + " " + this.mResources.getString(PenStrings.pen_string_color) + " " + this.mResources.getString(PenStrings.pen_string_color_set));
            }
        } else {
            this.mNextButton.setContentDescription(this.mResources.getString(PenStrings.pen_string_next) + " " + this.mResources.getString(PenStrings.pen_string_color) + " " + this.mResources.getString(PenStrings.pen_string_color_set));
        }

        if (Locale.getDefault().getLanguage().equals("ja")) {
            this.mNextButton.setContentDescription(this.mResources.getString(PenStrings.pen_string_next));
        }

        if (Locale.getDefault().equals(localeBrazil)) {
            this.mNextButton.setContentDescription(this.mResources.getString(PenStrings.pen_string_next) + " " + this.mResources.getString(PenStrings.pen_string_palette) + " de " + this.mResources.getString(PenStrings.pen_string_color));
        }

        this.mNextButton.setId(12071002);
        // 12071007 is IB_COLOR_BUTTON_ID + 4, the last button of the top row.
        this.mNextButton.setNextFocusLeftId(12071007);
        this.mColorSelectedCursor = this.mTotalLayout.getChildAt(12);
        this.mUtilImage.setSprViewBackground(this.mColorSelectedCursor, mColorSelectedStringPath);
        this.mColorFocusedCursor = this.mTotalLayout.getChildAt(13);
        this.mUtilImage.setSprViewBackground(this.mColorFocusedCursor, mColorFocusStringPath);

        // The buttons form two rows of five, with indices 0 to 4 on top and 5 to 9 below.
        for (int i = 0; i < 10; ++i) {
            RelativeLayout childLayout = (RelativeLayout) this.mTotalLayout.getChildAt(i + 1);
            childLayout.setId(IB_COLOR_BUTTON_ID + i);
            // Left-edge buttons (0, 5) send focus left to the back arrow, right-edge buttons (4,
            // 9) send it right to the next arrow, and the rest go to their neighbours; for
            // example, i = 4 gets left id 12071006 and right id 12071002.
            if (i == 0 || i == 5) {
                childLayout.setNextFocusLeftId(IB_PREVIOUS_COLOR_BUTTON_ID);
                childLayout.setNextFocusRightId(IB_COLOR_BUTTON_ID + (i + 1));
            } else if (i != 4 && i != 9) {
                childLayout.setNextFocusLeftId(IB_COLOR_BUTTON_ID + (i - 1));
                childLayout.setNextFocusRightId(IB_COLOR_BUTTON_ID + (i + 1));
            } else {
                childLayout.setNextFocusLeftId(IB_COLOR_BUTTON_ID + (i - 1));
                childLayout.setNextFocusRightId(IB_NEXT_COLOR_BUTTON_ID);
            }

            // The top row moves focus down by five and the bottom row up by five; for example, i =
            // 2 (id 12071005) goes down to 12071010, which is button 7.
            if (i < 5) {
                childLayout.setNextFocusDownId(IB_COLOR_BUTTON_ID + (i + 5));
            } else {
                childLayout.setNextFocusUpId(IB_COLOR_BUTTON_ID + (i - 5));
            }

            // Above API 19 each button gets a ripple with a faint black tint over its image; at
            // API 19 and below the image is set as a plain background.
            if (SDK_VERSION > 19) {
                if (i == 8) {
                    childLayout.getChildAt(0).setBackground(new RippleDrawable(this.mUtilImage.getColorStateList(Color.argb(41, 0, 0, 0)), this.mUtilImage.setDrawableImg(mColorGradientStringPath), null));
                } else if (i == 9) {
                    // pressed, focused, not pressed, not focused
                    int[][] states = new int[][]{new int[]{16842919}, new int[]{16842908}, new int[]{-16842919}, new int[]{-16842908}};
                    // Only the pressed state carries the ripple colour, so focus alone shows no
                    // ripple on the picker button.
                    int[] colors = new int[]{Color.argb(41, 0, 0, 0), 0, 0, 0};
                    ColorStateList colorSpoid = new ColorStateList(states, colors);
                    childLayout.getChildAt(0).setBackground(new RippleDrawable(colorSpoid, this.mUtilImage.getSprDrawable(mColorSpoidStringPath), null));
                } else {
                    childLayout.getChildAt(0).setBackground(new RippleDrawable(this.mUtilImage.getColorStateList(Color.argb(41, 0, 0, 0)), this.mUtilImage.setDrawableImg("color_circle_shape"), null));
                }
            } else if (i == 8) {
                this.mUtilImage.setViewBackground(childLayout.getChildAt(0), this.mUtilImage.setDrawableImg(mColorGradientStringPath));
            } else if (i == 9) {
                this.mUtilImage.setSprViewBackground(childLayout.getChildAt(0), mColorSpoidStringPath);
            } else {
                this.mUtilImage.setViewBackground(childLayout.getChildAt(0), this.mUtilImage.setDrawableImg("color_circle_shape"));
            }

            this.mColorButtons[i] = childLayout;
        }

        // Must follow the loop, because initColorTable calls setColorTable, which reads
        // mColorButtons and mColorSelectedCursor.
        this.initColorTable();
        this.addView(this.mTotalLayout);
    }

    public void setColor(int color) {
        int i = 0;
        // Sets the top eight bits to force full alpha, so a colour passed without alpha still
        // matches the opaque table entries.
        color |= -16777216;
        this.mCurrentColor = color;
        int selectedColorItem = -1;

        // a match in a later table overrides one in an earlier table
        for (int t = 0; t < 2; ++t) {
            for (i = 0; i < 8; ++i) {
                if (color == this.mColorTableSet[t][i]) {
                    this.mCurrentTable = t;
                    selectedColorItem = i;
                    break;
                }
            }
        }

        // With no match, the cursor goes on the gradient button, while the page, the arrows and
        // mSelectedTable stay as they were.
        if (selectedColorItem == -1) {
            this.setColorSelected(8);
        } else {
            // The arrows follow the matched table: back is disabled on page 0 and next is disabled
            // on page 1, and the disabled arrow's image is dimmed.
            if (this.mCurrentTable == 0) {
                this.mBackButton.setEnabled(false);
                this.mBackButtonImage.setColorFilter(BUTTON_COLOR_DIM, PorterDuff.Mode.SRC_ATOP);
            } else {
                this.mBackButton.setEnabled(true);
                this.mBackButtonImage.setColorFilter(BUTTON_COLOR_NORMAL, PorterDuff.Mode.SRC_ATOP);
            }

            if (this.mCurrentTable == 1) {
                this.mNextButton.setEnabled(false);
                this.mNextButtonImage.setColorFilter(BUTTON_COLOR_DIM, PorterDuff.Mode.SRC_ATOP);
            } else {
                this.mNextButton.setEnabled(true);
                this.mNextButtonImage.setColorFilter(BUTTON_COLOR_NORMAL, PorterDuff.Mode.SRC_ATOP);
            }

            this.setColorSelected(selectedColorItem);
            // Set before setColorTable so its visibility check sees the selected page as the page
            // on show.
            this.mSelectedTable = this.mCurrentTable;
            this.setColorTable();
        }

        // Runs in both branches, so the descriptions mark the new selection.
        this.setColorContentDescritionTableSet();
    }

    private void setColorSelected(int selected) {
        this.mSelectedItemIndex = selected;
        // The last colour of the second table gets a cursor tint equal to EXCEPT_COLOR_SELECTOR
        // rather than the usual COLOR_SELECTOR.
        if (this.mCurrentTable == 1 && selected == 7) {
            this.mColorSelectedCursor.getBackground().setColorFilter(-7829368, PorterDuff.Mode.SRC_ATOP);
        } else {
            this.mColorSelectedCursor.getBackground().setColorFilter(COLOR_SELECTOR, PorterDuff.Mode.SRC_ATOP);
        }

        // Copying the left and top margins lays the cursor over the button; both views must carry
        // RelativeLayout params, and selected must be 0 to 9.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.mColorButtons[selected].getLayoutParams();
        RelativeLayout.LayoutParams selectedParams = (RelativeLayout.LayoutParams) this.mColorSelectedCursor.getLayoutParams();
        selectedParams.leftMargin = params.leftMargin;
        selectedParams.topMargin = params.topMargin;
        // Made visible here whatever the page; setColorTable may hide it again when the page
        // changes.
        this.mColorSelectedCursor.setVisibility(0);
        this.mColorSelectedCursor.setLayoutParams(selectedParams);
    }

    final void performColorClick(View view) {
        // 0 is the standard click sound effect.
        view.playSoundEffect(0);

        for (int i = 0; i < this.mColorButtons.length; ++i) {
            if (view.equals(this.mColorButtons[i])) {
                // The picker button (9) leaves the cursor where it is.
                if (i != 9) {
                    this.setColorSelected(i);
                }

                // Only buttons 0 to 7 change the colour; for the gradient (8) and picker (9), the
                // listener receives the previous colour and description together with the pressed
                // index.
                if (i < 8) {
                    this.mSelectedTable = this.mCurrentTable;
                    this.mCurrentColor = this.mColorTableSet[this.mCurrentTable][i];
                    if (this.mColorTableSetStringName != null) {
                        this.mCurrentColorDescrition = this.mColorTableSetStringName[this.mCurrentTable][i];
                    }
                }

                if (this.mColorChangedListener != null) {
                    this.mColorChangedListener.colorChanged(this.mCurrentColor, i, this.mCurrentColorDescrition);
                }
                break;
            }
        }

        this.setColorContentDescritionTableSet();
    }

    public void setColorChangeListener(SpenColorPalleteView$OnColorChangedListener listener) {
        this.mColorChangedListener = listener;
    }

    protected void close() {
        if (this.mUtilImage != null) {
            // State is cleared only while mUtilImage is still set, so a second close does nothing;
            // the view must not be used after close, because the tables and buttons are then null.
            this.mColorTableSet = (int[][]) null;
            this.mColorTableSetStringName = (String[][]) null;
            this.mColorContentDescritionTableSet = (String[][]) null;
            this.mColorButtons = null;
            this.mUtilLayout = null;
            this.mColorChangedListener = null;
            this.mUtilImage.unbindDrawables(this);
            this.mUtilImage = null;
            this.mResources = null;
        }
    }

    public void setColorPickerEnable(boolean enable) {
        if (enable) {
            // Enabling restores the normal picker image; disabling shows the dim image and
            // disables the button.
            this.mUtilImage.setSprViewBackground(this.mColorButtons[9].getChildAt(0), mColorSpoidStringPath);
            this.mColorButtons[9].setEnabled(true);
        } else {
            this.mUtilImage.setSprViewBackground(this.mColorButtons[9].getChildAt(0), mColorSpoidDimStringPath);
            this.mColorButtons[9].setEnabled(false);
        }

    }

    public void setMontblancColorPalette(boolean enbale) {

    }

    public String getColorDescription(int color) {
        // Returns null for any colour not in the tables; the key is compared exactly as given, so
        // its alpha must match the table entry.
        return this.mColorDescriptionMap.get(color);
    }

    private void setColorContentDescritionTableSet() {
        if (this.mColorContentDescritionTableSet != null && this.mColorTableSetStringName != null) {
            // Removes every period from the tap-to-apply phrase before it is appended.
            String mColorsp = this.mResources.getString(PenStrings.pen_string_color_tap_to_apply);
            String mSelectedString = this.mResources.getString(PenStrings.pen_string_selected);
            String mButtonString = this.mResources.getString(PenStrings.pen_string_button);
            mColorsp = mColorsp.replace(".", "");

            // Rebuilds both tables on every call. For example, with mCurrentTable 1 and
            // mSelectedItemIndex 3, entry [1][3] becomes name plus selected, [0][3] becomes name
            // plus the tap phrase, and [t][8] and [t][9] get the fixed gradient and picker texts.
            for (int tableIndex = 0; tableIndex < this.mColorContentDescritionTableSet.length; ++tableIndex) {
                for (int colorIndex = 0; colorIndex < 10; ++colorIndex) {
                    if (colorIndex == 8) {
                        this.mColorContentDescritionTableSet[tableIndex][colorIndex] = this.mResources.getString(PenStrings.pen_string_color_palette) + " " + mColorsp;
                    } else if (colorIndex == 9) {
                        this.mColorContentDescritionTableSet[tableIndex][colorIndex] = this.mResources.getString(PenStrings.pen_string_color_picker_tts) + "," + mButtonString;
                    } else if (tableIndex == this.mCurrentTable && colorIndex == this.mSelectedItemIndex) {
                        this.mColorContentDescritionTableSet[tableIndex][colorIndex] = this.mColorTableSetStringName[tableIndex][colorIndex] + " " + mSelectedString;
                    } else {
                        this.mColorContentDescritionTableSet[tableIndex][colorIndex] = this.mColorTableSetStringName[tableIndex][colorIndex] + " " + mColorsp;
                    }
                }
            }

            // Only the shown table's row reaches the buttons; setColorTable applies the other row
            // when the page changes.
            for (int i = 0; i < 10; ++i) {
                this.mColorButtons[i].setContentDescription(this.mColorContentDescritionTableSet[this.mCurrentTable][i]);
            }
        }

    }
}
