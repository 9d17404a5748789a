/*
 * Caps field length through LengthFilter and reports a cut edit as an error on the given
 * TextInputLayout or, with no layout, as a toast kept in the shared NameFilters.toast. The limit
 * is max; maxLength only fills the default message.
 */
package com.samsung.android.app.pinboard.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.design.widget.TextInputLayout;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.android.app.pinboard.R;

final class MaxLengthFilter extends InputFilter.LengthFilter {

    final Context context;
    final int maxLength;
    final TextInputLayout layout;
    final String message;

    MaxLengthFilter(int max, String message, Context context, int maxLength, TextInputLayout layout) {
        super(max);
        this.message = message;
        this.context = context;
        this.maxLength = maxLength;
        this.layout = layout;
    }
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        // Null means the edit fits; otherwise keep is the part that fits, e.g. max 10, 8
        // characters kept from dest and 5 typed keeps the first 2.
        CharSequence keep = super.filter(source, start, end, dest, dstart, dend);
        String message = this.message != null ? this.message : context.getResources().getString(R.string.toast_max_characters_available, maxLength);

        if(layout != null){

            if(keep != null){
                // Set only when no error shows, so repeated cut edits leave it alone.
                if(TextUtils.isEmpty(layout.getError())){
                    layout.setErrorEnabled(true);
                    layout.setError(message);
                }
            }else {
                layout.setErrorEnabled(false);
                if (context.getResources() != null) {
                    ColorStateList color = context.getResources().getColorStateList(R.color.colorPrimary, null);
                    layout.getEditText().setBackgroundTintList(color);
                }
            }

        }else {
            // The earlier toast is cancelled so toasts don't queue; a new one shows only when
            // input was cut.
            if(NameFilters.toast!=null){
                NameFilters.toast.cancel();
            }
            if (keep != null) {
                NameFilters.toast = Toast.makeText(context,message, Toast.LENGTH_SHORT);
                NameFilters.toast.show();
            }
        }

        if (!TextUtils.isEmpty(keep))
            keep = PinboardUtils.removeEnclosedAlphanumerics(keep);
        return keep;
    }
}
