/*
 * Reads extra data directly from a SemSmartClipExtendedMetaTag on behalf of
 * SmartClipMetaTagWrapper2.
 */
package com.samsung.android.app.pinboard.compat;

import com.samsung.android.content.smartclip.SemSmartClipExtendedMetaTag;

class ExtendedMetaTagWrapper implements MetaTagDataApi {

    SemSmartClipExtendedMetaTag metaTag;
    final SmartClipMetaTagWrapper2 owner;

    public ExtendedMetaTagWrapper(SmartClipMetaTagWrapper2 owner, Object tagObject)
    {
        this.owner = owner;
        // The cast throws ClassCastException here, at construction time, if the tag is not that
        // type.
        metaTag = (SemSmartClipExtendedMetaTag)tagObject;
    }


    @Override
    public byte[] getExtraData() {
        return metaTag.getExtraData();
    }
}
