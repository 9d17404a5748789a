package com.samsung.android.app.pinboard.util;

/**
 * Finds emoji in text: pictographs outside the Basic Multilingual Plane (surrogate pairs), the
 * symbol and dingbat blocks and the emoji variation selector.
 */
class EmojiDetector {

    static boolean containsEmoji(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (PinboardUtils.isSurrogatePairAt(text, i) || (ch >= 0x2600 && ch <= 0x27BF) || ch == 0xFE0F) {
                return true;
            }
        }
        return false;
    }
}
