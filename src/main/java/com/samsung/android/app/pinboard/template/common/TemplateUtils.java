/*
 * Static helpers shared by the cell templates: crop-shape checks, choosing display text, trimming
 * a URL to its host and parsing a comma-separated rectangle.
 */
package com.samsung.android.app.pinboard.template.common;

import android.graphics.Rect;
import android.text.TextUtils;

import com.samsung.android.app.pinboard.template.CellData;

public class TemplateUtils {

    public static boolean isRectangleStyleCrop(int cropShape) {
        boolean isRectangleStyle = true;
        // Only shapes 0 and 2 count as non-rectangular; every other value, negatives included,
        // gives true.
        if ((cropShape == 0) || (cropShape == 2)) {
            isRectangleStyle = false;
        }
        return isRectangleStyle;
    }

    public static String getDisplayText(CellData data)
    {
        if (data == null) {
            return null;
        }
        String text = null;
        // Title wins over plainText; null data or both empty gives null, so callers must
        // null-check.
        if ((!TextUtils.isEmpty(data.title))) {
            text = data.title;
        } else if (!TextUtils.isEmpty(data.plainText)) {
            text = data.plainText;
        }
        return text;
    }

    public static String parserUrl(String url)
    {
        if(url.startsWith("http://")){
            url = url.substring(7);
        } else if(url.startsWith("https://")){
            url = url.substring(8);
        }
        // Once any scheme is removed, everything from the first slash on is dropped, so
        // host/path/x yields host and a port stays attached; url must not be null.
        return url.contains("/") ?  url.substring(0, url.indexOf("/")) : url;
    }

    public static Rect getRectFromString(String rectString)
    {
        Rect rect = null;
        String[] rectArray = rectString.split(",");
        // Any count other than four parts gives null; "10,20,30,40" gives left 10, top 20, right
        // 30, bottom 40, while a non-numeric or space-padded part throws NumberFormatException.
        if (rectArray.length == 4)
        {
            rect = new Rect();
            rect.left = Integer.valueOf(rectArray[0]);
            rect.top = Integer.valueOf(rectArray[1]);
            rect.right = Integer.valueOf(rectArray[2]);
            rect.bottom = Integer.valueOf(rectArray[3]);
        }

        return rect;
    }
}
