/*
 * Plain holder of five public strings describing a page, with no behaviour.
 */
package com.samsung.android.app.pinboard.util;

class PageInfo {

    public String url;
    public String path;
    public String title;
    public String contentId;
    public String text;
}
