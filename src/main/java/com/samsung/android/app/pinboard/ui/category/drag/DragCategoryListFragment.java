/*
 * Shows the category strip that selected content can be dragged onto, and acts on drops. attach
 * must run first: it stores the activity, controller and model, creates the adapter and places the
 * fragment in the category container. It also registers the fragment with the model, loads the
 * show and hide animations, and converts the 30 dp edge zone to pixels. onCreateView then wires
 * the list to the adapter and to a CategoryDragListener, which drives shrinkPadding, growPadding
 * and autoScroll through shared fields. onDismiss refills and shows the strip, onEditToggled hides
 * it, and onTouchMove turns a point over an item into a move or a create-category request.
 */
package com.samsung.android.app.pinboard.ui.category.drag;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.AdapterViewWrapper;
import com.samsung.android.app.pinboard.ui.CreateCategoryActivity;
import com.samsung.android.app.pinboard.ui.controller.model.TouchCallback;
import com.samsung.android.app.pinboard.ui.scrapbook.ScrapbookActions;
import com.samsung.android.app.pinboard.ui.scrapbook2.ScrapbookModel;
import com.samsung.android.app.pinboard.util.ContextSurveyLogger;
import com.samsung.android.app.pinboard.util.SemLogger;
import com.samsung.android.app.pinboard.util.MultiwindowUtils;
import com.samsung.android.app.pinboard.util.PinboardUtils;

public class DragCategoryListFragment extends Fragment implements DragCategoryView {
    static String TAG = "DragCategoryListFragment";

    ScrapbookActions controller;

    ScrapbookModel model;

    Activity activity;

    Animation hideAnimation;

    Animation showAnimation;

    AdapterViewWrapper dragList;
    LinearLayout topScreen;

    private DragCategoryAdapter adapter;


    /**
     * Last auto-scroll direction sent, which the drag listener compares against. It starts at 1,
     * so a first location update inside the end zone does not start a scroll.
     */
    int scrollDirection = 1;

    /**
     * Width of each edge zone in pixels, set in attach. Example: 30 dp at density 2.0 gives 60.5,
     * which is truncated to 60.
     */
    int dragPaddingPx;
    private int edgeSizeDp = 30;
    /**
     * Thumbnail view currently shrunk by a drag hover, or null when none is.
     */
    View draggedView;


    @Override
    public void attach(Activity activity, ScrapbookActions controller, ScrapbookModel model) {
        this.activity = activity;
        this.controller = controller;
        this.model = model;
        this.adapter = new DragCategoryAdapter(activity);
        // The cast requires a FragmentActivity. commitAllowingStateLoss lets the replace go
        // through even after the activity's state has been saved.
        FragmentTransaction ft = ((FragmentActivity) activity).getFragmentManager().beginTransaction();
        ft.disallowAddToBackStack();
        ft.replace(R.id.category_container, this);
        ft.commitAllowingStateLoss();

        model.addDragListener((TouchCallback) this);
        model.addDisplayListener(this);
        topScreen = (LinearLayout) activity.findViewById(R.id.pinboard_top_screen);

        hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.category_translate_up);
        showAnimation = AnimationUtils.loadAnimation(activity, R.anim.category_translate_down);
        // The hide listener sets topScreen to GONE as soon as its animation starts.
        hideAnimation.setAnimationListener(new HideListAnimationListener(this));
        showAnimation.setAnimationListener(new ShowListAnimationListener(this));

        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
        dragPaddingPx = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, edgeSizeDp, activity.getResources().getDisplayMetrics()) + 0.5f);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(inflater, viewGroup, bundle);
        View view;

        if (PinboardUtils.isSamsungDevice()) {
            view = inflater.inflate(R.layout.drag_list_layout, viewGroup, false);
        } else {
            view = inflater.inflate(R.layout.drag_list_layout_sdl, viewGroup, false);
        }


        View dragListView = view.findViewById(R.id.drag_listview);
        dragList = new AdapterViewWrapper(dragListView);
        dragList.setAdapter(adapter);
        // The drag listener reads dragList and dragPaddingPx, so it needs both attach and this
        // method to have run.
        dragList.setOnDragListener(new CategoryDragListener(this));

        return view;
    }

    @Override
    public void onDismiss() {
        // In multi-window mode the strip is neither refilled nor shown.
        if (!MultiwindowUtils.isMultiWindowEnabled(MultiwindowUtils.createMultiWindow(activity))) {
            // The list is refilled before it is shown, so it reflects the current categories and
            // omits the current one.
            adapter.setCategories(model.getCategories(), model.getCategoryId());
            topScreen.startAnimation(showAnimation);
            topScreen.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEditToggled(boolean isOpened) {
        // The null and visibility checks keep the hide animation from replaying on a strip that is
        // already hidden or was never found.
        if (topScreen != null && topScreen.getVisibility() != View.GONE) {
            topScreen.setVisibility(View.GONE);
            topScreen.startAnimation(hideAnimation);
        }
    }

    @Override
    public boolean onTouchMove(float viewPointLeftX, float viewPointTopY) {
        // Points are ignored while the strip is hidden, and a negative position means the point is
        // over no item.
        if (topScreen.getVisibility() == View.VISIBLE) {

            int position = dragList.getPositionAt((int) viewPointLeftX, (int) viewPointTopY);

            if (position >= 0) {
                ContextSurveyLogger.logFeatureWithExtra("MVCT", "Drag");
                // The last position holds the create entry that setCategories appends.
                if (adapter.getCount() - 1 == position) {
                    int count = model.getCategoryCount();
                    // At 50 or more categories, creation is refused with a toast and false is
                    // returned.
                    if (count >= 50) {

                        String toastMessage = getResources().getString(R.string.toast_category_limit, 50);
                        Toast.makeText(activity, toastMessage, Toast.LENGTH_LONG).show();
                        return false;
                    } else {
                        Intent addCategoryAndMoveIntent = new Intent(activity, CreateCategoryActivity.class);
                        addCategoryAndMoveIntent.setAction("com.samsung.android.intent.action.ACTION_DRAG_AND_DROP_FOR_MOVE");
                        // The drop position travels with the intent, and the result returns to the
                        // activity under request code 8484.
                        addCategoryAndMoveIntent.putExtra("drag_and_drop_for_move_position", position);

                        activity.startActivityForResult(addCategoryAndMoveIntent, 8484);
                    }

                } else {
                    // for category
                    controller.moveContents(activity, (int) (adapter.getItemId(position)), model.getSelectedItemIds());
                }
                // True reports the point as handled, whether it moved contents or launched
                // category creation.
                return true;

            }
        }
        return false;
    }

    void shrinkPadding(final View view) {
        // Each call animates from the resource padding down to 0 over 300 ms, starting from the
        // full value regardless of the view's current padding.
        final int startValue = (int) activity.getResources().getDimension(R.dimen.category_list_item_padding);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startValue, 0);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ShrinkPaddingListener(this, view));
        valueAnimator.start();
    }

    void growPadding(final View view) {
        // A null view, as when nothing is shrunk, is ignored.
        if (view != null) {
            final int endValue = (int) activity.getResources().getDimension(R.dimen.category_list_item_padding);
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, endValue);
            valueAnimator.setDuration(300);
            valueAnimator.addUpdateListener(new GrowPaddingListener(this, view));

            valueAnimator.start();
        }
    }

    // Scrolls toward the start (-1) or the end (1); any other value stops scrolling
    void autoScroll(int scrollDirection) {
        if (dragList != null) {
            // The distance is 50 thumbnail widths, for example 5000 px for a 100 px width, and it
            // is negated for the start direction.
            int length = (int) getResources().getDimension(R.dimen.vertical_drawer_thumbnail_width) * 50;
            if (scrollDirection == -1) {
                length = -length;
            } else if (scrollDirection != 1) {
                dragList.smoothScrollBy(0, 0);
                SemLogger.info(TAG, "AutoScroll Stop");
                return;
            }

            dragList.smoothScrollBy(length, 10000);

        }
    }
}
