/*
 * Creates and reads smart clip meta tags, choosing direct platform types or reflection by
 * PinboardUtils.isSamsungDevice(). create builds a raw tag object from a type and a value. The
 * constructor wraps such an object, so getValue and getType forward to the matching adapter.
 */
package com.samsung.android.app.pinboard.compat;

import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;
import com.samsung.android.content.smartclip.SemSmartClipMetaTag;

public class SmartClipMetaTagWrapper {
    MetaTagApi delegate;


    /**
     * The result is a raw tag object, not a wrapper, and it is null if the reflective construction
     * fails.
     */
    public static Object create(String type, String value) {
        Object object = null;
        if (PinboardUtils.isSamsungDevice()) {
            object = new SemSmartClipMetaTag(type, value);
        }
        else {

            try {
                object = Class.forName("com.samsung.android.sdk.look.smartclip.SlookSmartClipMetaTag")
                        .getConstructor(String.class, String.class)
                        .newInstance(type, value);
            } catch (Exception e) {
                SemLogger.error("SlookSmartClipMetaTagWrapper", "Fail: " + e);
            }

        }

        return object;
    }

    public SmartClipMetaTagWrapper(Object tag) {
        if (PinboardUtils.isSamsungDevice()) {
            delegate = new SemSmartClipMetaTagAdapter(this,tag);
        }
        else {
            delegate = new ReflectiveSmartClipMetaTag(this,tag);

        }

    }

    public String getValue() {
        return delegate.getValue();
    }

    public String getType() {
        return delegate.getType();
    }

}
