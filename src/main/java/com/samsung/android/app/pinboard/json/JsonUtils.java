package com.samsung.android.app.pinboard.json;

/**
 * Undoes the escapes of a JSON string literal as WebView.evaluateJavascript returns it. The
 * surrounding quotes stay, so callers strip them themselves.
 */
public class JsonUtils {

    public static String decodeJsonString(String json) {
        if (json == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(json.length());
        int length = json.length();
        for (int i = 0; i < length; i++) {
            char c = json.charAt(i);
            // A backslash in the last position has nothing to escape, so it is copied as is.
            if (c != '\\' || i + 1 >= length) {
                sb.append(c);
                continue;
            }
            char next = json.charAt(++i);
            switch (next) {
                case 'n':
                    sb.append('\n');
                    break;
                case 't':
                    sb.append('\t');
                    break;
                case 'r':
                    sb.append('\r');
                    break;
                case 'b':
                    sb.append('\b');
                    break;
                case 'f':
                    sb.append('\f');
                    break;
                case 'u':
                    if (i + 4 < length) {
                        sb.append((char) Integer.parseInt(json.substring(i + 1, i + 5), 16));
                        i += 4;
                    } else {
                        sb.append(next);
                    }
                    break;
                default:
                    // \" \\ \/ and any other escaped character stand for themselves
                    sb.append(next);
                    break;
            }
        }
        return sb.toString();
    }
}
