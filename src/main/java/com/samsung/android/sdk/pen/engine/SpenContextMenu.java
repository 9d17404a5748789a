/*
 * Builds and drives a floating context menu: items are laid out in a grid of vertical column
 * layouts inside one horizontal strip and shown in a PopupWindow over a parent view. Only the
 * first row starts visible; when items overflow it, a divider, a more button and a hidden close
 * button are appended. Construction calls refresh(), which runs initDefaultSettings() to derive
 * sizes and column and row counts from resources, the parent's visible width and the orientation,
 * then builds the views and the popup. Callers place it with setRect() and call show() or
 * show(delay); the delayed form arms a Timer that posts close() through mHandler. Clicks report
 * ids to the ContextMenuListener, and setItemEnabled() rebuilds everything and re-shows a visible
 * popup at its saved rect.
 */
package com.samsung.android.sdk.pen.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.support.Dimens;
import com.samsung.android.sdk.compat.util.UnsupportedApiException;
import com.samsung.android.support.hover.HoverPopupType;
import com.samsung.android.support.hover.HoverPopup;
import com.samsung.android.sdk.pen.Spen;
import com.samsung.android.sdk.pen.util.SpenControlUtil;
import com.samsung.android.sdk.pen.util.SpenError;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * NewApi lint is suppressed because the newer view calls are guarded at runtime by comparing
 * SDK_VERSION.
 */
@SuppressLint("NewApi")
public class SpenContextMenu {

    /***** Default Values *****/
    
    private static final int MAX_ITEM_COLUMN_COUNT_PORTRAIT = 5;
    /**
     * Upper bounds on columns per row in portrait (above) and landscape; initDefaultSettings
     * applies the one matching the current configuration before fitting the item count.
     */
    private static final int MAX_ITEM_COLUMN_COUNT_LANDSCAPE = 9;
    private static final int DEFAULT_MINIMUM_DELAY = 1000;
    private static final String TAG = "SpenContextMenu";
    /**
     * Drawable names resolved at runtime: background and divider through
     * SpenControlUtil.getDrawable, the more and cancel icons through getIdentifier in the Spen
     * package.
     */
    private static final String POPUP_WINDOW_BACKGROUND = "copypaste_quick_popup_bg_mtrl";
    private static final String POPUP_WINDOW_DIVIDER = "copypaste_quick_popup_divider_mtrl";
    private static final String POPUP_WINDOW_CANCLE = "copypaste_ic_quick_popup_cancle_mtrl";
    private static final String POPUP_WINDOW_MORE = "copypaste_ic_quick_popup_more_mtrl";

    /***** SDK VERSION *****/
    private static final int SDK_VERSION = Build.VERSION.SDK_INT;

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_WIDE = 1;
    /**
     * Static, so a value passed to setType is shared by every instance in the process.
     */
    private static int mType = TYPE_DEFAULT;

    /**
     * Receives item, more and close ids; while it is null, item and close clicks neither report
     * nor hide the popup.
     */
    ContextMenuListener mSelectListener = null;
    PopupWindow mPopupWindow;
    private LinearLayout mContextMenuLayout;
    private final Context mContext;
    private ArrayList<SpenContextMenuItemInfo> mItemList;
    View mParent;
    /**
     * Popup bounds passed to showAtLocation; replaced by an empty Rect on every refresh(), and
     * show() keeps only its left and top, recomputing right and bottom from the stored size.
     */
    Rect mRect;
    /**
     * Bounds used by the last show(); compared with mRect so a repeated show() at an unchanged
     * place returns early.
     */
    private Rect mPrevRect;
    private Timer mTimer = null;
    /**
     * Created on the constructing thread, so the auto-hide posted from the Timer thread runs on
     * that thread's looper; the no-argument Handler constructor needs a looper on that thread.
     */
    final Handler mHandler = new Handler();

    /***** Context Menu Attributes *****/
    private int mItemWidth;
    private int mIconSize;
    private int mItemHeight;
    private int mItemLeftPadding; 
    private int mItemRightPadding;
    private int mItemTopPadding; 
    private int mItemBottomPadding;
    private int mTextSize;
    private int mTextColor;
    /**
     * Width of the more and close buttons, also counted into mMaxPopupWindowWidth.
     */
    private int mExpendedWidth;
    private int mExpendedIconSize;
    private int mPopupWindowBackgroundPadding;
    private Drawable mDividerDrawable;
    private int mDividerPadding;
    private int mDividerWidth;
    private Drawable mMoreDrawable;
    private Drawable mCancleDrawable;
    /**
     * Both buttons exist only when the items need more than one row; the close button starts GONE.
     */
    LinearLayout mMoreButton;
    LinearLayout mCloseButton;
    /**
     * Stored by setRect(Rect, boolean) and not read anywhere else in this class.
     */
    boolean mIsSlideToAbove;
    
    /***** Animation Values ******/
    int mDelayTime = 0;
    /**
     * True while an auto-hide is armed: show() clears it, show(int) sets it afterwards, and the
     * timer task closes the popup only if it is still true.
     */
    boolean mIsDelay = false;
    /**
     * Width comes from measuring mContextMenuLayout in refresh(); height is the one-row height
     * from resources.
     */
    int mPopupWindowWidth = 0;
    int mPopupWindowHeight = 0;
    private int mMaxPopupWindowWidth = 0;
    /**
     * Height with every row expanded: the one-row height plus mItemHeight per extra row.
     */
    int mMaxPopupWindowHeight = 0;
    /**
     * Grid shape from initDefaultSettings: items fill rows left to right, so item i sits in column
     * i % mMaxColumnCount.
     */
    private int mMaxColumnCount = 0;
    private int mMaxRowCount = 0;
    
    // Access a resources of SDK
    private Resources mSdkResources = null;

    /**
     * Consulted in getItemView so item content descriptions are set only while accessibility is
     * enabled.
     */
    private AccessibilityManager mAccessibilityManager;

    /**
     * Interface definition for a callback to be invoked when an item in this PopupWindow has
     * been clicked
     */
    protected interface ContextMenuListener {
        /**
         * Callback method to be invoked when a Item in this PopupWindow has been clicked.
         * @param id  Id of the clicked Item.
         */
        void onContextMenuItemClicked(int id);
    }

    /**
     * Class constructor.
     * @param context <CODE>Context</CODE> for the application's environment.
     * @param parent <CODE>View</CODE> of the caller.
     * @param itemData <CODE>SpenContextMenuItemInfo</CODE> to be appeared at the PopupWindow.
     * @param spenContextMenuListener <CODE>ContextMenuListener</CODE>
     */
    public SpenContextMenu(Context context, View parent, ArrayList<SpenContextMenuItemInfo> itemData,
                    ContextMenuListener spenContextMenuListener) {

        // A null list is reported through SpenError before any field is assigned.
        if (itemData == null) {
            SpenError.ThrowUncheckedException(7, " The list of menu items must be not null");
        }

        mContext = context;
        // With no context nothing else is set up, so mPopupWindow stays null and show() returns at
        // once.
        if (mContext == null) {
            return;
        }
        PackageManager pm = mContext.getPackageManager();
        if (pm != null) {
            try {
                // Resources of the Spen package, read only by getStyleAnimation; if the package is
                // not found they stay null and the animation id is -1.
                mSdkResources = pm.getResourcesForApplication(Spen.getSpenPackageName());
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        mParent = parent;
        mItemList = itemData;
        mSelectListener = spenContextMenuListener;
        // mParent and mItemList must be assigned first: initDefaultSettings reads the parent's
        // visible width and the list size.
        refresh();
    }

    /**
     * Class constructor.
     * @param context <CODE>Context</CODE> for the application's environment.
     * @param parent <CODE>View</CODE> of the caller.
     * @param itemData <CODE>SpenContextMenuItemInfo</CODE> to be appeared at the PopupWindow.
     */
    public SpenContextMenu(Context context, View parent, ArrayList<SpenContextMenuItemInfo> itemData) {
        // Same setup as the constructor above but with no listener; one can be attached later
        // through setListener.
        if (itemData == null) {
            SpenError.ThrowUncheckedException(7, " The list of menu items must be not null");
        }

        mContext = context;
        if (mContext == null) {
            return;
        }
        PackageManager pm = mContext.getPackageManager();
        if (pm != null) {
            try {
                mSdkResources = pm.getResourcesForApplication(Spen.getSpenPackageName());
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        mParent = parent;
        mItemList = itemData;
        // Builds the popup immediately, so the parent view must already have a visible rect for
        // the column count to be meaningful.
        refresh();
    }

    public static int getType() {
        return mType;
    }

    public static void setType(int type) {
        mType= type;
    }

    /**
     * Refresh the PopupWindow.
     * If you register the <CODE>SpenContextMenuItemInfo</CODE> which means
     * <CODE>SpenContextMenuItemInfo</CODE> is clicked after creating the instance
     * of the PopupWindow, you have to call this method. Otherwise the data of the PopupWindow
     * will be not updated.
     */
    protected void refresh() {
        // Must run first: it resets mRect and mPrevRect and computes mMaxColumnCount and
        // mMaxRowCount that the loops below rely on.
        initDefaultSettings();

        mContextMenuLayout = new LinearLayout(mContext);
        mContextMenuLayout.setOrientation(LinearLayout.HORIZONTAL);
        mContextMenuLayout.setLayoutParams(
                        new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Bottom padding is half the other sides.
        mContextMenuLayout.setPadding(mPopupWindowBackgroundPadding, mPopupWindowBackgroundPadding,
                        mPopupWindowBackgroundPadding, mPopupWindowBackgroundPadding / 2);

        // Each column is its own vertical layout so extra rows can be hidden per column by
        // setExtraRowVisible.
        for (int column = 0; column < mMaxColumnCount; column++) {
            LinearLayout columnLayout = new LinearLayout(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            columnLayout.setOrientation(LinearLayout.VERTICAL);
            columnLayout.setLayoutParams(params);

            for (int row = 0; row < mMaxRowCount; row++) {
                // Row-major index: with 4 columns, row 1 of column 2 is item 1 * 4 + 2 = 6.
                final int buttonNumber = (row * mMaxColumnCount) + column;
                View itemView = getItemView(buttonNumber);
                // Grid cells past the end of the list return null and are skipped, so with 7 items
                // in 4 columns the last column holds one item.
                if (itemView != null) {
                    columnLayout.addView(itemView, 
                                    new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mItemHeight));
                }
            }
            
            mContextMenuLayout.addView(columnLayout);
            
            // Checks the first-row item of this column; a crop column gets a plain divider after
            // it unless it is the last column.
            if (null != mItemList && mItemList.get(column).isCropItem && column != (mMaxColumnCount - 1)) {
                mContextMenuLayout.addView(getDividerLayout(false));
            }
        }

        // Only row 0 stays visible; the rest are GONE until setExtraRowVisible(true) is called.
        setExtraRowVisible(false);

        // Overflow case: a padded divider, then the more button, then the close button, in that
        // child order.
        if (mMaxRowCount > 1) {
            mContextMenuLayout.addView(getDividerLayout(true));

            mMoreButton = getMoreButtonLayout();
            mContextMenuLayout.addView(mMoreButton);

            mCloseButton = getCloseButtonLayout();
            mContextMenuLayout.addView(mCloseButton);
        }

        // Zero specs are MeasureSpec UNSPECIFIED, so the strip measures to its natural width with
        // the hidden rows excluded.
        mContextMenuLayout.measure(0, 0);

        mPopupWindowWidth = mContextMenuLayout.getMeasuredWidth();

        // mRect is empty here, so the popup is created mPopupWindowWidth wide and one row
        // (mPopupWindowHeight) tall at origin 0,0.
        mRect.right = mPopupWindowWidth;
        mRect.bottom = mPopupWindowHeight;

        mPopupWindow = new PopupWindow(mContextMenuLayout, mRect.width(), mRect.height());

        // If the style is not found the id is -1 or 0, passed on unchanged.
        int animId = getStyleAnimation("ContextMenuPopupAnimation");
        mPopupWindow.setAnimationStyle(animId);

        // Not focusable, so the popup does not take key focus from the parent window.
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(false);

        Drawable background = SpenControlUtil.getDrawable(mContext, POPUP_WINDOW_BACKGROUND);

        if (background != null) {
            mPopupWindow.setBackgroundDrawable(background);
        }

        // Touches reported as outside the popup hide it and are consumed; all other touches pass
        // on to the content.
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    hide();
                    return true;
                }

                return false;
            }
        });
    }

    /**
      * close the PopupWindow.
      * @return true on success, false on failure.
      */
    public boolean close() {
        // Always reports true, whether or not the popup was showing.
        hide();
        return true;
    }

    /**
    * Return the <CODE>Rect</CODE> of the PopupWindow.
    * @return Rect <CODE>Rect</CODE>
    */
    public Rect getRect() {
        // Returns the field itself, so changes the caller makes to it move the popup at the next
        // show().
        return mRect;
    }

    /**
    * Set the <CODE>Rect</CODE> of the PopupWindow.
    *<p>
    * If the rect goes above or below the visible area of the parent view, it is moved
    * inside that area, keeping the popup's height.
    * </p>
    * @param rect <CODE>Rect</CODE> to be set.
    */
    public void setRect(Rect rect) {
        Log.d(TAG, "setRect = " + rect);
        Rect parentRect = new Rect();
        // Visible bounds of the parent in global coordinates, used only to clamp vertically.
        mParent.getGlobalVisibleRect(parentRect);

        // Example: parent spans 100 to 900, height 120, requested top 50 gives top 100 and bottom
        // 220.
        if (rect.top < parentRect.top) {
            rect.top = parentRect.top;
            rect.bottom = rect.top + mPopupWindowHeight;
        }

        // Runs after the top clamp, so when the popup is taller than the parent the bottom
        // alignment wins and top may go above the parent.
        if (rect.bottom > parentRect.bottom) {
            rect.bottom = parentRect.bottom;
            rect.top = rect.bottom - mPopupWindowHeight;
        }

        // The clamping above writes into the caller's Rect before it is copied in.
        mRect.set(rect);
    }

    /**
     * Set the <CODE>Rect</CODE> of the PopupWindow.
     * @param rect <CODE>Rect</CODE> to be set.
     * @param isSlideToAbove flag stored together with the rect
     */
    public void setRect(Rect rect, boolean isSlideToAbove) {
        Log.d(TAG, "setRect = " + rect);

        setRect(rect);

        // Set after setRect so the flag is stored alongside the clamped rect.
        mIsSlideToAbove = isSlideToAbove;
    }

    /**
     * Set the enable value of an item.
     * If enable is false, the item will be unavailable.
     * @param id an resource id.
     * @param enabled flag
     */
    public void setItemEnabled(int id, boolean enabled) {
        if (mItemList != null) {
            for (SpenContextMenuItemInfo spenContextMenuItemInfo : mItemList) {
                // Every entry with a matching id is updated, not just the first.
                if (spenContextMenuItemInfo.id == id)
                    spenContextMenuItemInfo.enable = enabled;
            }

            // A showing popup is closed before it is rebuilt, then shown again at the same place.
            boolean wasShowing = isShowing();
            // Saved because refresh() replaces mRect with an empty Rect and show() clears
            // mIsDelay.
            boolean isDelay = mIsDelay;
            Rect rect = new Rect(mRect);
            if (wasShowing) {
                // dismiss() instead of hide() leaves any pending auto-hide timer running;
                // restoring mIsDelay below lets it still fire.
                mPopupWindow.dismiss();
            }
            refresh();
            if (wasShowing) {
                // Restores the position lost when refresh() replaced mRect.
                mRect.set(rect);
                show();
                // Restored after show(), which would otherwise leave the flag cleared.
                mIsDelay = isDelay;
            }
        }
    }

    /**
     * Get the enable value of an item.
     *
     * @param id an resource id.
     *
     * @return true or false.
     */
    public boolean getItemEnabled(int id) {
        if (mItemList != null) {
            for (SpenContextMenuItemInfo spenContextMenuItemInfo : mItemList) {
                if (spenContextMenuItemInfo.id == id)
                    return spenContextMenuItemInfo.enable;
            }
        }
        // An id not in the list, or a null list, reads as disabled.
        return false;
    }

    /**
    * Show the PopupWindow.
    */
    public void show() {
        // mPrevRect is null only when the constructor returned before refresh() ran.
        if (mParent == null || mPopupWindow == null || mRect == null || mPrevRect == null) {
            return;
        }

        // Recomputes right and bottom from left, top and the stored size, so the comparison below
        // uses current bounds.
        updateContextMenuLocation();

        // A visible popup at identical bounds is left alone; at different bounds it is dismissed
        // and shown again.
        if (isShowing()) {
            // nothing to do if the position is unchanged, otherwise hide and show again
            if (mPrevRect.top == mRect.top &&
                            mPrevRect.left == mRect.left &&
                            mPrevRect.right == mRect.right &&
                            mPrevRect.bottom == mRect.bottom) {
                return;

            } else {
                hide();
            }
        }

        Log.d(TAG, "ContextMenu is shown : " + mRect);
        // Copies values rather than sharing the Rect so later edits to mRect are detected.
        mPrevRect.set(mRect.left, mRect.top, mRect.right, mRect.bottom);

        // Clears any armed auto-hide; show(int) sets it again after calling this method.
        mIsDelay = false;

        try {
            // Invoked through reflection so it runs where the method is absent; any failure is
            // logged and the popup is still shown.
            Method method = PopupWindow.class.getMethod("setWindowLayoutType", int.class);
            Object[] args = new Object[1];
            args[0] = Integer.valueOf(1999);
            method.invoke(mPopupWindow, args);

        } catch (java.lang.NoSuchMethodError e) {
            Log.d(TAG, "setWindowLayoutType() NoSuchMethodError");

        } catch (Exception e) {
            Log.d(TAG, "setWindowLayoutType() " + e.getMessage());
        }

        // Sizes and places an existing window before showAtLocation, using the width and height
        // set by updateContextMenuLocation.
        mPopupWindow.update(mRect.left, mRect.top, mPopupWindow.getWidth(), mPopupWindow.getHeight());

        // Horizontal fit against the parent's right edge: parent right 1000, width 400, left 700
        // would reach 1100, so x becomes 600.
        if (mParent.getRight() > (mRect.left + mPopupWindow.getWidth())) {
            mPopupWindow.showAtLocation(mParent, Gravity.NO_GRAVITY, mRect.left, mRect.top);
        } else {
            int x = mParent.getRight() - mPopupWindow.getWidth();
            // A popup wider than the parent is pinned to x 0 instead of a negative offset.
            if (x < 0) {
                x = 0;
            }
            mPopupWindow.showAtLocation(mParent, Gravity.NO_GRAVITY, x, mRect.top);
        }
    }

    /**
     * Shows the PopupWindow, and then hides the PopupWindow according to the delay time.
     * @param delay Time delay to hide the PopupWindow
     */
    public void show(int delay) {
        // Runs first because show() clears mIsDelay; the flag and timer are set only afterwards.
        show();

        Log.d(TAG, "ContextMenu will be hidden after the delay time");
        mDelayTime = delay;
        mIsDelay = true;
        // Replaces any earlier timer, so the last call's delay wins.
        updateTimer(delay);
    }

    /**
     * Hides the PopupWindow.
     */
    public void hide() {
        // When nothing is showing this does nothing, and any timer stays scheduled.
        if (isShowing()) {
            Log.d(TAG, "ContextMenu is hidden");
            mPopupWindow.dismiss();

            if (mTimer != null) {
                // Stops the auto-hide so it cannot fire after a later show() without a delay.
                mTimer.cancel();
            }
        }
    }


    /**
     * Checks if the PopupWindow is shown.
     *
     * @return true if the PopupWindow is shown currently, false otherwise.
     */
    public boolean isShowing() {
        return (mPopupWindow != null) ? mPopupWindow.isShowing() : false;
    }
    
    /**
     * Set the listener that will be called when the user clicks an item in the PopupWindow. 
     * @param listener Listener to be set(<CODE>ContextMenuListener</CODE>)
     */
    protected void setListener(ContextMenuListener listener) {
        mSelectListener = listener;
    }

    /**
     * Return the <CODE>ContextMenuListener</CODE> of the PopupWindow.
     * @return {@link ContextMenuListener}
     */
    protected ContextMenuListener getListener() {
        return mSelectListener;
    }

    /**
     * Vertically centred ImageView of the given size for a RelativeLayout parent, drawn with the
     * divider drawable or the fallback colour.
     */
    protected View getSeparatorView(int width, int height) {
        ImageView dividerView = new ImageView(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        dividerView.setLayoutParams(layoutParams);

        if (mDividerDrawable != null) {
            // setBackground needs API 16; older platforms use the deprecated
            // setBackgroundDrawable.
            if (SDK_VERSION < 16) {
                dividerView.setBackgroundDrawable(mDividerDrawable);
            } else {
                dividerView.setBackground(mDividerDrawable);
            }
        } else {
            dividerView.setBackgroundColor(0xFFCECECE);
        }

        return dividerView;
    }

    /**
     * Returns item view.
     */
    @SuppressWarnings("deprecation")
    protected View getItemView(int position) {

        // Positions past the end of the list return null; refresh() relies on this to leave the
        // last row partly empty.
        if (mContext == null || mItemList.size() <= position) {
            Log.e(TAG, "mContext is NULL at position = " + position);
            return null;
        }

        RelativeLayout layout = new RelativeLayout(mContext);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mItemHeight);
        layout.setLayoutParams(lp);

        TextView button = new TextView(mContext);
        // A disabled item is not clickable, focusable or long-clickable and gets no click listener
        // below.
        button.setClickable(mItemList.get(position).enable);
        button.setFocusable(mItemList.get(position).enable);
        button.setLongClickable(mItemList.get(position).enable);
        button.setEnabled(mItemList.get(position).enable);
        button.setId(mItemList.get(position).id); 
        button.setWidth(mItemWidth);

        // Pressed state is added before the empty default state because a StateListDrawable uses
        // the first matching entry.
        StateListDrawable sld = new StateListDrawable();
        Drawable pressed = mItemList.get(position).drawableBackgroundPressed;
        if (pressed != null) {
            sld.addState(new int[] {android.R.attr.state_pressed}, pressed);
        }
        Drawable drawableBackgroundNormal = mItemList.get(position).drawableBackgroundNormal;
        if (null != drawableBackgroundNormal) {
            sld.addState(new int[] {}, drawableBackgroundNormal);
        }
        // On API 20 and above with no normal background, a ripple replaces the state list, so a
        // pressed drawable is then not used.
        if (SDK_VERSION > 19 && drawableBackgroundNormal == null) {

            int[][] states = new int[][] { new int[] {} };

            int[] colors = new int[] {(int)0x29000000};

            ColorStateList myList = new ColorStateList(states, colors);  
            button.setBackground(new RippleDrawable(myList, null, new ColorDrawable(Color.WHITE)));
        } else {
            if (SDK_VERSION < 16) {
                button.setBackgroundDrawable(sld);
            } else {
                button.setBackground(sld);
            }
        }

        button.setTextColor(mTextColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        button.setSelected(true);
        String tx = mItemList.get(position).name;
        if (tx != null) {
            button.setSingleLine(true);
            button.setText(tx);
            button.setEllipsize(TextUtils.TruncateAt.END);
        }

        // Disabled items are dimmed to 30 percent opacity and use drawableDisableItem as their
        // icon.
        if (!mItemList.get(position).enable) {
            button.setAlpha(0.3f);
        }
        
        Drawable icon = null;
        if(!mItemList.get(position).enable)
            icon = mItemList.get(position).drawableDisableItem;
        else
            icon = mItemList.get(position).drawableNormalItem;
        if (icon != null) {
            // setCompoundDrawables draws with the bounds already on the drawable, so they are set
            // to the icon size first.
            icon.setBounds(new Rect(0, 0, mIconSize, mIconSize));
            button.setCompoundDrawables(null, icon, null, null);
        }

        button.setPadding(0 , mItemTopPadding, 0, mItemBottomPadding);
        button.setGravity(Gravity.CENTER);

        // Item names become content descriptions only while accessibility is on; otherwise any
        // description is cleared.
        if (mAccessibilityManager != null && mAccessibilityManager.isEnabled()) {
            button.setContentDescription(mItemList.get(position).name);
        } else {
            button.setContentDescription(null);
        }

        if (mItemList.get(position).enable) {
            button.setOnClickListener(mOnItemClickListener);
        }

        layout.addView(button, new RelativeLayout.LayoutParams(mItemWidth, LayoutParams.MATCH_PARENT));

        return layout;
    }

    /**
     * Shared by every enabled item; the view id set in getItemView is the item id reported to the
     * listener.
     */
    private final OnClickListener mOnItemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            if (mSelectListener != null) {
                mSelectListener.onContextMenuItemClicked(v.getId());
                // Hiding also cancels the auto-hide timer.
                hide();
            }

            // When auto-hide is active and the menu is still showing, any click restarts the
            // countdown.
            if (mIsDelay && isShowing()) {
                // Because hide() runs first when a listener is set, this restart only happens when
                // no listener is registered.
                updateTimer(mDelayTime);
            }
        }
    };

    /**
     * Height of the popup window as created or last set, not the expanded height.
     */
    protected float getPopupHeight() {
        return mPopupWindow.getHeight();
    }

    protected PopupWindow getPopupMenu() {
        return (mPopupWindow != null) ? mPopupWindow : null;
    }

    private void initDefaultSettings() {
        // Reloads every size on each refresh(), so configuration changes are picked up by calling
        // refresh().
        mAccessibilityManager = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);

        mPopupWindowHeight = mContext.getResources().getDimensionPixelSize(Dimens.contextmenu_popup_window_height);
        mItemWidth = mContext.getResources().getDimensionPixelSize(Dimens.contextmenu_item_width);
        mItemHeight = mContext.getResources().getDimensionPixelSize(Dimens.contextmenu_item_height);
        mItemLeftPadding = mContext.getResources().getDimensionPixelSize(Dimens.contextmenu_item_left_padding);
        mItemRightPadding = mContext.getResources().getDimensionPixelSize(Dimens.contextmenu_item_right_padding);
        mItemTopPadding = mContext.getResources().getDimensionPixelSize(Dimens.contextmenu_item_top_padding);
        mItemBottomPadding = mContext.getResources().getDimensionPixelSize(Dimens.contextmenu_item_bottom_padding);
        mTextSize = mContext.getResources().getDimensionPixelSize(Dimens.contextmenu_item_text_size);
        mTextColor =  Color.parseColor("#252525");
        mIconSize = mContext.getResources().getDimensionPixelSize(Dimens.contextmenu_item_icon_size);
        mPopupWindowBackgroundPadding = mContext.getResources().getDimensionPixelSize(Dimens.contextmenu_popup_window_background_padding);
        mExpendedWidth = mContext.getResources().getDimensionPixelSize(Dimens.contextmenu_expended_width);
        mExpendedIconSize = mContext.getResources().getDimensionPixelSize(Dimens.contextmenu_expended_icon_size);

        if (mItemList != null && !mItemList.isEmpty()) {
            // Only the first item decides whether the whole menu uses the crop dimensions.
            if (mItemList.get(0).isCropItem) {
                mPopupWindowHeight = mContext.getResources().getDimensionPixelSize(Dimens.contextmenu_crop_item_popup_window_height);
                mItemWidth = mContext.getResources().getDimensionPixelSize(Dimens.contextmenu_crop_item_width);
                mItemHeight =  mContext.getResources().getDimensionPixelSize(Dimens.contextmenu_crop_item_height);
                mTextSize =  mContext.getResources().getDimensionPixelSize(Dimens.contextmenu_crop_item_text_size);
                mIconSize =  mContext.getResources().getDimensionPixelSize(Dimens.contextmenu_crop_item_icon_size);
            }
        }

        mDividerWidth = mContext.getResources().getDimensionPixelSize(Dimens.contextmenu_divider_width);
        mDividerPadding = mContext.getResources().getDimensionPixelSize(Dimens.contextmenu_divider_padding);

        Resources resources = mContext.getResources();
        Rect rect = new Rect();
        mParent.getGlobalVisibleRect(rect);
        // Columns that fit the parent's visible width, e.g. 1080 px / 200 px per item = 5.
        mMaxColumnCount = rect.width() / mItemWidth;

        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mMaxColumnCount > MAX_ITEM_COLUMN_COUNT_PORTRAIT) {
                mMaxColumnCount = MAX_ITEM_COLUMN_COUNT_PORTRAIT;
            }
        } else {
            if (mMaxColumnCount > MAX_ITEM_COLUMN_COUNT_LANDSCAPE) {
                mMaxColumnCount = MAX_ITEM_COLUMN_COUNT_LANDSCAPE;
            }   
        }

        if (mItemList != null) {
            if (mItemList.size() > mMaxColumnCount) {
                // When items overflow, one column is given up for the more and close buttons: 7
                // items with a limit of 5 give 4 columns, never fewer than 1.
                mMaxColumnCount = Math.max(mMaxColumnCount - 1, 1);
            } else {
                // If everything fits in one row there are exactly as many columns as items; an
                // empty list gives 0 columns and no item views.
                mMaxColumnCount = mItemList.size();
            }

            // Rounds up: 7 items over 4 columns give 2 rows; a single row otherwise.
            mMaxRowCount = (mItemList.size() > mMaxColumnCount ? (int)Math.ceil((double)mItemList.size() / mMaxColumnCount) : 1);
        }

        // Full width with the expanded button column: items times columns plus the more/close
        // width plus one divider.
        mMaxPopupWindowWidth = (mItemWidth * mMaxColumnCount) + mExpendedWidth + mDividerWidth;
        mMaxPopupWindowHeight = mPopupWindowHeight  + (mItemHeight * (mMaxRowCount - 1));

        mDividerDrawable = SpenControlUtil.getDrawable(mContext, POPUP_WINDOW_DIVIDER);

        // Looked up in the Spen package and scaled to mIconSize for both the more and cancel
        // icons.
        int drawId = resources.getIdentifier(POPUP_WINDOW_MORE, "drawable", Spen.getSpenPackageName());
        mMoreDrawable = SpenControlUtil.resizeImage(mContext, resources, drawId, mIconSize, mIconSize, false);

        drawId = resources.getIdentifier(POPUP_WINDOW_CANCLE, "drawable", Spen.getSpenPackageName());
        mCancleDrawable = SpenControlUtil.resizeImage(mContext, resources, drawId, mIconSize, mIconSize, false);

        // Fresh Rects each time, so a refresh discards any position set by setRect.
        mRect = new Rect(0, 0, 0, 0);
        mPrevRect = new Rect(0, 0, 0, 0);
    }

    private void updateContextMenuLocation() {
        // Without a list or context the stored bounds are left untouched.
        if (mItemList == null || mContext == null) {
            return;
        }

        // Only left and top from setRect survive; the size always comes from refresh().
        mRect.right = mRect.left + mPopupWindowWidth;
        mRect.bottom = mRect.top + mPopupWindowHeight;

        if (mPopupWindow != null) {
            mPopupWindow.setWidth(mRect.width());
            mPopupWindow.setHeight(mRect.height());
        }
    }

    /**
     * Cancelling the previous Timer first means only one auto-hide is pending at a time.
     */
    final void updateTimer(int delay) {
        if (mTimer != null) {
            mTimer.cancel();
        }

        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the close is posted to mHandler to
                // touch the popup on its thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Rechecked at run time so a show() without a delay after arming, which
                        // clears the flag, keeps the popup open.
                        if (mIsDelay) {
                            close();
                        }
                    }
                });
            }
        }, delay);
    }

    /**
     * Wraps a divider ImageView of mDividerWidth that fills the strip's height; false is used
     * between crop columns, true before the more button.
     */
    private LinearLayout getDividerLayout(boolean isVertical) {
        LinearLayout view = new LinearLayout(mContext);
        view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mDividerWidth, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        ImageView dv = new ImageView(mContext);
        dv.setLayoutParams(params);
        if (mDividerDrawable != null) {
            if (SDK_VERSION < 16) {
                dv.setBackgroundDrawable(mDividerDrawable);
            } else {
                dv.setBackground(mDividerDrawable);
            }
        } else {
            dv.setBackgroundColor(0xFFCECECE);
        }

        view.addView(dv);

        // The divider before the more button is inset by mDividerPadding top and bottom.
        if (isVertical) {
            view.setPadding(0, mDividerPadding, 0, mDividerPadding);
        }

        return view;
    }

    /**
     * The close button sits in a RelativeLayout inside a LinearLayout and starts GONE; nothing
     * shown in this class makes it visible.
     */
    private LinearLayout getCloseButtonLayout() {
        LinearLayout closeLayout = new LinearLayout(mContext);
        closeLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        ImageButton close = new ImageButton(mContext);
        close.setLayoutParams(new RelativeLayout.LayoutParams(mExpendedWidth, LayoutParams.MATCH_PARENT));
        close.setClickable(true);
        close.setFocusable(true);
        close.setLongClickable(true);
        close.setEnabled(true);
        close.setSelected(true);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectListener != null) {
                    // Reports the close id and hides, but only when a listener is registered.
                    mSelectListener.onContextMenuItemClicked(SpenSimpleSurfaceView.CONTEXTMENU_CLOSE_ID);
                    hide();
                }

                // Restarts the countdown only if the popup is still showing, i.e. when no listener
                // hid it above.
                if (mIsDelay && isShowing()) {
                    updateTimer(mDelayTime);
                }
            }
        });

        // The cancel string doubles as the content description and the hover tooltip; without it
        // neither is set.
        String tx = SpenControlUtil.getMultiLanguage(mContext, "pen_string_cancel");
        if (tx != null ) {
            close.setContentDescription(tx);
            try {
				// Hover tooltips are unavailable on some devices; the exception is printed and the
				// button works without one.
				HoverPopup closeContextMenuViewTooltip = HoverPopup.create(mContext, close);
				closeContextMenuViewTooltip.setType(HoverPopupType.TOOLTIP);
			} catch (UnsupportedApiException e) {
			    e.printStackTrace();
			}
        }

        if (mCancleDrawable != null) {
            // The icon is resized to mIconSize when loaded but given mExpendedIconSize bounds here
            // and drawn centred.
            mCancleDrawable.setBounds(new Rect(0, 0, mExpendedIconSize, mExpendedIconSize));
            close.setImageDrawable(mCancleDrawable);
            close.setScaleType(ScaleType.CENTER);
        }

        // Ripple feedback on API 20 and above, no background otherwise.
        if (SDK_VERSION > 19) {

            int[][] states = new int[][] { new int[] {} };

            int[] colors = new int[] { 0x29000000 };

            ColorStateList myList = new ColorStateList(states, colors);  
            close.setBackground(new RippleDrawable(myList, null, new ColorDrawable(Color.WHITE)));
        } else {
            close.setBackground(null);
        }

        close.setPadding(0 , mItemTopPadding, 0, mItemBottomPadding);

        RelativeLayout rl = new RelativeLayout(mContext);
        rl.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        rl.addView(close);
        closeLayout.setVisibility(View.GONE);
        closeLayout.addView(rl);

        return closeLayout;
    }

    /**
     * Builds the more button as a TextView with the more icon above its label, sized
     * mExpendedWidth by mItemHeight.
     */
    private LinearLayout getMoreButtonLayout() {
        LinearLayout moreLayout = new LinearLayout(mContext);
        moreLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView more = new TextView(mContext);
        more.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        more.setWidth(mExpendedWidth);
        more.setClickable(true);
        more.setFocusable(true);
        more.setLongClickable(true);
        more.setEnabled(true);
        more.setSelected(true);
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectListener != null) {
                    // Unlike the item and close clicks, this reports the more id without hiding
                    // the popup.
                    mSelectListener.onContextMenuItemClicked(SpenSimpleSurfaceView.CONTEXTMENU_MORE_ID);
                }

                // Restarts the countdown whenever auto-hide is armed, since the popup stays
                // visible.
                if (mIsDelay) {
                    updateTimer(mDelayTime);
                }
            }
        });

        // Text styling is applied only when the localized string is found; otherwise the button
        // shows the icon alone.
        String tx = SpenControlUtil.getMultiLanguage(mContext, "pen_string_amemo_more");
        if (tx != null) {
            more.setTextColor(mTextColor);
            more.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            more.setSingleLine(true);
            more.setText(tx);
            more.setEllipsize(TextUtils.TruncateAt.END);
        }

        if (mMoreDrawable != null) {
            mMoreDrawable.setBounds(new Rect(0, 0, mIconSize, mIconSize));
            more.setCompoundDrawables(null, mMoreDrawable, null, null);
        }

        // Before API 20 the button keeps the default TextView background.
        if (SDK_VERSION > 19) {

            int[][] states = new int[][] { new int[] {} };

            int[] colors = new int[] { 0x29000000 };

            ColorStateList myList = new ColorStateList(states, colors);  
            more.setBackground(new RippleDrawable(myList, null, new ColorDrawable(Color.WHITE)));
        }
        more.setPadding(0, mItemTopPadding, 0, mItemBottomPadding);
        more.setGravity(Gravity.CENTER);

        RelativeLayout rl = new RelativeLayout(mContext);
        rl.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mItemHeight));
        rl.addView(more);
        moreLayout.addView(rl);

        return moreLayout;
    }

    /**
     * Shows or hides every row after the first in each column, leaving the first row and the
     * trailing buttons untouched.
     */
    final void setExtraRowVisible(boolean isVisible) {
        // mMaxRowCount is at least 1 once a list was given, so this holds after any
        // initDefaultSettings with items.
        if (mMaxRowCount >= 1) {
            int childIndex = 0;
            for (int column = 0; column < mMaxColumnCount; column++) {
                // Walks the strip's children in the order refresh() added them, skipping any
                // divider.
                LinearLayout columnLayout = (LinearLayout)mContextMenuLayout.getChildAt(childIndex);
                // A crop item column that is not the last is followed by a divider, skipped here.
                childIndex += (mItemList.get(column).isCropItem && column != (mMaxColumnCount - 1)) ? 2 : 1;
                // Starts at 1 so the first row stays visible; columns with fewer children simply
                // hide fewer rows.
                for (int row = 1; row < columnLayout.getChildCount(); row++) {
                    if (isVisible) {
                        columnLayout.getChildAt(row).setVisibility(View.VISIBLE);
                    } else {
                        columnLayout.getChildAt(row).setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    /**
     * Get Animation Style
     */
    public int getStyleAnimation(String name) {
        // -1 is returned when the Spen package resources were not loaded.
        int styleId = -1;
        if(mSdkResources == null) {
            return styleId;
        }
        Log.d(TAG, "getLayoutID : styleName = " + name);
        // getIdentifier returns 0 when no style of that name exists in the Spen package.
        styleId = mSdkResources.getIdentifier(name, "style", Spen.getSpenPackageName());
        return styleId;
    }

}
