/*
 * Static helpers that turn CellData fields and raw strings into what the card renderers display.
 * getDisplayTitle supplies the title for the image, list and text-only cards, and extractHost
 * supplies the url line of OneXGridUrlRenderer. No state is kept, so the helpers can be called in
 * any order.
 */
package com.samsung.android.app.pinboard.template.base;

import android.graphics.Rect;
import android.text.TextUtils;

import com.samsung.android.app.pinboard.template.CellData;

public class CardTextHelper {
    /**
     * Returns false only for 0 and 2; every other value passes, negatives included.
     */
    public static boolean isSupportedType(int type) {
        return type != 0 && type != 2;
    }

    /**
     * Extracts host name from URL
     *
     * @param url a url string
     * @return host name extracted from the url
     */
    public static String extractHost(String url) {
        if (url == null) {
            return null;
        }
        if (url.startsWith("http://")) {
            url = url.substring(7);
        } else if (url.startsWith("https://")) {
            url = url.substring(8);
        }
        if (url.contains("/")) {
            url = url.substring(0, url.indexOf("/"));
        }
        return url;
    }

    /**
     * A null input throws from split. A part that is not a plain integer, even with a space in it,
     * throws NumberFormatException. Split drops trailing empty parts, so "1,2,3," has three parts
     * and yields null.
     */
    public static Rect parseRect(String rectStr)
    {
        // 0,0,100,200 => Rect(0, 0, 100, 200)
        String [] points = rectStr.split(",");
        if (points.length != 4) {
            return null;
        }
        Rect rect = new Rect();
        rect.left = Integer.valueOf(points[0]);
        rect.top = Integer.valueOf(points[1]);
        rect.right = Integer.valueOf(points[2]);
        rect.bottom = Integer.valueOf(points[3]);
        return rect;
    }

    /**
     * Joins cropText1 and cropText2 with no separator: "a" and "b" give "ab", and only cropText2
     * "b" gives "b". Returns null when both are empty or cellData is null.
     */
    public static String getDisplayText(CellData cellData) {
        String text = null;
        if (cellData != null) {
            if (!TextUtils.isEmpty(cellData.cropText1)) {
                text = cellData.cropText1;
            }
            if (!TextUtils.isEmpty(cellData.cropText2)) {
                if (text == null) {
                    text = "";
                }
                text += cellData.cropText2;
            }
        }
        return text;
    }

    /**
     * A non-empty groupId picks cropText4 even when that is null or empty, with no fallback to
     * cropText1. Otherwise cropText1 is used if it is non-empty, else null.
     */
    public static String getDisplayTitle(CellData cellData) {
        String title = null;
        if (cellData != null) {
            if (!TextUtils.isEmpty(cellData.groupId)) {
                title = cellData.cropText4;
            } else if (!TextUtils.isEmpty(cellData.cropText1)) {
                title = cellData.cropText1;
            }
        }
        return title;
    }
}
