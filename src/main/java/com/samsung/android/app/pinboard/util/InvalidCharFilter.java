/*
 * Refuses an edit whose inserted text holds an emoji, an entry of NameFilters.INVALID_CHARS or
 * that entry's full-width form. It shows a toast and returns the replaced part of dest, so the
 * field keeps its old text; returning null accepts the edit unchanged.
 */
package com.samsung.android.app.pinboard.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.samsung.android.app.pinboard.R;

final class InvalidCharFilter implements InputFilter {

    final Context context;

    InvalidCharFilter(Context context) {
        this.context = context;
    }

    @Override
    public CharSequence filter(CharSequence source, int start,
                               int end, Spanned dest, int dstart, int dend) {

        // Only the inserted range start to end is scanned for removal.
        String charToCheck = source.subSequence(start, end).toString();

        if (charToCheck == null) {
            return dest.subSequence(dstart, dend);
        }
        // Emoji are tested first, so such input is refused before the per-character scan.
        if (EmojiDetector.containsEmoji(charToCheck)) {
            Toast.makeText(context, context.getResources().getString(R.string.toast_invalid_charactor), Toast.LENGTH_SHORT).show();
            return dest.subSequence(dstart, dend);
        }

        boolean change = false;

        // The contains check uses the whole source, not only start to end, and looks for the
        // character and its full-width form.
        for (String str : NameFilters.INVALID_CHARS) {
            if (source.toString().contains(str)
                    || source.toString().indexOf((char) (str.charAt(0) + 65248)) >= 0) {
                // Each pass strikes one occurrence of str, so up to l copies are removed; only the
                // change flag is read afterwards, so one hit refuses the whole edit.
                int l = charToCheck.length();
                for (int i = 0; i < l; i++) {
                    int index = charToCheck.indexOf(str);
                    if (index >= 0) {
                        change = true;
                        if (index < charToCheck.length()) {
                            charToCheck = charToCheck.substring(0, index) + charToCheck.substring(index + 1);
                        }
                    } else {
                        char key = str.charAt(0);
                        // Only codes 33 to 125 other than 63 get this test; adding 65248 maps '/'
                        // (47) to 65327, full-width U+FF0F.
                        if (key >= 33 && key < 126 && key != 63) {
                            // full-width form of the printable ASCII character
                            key = (char) (key + 65248);
                            index = charToCheck.indexOf(key);
                            if ((index >= 0) && (index < charToCheck.length())) {
                                change = true;
                                charToCheck = charToCheck.substring(0, index) + charToCheck.substring(index + 1);
                            }
                        }
                    }
                }
            }
        }

        if (change) {
            Toast.makeText(context, context.getResources().getString(R.string.toast_invalid_charactor), Toast.LENGTH_SHORT).show();
            return dest.subSequence(dstart, dend);
        }
        return null;
    }
}
