/*
 * A checkable cell that, when bindItem runs, inserts at index 0 either a CheckBox with its
 * show/hide animations or a padded check overlay. Which one is decided once per process by a
 * feature flag held in static fields. setChecked and setCheckBoxVisible use the views created in
 * bindItem, so bindItem must run first. For item type 1, showing selection also shifts the
 * R.id.container child by cell_padding_start, either animated or set at once. Type 0 fades the
 * checkbox in and out, and all other types slide it.
 */
package com.samsung.android.app.pinboard.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.TwoSegmentEaseInOutInterpolator;
import com.samsung.android.app.pinboard.dynamicview.DynamicCheckableView;
import com.samsung.android.app.pinboard.template.CellTemplate2;
import com.samsung.android.app.pinboard.util.FeatureUtils;

import java.util.Locale;

public class CellView extends DynamicCheckableView {

    /**
     * Updated in both modes; toggle() flips from this value.
     */
    private boolean checked = false;
    /**
     * The feature check runs once per process and is shared by every cell, so a change in the
     * setting is not seen until the process restarts.
     */
    private static boolean sLayoutChecked = false;
    private static boolean sUseCheckBox = true;
    private CheckBox checkBox;
    private FrameLayout overlayLayout;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private ValueAnimator paddingInAnimator, paddingOutAnimator;
    private int itemType;
    /**
     * Duration in milliseconds for every fade, slide and padding animation.
     */
    private final int animationDuration = 400;

    public CellView(Context context) {
        super(context);
    }

    public CellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bindItem(CellTemplate2 item) {
        if (!sLayoutChecked) {
            sLayoutChecked = true;
            sUseCheckBox = FeatureUtils.isCheckboxSelectionModeEnabled(getContext());
        }
        // getCheckboxMarginRight is used below as the margin on the start side, which is the left
        // in LTR and the right in RTL.
        int topM = item.getCheckboxMarginTop();
        int endM = item.getCheckboxMarginRight();

        itemType = item.getType();

        if (sUseCheckBox) {
            checkBox = new CheckBox(getContext());
            // On SDK 23 and lower, cells whose type is not 1 get the tint list and a selector
            // background. The background is chosen by isNotScafe2015A; newer SDKs keep the default
            // checkbox style.
            if (Build.VERSION.SDK_INT <= 23) {
                if (itemType != 1) {
                     checkBox.setButtonTintList(getResources().getColorStateList(R.color.checkbox_tint_color));
                     if(FeatureUtils.isNotScafe2015A()) {
                         checkBox.setBackgroundResource(R.drawable.checkbox_selector);
                     }else{
                         checkBox.setBackgroundResource(R.drawable.checkbox_selector_using_png);
                     }
                }
            }
            /* Vertically centered if margin is -1000 */
            FrameLayout.LayoutParams lp;
            if (topM == -1000) {
                lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                // The gravity combines vertical centering with the start edge for the locale
                // direction, and topM is ignored here.
                lp.gravity = Gravity.CENTER_VERTICAL
                        | (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL ?
                        Gravity.RIGHT : Gravity.LEFT);

                if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                    lp.setMargins(0, 0, endM, 0);
                } else {
                    lp.setMargins(endM, 0, 0, 0);
                }
            } else {
                lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);

                // Without a vertical gravity the box sits at the top, offset down by topM and
                // inward from the start edge by endM.
                lp.gravity = (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL ?
                        Gravity.RIGHT : Gravity.LEFT);
                if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                    lp.setMargins(0, topM, endM, 0);
                } else {
                    lp.setMargins(endM, topM, 0, 0);
                }
            }
            // Hidden until setCheckBoxVisible(true). It is not focusable, so focus stays with the
            // cell.
            checkBox.setVisibility(View.GONE);
            checkBox.setFocusable(false);
            // Index 0 places it under the cell's existing children, which is why
            // setCheckBoxVisible calls bringToFront.
            addView(checkBox, 0, lp);
            fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
            fadeInAnimation.setDuration(animationDuration);
            fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
            fadeOutAnimation.setDuration(animationDuration);
            // TranslateAnimation takes pixel deltas here, so the slide starts 150 px toward the
            // start edge: -150 in LTR, +150 in RTL.
            int check_box_animation_start_x =
                    (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL ?
                            150 : -150);
            slideInAnimation = new TranslateAnimation(check_box_animation_start_x, 0, 0, 0);
            slideInAnimation.setDuration(animationDuration);
            slideInAnimation.setInterpolator(new TwoSegmentEaseInOutInterpolator());
            slideOutAnimation = new TranslateAnimation(0, check_box_animation_start_x, 0, 0);
            slideOutAnimation.setDuration(animationDuration);
            slideOutAnimation.setInterpolator(new TwoSegmentEaseInOutInterpolator());
            // The padding animators run between 0 and cell_padding_start in pixels. Each uses its
            // own update listener class.
            int paddingToBeApplied = (int) getContext().getResources().getDimension(R.dimen.cell_padding_start);
            paddingInAnimator = ValueAnimator.ofInt(0, paddingToBeApplied);
            paddingInAnimator.setDuration(animationDuration);
            paddingInAnimator.setInterpolator(new TwoSegmentEaseInOutInterpolator());
            paddingInAnimator.addUpdateListener(new CellPaddingUpdateListener(this));
            paddingOutAnimator = ValueAnimator.ofInt(paddingToBeApplied, 0);
            paddingOutAnimator.setDuration(animationDuration);
            paddingOutAnimator.setInterpolator(new TwoSegmentEaseInOutInterpolator());
            paddingOutAnimator.addUpdateListener(new CellContainerPaddingListener(this));
        } else {
            // Overlay mode: the overlay is inset by the item's image margins so it lines up with
            // the image area.
            LayoutInflater inflater =
                    (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            overlayLayout = (FrameLayout) inflater.inflate(R.layout.check_overlay_layout, null);
            overlayLayout.setVisibility(View.GONE);
            int l, r, t, b;
            l = item.getImageMarginLeft();
            r = item.getImageMarginRight();
            t = item.getImageMarginTop();
            b = item.getImageMarginBottom();
            overlayLayout.setPadding(l, t, r, b);
            addView(overlayLayout, 0);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // In overlay mode the check state appears only as the overlay's visibility.
        if (sUseCheckBox) {
            checkBox.setChecked(checked);
            this.checked = checked;
        } else {
            this.checked = checked;
            if (checked) {
                overlayLayout.setVisibility(View.VISIBLE);
            } else {
                overlayLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public void setCheckBoxVisible(boolean visible, boolean animation) {
        if (sUseCheckBox) {
            if (visible) {
                // Visibility changes at once and the animation plays over it; bringToFront lifts
                // the box above the children added after it.
                checkBox.setVisibility(View.VISIBLE);
                checkBox.bringToFront();
                if (animation) {
                    // Type 0 cells fade; every other type slides in from the start edge.
                    if (itemType == 0) {
                        checkBox.startAnimation(fadeInAnimation);
                    } else {
                        checkBox.startAnimation(slideInAnimation);
                    }
                }
            } else {
                checkBox.setVisibility(View.GONE);
                if (animation) {
                    if (itemType == 0) {
                        checkBox.startAnimation(fadeOutAnimation);
                    } else {
                        checkBox.startAnimation(slideOutAnimation);
                    }
                }
            }
        } else {
            if (visible) {
                // Only stacking changes here; the overlay's visibility is controlled solely by
                // setChecked.
                overlayLayout.bringToFront();
            }
        }
        // Only type 1 cells shift their container. With animation the padding animators run when
        // they exist; otherwise the padding is set at once.
        if (animation && itemType == 1 && paddingInAnimator != null) {
            if (visible) {
                paddingInAnimator.start();
            } else {
                paddingOutAnimator.start();
            }
        } else if (itemType == 1) {
            if (visible) {
                // setPadding is not relative, so the side is picked by hand: in RTL the right
                // padding gets cell_padding_start, otherwise the left.
                if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) ==
                        View.LAYOUT_DIRECTION_RTL) {
                    findViewById(R.id.container).setPadding(0, 0, (int)
                                    (getContext().getResources().getDimension
                                            (R.dimen.cell_padding_start)),
                            0);
                } else {
                    findViewById(R.id.container).setPadding((int)
                                    (getContext().getResources().getDimension
                                            (R.dimen.cell_padding_start)), 0,
                            0, 0);
                }
            } else {
                findViewById(R.id.container).setPadding(0, 0, 0, 0);
            }
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Always reports success, whatever super returned.
        super.requestFocus(direction, previouslyFocusedRect);
        return true;
    }

}
