/*
 * Adds extra-data access to SmartClipMetaTagWrapper. At construction it chooses between a direct
 * reader and a reflective reader for the same tag object.
 */
package com.samsung.android.app.pinboard.compat;

import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

public class SmartClipMetaTagWrapper2 extends SmartClipMetaTagWrapper
{

    MetaTagDataApi metaTagData;

    public SmartClipMetaTagWrapper2(Object tag)
    {
        super(tag);
        if(PinboardUtils.isSamsungDevice())
            metaTagData = new ExtendedMetaTagWrapper(this, tag);
        else
        metaTagData = new ReflectiveMetaTagWrapper(this, tag);
    }

    public  static boolean isSmartClipMetaTagImpl(Object tag) {
        boolean result = false;
        try {
            // When isSamsungDevice() is true the result stays false and no lookup is made.
            // Otherwise it is true only when the tag's class is exactly SmartClipMetaTagImpl, not
            // a subclass. A null tag ends in the catch and gives false.
            if(!PinboardUtils.isSamsungDevice())
                result = tag.getClass() == Class.forName("com.samsung.android.smartclip.SmartClipMetaTagImpl");
        }
        catch(Exception e) {
            SemLogger.error("SmartClipMetaTagImplWrapper", "Fail: " + e);
        }
        return result;
    }

    public byte[] getExtraData() {
        return metaTagData.getExtraData();
    }

}
