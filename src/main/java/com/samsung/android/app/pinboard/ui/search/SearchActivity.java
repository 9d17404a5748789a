/*
 * The search screen: a query field with a history list, type/time/user tag toggles whose tags
 * narrow the search, the selected tags, and a grid of the clips found. Typing starts a search 500 ms
 * after the last key (SearchEventHandler message 4); tag taps send messages 1 and 8; SearchManager
 * answers with messages 2, 3 and 7, which showSearchResult puts on screen.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.InputMethodManagerWrapper;
import com.samsung.android.app.pinboard.compat.MultiWindowWrapper;
import com.samsung.android.app.pinboard.compat.SearchViewWrapper;
import com.samsung.android.app.pinboard.dynamicview.DynamicView;
import com.samsung.android.app.pinboard.template.CellTemplate2;
import com.samsung.android.app.pinboard.template.TemplateFactory;
import com.samsung.android.app.pinboard.ui.ScrapbookAdapter;
import com.samsung.android.app.pinboard.ui.airview.AirViewPopupController;
import com.samsung.android.app.pinboard.ui.detailview.DetailViewActivity;
import com.samsung.android.app.pinboard.ui.search.history.HistoryAdapter;
import com.samsung.android.app.pinboard.ui.search.history.SearchHistoryDb;
import com.samsung.android.app.pinboard.util.MultiwindowUtils;
import com.samsung.android.app.pinboard.util.PinboardUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SearchActivity extends Activity implements TagSelectionListener {

    /**
     * The user tag reader of the screen now open; TagsUiSupporter reads its selected clip ids.
     */
    static UserTagReader activeUserReader = null;

    Context activityContext;
    InputMethodManager inputMethodManager;
    SearchEventHandler eventHandler;
    SearchHistoryDb historyDb;
    HistoryAdapter historyAdapter;
    ListView historyListView;
    View historyFooterView;
    SearchView searchView;
    Toast maxLengthToast;
    int maxQueryLength = 100;

    String queryText = "";
    String currentQuery = null;
    /** -2 while no search has run (the history is shown); else the last search type. */
    int searchMode = -2;
    int lastMessageType = 0;
    boolean isSearchTimerPending = false;
    boolean isFinished = false;

    LinearLayout headerLayout;
    View topBackground;
    int headerBaseHeight = 0;
    boolean isHeaderScrollable = true;
    int scrollValue = 0;
    int currentScrollY = 0;
    View toggleTagPanel;
    LinearLayout toggleTagContainer;
    int toggleTagPanelHeight = 0;
    int selectedToggleId = -2;
    View selectedTagArea;
    SearchTagItemListView selectedTagContainer;

    View resultLayout;
    View noResultLayout;
    View contentLayout;
    DynamicView dynamicView;
    Cursor resultCursor;
    SearchResult userTagResult;

    private final LinkedHashMap<SearchTag, View> selectedTags = new LinkedHashMap<SearchTag, View>();
    private final int[] toggleIds = {R.id.search_toggle_type, R.id.search_toggle_time, R.id.search_toggle_tag};
    private SearchManager searchManager;
    private TypeTagReader typeReader;
    private TimeTagReader timeReader;
    private UserTagReader userReader;
    private ScrapbookAdapter resultAdapter;
    private TagsUiSupporter tagsUiSupporter;

    public static Intent newIntent(Context context) {
        return new Intent(context, SearchActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        eventHandler = new SearchEventHandler(this);
        maxLengthToast = Toast.makeText(this, R.string.toast_max_characters_available, Toast.LENGTH_SHORT);
        setContentView(R.layout.search_activity);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        resultLayout = findViewById(R.id.search_result_layout);
        noResultLayout = findViewById(R.id.search_no_result_layout);
        contentLayout = findViewById(R.id.search_content_layout);
        topBackground = findViewById(R.id.search_top_background);
        headerLayout = (LinearLayout) findViewById(R.id.search_header_layout);
        toggleTagPanel = findViewById(R.id.search_toggle_tag_panel);
        toggleTagContainer = (LinearLayout) findViewById(R.id.search_toggle_tag_container);
        selectedTagArea = findViewById(R.id.search_selected_tag_area);
        selectedTagContainer = (SearchTagItemListView) findViewById(R.id.search_selected_tag_container);
        selectedTagContainer.setCallBack(this);
        for (int id : toggleIds) {
            findViewById(id).setOnClickListener(new ToggleClickListener(this));
        }

        typeReader = new TypeTagReader(this, eventHandler);
        timeReader = new TimeTagReader(this, eventHandler);
        userReader = new UserTagReader(this, eventHandler);
        activeUserReader = userReader;
        searchManager = SearchManager.getInstance(this);
        searchManager.setHandler(eventHandler);
        searchManager.setDependencies(typeReader, timeReader, userReader);
        tagsUiSupporter = new TagsUiSupporter((RelativeLayout) findViewById(R.id.search_toggle_tag),
                (TextView) findViewById(R.id.search_toggle_tag_label), timeReader, userReader, typeReader);
        tagsUiSupporter.loadTags();

        historyDb = new SearchHistoryDb(this);
        historyListView = (ListView) findViewById(R.id.search_history_list);
        historyFooterView = LayoutInflater.from(this).inflate(R.layout.search_history_footer, historyListView, false);
        historyAdapter = new HistoryAdapter(this, historyDb.queryKeywords(null), false);
        historyAdapter.registerDataSetObserver(new SearchResultObserver(this));
        historyListView.setAdapter(historyAdapter);
        historyListView.setOnItemClickListener(new SearchResultClickListener(this));
        historyListView.setOnTouchListener(new SearchTouchListener(this));

        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(new QueryTextListener(this));
        TextView queryField = new SearchViewWrapper(searchView).getAutoCompleteView();
        if (queryField != null) {
            queryField.setFilters(new InputFilter[] {new MaxLengthInputFilter(this, maxQueryLength)});
        }

        dynamicView = (DynamicView) findViewById(R.id.search_dgrid_view);
        CellTemplate2 template = new TemplateFactory(this,
                getResources().getInteger(R.integer.default_template)).createTemplate();
        dynamicView.setColumnCounts(template.getPortraitColumns(), template.getLandscapeColumns());
        dynamicView.setCellSizeTable(template.getSizes());
        dynamicView.setAspectRatios(template.getSmallAspectRatio(), template.getLargeAspectRatio());
        resultAdapter = new ScrapbookAdapter(this, null);
        resultAdapter.setTemplateProvider(template);
        dynamicView.setAdapter(resultAdapter);
        dynamicView.setOnItemClickListener(new ItemClickListener(this));
        dynamicView.setOnScrollListener(new ScrollListener(this) {
            @Override
            public void onScroll(DynamicView view, int scroll) {
                super.onScroll(view, scroll);
                onGridScrolled(scroll);
            }
        });
        dynamicView.setOnTouchListener(new SearchTouchListener(this));
        // Hover previews of the results; the search screen has no share/delete handler for them.
        AirViewPopupController popupController = new AirViewPopupController(this,
                getResources().getInteger(R.integer.default_template));
        popupController.setShowTopOption(false);
        popupController.setClickCallback(new ViewSelectListener(this));
        popupController.setAnchorProvider(new PositionProvider(this));
        template.getDecoration().setPopupController(popupController);
        MultiWindowWrapper multiWindow = MultiwindowUtils.createMultiWindow(this);
        if (multiWindow != null) {
            multiWindow.setStateChangeListener(new SearchLayoutListener(this));
        }

        updateLayout();
        // SearchResultObserver shows the history with its clear-all footer, or the first-use hint.
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        isFinished = true;
        eventHandler.removeCallbacksAndMessages(null);
        userReader.finish();
        tagsUiSupporter.reset();
        if (activeUserReader == userReader) {
            activeUserReader = null;
        }
        if (resultCursor != null) {
            resultCursor.close();
            resultCursor = null;
        }
        historyAdapter.changeCursor(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the search of the current text and selected tags. type 1 is a typed search, 2 a tag
     * added to the previous result and 3 a search again from all clips.
     */
    final void startSearch(int type) {
        currentQuery = queryText;
        searchMode = type;
        searchManager.search(queryText, selectedTags, type, System.currentTimeMillis());
    }

    final void prepareSearch() {
        hideHistoryList();
    }

    final void showSearchResult(SearchResult result) {
        if (result == null || result.status == 4) {
            return;
        }
        if (result.status == 3) {
            // Nothing to search for: back to the history.
            searchMode = -2;
            currentQuery = null;
            // The adapter takes no null cursor; with its cursor closed it counts no clips.
            closeResultCursor(null);
            resultLayout.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.GONE);
            historyAdapter.notifyDataSetChanged();
            return;
        }
        hideHistoryList();
        resultAdapter.updateCursor(result.cursor, true);
        closeResultCursor(result.cursor);
        // The tag panels offer the tags of this result.
        tagsUiSupporter.loadResults(result.foundIds, selectedTags);
        if (selectedToggleId != -2) {
            loadToggleTags(selectedToggleId);
        }
        boolean found = resultCursor != null && resultCursor.getCount() > 0;
        ((TextView) noResultLayout.findViewById(R.id.no_founded_item)).setText(R.string.search_no_result);
        noResultLayout.setVisibility(found ? View.GONE : View.VISIBLE);
        resultLayout.setVisibility(found ? View.VISIBLE : View.GONE);
    }

    private void closeResultCursor(Cursor next) {
        if (resultCursor != null && resultCursor != next) {
            resultCursor.close();
        }
        resultCursor = next;
    }

    /**
     * Adds a tag to the selection with its chip, or takes it out when it is already selected.
     */
    final void addTag(int type, SearchTag tag) {
        if (selectedTags.containsKey(tag)) {
            removeSelectedTag(tag);
        } else {
            // The tag list view makes the chips, and removes them with its own animation.
            selectedTags.put(tag, null);
            selectedTagContainer.setTagItems(new ArrayList<SearchTag>(selectedTags.keySet()), true);
        }
        selectedTagArea.setVisibility(selectedTags.isEmpty() ? View.GONE : View.VISIBLE);
        updateLayout();
    }

    final void removeSelectedTag(SearchTag tag) {
        selectedTags.remove(tag);
        selectedTagContainer.setTagItems(new ArrayList<SearchTag>(selectedTags.keySet()), true);
        updateLayout();
        if (tag.type == 2 || tag.type == 3) {
            userReader.resetTagSelection(tag.value);
        }
    }

    /** Shows the tag as not selected in the open toggle panel. */
    final void deselectTag(SearchTag tag) {
        for (int i = 0; i < toggleTagContainer.getChildCount(); i++) {
            View row = toggleTagContainer.getChildAt(i);
            if (row instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) row).getChildCount(); j++) {
                    View tagView = ((ViewGroup) row).getChildAt(j).findViewById(R.id.tag_name);
                    if (tagView != null && tag.equals(tagView.getTag())) {
                        tagView.setSelected(false);
                    }
                }
            }
        }
    }

    final View findSelectedTagView(SearchTag tag) {
        return selectedTags.get(tag);
    }

    final int getSelectedTagCount() {
        return selectedTags.size();
    }

    /** A chip tapped in the tag list view is taken out as by its remove button. */
    @Override
    public void onTagChanged(SearchTag tag) {
        View removed = new View(this);
        removed.setTag(tag);
        new TagRemoveClickListener(this).onClick(removed);
    }

    /** The tag list view measured itself; updateLayout takes its height. */
    @Override
    public void onClear() {
    }

    /** Nothing is searched for: the tag panels offer all tags again. */
    final void resetUserTags() {
        tagsUiSupporter.loadTags();
        if (selectedToggleId != -2) {
            loadToggleTags(selectedToggleId);
        }
    }

    final void loadToggleTags(int toggleId) {
        ArrayList<LinearLayout> rows;
        if (toggleId == R.id.search_toggle_type) {
            rows = tagsUiSupporter.getFirstTagRows();
        } else if (toggleId == R.id.search_toggle_time) {
            rows = tagsUiSupporter.getSecondTagRows();
        } else {
            rows = tagsUiSupporter.getThirdTagRows();
        }
        toggleTagContainer.removeAllViews();
        if (rows != null) {
            for (LinearLayout row : rows) {
                if (row.getParent() != null) {
                    ((ViewGroup) row.getParent()).removeView(row);
                }
                toggleTagContainer.addView(row);
            }
        }
        toggleTagPanel.setVisibility(View.VISIBLE);
        updateLayout();
    }

    /** Selects the tapped toggle, or deselects it when it was selected; the others deselect. */
    final void selectToggle(int toggleId) {
        for (int id : toggleIds) {
            View toggle = findViewById(id);
            toggle.setSelected(id == toggleId && !toggle.isSelected());
        }
        selectedToggleId = toggleId;
    }

    final void onItemSelected(View view) {
        int position = dynamicView.getPositionForView(view);
        if (position >= 0 && position < resultAdapter.getCount()) {
            startActivity(DetailViewActivity.newIntentForClip(this, resultAdapter.getItemId(position)));
        }
    }

    final boolean isSoftInputShown() {
        return InputMethodManagerWrapper.isInputMethodShown(inputMethodManager);
    }

    final void hideSoftInput() {
        inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }

    final void hideSoftInputDelayed(int delay) {
        searchView.postDelayed(new HideKeyboardRunnable(this, searchView), delay);
    }

    final void clearSearchFocus() {
        searchView.clearFocus();
    }

    final void showHistoryList() {
        contentLayout.setVisibility(View.VISIBLE);
        historyListView.setVisibility(historyAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
    }

    final void hideHistoryList() {
        contentLayout.setVisibility(View.GONE);
    }

    /** Moves the header up by value pixels as it fades. */
    final void moveHeader(float value) {
        headerLayout.setTranslationY(-value);
    }

    /**
     * Keeps the result grid, the history and the empty message below a header of this height; the
     * top background fills that height while the header scrolls away.
     */
    final void setHeaderHeight(int height) {
        for (View v : new View[] {resultLayout, noResultLayout, contentLayout}) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
            lp.topMargin = height;
            v.setLayoutParams(lp);
        }
        topBackground.getLayoutParams().height = height;
        topBackground.requestLayout();
    }

    /** The header went: the results take its place. */
    final void onHeaderHidden() {
        isHeaderScrollable = false;
        setHeaderHeight(0);
    }

    /**
     * Once the results scroll past the header (ScrollListener moves it up with them), it fades out
     * and goes; back at the top it fades in again.
     */
    final void onGridScrolled(int scroll) {
        if (scroll > scrollValue && isHeaderScrollable) {
            isHeaderScrollable = false;
            animateHeader(ValueAnimator.ofFloat(0, scrollValue), new FadeOutUpdateListener(this, 0, scrollValue),
                    new HideAnimatorListener(this), new AlphaAnimation(1, 0), new HideTopAnimationListener(this));
        } else if (scroll == 0 && headerLayout.getVisibility() == View.GONE) {
            ((FrameLayout.LayoutParams) headerLayout.getLayoutParams()).topMargin = 0;
            setHeaderHeight(scrollValue);
            animateHeader(ValueAnimator.ofFloat(scrollValue, 0), new FadeInUpdateListener(this, scrollValue, -scrollValue),
                    new ShowAnimatorListener(this), new AlphaAnimation(0, 1), new ShowTopAnimationListener(this));
        }
    }

    private void animateHeader(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener update,
            Animator.AnimatorListener listener, Animation topAnimation,
            Animation.AnimationListener topListener) {
        animator.setDuration(300);
        animator.addUpdateListener(update);
        animator.addListener(listener);
        topAnimation.setDuration(300);
        topAnimation.setAnimationListener(topListener);
        topBackground.startAnimation(topAnimation);
        animator.start();
    }

    /**
     * Measures the header at the window's width: its height with the open tag panel and the chips,
     * and without them (headerBaseHeight), as ToggleClickListener and TagRemoveClickListener add
     * them up.
     */
    final void updateLayout() {
        headerLayout.measure(View.MeasureSpec.makeMeasureSpec(PinboardUtils.getContentWidth(this), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED);
        toggleTagPanelHeight = toggleTagPanel.getVisibility() == View.GONE ? 0 : toggleTagPanel.getMeasuredHeight();
        int tagAreaHeight = selectedTagArea.getVisibility() == View.GONE ? 0 : selectedTagArea.getMeasuredHeight();
        scrollValue = headerLayout.getMeasuredHeight();
        headerBaseHeight = scrollValue - toggleTagPanelHeight - tagAreaHeight;
        setHeaderHeight(scrollValue);
    }

    final void handleTouchDown() {
        if (isSoftInputShown()) {
            hideSoftInput();
        }
    }

    final void handleTouchDownForRegion() {
        clearSearchFocus();
        hideSoftInput();
    }

    final void relayoutSelectedTags() {
        updateLayout();
    }

    /** True while a typed search is still waiting for its timer. */
    final boolean needsResultUpdate() {
        return isSearchTimerPending;
    }

    final void updateResult(boolean now) {
        if (now) {
            eventHandler.removeMessages(4);
            isSearchTimerPending = false;
            startSearch(1);
        }
    }
}
