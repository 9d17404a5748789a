package com.samsung.android.provider.smartclip;

import java.util.ArrayList;

/**
 * Splits a search string into terms at even indexes and the operators joining them ("&" or "OR")
 * at odd ones. Words without an operator between them are joined with "&"; "|" means OR.
 */
class SearchQueryParser {

    String[] parse(String query) {
        if (query == null) {
            return null;
        }
        ArrayList<String> result = new ArrayList<>();
        String operator = null;
        for (String word : query.trim().split("\\s+")) {
            if (word.isEmpty()) {
                continue;
            }
            if (word.equals("&") || word.equalsIgnoreCase("AND")) {
                operator = "&";
            } else if (word.equals("|") || word.equalsIgnoreCase("OR")) {
                operator = "OR";
            } else {
                if (!result.isEmpty()) {
                    result.add(operator != null ? operator : "&");
                }
                result.add(word);
                operator = null;
            }
        }
        return result.isEmpty() ? null : result.toArray(new String[0]);
    }
}
