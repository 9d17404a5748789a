package com.samsung.android.app.pinboard.text;

/**
 * Brings tag and URL strings into the form they take inside an HTML page, so they can be found
 * and replaced there.
 */
public class HtmlStringUtils {

    /**
     * Removes blanks around '=' and before '>' or "/>", and turns single quotes into double ones:
     * {@code <meta charset = 'utf-8' />} becomes {@code <meta charset="utf-8">}.
     */
    public static String normalizeTag(String tag) {
        if (tag == null) {
            return null;
        }
        return tag.replaceAll("\\s*=\\s*", "=").replace('\'', '"').replaceAll("\\s*/?\\s*>", ">");
    }

    /**
     * Escapes '&' as an HTML attribute holds it: "a?b=1&c=2" becomes "a?b=1&amp;c=2".
     */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        return url.trim().replace("&amp;", "&").replace("&", "&amp;");
    }
}
