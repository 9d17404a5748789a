/*
 * The view argument is ignored. The card looks up its own normal title view, takes that view's
 * annotations, and stores them under "maintitle" for every child id.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import com.samsung.android.app.pinboard.customview.annotationview.AnnotationTextView;
import com.samsung.android.app.pinboard.customview.annotationview.OnMemoDeletedListener;

/**
 * Deleting a memo persists the remaining annotations by calling saveAnnotations.
 */
class MainTitleMemoDeletedListener implements OnMemoDeletedListener{

    final MainTitleCard card;
    
    MainTitleMemoDeletedListener(MainTitleCard card){
        this.card = card;
    }
    
    @Override
    public void onMemoDeleted(AnnotationTextView view) {
        card.saveAnnotations();
    }
}
