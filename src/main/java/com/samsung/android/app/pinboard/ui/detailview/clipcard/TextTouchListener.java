/*
 * Hides the soft keyboard on any touch while it is shown. It always returns false, so the touch is
 * not consumed and the view handles it normally. TextClipCard attaches it in mode 1.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.samsung.android.app.pinboard.compat.InputMethodManagerWrapper;

class TextTouchListener implements android.view.View.OnTouchListener {

    final TextClipCard card;
    
    TextTouchListener(TextClipCard card) {
        this.card = card;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        InputMethodManager imm;
         imm = (InputMethodManager) card.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (InputMethodManagerWrapper.isInputMethodShown(imm)) {
             InputMethodManagerWrapper.forceHideSoftInput(imm);
             return false;
        }
        return false;
    } 
}
