/*
 * Shows a row of five size buttons for a handwriting pen, each with a stroke preview, and reports
 * the chosen pixel size through ActionListener. The constructor takes the shorter display side as
 * the canvas size and reads a size ratio and a preview end margin from resources. It then calls
 * initView, which inflates the layout, wires the buttons and previews, and parks the selector
 * image on the first button. setPenInfo turns the pen plugin's min and max setting into the five
 * sizes in mPenSizeList, picks the matching button and moves the selector there; later clicks
 * report sizes from that same list. close releases the previews, the listener, the image resources
 * and the context.
 */
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.penstrings.PenDimens;
import com.samsung.android.penstrings.PenIds;
import com.samsung.android.penstrings.PenStrings;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.util.SPenUtilImage;
import com.samsung.android.sdk.pen.util.SpenUtilLayout;

import java.util.ArrayList;

public class SpenHandwritingSizeView extends RelativeLayout {
    /**
     * Stands in for the measured short side when it is 0, 1520 or 1532, so those displays compute
     * stroke sizes as if 1440 pixels wide.
     */
    private static final int SCREEN_WIDTH_WQHD = 1440;
    private static final int SCREEN_WIDTH_WQHD_TB = 1520;
    private static final int SCREEN_WIDTH_WQHD_TB_SPECIAL = 1532;
    /**
     * Static but reassigned by every constructor, so the most recently built view sets it for all
     * instances; it divides only the maximum size.
     */
    private static float SIZE_RATIO;
    private static final String TAG = "SpenHandwritingSizeView";
    /**
     * Divisor that turns a plugin setting into pixels relative to the canvas size: a setting of 36
     * on a 1440 canvas gives 1440 * 36 / 360 = 144.
     */
    private static final float SCREEN_UNIT = 360.0f;
    private static final int SDK_VERSION = Build.VERSION.SDK_INT;
    /**
     * Static and overwritten by each constructor from a dimension resource.
     */
    private static int PREVIEW_STROKE_END_MARGIN = 0;

    /**
     * Shorter display side in pixels, the base for every size computed in setPenInfo.
     */
    int mCanvasSize = 0;
    Context mContext;
    RelativeLayout[] mSizeButton;
    ImageView mSizeSelector;
    SpenPenPreview[] mPenPreview;
    ActionListener mActionListener;
    private RelativeLayout mTotalLayout;
    private String mCustom_imagepath;
    private SPenUtilImage mUtilImage;
    private SpenUtilLayout mUtilLayout;
    private SpenPenPluginManager mPenPluginManager;
    private ArrayList<SpenPenPluginInfo> mPenPluginInfoList;

    /**
     * Pixel size shown by each of the five buttons, filled by setPenInfo; until then every entry
     * is 0.
     */
    int[] mPenSizeList;

    /**
     * Button chosen by setPenInfo, read later by its posted runnable to rewrite that button's
     * description.
     */
    int mSelectedIndex = 0;

    /**
     * Walks all five buttons: the clicked one reports its size, takes over the selector position
     * and is described as selected, while every other button is described as not selected.
     */
    private final View.OnClickListener mSizeClickListenter = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < 5; i++) {
                if (mSizeButton[i].equals(v)) {
                    if (null != mActionListener) {
                        Log.d(TAG, "onClick, size=" + mPenSizeList[i]);
                        mActionListener.onSizeChanged(mPenSizeList[i]);
                    }
                    // Handing the button's own params object to the selector gives it the same
                    // margins and rules, so it is drawn over that button.
                    RelativeLayout.LayoutParams params = (LayoutParams) mSizeButton[i].getLayoutParams();
                    mSizeSelector.setLayoutParams(params);

                    String contextDescription = mContext.getResources().getString(PenStrings.pen_string_size) + " " +
                            Integer.toString(i + 1) + " " + mContext.getResources().getString(PenStrings.pen_string_selected);
                    mSizeButton[i].setContentDescription(contextDescription);
                } else {
                    String contextDescription = mContext.getResources().getString(PenStrings.pen_string_size) + " " +
                            Integer.toString(i + 1) + " " + mContext.getResources().getString(PenStrings.pen_string_not_selected);
                    mSizeButton[i].setContentDescription(contextDescription);
                }
            }
        }
    };

    public SpenHandwritingSizeView(Context context, String path, SpenPenPluginManager penPluginManager) {
        super(context);

        mContext = context;
        mCustom_imagepath = path;
        mUtilImage = new SPenUtilImage(mContext, mCustom_imagepath, 1.0f);
        mUtilLayout = new SpenUtilLayout(mContext);

        mPenPluginManager = penPluginManager;
        mPenPluginInfoList = mPenPluginManager.getPenPluginInfoList();
        mPenSizeList = new int[5];

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

        // Using the shorter side keeps sizes the same in portrait and landscape.
        if (dm.widthPixels < dm.heightPixels) {
            mCanvasSize = dm.widthPixels;
        } else {
            mCanvasSize = dm.heightPixels;
        }

        Log.i(TAG, "canvas size: " + mCanvasSize);

        if (mCanvasSize == 0 || mCanvasSize == SCREEN_WIDTH_WQHD_TB || mCanvasSize == SCREEN_WIDTH_WQHD_TB_SPECIAL) {
            // 1440p
            mCanvasSize = SCREEN_WIDTH_WQHD;
        }

        PREVIEW_STROKE_END_MARGIN = mContext.getResources().getDimensionPixelSize(PenDimens.handwriting_size_setting_preview_end_margin);

        TypedValue ratioValue = new TypedValue();
        // Resolves references so a dimen that points at another resource still yields its float
        // value.
        getResources().getValue(PenDimens.handwriting_size_setting_ratio, ratioValue, true);
        SIZE_RATIO = ratioValue.getFloat();

        initView();
    }

    private void initView() {

        LayoutParams layout =
                new LayoutParams(mContext.getResources().getDimensionPixelSize(PenDimens.handwriting_total_layout_width),
                        mContext.getResources().getDimensionPixelSize(PenDimens.handwriting_size_setting_height));

        setLayoutParams(layout);

        mTotalLayout = (RelativeLayout) mUtilLayout.getLayout("setting_handwriting_size_view");

        mSizeButton = new RelativeLayout[5];
        mSizeButton[0] = (RelativeLayout) mTotalLayout.findViewById(PenIds.handwriting_size_button_1);
        mSizeButton[1] = (RelativeLayout) mTotalLayout.findViewById(PenIds.handwriting_size_button_2);
        mSizeButton[2] = (RelativeLayout) mTotalLayout.findViewById(PenIds.handwriting_size_button_3);
        mSizeButton[3] = (RelativeLayout) mTotalLayout.findViewById(PenIds.handwriting_size_button_4);
        mSizeButton[4] = (RelativeLayout) mTotalLayout.findViewById(PenIds.handwriting_size_button_5);

        // Pointing the outer buttons' left and right focus at themselves keeps directional focus
        // from leaving the row at either end.
        mSizeButton[0].setNextFocusLeftId(mSizeButton[0].getId());
        mSizeButton[4].setNextFocusRightId(mSizeButton[4].getId());

        for (RelativeLayout r : mSizeButton) {
            r.setOnClickListener(mSizeClickListenter);
            // Only above API 19 do buttons get an oval ripple background; otherwise the layout's
            // own background stays.
            if (SDK_VERSION > 19) {
                // ColorStateList uses the first matching state set, so a focused button gets black
                // at alpha 41 of 255 and an unfocused one gets 0, fully transparent.
                int[][] states = new int[][]{
                        new int[]{ android.R.attr.state_focused},
                        new int[]{-android.R.attr.state_focused},
                };

                int[] colors = new int[]{
                        Color.argb(41, 0, 0, 0),
                        0
                };
                ColorStateList colorList = new ColorStateList(states, colors);

                // Null content and an oval mask confine the ripple to a circle.
                RippleDrawable ripple = new RippleDrawable(colorList, null, new ShapeDrawable(new OvalShape()));
                r.setBackground(ripple);
            }
        }

        mPenPreview = new SpenPenPreview[5];
        mPenPreview[0] = (SpenPenPreview) mTotalLayout.findViewById(PenIds.handwriting_size_button_preview_1);
        mPenPreview[1] = (SpenPenPreview) mTotalLayout.findViewById(PenIds.handwriting_size_button_preview_2);
        mPenPreview[2] = (SpenPenPreview) mTotalLayout.findViewById(PenIds.handwriting_size_button_preview_3);
        mPenPreview[3] = (SpenPenPreview) mTotalLayout.findViewById(PenIds.handwriting_size_button_preview_4);
        mPenPreview[4] = (SpenPenPreview) mTotalLayout.findViewById(PenIds.handwriting_size_button_preview_5);
        // Each preview needs the plugin manager to draw with the pen named later in setPenInfo.
        for (SpenPenPreview p : mPenPreview)
            p.setPenPlugin(mPenPluginManager);

        mSizeSelector = (ImageView) mTotalLayout.findViewById(PenIds.handwriting_size_selector);
        mUtilImage.setSprImageViewDrawable(mSizeSelector, "memo_handwriting_setting_selected");

        // Only the top and left margins are copied, so the selector starts at the first button's
        // offsets without taking its other layout rules.
        RelativeLayout.LayoutParams firstButtonParams = (LayoutParams) mSizeButton[0].getLayoutParams();
        RelativeLayout.LayoutParams indicatorParam = (LayoutParams) mSizeSelector.getLayoutParams();
        indicatorParam.topMargin = firstButtonParams.topMargin;
        indicatorParam.leftMargin = firstButtonParams.leftMargin;
        mSizeSelector.setLayoutParams(indicatorParam);

        addView(mTotalLayout);
    }

    /**
     * Builds five evenly stepped sizes from the pen plugin's range, sets up each preview with the
     * pen's name, color and advanced setting, and selects the first button whose size is at least
     * penInfo.size.
     */
    public void setPenInfo(final SpenSettingPenInfo penInfo) {
        int penIndex = mPenPluginManager.getPenPluginIndexByPenName(penInfo.name);
        int minValue;
        int maxValue;
        // Loads the plugin on demand so its min, max and advanced setting can be read below.
        if (mPenPluginInfoList.get(penIndex).getPenPluginObject() == null) {
            mPenPluginManager.loadPenPlugin(mContext, penInfo.name);
        }

        float minSetting = mPenPluginInfoList.get(penIndex).getPenPluginObject().getMinSettingValue();
        float maxSetting = mPenPluginInfoList.get(penIndex).getPenPluginObject().getMaxSettingValue();
        String advSettings = mPenPluginInfoList.get(penIndex).getPenPluginObject().getAdvancedSetting();

        // With canvas 1440, min setting 2 gives round(1440 * 2 / 360) = 8; max setting 30 and
        // SIZE_RATIO 2 give round(1440 * 30 / 360 / 2) = 60.
        minValue = Math.round(mCanvasSize * minSetting / SCREEN_UNIT);
        maxValue = Math.round(mCanvasSize * maxSetting / SCREEN_UNIT / SIZE_RATIO);
        // Integer division by 4 spreads sizes 0..3 evenly, and index 4 is forced to maxValue so
        // the rounding remainder is absorbed. For example, min 8 and max 60 give a step of 13 and
        // sizes 8, 21, 34, 47, 60.
        int difference = (maxValue - minValue) / 4;
        int selectIndex = 0;

        boolean isFind = false;

        Log.d(TAG, "setPenInfo name=" + penInfo.name);
        Log.d(TAG, "setPenInfo size=" + penInfo.size);
        Log.d(TAG, "setPenInfo minValue=" + minValue);
        Log.d(TAG, "setPenInfo maxValue=" + maxValue);

        // Rounds the caller's object in place, so the comparison below uses a whole number and the
        // caller keeps the rounded value.
        penInfo.size = Math.round(penInfo.size);
        for (int i = 0; i < 5; i++) {
            mPenPreview[i].setPenType(penInfo.name);
            mPenPreview[i].setStrokeColor(penInfo.color);
            mPenPreview[i].setStrokeAlpha(76);

            if (null != advSettings) {
                mPenPreview[i].setStrokeAdvancedSetting(advSettings);
            }

            int size;

            if (i == 4) {
                size = maxValue;
            } else {
                size = difference * i + minValue;
            }

            Log.d(TAG, "setPenInfo i=" + i + " : size=" + size);

            // Every preview gets the pen's current size along with its own button size.
            mPenPreview[i].setOriginalStrokeSize(penInfo.size);
            mPenPreview[i].setStrokeSize(size);
            mPenSizeList[i] = size;
            if (penInfo.name.contains("Marker")) {
                mPenPreview[i].setStrokePointNum(4);
            } else {
                mPenPreview[i].setStrokePointNum(10);
            }
            mPenPreview[i].setStrokeEndMargin(PREVIEW_STROKE_END_MARGIN);

            // The first button whose size reaches the pen's size wins; with sizes 8, 21, 34, 47,
            // 60 a size of 25 picks index 2. A size above 60 matches nothing, so the selector and
            // mSelectedIndex keep their earlier values.
            if (penInfo.size <= size && !isFind) {
                Log.d(TAG, "setPenInfo - found !! index=" + i);
                selectIndex = i;
                isFind = true;
                mSelectedIndex = selectIndex;

                RelativeLayout.LayoutParams params = (LayoutParams) mSizeButton[selectIndex].getLayoutParams();
                mSizeSelector.setLayoutParams(params);

                // A size between steps is snapped up to the button's size and reported to the
                // listener; an exact match reports nothing.
                if (penInfo.size != size && null != mActionListener) {
                    Log.d(TAG, "setPenInfo, onSizeChanged=" + mPenSizeList[selectIndex]);
                    mActionListener.onSizeChanged(mPenSizeList[selectIndex]);
                }

                String contextDescription = mContext.getResources().getString(PenStrings.pen_string_size) + " " +
                        Integer.toString(selectIndex + 1) + " " + mContext.getResources().getString(PenStrings.pen_string_selected);
                mSizeButton[selectIndex].setContentDescription(contextDescription);
            } else {
                mPenPreview[i].invalidate();

                String contextDescription = mContext.getResources().getString(PenStrings.pen_string_size) + " " +
                        Integer.toString(i + 1) + " " + mContext.getResources().getString(PenStrings.pen_string_not_selected);
                mSizeButton[i].setContentDescription(contextDescription);
            }
        }

        // The Handler is bound to the calling thread's looper, and a zero delay only defers the
        // runnable until the current message has finished.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //focusable mode 설정 및 음성지원을 위해 contentdescription등록
                if (mContext == null) {
                    return;
                }
                for (int i = 0; i < 5; i++) {
                    mSizeButton[i].setFocusable(true);
                }

                String contextDescription = mContext.getResources().getString(PenStrings.pen_string_size) + " "
                        + Integer.toString(mSelectedIndex + 1) + " "
                        + mContext.getResources().getString(PenStrings.pen_string_selected);
                mSizeButton[mSelectedIndex].setContentDescription(contextDescription);
            }
        }, 0);
    }

    public void setActionListener(ActionListener listener) {
        mActionListener = listener;
    }

    /**
     * Clearing mContext at the end makes any later call skip the whole body.
     */
    public void close() {
        Log.d(TAG, "close");

        if (null != mContext) {
            mActionListener = null;

            for (SpenPenPreview p : mPenPreview)
                p.close();
            mPenPreview = null;

            mUtilLayout = null;

            // Drops the drawables set on this view tree before the image helper is released.
            mUtilImage.unbindDrawables(this);
            mUtilImage = null;

            mContext = null;
        }
    }

    public interface ActionListener {
        void onSizeChanged(int size);
    }
}
