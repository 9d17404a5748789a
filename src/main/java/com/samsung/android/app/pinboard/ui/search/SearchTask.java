/*
 * Runs one search on a background thread and hands the result to the owner's Handler. setParams
 * must be called before execution. onPreExecute posts a placeholder with status 4 as message 7,
 * and runSearch picks the search path from the keyword, the tag kinds and searchType. handleResult
 * posts message 3 when there was nothing to search, or message 2 with the filled result otherwise.
 * Each run fills the owner's currentResult rather than a result of its own, and a message-2 result
 * replaces SearchManager.matchedIds.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.database.MatrixCursor;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.HashSet;

class SearchTask extends AsyncTask<Void, Void, SearchResult> {

    final SearchManager owner;
    private String query = null;
    int searchType;
    private HashMap<SearchTag, View> tags = null;

    SearchTask(SearchManager owner) {
        this.owner = owner;
    }

    public void setParams(String query, HashMap<SearchTag, View> tags, int searchType) {
        this.query = query;
        this.tags = tags;
        this.searchType = searchType;
    }

    @Override
    protected SearchResult doInBackground(Void... params) {
        return runSearch(params);
    }

    protected SearchResult runSearch(Void... params) {
        owner.logSearchInput(query, tags);

        // An empty keyword with no tags gets status 3, and the stored ids are cleared so a later
        // narrowing search has nothing to narrow to.
        if(TextUtils.isEmpty(query) && (tags == null || tags.size() == 0)) {
            // nothing to search
            owner.currentResult.status = 3;
            SearchManager.matchedIds.clear();
            return owner.currentResult;
        } else {
            HashSet<Integer> results = null;

            // Status 1 means an empty keyword with no type-2 or type-3 tag. results stays null,
            // and makeResultCursor returns every row that passes the type and time filters.
            if(owner.isTagFree(tags)) {
                if(TextUtils.isEmpty(query)) {
                    owner.currentResult.status = 1;
                } else {
                    owner.currentResult.status = 2;
                    results = owner.searchTypically(query);
                }
            } else {
                if(TextUtils.isEmpty(query)) {
                    owner.currentResult.status = 2;
                    results = owner.searchByDeterminativeTags(tags);
                } else {
                    owner.currentResult.status = 2;
                    // With both a keyword and tags, searchType picks the path. A value of 2
                    // narrows tag matches to the previous ids, and 1 or 3 intersects keyword
                    // matches with tag matches. Any other value leaves results null, which becomes
                    // an empty id array.
                    if(searchType == 2) {
                        results = owner.searchByDeterminativeTagsByResultIds(tags);
                    } else if(searchType == 1 || searchType == 3) {
                        results = owner.searchTypicallyByResultIds(query, tags);
                    }
                }
            }

            owner.currentResult.foundIds = owner.toIntArray(results);
            owner.currentResult.cursor = owner.makeResultCursor(owner.currentResult, tags);

            // The id set is cleared only after its ids were copied into foundIds.
            if(results!= null) results.clear();

            return owner.currentResult;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // send an empty result in progress state
        SearchResult sres = new SearchResult(owner.currentResult.time);
        sres.cursor = new MatrixCursor(new String[0]);
        sres.status = 4;

        if(owner.handler != null) {
            Message msg = new Message();
            msg.what = 7;
            msg.obj = sres;
            owner.handler.sendMessage(msg);
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        handleProgress(values);
    }

    protected void handleProgress(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled(SearchResult searchResult) {
        handleCancelled(searchResult);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    protected void handleCancelled(SearchResult searchResult) {
        super.onCancelled(searchResult);
    }

    @Override
    protected void onPostExecute(SearchResult searchResult) {
        handleResult(searchResult);
    }

    protected void handleResult(SearchResult searchResult) {
        super.onPostExecute(searchResult);

        Message msg = new Message();

        if(searchResult.status == 3) {
            msg.what = 3;
            msg.obj = searchResult;
            if(owner.handler != null) owner.handler.sendMessage(msg);

        } else {
            // keep matched ids
            if(SearchManager.matchedIds == null) {
                SearchManager.matchedIds = new HashSet<Integer>();
            } else {
                SearchManager.matchedIds.clear();
            }
            if(searchResult.foundIds != null && searchResult.foundIds.length > 0) {
                for(int id : searchResult.foundIds) {
                    SearchManager.matchedIds.add(id);
                }
            }

            // update result
            msg.what = 2;
            msg.obj = searchResult;
            if(owner.handler != null) owner.handler.sendMessage(msg);
        }
    }
}
