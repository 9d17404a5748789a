/*
 * Lays tag views out in wrapping rows, left to right or right to left, and animates tags
 * appearing, tags being deleted and the remaining tags sliding into their new slots. setItems
 * fills the adapter, and addItem builds one tagged child per adapter position, making it clickable
 * outside mode 0 so that a click deletes it. onMeasure and layoutChildren both split children into
 * rows with countFittingChildren and skip gone or disabled children. Disabling a view therefore
 * takes it out of the flow at once. On delete, sortWithAnimation records each child's old and new
 * position and runs an animator, and layout leaves the moving children alone while it runs.
 */
package com.samsung.android.app.pinboard.ui.detailview.tag;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.FiveSegmentEaseOutInterpolator;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper2;
import com.samsung.android.app.pinboard.compat.TwoSegmentEaseInterpolator;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.ArrayList;

public class TagItemListView extends FrameLayout implements View.OnClickListener{
    private final String logTag = "TagItemListView";

    TagListAdapter adapter;
    /**
     * Mode 0 makes new items non-clickable and any other value makes them clickable; mode 1 also
     * enables the delayed fade-in and the animators built in createAnimatorSet.
     */
    private int mode = 0;
    /**
     * Set from the notifyData argument of setItems. When false, createFadeAnimator returns null
     * and createAnimatorSet adds only its alpha animator.
     */
    private boolean animationEnabled = false;
    private int itemSpacing = 0;
    private int verticalSpacing = 0;
    private Context context;
    private TagItemCallback callBack = null;
    /**
     * Target positions from the last layoutChildren(false) pass, one for each visible enabled
     * child in child order; originalCoords holds the matching current positions at the same index.
     */
    private ArrayList<ChildCoordinate> targetCoords = null;
    private ArrayList<ChildCoordinate> originalCoords = null;
    /**
     * Created lazily by sortWithAnimation and then reused. While it runs, layoutChildren leaves
     * the children sortListener holds in place, and onMeasure may grow to the last child's bottom.
     */
    private ValueAnimator sortAnimator = null;
    private TagReorderAnimator sortListener = null;

    public TagItemListView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public TagItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public TagItemListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public TagItemListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    @Override
    public void onClick(View view) {
        // Clicks are wired up only outside mode 0 by addItem; passing true reports the removed tag
        // name through the callback.
        deleteChildWithAnimation(view, true);
    }

    private void init() {
        this.itemSpacing = this.getResources().getDimensionPixelOffset(R.dimen.tag_item_divider_width);
        this.verticalSpacing = this.getResources().getDimensionPixelOffset(R.dimen.detailview_tag_padding_top);
        this.targetCoords = new ArrayList<>();
        this.originalCoords = new ArrayList<>();
        this.adapter = new TagListAdapter(context);
        this.adapter.registerDataSetObserver(new TagItemDataObserver(this));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int maxBottom = 0;
        // Positions all children on every layout pass; children moved by a running sort animation
        // are skipped inside layoutChildren.
        this.layoutChildren(true);
        int childCount = this.getChildCount();

        for(int index = 0; index < childCount; ++index) {
            View child = this.getChildAt(index);
            if (child.getVisibility() != 8 && child.isEnabled() && child.getBottom() > maxBottom) {
                maxBottom = child.getBottom();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int availableWidth = View.MeasureSpec.getSize(widthMeasureSpec) - (this.getPaddingStart() + this.getPaddingEnd());
        final int childCount = this.getChildCount();

        for(int i = 0; i < childCount; ++i) {
            View child = this.getChildAt(i);
            if (child.getVisibility() != 8 && child.isEnabled()) {
                // Gone and disabled children are not measured, matching how the row counting below
                // skips them.
                this.measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }

        int index = 0;
        View lastChild = null;
        int rowCount = 0;
        int totalHeight = 0;

        while (index < childCount) {
            // fittingCount counts only visible enabled children. So index is first set to where
            // the row would end without hidden ones, and it is pushed one further for each hidden
            // child found inside the row.
            int fittingCount = this.countFittingChildren(index, availableWidth);
            int height;
            if (fittingCount > 0) {
                int rowIndex = index;
                index = fittingCount + index - 1;
                height = 0;
                while (rowIndex <= index) {
                    View child = this.getChildAt(rowIndex);
                    if (child != null && child.getVisibility() != 8 && child.isEnabled()) {
                        // Row height is the measured height of the row's last visible child, so
                        // rows assume items of equal height.
                        height = child.getMeasuredHeight();
                    } else {
                        // hidden or disabled children do not take a slot in the row
                        ++index;
                        child = lastChild;
                    }
                    ++rowIndex;
                    lastChild = child;
                }

                // From the second row on, the running total plus one verticalSpacing gap is added.
                // For example, two 40 px rows with 8 px spacing give 40, then 40 + 8 + 40 = 88.
                if (rowCount != 0) {
                    height = height + this.verticalSpacing + totalHeight;
                }

                ++rowCount;
            } else {
                // No child fits, either because none is left or because the next visible one is
                // wider than the row; the height stays as it was.
                height = totalHeight;
            }

            // Moves from the row's last index to the next row's first index, or steps past one
            // child when nothing fit.
            ++index;
            totalHeight = height;
        }

        if (childCount > 0) {
            // While the sort animation runs, children may still sit below the computed rows at
            // their old positions. The height then stretches to the last child's bottom instead of
            // adding padding.
            if (this.sortAnimator != null && this.sortAnimator.isRunning() && lastChild != null && lastChild.getBottom() > totalHeight) {
                totalHeight = lastChild.getBottom();
            } else {
                totalHeight += this.getPaddingTop() + this.getPaddingBottom();
            }
        }
        // The height is never set below the view's minimum height.
        this.setMeasuredDimension(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(totalHeight < this.getMinimumHeight() ? this.getMinimumHeight() : totalHeight, MeasureSpec.EXACTLY));
    }

    // Lays the children out in rows, or, when applyLayout is false, only collects their current and target positions.
    private void layoutChildren(boolean applyLayout) {
        if (!applyLayout) {
            // Collect mode starts from empty lists so that index i in both lists refers to the
            // i-th visible enabled child.
            this.originalCoords.clear();
            this.targetCoords.clear();
        }

        int childCount = this.getChildCount();
        int measuredWidth = this.getMeasuredWidth();
        int availableWidth = measuredWidth - (this.getPaddingStart() + this.getPaddingEnd());
        this.getPaddingStart();
        int top = this.getPaddingTop();
        // Layout direction 1 is View.LAYOUT_DIRECTION_RTL; rows then fill from the right edge
        // toward the left.
        boolean isRtl = this.getLayoutDirection() == 1;
        int rowEnd;

        for(int index = 0; index < childCount; index = rowEnd) {
            int fittingCount = this.countFittingChildren(index, availableWidth);
            // Layout stops once nothing fits, and any later children keep their previous
            // positions.
            if (fittingCount <= 0) {
                break;
            }

            int rowHeight = 0;
            // In RTL, x is the right edge of the next child. For example, width 400 and start
            // padding 20 place a 100 px child at left 280, and the next x is 280 minus
            // itemSpacing.
            int x = isRtl ? measuredWidth - this.getPaddingStart() : this.getPaddingStart();
            rowEnd = index + fittingCount;

            for(; index < rowEnd; ++index) {
                View child = this.getChildAt(index);
                if (child != null && child.getVisibility() != 8 && child.isEnabled()) {
                    int childWidth = child.getMeasuredWidth();
                    rowHeight = child.getMeasuredHeight();

                    if (applyLayout) {
                        if (isRtl) {
                            int childLeft = x - childWidth;
                            // A child that sortListener holds while the animator runs is not laid
                            // out, so layout does not fight the animation.
                            if (this.sortAnimator == null || !this.sortAnimator.isRunning() || !sortListener.contains(child)) {
                                this.layoutChild(child, childLeft, top, childWidth, rowHeight);
                            }

                            x = childLeft - this.itemSpacing;
                        } else {
                            if (this.sortAnimator == null || !this.sortAnimator.isRunning() || !sortListener.contains(child)) {
                                this.layoutChild(child, x, top, childWidth, rowHeight);
                            }

                            x += this.itemSpacing + childWidth;
                        }
                    } else {
                        // from is where the child sits now, and to is where this pass would place
                        // it, computed the same way as in the apply branch.
                        ChildCoordinate from = new ChildCoordinate(child.getLeft(), child.getTop());
                        ChildCoordinate to;
                        if (isRtl) {
                            int childLeft = x - childWidth;
                            to = new ChildCoordinate(childLeft, top);
                            x = childLeft - this.itemSpacing;
                        } else {
                            to = new ChildCoordinate(x, top);
                            x = this.itemSpacing + childWidth + x;
                        }

                        SemLogger.debug(logTag, fittingCount + "calculateChildCoordList : coord set : from " + from + "to" + to);
                        this.originalCoords.add(from);
                        this.targetCoords.add(to);
                    }
                } else {
                    // Gone or disabled children widen the row range by one, so the row still
                    // covers fittingCount visible children.
                    ++rowEnd;
                }
            }

            // The next row starts one gap below this row's height.
            top += this.verticalSpacing + rowHeight;
        }

    }

    final void layoutChild(View child, int left, int top, int width, int height) {
        child.layout(left, top, left + width, top + height);
    }

    public void setItems(ArrayList<String> tagList,
                         boolean notifyData) {
        // notifyData also turns the width and fade animations on or off for later
        // createAnimatorSet calls.
        animationEnabled = notifyData;
        if(adapter != null) {
            adapter.updateItems(tagList, notifyData);
            adapter.notifyDataSetChanged();
            // The whole view is hidden when the adapter holds no items.
            this.setVisibility(adapter.getCount() == 0 ? GONE : VISIBLE);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
        if(adapter != null) {
            adapter.setViewMode(mode);
        }
    }

    public void setCallBack(TagItemCallback callBack) {
        this.callBack = callBack;
    }

    private ObjectAnimator createFadeAnimator(View view, boolean isAppearing) {
        ObjectAnimator animator = null;
        // Returns null when animations are off. Otherwise the 300 ms delay plus the 200 ms
        // duration make the fade end at 500 ms, together with the background width animation.
        if(animationEnabled) {
            float endAlpha = 1.0F;
            float startAlpha = isAppearing ? 0.0F : 1.0F;
            if (!isAppearing) {
                endAlpha = 0.0F;
            }

            animator = ObjectAnimator.ofFloat(view, "alpha", new float[]{startAlpha, endAlpha});
            animator.setDuration(200L);
            animator.setStartDelay(300L);
            animator.addListener(new TagItemShowListener(this));
        }
        return animator;
    }

    // Returns how many visible, enabled children starting at start fit into one row of the given width.
    private int countFittingChildren(int start, int availableWidth) {
        int count = 0;
        int childCount = this.getChildCount();
        // Returns 0 when start is past the end, when no visible enabled child remains, or when the
        // first such child is wider than the row.
        if (start < childCount) {
            int usedWidth = 0;
            for(; start < childCount; ++start) {
                View child = this.getChildAt(start);
                if (child != null && child.getVisibility() != 8 && child.isEnabled()) {
                    int childWidth = child.getMeasuredWidth();
                    // Spacing is added only after an item, so a row's last item needs no trailing
                    // gap. With width 300, spacing 10 and 100 px items, the used width goes 0,
                    // 110, 220, and the third item fails (320 > 300), giving 2.
                    if (usedWidth + childWidth > availableWidth) {
                        return count;
                    }

                    ++count;
                    usedWidth += childWidth + this.itemSpacing;
                }
            }
        }

        return count;
    }

    /**
     * Counts enabled children whatever their visibility, unlike the row code, which also skips
     * gone ones.
     */
    final int getEnabledChildCount() {
        int enabledCount = 0;
        int childCount = this.getChildCount();

        for(int index = 0; index < childCount; ++index) {
            View child = this.getChildAt(index);
            if (child != null && child.isEnabled()) {
                ++enabledCount;
            }
        }

        return enabledCount;
    }

    /**
     * Builds animators that are played together for one tag: in mode 1 with a background, an alpha
     * animator on the background when appearing or on the whole view when disappearing. With
     * animations on and appearing, it also adds a width animator and fades, and otherwise the set
     * is empty.
     */
    final AnimatorSet createAnimatorSet(View view, boolean isAppearing) {
        AnimatorSet set = new AnimatorSet();
        ArrayList<Animator> animators = new ArrayList<>();

        if (view != null) {
            // The background starts at twice the radius value and widens to the item's measured
            // width; for example, a 16 px radius starts it at 32 px.
            int initialSize = this.getResources().getDimensionPixelOffset(R.dimen.filter_panel_selected_item_background_radius) * 2;
            View textView = view.findViewById(R.id.tag_item_text_view);
            View deleteButton = view.findViewById(R.id.tag_item_delete_button);

            if (mode == 1) {
                View background = view.findViewById(R.id.background);
                if (background != null) {
                    float startAlpha = isAppearing ? 0.0F : 1.0F;
                    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(isAppearing ? background : view,
                            "alpha", startAlpha, isAppearing ? 1.0F : 0.0F);
                    alphaAnimator.setDuration(300);
                    animators.add(alphaAnimator);

                    if (animationEnabled) {
                        if (isAppearing) {
                            if (textView != null && deleteButton != null) {
                                // Before fading in, the delete button gets a hover popup and the
                                // delete label as its content description.
                                HoverPopupWrapper2 hoverPopupWrapper2 = HoverPopupWrapper2.create(getContext(), deleteButton);
                                hoverPopupWrapper2.setHoverPopupType(HoverPopupWrapper.STATE_SHOWN);
                                deleteButton.setContentDescription(context.getResources().getString(R.string.menu_delete));

                                ObjectAnimator backgroundAnimator = new ObjectAnimator();
                                backgroundAnimator.setIntValues(new int[]{initialSize, view.getMeasuredWidth()});
                                backgroundAnimator.setDuration(500);
                                backgroundAnimator.setPropertyName("width");
                                backgroundAnimator.setTarget(background);
                                backgroundAnimator.setInterpolator(new FiveSegmentEaseOutInterpolator());
                                backgroundAnimator.addListener(new TagItemBackgroundListener(this));
                                backgroundAnimator.addUpdateListener(new TagItemWidthListener(this));
                                animators.add(backgroundAnimator);
                                animators.add(createFadeAnimator(textView, isAppearing));
                                animators.add(createFadeAnimator(deleteButton, isAppearing));
                            }
                        }
                    }
                }
            }
        }

        set.playTogether(animators);
        return set;
    }

    /**
     * Two independent steps: a non-null view is detached, and the list is hidden once empty; a
     * non-null text is reported to the callback. deleteChildWithAnimation passes a null view, so
     * only the callback runs there.
     */
    void removeItem(View view, String text){
        if(view != null) {
            SemLogger.debug(logTag, "_____remove view " + (String) view.getTag());
            removeView(view);
            setVisibility(getChildCount() == 0 ? GONE : VISIBLE);
        }
        if(text != null && callBack != null) {
            SemLogger.debug(logTag, "_____call back: " + text);
            callBack.onTagRemoved(text);
        }
    }

    void addItem(int position) {
        String itemName = (String) adapter.getItem(position);
        View item = adapter.getView(position, null, this);
        // The tag name stored here is what deleteChildWithAnimation later reads back and reports.
        item.setTag(itemName);
        if(mode == 0) {
            item.setClickable(false);
            item.setOnClickListener(null);
        } else {
            item.setClickable(true);
            item.setOnClickListener(this);
        }
        // Measured with an unconstrained width so that the item's natural width is known before it
        // joins the rows.
        item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(item.getMeasuredHeight(), MeasureSpec.EXACTLY));
        addView(item);
        setVisibility(VISIBLE);
        if(mode == 1) {
            // In mode 1 the fade-in is posted to run 100 ms later instead of running at once.
            item.postDelayed(new TagItemFadeInRunnable(this, item), 100);
        }
    }

    public void deleteChildWithAnimation(View view, boolean callback) {
        // A disabled view means a delete is already under way, so repeated clicks fall through to
        // the skipped branch.
        if(view != null && view.isEnabled()) {
            // Disabling first takes the view out of the row flow, so the sort pass computes
            // targets as if the view were already gone.
            view.setEnabled(false);
            view.setClickable(false);
            // sortWithAnimation returns false when the view is the last child or when no other
            // child moves, and the listener is told that only the removal animation runs.
            boolean isDeletingEndView = sortWithAnimation(view, null) == false;
            String tagName = null;
            if(callback) {
                tagName = (String) view.getTag();
                SemLogger.debug(logTag, "deleteChildWithAnimation : " + tagName);
            } else {
                SemLogger.debug(logTag, "deleteChildWithAnimation : no call back");
            }

            TagItemDeleteListener listener = new TagItemDeleteListener(this, view, tagName);
            listener.setSingleAnimation(isDeletingEndView);
            AnimatorSet removingSet = createAnimatorSet(view, false);
            removingSet.addListener(listener);
            removingSet.start();
            // The callback is told the tag name right away, and a null name (when callback is
            // false) skips it; the view itself is not detached here.
            removeItem(null, tagName);
        } else {
            SemLogger.debug(logTag, "deleteChildWithAnimation : skipped.");
        }
    }

    public boolean sortWithAnimation(View pendingView, String newTag) {
        int childCount = getChildCount();
        if(childCount > 0 && pendingView != null) {
            pendingView.setClickable(false);
            pendingView.setEnabled(false);
            // Removing the last child moves no other child, so no sort animation is set up.
            if(getChildAt(childCount - 1) == pendingView) {
                return false;
            }
        }

        if(sortListener == null) {
            sortListener = new TagReorderAnimator(this);
        }
        if(sortAnimator == null) {
            sortAnimator = new ValueAnimator();
            sortAnimator.setFloatValues(0.0f, 1.0f);
            sortAnimator.setDuration(800);
            sortAnimator.setInterpolator(new TwoSegmentEaseInterpolator());
            sortAnimator.addListener(sortListener);
            sortAnimator.addUpdateListener(sortListener);
        }

        // A running sort is cancelled and its listener reset, so the new targets start from where
        // the children sit now.
        if(sortAnimator.isRunning()) {
            sortAnimator.cancel();
        }
        sortListener.reset();
        sortListener.setPendingView(pendingView);
        // Fills originalCoords and targetCoords without moving any child.
        layoutChildren(false);

        int coordIndex = 0;
        // Uses the same visible-and-enabled filter as layoutChildren, so coordIndex pairs each
        // child with its own recorded positions. The size check stops the loop if the lists came
        // out shorter.
        for(int index = 0; index < childCount; index++) {
            View child = getChildAt(index);
            if(child != null && child.getVisibility() != View.GONE && child.isEnabled()) {
                if (coordIndex >= originalCoords.size() || coordIndex >= targetCoords.size()) {
                    break;
                }
                ChildCoordinate from = originalCoords.get(coordIndex);
                ChildCoordinate to = targetCoords.get(coordIndex);
                coordIndex++;
                SemLogger.debug(logTag, "compare from " + from + "to" + to);
                if (child != null && ! from.equals(to)) {
                    SemLogger.debug(logTag, "set animation target : from " + from + "to" + to);
                    sortListener.addAnimation(child, from, to);
                }
            }
        }

        // Returning false tells the caller that nothing moves.
        if(sortListener.getCount() == 0) {
            return false;
        } else {
            SemLogger.debug(logTag, "start sort size : " + sortListener.getCount());
            sortAnimator.start();
            return true;
        }
    }
}
