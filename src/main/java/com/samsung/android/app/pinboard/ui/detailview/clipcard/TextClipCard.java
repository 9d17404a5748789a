/*
 * Shows a plain-text clip in an annotation text view with links. Annotations are stored per clip
 * id under "plain". applyThumbnail is routed to bindPlainText. In mode 0 it fills the text and
 * attaches listeners. In mode 1 it disables selection and adds a keyboard-hiding touch listener.
 * Each annotation operation runs the base class first, then applies to the text view.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.content.Context;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.clipmeta.AnnotationManager;
import com.samsung.android.app.pinboard.clipmeta.ClipData2;
import com.samsung.android.app.pinboard.clipmeta.ClipDataItem;
import com.samsung.android.app.pinboard.customview.annotationview.Annotation;
import com.samsung.android.app.pinboard.customview.annotationview.AnnotationTextView;

import java.util.ArrayList;

public class TextClipCard extends ClipCardView {

    private final String logTag = "TextClipCard";
    
    private AnnotationTextView textView;
    
    public TextClipCard(Context context, ClipData2 clipData, int count, int i) {
        super(context, clipData, count, i);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.detailview_card_layout;
    }
    
    @Override
    protected void updateEditButtons() {
        // The edit switch is always hidden for text clips.
        editSwitchButtonLayout.setVisibility(View.GONE);
    }
    
    @Override
    protected void bindViews() {
        super.bindViews();
        // The view is looked up after the base bind. The cast requires an AnnotationTextView.
        textView = (AnnotationTextView)findViewById(R.id.detailview_plaintext_textview);
    }
    
    @Override
    protected void applyThumbnail() {
        // Text clips have no image, so the thumbnail step fills in the text instead.
        bindPlainText();
    }

    protected void bindPlainText() {
        // Modes other than 0 and 1 change nothing here.
        if (mode == 0) {
            textView.setFocusable(true);
            textView.setFocusableInTouchMode(true);
            textView.setTextIsSelectable(true);
            
            ArrayList<ClipDataItem> child = getEntries(4, null);
            // With no entry, the method returns early, so no text, links or annotation listeners
            // are set.
            if(child == null || child.size() <= 0){
                return;
            }
            if (!TextUtils.isEmpty(child.get(0).metaValue)) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(child.get(0).metaValue);
                // Links are added after setText because Linkify scans the text the view currently
                // holds.
                Linkify.addLinks(textView, Linkify.ALL);
                
                if(textView instanceof AnnotationTextView){
                    ArrayList<Annotation> annotations = AnnotationManager.loadAnnotations(getContext(), clipId, "plain");
                    textView.setAnnotation(annotations);
                    textView.setOnAnnotationChangedListener(new TextAnnotationListener(TextClipCard.this));
                    textView.setOnMemoDeletedListener(new TextMemoDeletedListener(TextClipCard.this));
                }
            }
        } else if (mode == 1){
            if(textView != null){
                textView.setFocusable(false);
                textView.setFocusableInTouchMode(false);
                textView.setTextIsSelectable(false);
                // A new touch listener is set on every mode-1 bind, replacing the earlier one.
                textView.setOnTouchListener(new TextTouchListener(TextClipCard.this));
            }
        }

    }

    @Override
    public void discardChanges() {
        super.discardChanges();
    }
    
    @Override
    public void pause() {
        //do nothing
    }

    @Override
    public boolean hasChanges() {
        if(textView != null && textView instanceof AnnotationTextView){
            ArrayList<Annotation> annotations = ((AnnotationTextView)textView).getAnnotations();
            // Any difference from the base class's plainAnnotations reports a change before the
            // base class's own check runs.
            if(!AnnotationManager.isSameAnnotations(plainAnnotations, annotations)){
                return true;
            }
        }
        
        return super.hasChanges();
    }

    @Override
    public void onWindowChanged() {
        super.onWindowChanged();
        if(textView != null){
            ((AnnotationTextView)textView).refreshHighlightPopup();
        }
    }
    
    @Override
    public void setHighightModeEnabled(boolean enabled) {
        super.setHighightModeEnabled(enabled);
        if(textView != null && textView instanceof AnnotationTextView){
            ((AnnotationTextView)textView).setHighLightingMode(enabled);
            ((AnnotationTextView)textView).setOnHighlighting(new TextHighlightListener(TextClipCard.this,enabled));
        }
        
        if(!enabled) {
            // Links are re-added to the current text when highlighting is turned off.
            Linkify.addLinks(textView, Linkify.ALL);
        }
    }
    
    @Override
    public void selectEraser() {
        super.selectEraser();
        if(textView != null && textView instanceof AnnotationTextView){
            ((AnnotationTextView)textView).setHighlightEraser(true);
        }
    }
    
    @Override
    public void setHighlightColor(int color) {
        super.setHighlightColor(color);
        if(textView != null && textView instanceof AnnotationTextView){
            textView.setHighlightColor(color);
        }
    }
    
    @Override
    public void clearAnnotations() {
        super.clearAnnotations();
        if(textView != null && textView instanceof AnnotationTextView){
            ((AnnotationTextView)textView).clearAnnotations();
        }
    }
    
    @Override
    public boolean saveAnnotations() {
        if(textView != null && textView instanceof AnnotationTextView){
            ArrayList<Annotation> annotations = ((AnnotationTextView)textView).getAnnotations();
            // Text annotations are stored under this clip id first; the base class result is what
            // gets returned.
            AnnotationManager.saveAnnotations(getContext(), clipId, annotations, "plain");
        }
        return super.saveAnnotations();
    }

    @Override
    public void restoreAnnotations() {
        super.restoreAnnotations();
        if(textView != null && textView instanceof AnnotationTextView){
            // Reloads "plain" annotations from storage, dropping unsaved edits, and invalidates so
            // they are redrawn.
            ArrayList<Annotation> annotations = AnnotationManager.loadAnnotations(getContext(), clipId, "plain");
            textView.setAnnotation(annotations);
            textView.invalidate();
        }
    }
    
}
