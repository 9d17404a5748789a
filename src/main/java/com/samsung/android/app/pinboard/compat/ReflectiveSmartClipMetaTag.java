/*
 * Reads a meta tag's type and value by reflection on a tag class that the constructor resolves by
 * name. Each getter looks up the declared no-argument method and invokes it on the stored tag. It
 * returns null after logging if anything fails, including a failed class lookup that leaves
 * tagClass null.
 */
package com.samsung.android.app.pinboard.compat;

import com.samsung.android.app.pinboard.util.SemLogger;

class ReflectiveSmartClipMetaTag implements MetaTagApi {
    final SmartClipMetaTagWrapper owner;

    Object tag;
    Class tagClass;

    public  ReflectiveSmartClipMetaTag(SmartClipMetaTagWrapper metaTagWrapper, Object tag) {
        owner = metaTagWrapper;
        this.tag = tag;

        try {
            tagClass = Class.forName("com.samsung.android.sdk.look.smartclip.SlookSmartClipMetaTag");
        } catch (Exception e) {
            SemLogger.error("SlookSmartClipMetaTagWrapper", "Fail: " + e);
        }
    }


    @Override
    public String getValue() {
        String value = null;
        try {
            // getDeclaredMethod with no parameter types finds only the no-argument overload.
            value = (String)tagClass.getDeclaredMethod("getValue").invoke(tag);
        } catch (Exception e) {
            SemLogger.error("SlookSmartClipMetaTagWrapper", "Fail: " + e);
        }
        return value;
    }

    @Override
    public String getType() {
        String type = null;
        try {
            type = (String) tagClass.getDeclaredMethod("getType").invoke(tag);
        } catch (Exception e) {
            SemLogger.error("SlookSmartClipMetaTagWrapper", "Fail: " + e);
        }
        return type;
    }
}
