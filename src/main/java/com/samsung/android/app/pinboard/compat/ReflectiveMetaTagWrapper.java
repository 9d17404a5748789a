/*
 * Gives SmartClipMetaTagWrapper2 the extra bytes of a tag handled without the Sem classes. The
 * tag's class is looked up once in the constructor. Each read then finds getExtraData by name and
 * invokes it on the stored tag.
 */
package com.samsung.android.app.pinboard.compat;

import com.samsung.android.app.pinboard.util.SemLogger;

import java.lang.reflect.Method;

// Reads the extra data of the legacy meta tag class through reflection
class ReflectiveMetaTagWrapper implements MetaTagDataApi {

    Class implClass;
    Object metaTag;
    final SmartClipMetaTagWrapper2 owner;

    public ReflectiveMetaTagWrapper(SmartClipMetaTagWrapper2 owner, Object tagObject)
    {
        this.owner = owner;
        metaTag = tagObject;
        try
        {
            implClass = Class.forName("com.samsung.android.smartclip.SmartClipMetaTagImpl");
        }
        catch(Exception e)
        {
            SemLogger.error("SmartClipMetaTagImplWrapper", "Fail: " + e);
        }
    }


    @Override
    public byte[] getExtraData() {
        byte data[] = null;
        try
        {
            Method m = implClass.getDeclaredMethod("getExtraData", new Class[0]);
            // Returns null when the lookup or the call fails, including when the constructor left
            // implClass null.
            data = (byte[])m.invoke(metaTag, new Object[0]);
        }
        catch(Exception e)
        {
            SemLogger.error("SmartClipMetaTagImplWrapper", "Fail: " + e);
        }
        return data;
    }
}
