/*
 * Lays out removable tag views in wrapped rows and animates their removal. Tag views are built
 * from a SelectedTagAdapter in addTagView, with this view as their click listener. A click runs
 * deleteWithAnimation, which disables the view, asks animateSort to slide the following tags into
 * their new slots, and plays a shrink-and-fade on the removed tag. onMeasure and arrangeChildren
 * both use countFittingChildren to break children into rows, skipping gone or disabled ones, so a
 * disabled tag already gives up its slot while it fades. While sortAnimator runs, the views
 * registered with sortListener are positioned by that animator rather than by onLayout.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.CosineInterpolator;
import com.samsung.android.app.pinboard.compat.FiveSegmentEaseOutInterpolator;
import com.samsung.android.app.pinboard.compat.TwoSegmentEaseInterpolator;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.ArrayList;
import java.util.List;

public class SearchTagItemListView extends FrameLayout implements View.OnClickListener {
    /**
     * Package-private; the adapter holds the tag data and builds each tag view in addTagView.
     */
    SelectedTagAdapter adapter;
    private final String logTag = "TagItemListView";
    /**
     * Set by setTagItems; it gates the extra fades of the name and remove button in
     * createItemAnimation and createAlphaAnimator.
     */
    private boolean animated = false;
    /**
     * Horizontal gap between tags in a row, read from resources in init.
     */
    private int dividerWidth = 0;
    /**
     * Vertical gap added between rows, both when measuring and when placing children.
     */
    private int tagPaddingTop = 0;
    private Context context;
    private TagSelectionListener callBack = null;
    /**
     * Filled only by arrangeChildren(false), in step with startCoords: entry k holds where the
     * k-th visible, enabled child should end up.
     */
    private ArrayList<Coordinate> targetCoords = null;
    private ArrayList<Coordinate> startCoords = null;
    /**
     * Created on first use in animateSort and reused for each later sort; it runs from 0 to 1 over
     * 800 ms.
     */
    private ValueAnimator sortAnimator = null;
    private TagLayoutAnimator sortListener = null;

    public SearchTagItemListView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SearchTagItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SearchTagItemListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public SearchTagItemListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    @Override
    public void onClick(View v) {
        // Every tag view gets this view as its click listener in addTagView, so a tap removes that
        // tag and reports it through the callback.
        deleteWithAnimation(v, true);
    }

    /**
     * Runs from every constructor, so the coordinate lists and the adapter exist before any
     * measure, layout or setTagItems call.
     */
    private void init() {
        dividerWidth = getResources().getDimensionPixelOffset(R.dimen.tag_item_divider_width);
        tagPaddingTop = getResources().getDimensionPixelOffset(R.dimen.detailview_tag_padding_top);
        targetCoords = new ArrayList<>();
        startCoords = new ArrayList<>();
        adapter = new SelectedTagAdapter(this.context);
        adapter.registerDataSetObserver(new TagListDataObserver(this));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places every visible, enabled child; children that the running sort animation is moving
        // are left where the animator put them.
        arrangeChildren(true);

        // Finds the lowest child bottom, then points focus-down of the bottom-row children at the
        // grid below, so keyboard focus leaves the tag list from its last row.
        int maxBottom = 0;
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Cleared first so that a child which is no longer on the bottom row does not keep a
            // stale focus target.
            child.setNextFocusDownId(View.NO_ID);
            if (child.getVisibility() == View.VISIBLE || !child.isEnabled()) {
                int bottom = child.getBottom();
                if (bottom > maxBottom) {
                    maxBottom = bottom;
                }
            }
        }

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE && child.isEnabled()) {
                if (maxBottom == child.getBottom()) {
                    child.setNextFocusDownId(R.id.search_dgrid_view);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int paddingStart = getPaddingStart();
        final int paddingEnd = getPaddingEnd();
        // Row width available to children; countFittingChildren wraps rows against this value.
        int totalWidth = widthSize - (paddingStart + paddingEnd);

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Gone and disabled children are not re-measured, and they take no room in any row
            // below.
            if (child.getVisibility() != View.GONE && child.isEnabled()) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }

        int totalHeight = 0;
        View anchorView = null;
        int rowCount = 0;
        for (int i = 0; i < childCount; i++) {
            // A result of 0 means nothing fits from i, either because no visible child remains or
            // because the next one alone is wider than totalWidth; the loop then moves on to the
            // next index.
            final int itemsInRow = countFittingChildren(i, totalWidth);
            if (itemsInRow <= 0) {
                continue;
            }

            int maxHeightInRow = 0;
            final int startIndex = i;
            // itemsInRow counts only visible, enabled children, so endIndex grows by one for each
            // skipped child met inside the row, keeping the row as wide as that many real tags.
            int endIndex = i + itemsInRow - 1;
            for (int j = startIndex; j <= endIndex; j++) {
                View child = getChildAt(j);
                if ((child == null) || (child.getVisibility() == View.GONE) || !child.isEnabled()) {
                    // skipped children do not count toward the row
                    endIndex++;
                    continue;
                }

                maxHeightInRow = child.getMeasuredHeight();
                // anchorView ends up as the last counted child of the last row, and the height
                // check below uses it.
                anchorView = child;
            }
            // Resumes after the last child of this row; the loop's i++ then starts the next row.
            i = endIndex;

            // Rows after the first add the row gap above them. Example: two rows 40 px high with a
            // 12 px gap give 40 + 12 + 40 = 92 before padding.
            if (rowCount != 0) {
                totalHeight = totalHeight + tagPaddingTop + maxHeightInRow;
            } else {
                totalHeight = maxHeightInRow;
            }
            rowCount++;
        }

        if (childCount > 0) {
            // While the sort animation runs, a child may still sit lower than the final layout. If
            // the anchor's current bottom is below the new height, one more row (anchor height
            // plus gap) is kept so it is not clipped mid-slide, and padding is then not added.
            if (sortAnimator != null && sortAnimator.isRunning()
                    && anchorView != null && anchorView.getBottom() > totalHeight) {
                totalHeight = totalHeight + (anchorView.getMeasuredHeight() + tagPaddingTop);
            } else {
                final int paddingTop = getPaddingTop();
                final int paddingBottom = getPaddingBottom();
                totalHeight += paddingTop + paddingBottom;
            }
        }

        // With no children no padding was added, so an empty list measures to exactly the minimum
        // height.
        totalHeight = totalHeight < getMinimumHeight() ? getMinimumHeight() : totalHeight;
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY));
        this.callBack.onClear();
    }

    /**
     * With isLayout true it places the children. With false it moves nothing: it clears both lists
     * and records each visible, enabled child's current and target top-left corners into
     * startCoords and targetCoords for animateSort.
     */
    private void arrangeChildren(boolean isLayout) {
        if (!isLayout) {
            startCoords.clear();
            targetCoords.clear();
        }

        final int childCount = getChildCount();
        final int paddingStart = getPaddingStart();
        final int paddingEnd = getPaddingEnd();
        final int thisWidth = getMeasuredWidth();
        int totalWidth = thisWidth - (paddingStart + paddingEnd);

        int y = getPaddingTop();
        // Rows start at the start padding; in RTL the running edge begins at thisWidth -
        // paddingStart and moves leftward.
        final int x = paddingStart;
        boolean isRtl = (getLayoutDirection() == LAYOUT_DIRECTION_RTL);

        for (int i = 0; i < childCount; i++) {
            final int itemsInRow = countFittingChildren(i, totalWidth);
            // Unlike onMeasure, placement stops at the first index where nothing fits, so later
            // children keep their previous positions.
            if (itemsInRow <= 0) {
                break;
            }

            int heightInRow = 0;
            // Example (RTL): with width 400, start padding 16 and divider 8, the first 100 px tag
            // spans 284 to 384, and the next tag's right edge is 276.
            int start = isRtl ? thisWidth - x : x;
            int itemIndex = i;
            for (int endIndex = i + itemsInRow; itemIndex < endIndex; itemIndex++) {
                View child = getChildAt(itemIndex);
                if ((child == null) || (child.getVisibility() == View.GONE) || !child.isEnabled()) {
                    endIndex++;
                    continue;
                }

                final int childWidth = child.getMeasuredWidth();
                heightInRow = child.getMeasuredHeight();
                if (isLayout) {
                    if (isRtl) {
                        int left = start - childWidth;
                        // Children the sort animator is moving are skipped, so layout passes
                        // during the animation don't snap them to their targets.
                        if (sortAnimator == null || !sortAnimator.isRunning()
                                || !sortListener.hasView(child)) {
                            layoutChild(child, left, y, childWidth, heightInRow);
                        }
                        start = left - dividerWidth;
                    } else {
                        if (sortAnimator == null || !sortAnimator.isRunning()
                                || !sortListener.hasView(child)) {
                            layoutChild(child, start, y, childWidth, heightInRow);
                        }
                        start += dividerWidth + childWidth;
                    }
                } else {
                    // The current corner comes from the last layout, so this pass must run before
                    // the children are laid out again.
                    Coordinate currentCoord = new Coordinate(child.getLeft(), child.getTop());
                    Coordinate targetCoordinate;
                    if (isRtl) {
                        int left = start - childWidth;
                        targetCoordinate = new Coordinate(left, y);
                        start = left - dividerWidth;
                    } else {
                        targetCoordinate = new Coordinate(start, y);
                        start = start + (dividerWidth + childWidth);
                    }
                    SemLogger.debug(logTag, itemsInRow + "calculateChildCoordList : coord set : from " + currentCoord + "to" + targetCoordinate);
                    startCoords.add(currentCoord);
                    targetCoords.add(targetCoordinate);
                }
            }

            // The next row starts below this row plus the row gap; heightInRow is the height of
            // the last child placed.
            y += tagPaddingTop + heightInRow;
            // Steps back one so that the loop's i++ lands on the first child not placed in this
            // row.
            i = itemIndex - 1;
        }
    }

    final void layoutChild(View child, final int left, int y, int width, int height) {
        child.layout(left, y, left + width, y + height);
    }

    /**
     * The animate flag is kept for later item animations; the whole list hides itself when the
     * adapter ends up empty.
     */
    public void setTagItems(ArrayList<SearchTag> tagItems, boolean animate) {
        this.animated = animate;
        if (adapter != null) {
            adapter.setItems(tagItems, animate);
            adapter.notifyDataSetChanged();
            setVisibility(adapter.getCount() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    public void setCallBack(TagSelectionListener callBackHandler) {
        this.callBack = callBackHandler;
    }

    /**
     * Returns null when animations are off. Showing fades from 0.8 to 1 at once; hiding fades from
     * 1 to 0 after a 300 ms delay, so that fade lasts 200 ms and ends at 500 ms.
     */
    private ObjectAnimator createAlphaAnimator(View v, boolean show) {
        ObjectAnimator alphaAnimator = null;
        if (animated) {
            alphaAnimator = ObjectAnimator.ofFloat(v, "alpha", show ? 0.8f : 1.0f, show ? 1.0f : 0.0f);
            alphaAnimator.setDuration(200);
            if (!show) {
                alphaAnimator.setStartDelay(300);
            }
            alphaAnimator.addListener(new ShowOnAnimStartListener(this));
        }
        return alphaAnimator;
    }

    // Number of visible, enabled children from startIndex that fit in one row of parentWidth.
    private int countFittingChildren(int startIndex, int parentWidth) {
        // Each fitted child adds its width plus one divider. A child fits while rowWidth plus its
        // own width stays within parentWidth, so the trailing divider is not charged. Example:
        // with width 300, divider 10 and widths 100, 100, 100, the first fits (110), the second
        // fits (220), and 220 + 100 = 320 does not, so 2 is returned.
        int row = 0;
        int rowWidth = 0;
        final int childCount = getChildCount();
        int childIndex = startIndex;
        if (childIndex < childCount) {
            while (true) {
                if (childIndex >= childCount) {
                    break;
                }
                final View child = getChildAt(childIndex);
                if (child == null || child.getVisibility() == View.GONE || !child.isEnabled()) {
                    childIndex++;
                    continue;
                }
                int width = child.getMeasuredWidth();
                if (rowWidth + width > parentWidth) {
                    break;
                }
                int deltaWidth = width + dividerWidth;
                rowWidth = rowWidth + deltaWidth;
                childIndex++;
                row++;
            }
        }
        return row;
    }

    /**
     * Counts enabled children whether they are visible or not.
     */
    final int getEnabledChildCount() {
        int count = 0;
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View child = getChildAt(i);
            if (child != null && child.isEnabled()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Builds a 300 ms scale (0.8 to 1) and alpha animation on the whole tag, reversed when hiding;
     * a null child gives an empty set. When showing with animations on, the child is made visible
     * and its name and remove button fade in as well.
     */
    final AnimatorSet createItemAnimation(View child, boolean show) {
        AnimatorSet animatorSet = new AnimatorSet();
        ArrayList<Animator> animatorList = new ArrayList<>();

        if (child != null) {
            View name = child.findViewById(R.id.selected_tag_name);
            View removeTag = child.findViewById(R.id.remove_selected_tag);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(child, "alpha", show ? 0.0f : 1.0f, show ? 1.0f : 0.0f);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(child, "scaleX", show ? 0.8f : 1f, show ? 1f : 0.8f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(child, "scaleY", show ? 0.8f : 1f, show ? 1f : 0.8f);
            scaleX.setDuration(300L);
            scaleY.setDuration(300L);
            alpha.setDuration(300L);
            TimeInterpolator interpolator1 = show ? new CosineInterpolator() : new FiveSegmentEaseOutInterpolator();
            TimeInterpolator interpolator2 = show ? new CosineInterpolator() : new FiveSegmentEaseOutInterpolator();
            scaleX.setInterpolator(interpolator1);
            scaleY.setInterpolator(interpolator2);
            animatorList.add(scaleX);
            animatorList.add(scaleY);
            animatorList.add(alpha);
            if (animated) {
                if (show && name != null && removeTag != null) {
                    child.setVisibility(View.VISIBLE);
                    animatorList.add(createAlphaAnimator(name, show));
                    animatorList.add(createAlphaAnimator(removeTag, show));
                }
            }
        }
        animatorSet.playTogether(animatorList);
        return animatorSet;
    }

    /**
     * Removes v and, if the adapter still holds its tag, re-adds a view for the adapter item at
     * that tag's index. A call with a null view and only tagWithActionTriggered, as
     * deleteWithAnimation makes, just notifies the callback.
     */
    void removeTagView(View v, SearchTag tagWithActionTriggered) {
        if (v != null) {
            SearchTag tag = ((SearchTag) v.getTag());
            SemLogger.debug(logTag, "_____remove view " + tag.value);
            removeView(v);
            // addTagView itself skips the add if another child still shows a tag with the same
            // value and type.
            if (adapter.containsTag(tag)) {
                final int index = adapter.indexOfTag(tag);
                addTagView(index);
            }
            // Hides the whole list once no tag views remain.
            setVisibility(getChildCount() == 0 ? View.GONE : View.VISIBLE);
        }

        if (tagWithActionTriggered != null && this.callBack != null) {
            SemLogger.debug(logTag, "_____call back: " + tagWithActionTriggered);
            this.callBack.onTagChanged(tagWithActionTriggered);
        }
    }

    /**
     * Builds the view for adapter item index and appends it as the last child. Nothing is added
     * when the item is null, or when the first child whose tag has the same value also has the
     * same type.
     */
    void addTagView(int index) {
        SearchTag anTag = (SearchTag) adapter.getItem(index);
        View view = adapter.getView(index, null, this);
        if (anTag != null) {
            List<String> tagNameList = new ArrayList<>();
            List<Integer> tagTypeList = new ArrayList<>();
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child == null) {
                    continue;
                }
                SearchTag tag = (SearchTag) child.getTag();
                tagNameList.add(tag.value);
                tagTypeList.add(tag.type);
            }

            // indexOf finds only the first child with that value, so a matching type on a later
            // child with the same value is not seen.
            if (tagNameList.contains(anTag.value)) {
                final int tagIndex = tagNameList.indexOf(anTag.value);
                if (anTag.type == tagTypeList.get(tagIndex)) {
                    return;
                }
            }

            view.setTag(anTag);
            view.setClickable(true);
            view.setOnClickListener(this);
            // A width spec with mode 0 is unspecified, letting the tag take its natural width
            // before it joins a row.
            view.measure(MeasureSpec.makeMeasureSpec(0, 0),
                    MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), MeasureSpec.EXACTLY));
            addView(view);
            setVisibility(View.VISIBLE);
            // Posted rather than run inline, so the show step runs on a later message-loop pass,
            // after this call returns.
            view.postDelayed(new ShowViewRunnable(this, view), 0);
        }
    }

    public void deleteWithAnimation(View v, boolean callBackEnabled) {
        if (v == null || !v.isEnabled()) {
            SemLogger.debug(logTag, "deleteChildWithAnimation : skipped.");
            return;
        }

        // Disabling first makes repeat clicks no-ops through the guard above. It also takes the
        // tag out of row counting, so animateSort computes the new slots without it.
        v.setEnabled(false);
        v.setClickable(false);

        SearchTag tag = (SearchTag) v.getTag();
        if (tag != null) {
            // singleAnim is true when no other tag moves, as when v is the last child.
            boolean singleAnim = !animateSort(v, tag.value);
            // The callback fires right away, before the removal animation ends.
            if (callBackEnabled) {
                removeTagView(null, tag);
                SemLogger.debug(logTag, "deleteChildWithAnimation : " + tag.value);
            } else {
                SemLogger.debug(logTag, "deleteChildWithAnimation : no call back");
            }
            TagDeleteAnimListener animListener = new TagDeleteAnimListener(this, v, tag.value);
            animListener.setSingleAnimation(singleAnim);
            // With nothing to slide, a tag that is not last is removed at once and the listener
            // gets no target view; the last child stays attached during its fade.
            if (singleAnim && getChildAt(getChildCount() - 1) != v) {
                removeTagView(v, null);
                animListener.setTargetView(null);
            }
            AnimatorSet anim = createItemAnimation(v, false);
            anim.addListener(animListener);
            anim.start();
        }
    }

    /**
     * Returns true only when the sort animation started. Removing the last child returns false
     * early, since no tag sits after it; otherwise each visible, enabled child whose target slot
     * differs from its current corner is handed to sortListener.
     */
    public boolean animateSort(View removed, String name) {
        final int childCount = getChildCount();
        if (childCount > 0 && removed != null) {
            removed.setClickable(false);
            removed.setEnabled(false);

            if (getChildAt(childCount - 1) == removed) {
                return false;
            }
        }
        if (sortListener == null) {
            sortListener = new TagLayoutAnimator(this);
        }

        if (sortAnimator == null) {
            sortAnimator = new ValueAnimator();
            sortAnimator.setFloatValues(0, 1);
            sortAnimator.setDuration(800);
            sortAnimator.setInterpolator(new TwoSegmentEaseInterpolator());
            sortAnimator.addListener(sortListener);
            sortAnimator.addUpdateListener(sortListener);
        }

        // A running sort is cancelled and the listener reset, so a second delete mid-animation
        // restarts from the children's current positions.
        if (sortAnimator.isRunning()) {
            sortAnimator.cancel();
        }

        sortListener.reset();
        sortListener.setTargetView(removed);
        // removed is already disabled here, so the recorded slots close the gap it leaves. The
        // loop below walks the children with the same filter, which keeps index k aligned with
        // entry k of both lists.
        arrangeChildren(false);
        int index = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child == null || child.getVisibility() == View.GONE || !child.isEnabled()) {
                continue;
            }

            Coordinate startPoint = startCoords.get(index);
            Coordinate endPoint = targetCoords.get(index);
            index++;
            SemLogger.debug(logTag, "compare from " + startPoint + "to" + endPoint);
            if (child != null && !startPoint.equals(endPoint)) {
                SemLogger.debug(logTag, "set animation target : from " + startPoint + "to" + endPoint);
                sortListener.addView(child, startPoint, endPoint);
            }
        }

        if (sortListener.getViewCount() == 0) {
            return false;
        } else {
            SemLogger.debug(logTag, "start sort size : " + sortListener.getViewCount());
            sortAnimator.start();
            return true;
        }
    }
}
