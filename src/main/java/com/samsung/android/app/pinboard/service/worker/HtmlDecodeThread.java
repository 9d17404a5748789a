/*
 * Turns the JSON-encoded string that a page script returned into reader HTML on its own thread,
 * then hands the result to the shared UrlShareWorker. The wrapping quotes are cut from the decoded
 * text. The first character of the header text chooses left-to-right or right-to-left layout, and
 * a fixed head with CSS is placed in front before parseReaderData runs. The worker's articleData
 * field is overwritten in place at each step, and loadLock is released only at the end, after
 * parsing.
 */
package com.samsung.android.app.pinboard.service.worker;

import com.samsung.android.app.pinboard.json.JsonUtils;

class HtmlDecodeThread extends Thread {

    /**
     * Gives access to the worker whose articleData, parser and loadLock this thread uses.
     */
    final JsResultCallback callback;

    final String json;

    HtmlDecodeThread(JsResultCallback callback, String json) {
        super();
        this.callback = callback;
        this.json = json;
    }

    @Override
    public void run() {
        // jsonResult string contains multiple quotes, removed by decoding
        callback.urlShareWorker.articleData = JsonUtils.decodeJsonString(json).substring(1);
        // Strip trailing quote
        int last = callback.urlShareWorker.articleData.lastIndexOf('"');
        // Keeps everything before the last quote, so together with substring(1) one surrounding
        // pair of quotes is removed.
        callback.urlShareWorker.articleData = callback.urlShareWorker.articleData.substring(0, last);
        
        final String prefix = "class=\"SISO_header";
        int titleIndex = callback.urlShareWorker.articleData.indexOf(prefix);

        // Skips two characters past the prefix: in class="SISO_header">Title those two are the
        // closing quote and >, so titleChar is T.
        char titleChar = callback.urlShareWorker.articleData.charAt(titleIndex + prefix.length() + 2);
        
        String style = "<head><meta charset=\"utf-8\"/>"
                + "<meta name=\"viewport\" content=\"width=device-width, minimum-scale=1.0,initial-scale=1.0, maximum-scale=10.0,user-scalable=1\"/>"
                + "<style>.SISO_page {font-size: 0.94em; margin-top: 0px; word-wrap:break-word;line-height: 1.25em;}" + ".SISO_domain_name{font-size:12px; padding:5px 15px;"
                + " color:  #94acaa;}"
                + ".SISO_page-separator {display: none; font-size:10px;text-align:right;width:95%;color:#94acaa;padding-top:10px}"
                + ".SISO_page-num {font-size:10px;color:#94acaa}" + ".SISO_page-total {font-size:10px;color:#94acaa} "
                + "body{ font-family: roboto;margin:0px;padding:0px;} "
                + "#reader_content_div{ font-family: roboto; margin-bottom: 35px; margin-left: 12px; margin-right: 12px;} "
                + ".SISO_header {font-size: 1.473em; margin-left: 12px; margin-bottom: 5px;" + "margin-right: 12px;margin-top: 12px;line-height:1.5em;}"
                + " div,table,tr,td {background-color:rgba(247,247,247,1) !important;background:none !important;}" + " h1 { font-size: 1.17em; margin: .83em 0 }"
                + " h2 { font-size: 1.17em; margin: .83em 0 }"
                + " h3 { font-size: 1.0em; margin: 1.5em 0 }"
                + " h4 { font-size: .83em; margin: 1.67em 0 }"
                + " h5 { font-size: .75em; margin: 1.67em 0 }"
                + " h6 { font-size: .75em; margin: 1.67em 0 }"
                + " a{text-decoration: none;}"
                + " hr{margin: 5px 12px;}"
                + " </style>";

        // Check arabic by unicode
        if (titleChar >= '\u0600' && titleChar <= '\u06ff') {
            // Characters from U+0600 to U+06FF belong to the Arabic block, and this extra rule
            // sets right-to-left direction for the whole page.
            style = "<style>html{ direction:rtl;}</style>" + style;
        }

        // Override font-size style
        callback.urlShareWorker.parseReaderData(style + callback.urlShareWorker.articleData);

        // Release load lock
        callback.urlShareWorker.releaseLock(callback.urlShareWorker.loadLock);
    }

}
