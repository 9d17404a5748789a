// Stand-in for the pen SDK's text helper: strings looked up by resource name, and the flip font in use.
package com.samsung.android.sdk.pen.util;

import android.content.Context;
import android.provider.Settings;

public class SPenUtilText {

    private final Context mContext;

    public SPenUtilText(Context context) {
        mContext = context;
    }

    public String setString(String name) {
        return mContext.getString(mContext.getResources().getIdentifier(name, "string", mContext.getPackageName()));
    }

    /** The user's flip font as a path, or "default" when none is chosen. */
    public String getFontPathFlipFont(Context context, int type) {
        String font = Settings.System.getString(context.getContentResolver(), "flip_font_style");
        return font == null || font.isEmpty() ? "default" : font;
    }
}
