// Stand-in for the pen SDK's image helper: drawables looked up by resource name, sized in dp, set on views.
package com.samsung.android.sdk.pen.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SPenUtilImage {

    public final Rect tempRect = new Rect();
    private final Context mContext;
    private final float mScale;

    public SPenUtilImage(Context context, String customImagePath, float scale) {
        mContext = context;
        mScale = scale;
    }

    public int getIntValueAppliedDensity(float dp) {
        return Math.round(dp * mScale * mContext.getResources().getDisplayMetrics().density);
    }

    /** The drawable resource of that name, or null when there is none. */
    public Drawable setDrawableImg(String name) {
        int id = name == null ? 0 : mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName());
        return id == 0 ? null : mContext.getResources().getDrawable(id, mContext.getTheme());
    }

    /** The named drawable at width by height dp. */
    public Drawable setDrawableImg(String name, int width, int height) {
        Drawable drawable = setDrawableImg(name);
        if (drawable == null) {
            return null;
        }
        LayerDrawable sized = new LayerDrawable(new Drawable[] {drawable});
        sized.setLayerSize(0, getIntValueAppliedDensity(width), getIntValueAppliedDensity(height));
        return sized;
    }

    public Drawable setDrawableSelectedFocusImg(String normal, String pressed, String selected, String focused,
            int width, int height) {
        StateListDrawable states = new StateListDrawable();
        addState(states, android.R.attr.state_pressed, pressed, width, height);
        addState(states, android.R.attr.state_selected, selected, width, height);
        addState(states, android.R.attr.state_focused, focused, width, height);
        addState(states, 0, normal, width, height);
        return states;
    }

    private void addState(StateListDrawable states, int state, String name, int width, int height) {
        Drawable drawable = setDrawableImg(name, width, height);
        if (drawable != null) {
            states.addState(state == 0 ? new int[0] : new int[] {state}, drawable);
        }
    }

    public void setViewBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    public void setSprViewBackground(View view, String name) {
        setViewBackground(view, setDrawableImg(name));
    }

    public void setSprViewBackground(View view, String name, int width, int height) {
        setViewBackground(view, setDrawableImg(name, width, height));
    }

    public void setSprImageViewDrawable(ImageView view, String name) {
        view.setImageDrawable(setDrawableImg(name));
    }

    public ColorStateList getColorStateList(int color) {
        return ColorStateList.valueOf(color);
    }

    /** Places the view at left, top with the frame's size inside its RelativeLayout. */
    public void setImageViewFrame(View view, int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(right - left, bottom - top);
        params.leftMargin = left;
        params.topMargin = top;
        view.setLayoutParams(params);
        view.setVisibility(View.VISIBLE);
    }

    /** Drops the drawables' callbacks of the view and its children, and empties view groups. */
    public void unbindDrawables(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
            if (!(view instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
    }
}
