/*
 * Runs search events for the activity on this handler's thread, switching on the message code and
 * recording that code in lastMessageType. Codes 1 and 8 add the tag in obj under type arg1 and
 * then start searches 2 and 3. Codes 2, 3 and 7 show the SearchResult carried in obj. Code 4 is
 * the delayed text search posted by QueryTextListener.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.os.Handler;
import android.os.Message;

import com.samsung.android.app.pinboard.util.SemLogger;

/**
 * search event handler
 * 
 * 
 */
class SearchEventHandler extends Handler {

    final SearchActivity activity;

    SearchEventHandler(SearchActivity sa) {
        activity = sa;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // After the activity has finished, no UI work is done. A result still arriving is released
        // by closing the activity's result cursor and resetting the result.
        if (activity.isFinished) {
            SemLogger.info("SearchActivity", "already finished. !!");
            if (msg.obj != null && msg.obj instanceof SearchResult) {
                SearchResult result = (SearchResult) msg.obj;
                if (activity.resultCursor != null) {
                    activity.resultCursor.close();
                    activity.resultCursor = null;
                }
                result.reset();
            }
        } else {
            SemLogger.info("SearchActivity", "Search EventHandler what : "
                    + msg.what);
            switch (msg.what) {
                case 1:
                    activity.lastMessageType = 1;
                    if (activity.isSoftInputShown()) {
                        activity.hideSoftInput();
                    }
                    // obj must be a SearchTag here; any other type throws ClassCastException at
                    // this cast.
                    SearchTag addTag = (SearchTag) msg.obj;
                    SemLogger.info("SearchActivity", "add tag type : "
                            + msg.arg1 + " tag : " + addTag.value);
                    activity.addTag(msg.arg1, addTag);
                    activity.startSearch(2);
                    break;
                case 2:
                    activity.lastMessageType = 2;
                    SearchResult filterResult = (SearchResult) msg.obj;
                    activity.showSearchResult(filterResult);
                    break;

                case 3:
                    activity.lastMessageType = 3;
                    SearchResult userResult = (SearchResult) msg.obj;
                    // A user tag result replaces the user tag state: the tags are reset and the
                    // stored userTagResult is dropped before the result is shown.
                    activity.resetUserTags();
                    activity.userTagResult = null;
                    activity.showSearchResult(userResult);
                    break;
                case 8:
                    activity.lastMessageType = 8;
                    if (activity.isSoftInputShown()) {
                        activity.hideSoftInput();
                    }
                    SearchTag addTagWithSearch = (SearchTag) msg.obj;
                    SemLogger.info("SearchActivity", "add tag type : "
                            + msg.arg1 + " tag : " + addTagWithSearch.value);
                    activity.addTag(msg.arg1, addTagWithSearch);
                    activity.startSearch(3);
                    break;
                case 7:
                    activity.lastMessageType = 7;
                    SearchResult result = (SearchResult) msg.obj;
                    activity.showSearchResult(result);
                    break;
                case 4:
                    activity.lastMessageType = 4;
                    SemLogger.info("SearchActivity", "searchIt by timer key : "
                            + activity.queryText);
                    // The pending flag is cleared after the search starts, so the next text change
                    // posts a new timer without removing anything.
                    activity.startSearch(1);
                    activity.isSearchTimerPending = false;
                    break;
                // Other codes are logged above and otherwise ignored.
                default:
                    break;
            }
        }
    }
}
