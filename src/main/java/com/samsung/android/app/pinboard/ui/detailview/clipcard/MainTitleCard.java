/*
 * Shows one editable main title shared by a group of clip ids. In mode 0 the title comes from the
 * first id. It is drawn in an annotation view with a clip-count subtitle. Any other mode passed to
 * setMode shows an edit field instead, capped at 100 characters. A shared text watcher copies
 * typed text into editedTitle. saveChanges and hasChanges compare editedTitle with the loaded
 * title. Annotations are loaded across all ids and saved to each id under "maintitle". The
 * package-private helper listeners reach back into this card through clipCardCallback and
 * editedTitle.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.clipmeta.AnnotationManager;
import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.customview.annotationview.Annotation;
import com.samsung.android.app.pinboard.customview.annotationview.AnnotationEditText;
import com.samsung.android.app.pinboard.customview.annotationview.AnnotationTextView;
import com.samsung.android.app.pinboard.ui.detailview.UpdateListener;
import com.samsung.android.app.pinboard.util.NameFilters;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class MainTitleCard extends RelativeLayout implements
        SmartClipUris, ClipCardItem {
    private final String logTag = "ListHeader";

    Context context;
    /**
     * Clip ids this card covers. If null, bindTitle logs and binds nothing, and childCount stays
     * 0. The first id supplies the title, and every id receives saved titles and annotations.
     */
    private ArrayList<Long> children;

    /**
     * Taken once in inflateLayout from children.size(). It feeds the subtitle count and guards the
     * highlight snapshot against an empty list.
     */
    private int childCount;
    /**
     * Title as loaded in mode 0. It is the baseline that editedTitle is compared against. It stays
     * null if the first bind finds no children.
     */
    private String title;
    /**
     * Package-private so MainTitleTextWatcher can write it. Each mode-0 bind with at least one
     * child resets it to title, which drops earlier unsaved typing.
     */
    String editedTitle;
    // 0: normal, 1: edit, 2: highlight
    private int mode;
    /**
     * Annotations of the first child taken when highlighting starts. In mode 2, hasChanges
     * compares the view against this list.
     */
    private ArrayList<Annotation> highlightAnnotations;

    /**
     * Read directly by the helper listeners, each of which checks it for null. Updates are
     * therefore lost until setClipCardCallback is called.
     */
    UpdateListener clipCardCallback;
    /**
     * Kept as one instance so bindTitle can remove it before adding it again, never registering it
     * twice.
     */
    private TextWatcher titleWatcher = new MainTitleTextWatcher(this);

    public MainTitleCard(Context context, ArrayList<Long> children) {
        super(context);
        this.context = context;
        this.children = children;

        // The layout must be inflated first, because bindTitle finds all its views inside it.
        inflateLayout();
        bindTitle();
    }

    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.detailview_main_title_layout, this);

        if (children != null) {
            childCount = children.size();
        }
    }

    private void bindTitle() {
        if (children == null) {
            SemLogger.error(logTag,
                    "unable to compose, mChildren is null!!");
            return;
        }

        LinearLayout normalTitleLayout = (LinearLayout) findViewById(R.id.detailview_normal_main_title_layout);
        LinearLayout editTitleLayout = (LinearLayout) findViewById(R.id.detailview_edit_main_title_layout);
        
        // Only mode 0 takes the normal branch; 1, and 2 if given to setMode, both show the edit
        // layout.
        if (mode == 0) {
            // With an empty list, title keeps its earlier value, so a first bind falls through to
            // the placeholder text.
            if (children.size() > 0) {
                title = ContentManager.getCropText4(context,
                        children.get(0));
                editedTitle = title;

                SemLogger.debug(logTag, "mTitle = " + title);
            }

            editTitleLayout.setVisibility(View.GONE);
            TextView mainTitleView = (TextView) normalTitleLayout.findViewById(R.id.detailview_main_title);
            
            if(mainTitleView != null){
                if(mainTitleView instanceof AnnotationTextView){
                    // Annotations matching across every child are loaded, not just the first
                    // child's. The annotation and memo listeners are attached on each mode-0 bind.
                    ArrayList<Annotation> annotations = AnnotationManager.loadMatchingAnnotations(context, children);
                    ((AnnotationTextView) mainTitleView).setAnnotation(annotations);
                    ((AnnotationTextView) mainTitleView).setOnAnnotationChangedListener(new MainTitleAnnotationListener(MainTitleCard.this));
                    ((AnnotationTextView) mainTitleView).setOnMemoDeletedListener(new MainTitleMemoDeletedListener(MainTitleCard.this));
                }
                if (!TextUtils.isEmpty(title)) {
                    mainTitleView.setText(title);
                    if(mainTitleView instanceof AnnotationTextView){
                        ((AnnotationTextView) mainTitleView).setAnnotationLock(false);
                    }
                } else {
                    // When the title is empty, a placeholder string is shown. The view's
                    // annotations are emptied and locked.
                    mainTitleView.setText(R.string.detailview_main_title);
                    if(mainTitleView instanceof AnnotationTextView){
                        ((AnnotationTextView) mainTitleView).setAnnotation(new ArrayList<Annotation>());
                        ((AnnotationTextView) mainTitleView).setAnnotationLock(true);
                        // Stored "maintitle" annotations are wiped for every child, but only when
                        // some still match, which avoids a needless write.
                        if(AnnotationManager.loadMatchingAnnotations(context, children).size() != 0){
                            AnnotationManager.saveAnnotationsForEach(getContext(), children, new ArrayList<Annotation>(), "maintitle");
                        }
                    }
                }
            }
            normalTitleLayout.setVisibility(View.VISIBLE);
                TextView childCountView = (TextView) normalTitleLayout.findViewById(R.id.detailview_main_title_content_count);
                // The count is formatted into the subtitle string; for example, three ids give the
                // string filled with 3.
                childCountView.setText(context.getResources().getString(R.string.detailview_sub_title, childCount));

        } else {
            normalTitleLayout.setVisibility(View.GONE);
            editTitleLayout.setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.detailview_edit_main_title_title))
                    .setContentDescription(
                            getResources().getString(R.string.detailview_merge_main_title) + " ," +
                            getResources().getString(R.string.header));
        	//find main title edit layout
            TextInputLayout inputLayout = (TextInputLayout) editTitleLayout.findViewById(R.id.detailview_edit_maint_title_text_input_layout);
            // The field is taken from the TextInputLayout so the length filter below can report
            // through that layout.
            EditText editTitle = (EditText) inputLayout.getEditText();
            editTitle.setHint(context.getResources().getString(R.string.detailview_merge_enter_main_title));
            // An empty editedTitle leaves the field's current text in place rather than clearing
            // it.
            if (!TextUtils.isEmpty(editedTitle)) {
                editTitle.setText(editedTitle);
            }

            // Puts the caret after the last character so typing appends.
            editTitle.setSelection(editTitle.length());
            editTitle.setVisibility(View.VISIBLE);
            // The 100 limit here matches the limit that MainTitleTextWatcher trims to.
            editTitle.setFilters(new  InputFilter[] {NameFilters.createLengthFilter(this.getContext(), 100, inputLayout)});
            // The same watcher instance is used on every bind into edit mode, so it is removed
            // before being added to keep a single registration.
            editTitle.removeTextChangedListener(titleWatcher);
            editTitle.addTextChangedListener(titleWatcher);
            if(editTitle instanceof AnnotationEditText){
                // Annotations in the edit field start from the same matching set as the normal
                // view.
                ArrayList<Annotation> annotations = AnnotationManager.loadMatchingAnnotations(context, children);
                ((AnnotationEditText) editTitle).setAnnotation(annotations);
            }
        }
    }

    @Override
    public void setMode(int mode) {
        // The mode is stored before rebinding because bindTitle picks its layout from it.
        this.mode = mode;
        bindTitle();
    }
    
    /**
     * Mode 2 snapshots the first child's main-title annotations so hasChanges can detect later
     * changes. Disabling returns to mode 0 without calling bindTitle, so the layouts are left as
     * they are.
     */
    public void setHighightModeEnabled(boolean enabled){
        
        if(enabled){
            mode = 2;
            // The snapshot comes from the first child only, through loadAnnotations. The
            // childCount check avoids get(0) on an empty list.
            if(childCount > 0){
                highlightAnnotations = AnnotationManager.loadAnnotations(context, children.get(0), "maintitle");
            }
        } else {
            mode = 0;
            if(highlightAnnotations != null){
                // The snapshot is emptied in place; with mode back at 0, hasChanges no longer
                // reads it.
                highlightAnnotations.clear();
            }
        }
        
        // This cast throws if the title view is not an AnnotationTextView.
        AnnotationTextView annotationTextView = (AnnotationTextView)(TextView) findViewById(R.id.detailview_main_title);
        annotationTextView.setHighLightingMode(enabled);
        // A fresh listener captures enabled, so the callback's update state can only become true
        // while highlighting is on.
        annotationTextView.setOnHighlighting(new MainTitleHighlightListener(MainTitleCard.this, enabled));
    }

    @Override
    public void saveChanges() {
        EditText editTitle = (EditText)findViewById(R.id.detailview_edit_main_title);
        if (editTitle != null) {
            SemLogger.debug(logTag, "save() : main title : " + editedTitle);
            // The title is written to every child only when it changed; for example, title "A" and
            // editedTitle "A" skip the write.
            if (!TextUtils.equals(title, editedTitle)) {
                ContentManager.setCropText4ForIdList(context, editedTitle, children);
            }
            
            if(editTitle instanceof AnnotationEditText){
                ArrayList<Annotation> annotations = ((AnnotationEditText)editTitle).getAnnotations();
                // The edit field's annotations replace the "maintitle" annotations of each child.
                AnnotationManager.saveAnnotationsForEach(context, children, annotations, "maintitle");
            }
            
            editTitle.setText("");
        }
    }

    @Override
    public void discardChanges() {
        // Discarding only empties the field; nothing is written to storage.
        clearEditText();
    }
    
    private void clearEditText(){
        EditText editTitle = (EditText)findViewById(R.id.detailview_edit_main_title);
        editTitle.setText("");
    }

    @Override
    public void pause() {
        // Pausing needs no work for this card.
        return;
    }
    
    @Override
    public boolean hasChanges() {
        // In mode 2, it compares the view's annotations with the snapshot; a null snapshot, when
        // there are no children, counts as unchanged. In mode 1, it compares the text. In mode 0,
        // it always reports no change.
        if(mode == 2){
            TextView tv = (TextView)findViewById(R.id.detailview_main_title);
            if(tv != null && tv instanceof AnnotationTextView){
                ArrayList<Annotation> annotations = ((AnnotationTextView)tv).getAnnotations();
                if(highlightAnnotations != null 
                        && !AnnotationManager.isSameAnnotations(highlightAnnotations, annotations)){
                    return true;
                }
            }
        } else if(mode == 1) {
            if (!TextUtils.equals(title, editedTitle)) {
                return true;
            }
        }
        
        return false;
    }

    @Override
    public void setHighlightColor(int color) {
        TextView tv = (TextView)findViewById(R.id.detailview_main_title);
        if(tv != null && tv instanceof AnnotationTextView){
            // The colour is set only when the title view supports annotations.
            tv.setHighlightColor(color);
        }
    }

    @Override
    public void clearAnnotations() {
        TextView tv = (TextView)findViewById(R.id.detailview_main_title);
        if(tv != null && tv instanceof AnnotationTextView){
            ((AnnotationTextView)tv).clearAnnotations();
        }
    }

    @Override
    public void selectEraser() {
        TextView tv = (TextView)findViewById(R.id.detailview_main_title);
        if(tv != null && tv instanceof AnnotationTextView){
            ((AnnotationTextView)tv).setHighlightEraser(true);
        }
        return;
    }

    @Override
    public boolean saveAnnotations() {
        LinearLayout normalTitleLayout = (LinearLayout) findViewById(R.id.detailview_normal_main_title_layout);
        // Reached by memo deletion as well. The view is cast directly, and the current annotations
        // are saved to every child. It always returns true.
        AnnotationTextView mainTitleView = (AnnotationTextView) normalTitleLayout.findViewById(R.id.detailview_main_title);
        if(mainTitleView != null){
            ArrayList<Annotation> annotations = mainTitleView.getAnnotations();
            AnnotationManager.saveAnnotationsForEach(getContext(), children, annotations, "maintitle");
        }
        
        return true;
    }

    @Override
    public void restoreAnnotations() {
        LinearLayout normalTitleLayout = (LinearLayout) findViewById(R.id.detailview_normal_main_title_layout);
        AnnotationTextView mainTitleView = (AnnotationTextView) normalTitleLayout
                .findViewById(R.id.detailview_main_title);
        if(mainTitleView != null){
            // Reloads the matching set from storage over any unsaved view edits, then invalidates
            // so the view redraws with it.
            mainTitleView.setAnnotation(AnnotationManager.loadMatchingAnnotations(context, children));
            mainTitleView.invalidate();
        }
    }

    @Override
    public void onWindowChanged() {
        LinearLayout normalTitleLayout = (LinearLayout) findViewById(R.id.detailview_normal_main_title_layout);
        AnnotationTextView mainTitleView = (AnnotationTextView) normalTitleLayout
                .findViewById(R.id.detailview_main_title);
        if(mainTitleView != null){
            // Lets the title view reposition its highlight popup after the window changes.
            mainTitleView.refreshHighlightPopup();
        }

    }
    
    public void setClipCardCallback(UpdateListener callback){
        clipCardCallback = callback;
    }

    public void handleFocusChange(int wndFocusChangedType) {
        // Only types 1 and 2, and only in mode 0, drop focus from the card. Any exception from
        // clearFocus is logged and swallowed.
        switch (wndFocusChangedType) {
            case 1:
            case 2:
                if (mode == 0){
                    try {
                        this.clearFocus();
                    } catch (Exception e) {
                        SemLogger.debug(logTag , "Fail to clear focus");
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }
}
