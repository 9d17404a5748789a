package com.samsung.android.app.pinboard.parser;

import java.util.regex.Pattern;

/**
 * Tests HTML tag and URL text for a named attribute or parameter.
 */
public class AttributeUtil {

    /**
     * Returns true when text holds name followed by '=' as a whole attribute or parameter name,
     * e.g. "img.php?w=1&src=http://a/b.png" has "src".
     */
    public static boolean hasAttribute(String text, String name) {
        return text != null && Pattern.compile("(^|[^\\w-])" + Pattern.quote(name) + "\\s*=").matcher(text).find();
    }
}
