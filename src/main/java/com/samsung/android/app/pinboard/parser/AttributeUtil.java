package com.samsung.android.app.pinboard.parser;

import java.util.regex.Pattern;

/**
 * Attribute tests on the text of one HTML tag.
 */
public class AttributeUtil {

    /**
     * True when the tag text holds the attribute as a whole name followed by '=', e.g. "src" in
     * {@code <img src="a.png">} but not in {@code <img data-src="a.png">}.
     */
    public static boolean hasAttribute(String tag, String name) {
        if (tag == null || name == null) {
            return false;
        }
        return Pattern.compile("(^|[\\s<\"'])" + Pattern.quote(name) + "\\s*=", Pattern.CASE_INSENSITIVE)
                .matcher(tag).find();
    }
}
