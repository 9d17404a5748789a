/*
 * Reads a meta tag's type and value by direct calls. The constructor casts the given object once,
 * so a wrong type fails there rather than in a getter.
 */
package com.samsung.android.app.pinboard.compat;

import com.samsung.android.content.smartclip.SemSmartClipMetaTag;

class SemSmartClipMetaTagAdapter implements MetaTagApi {
    final SmartClipMetaTagWrapper owner;
    SemSmartClipMetaTag tag;

    public SemSmartClipMetaTagAdapter(SmartClipMetaTagWrapper metaTagWrapper, Object tag) {
        owner = metaTagWrapper;
        this.tag = (SemSmartClipMetaTag)tag;
    }

    @Override
    public String getValue() {
        return tag.getValue();
    }

    @Override
    public String getType() {
        return tag.getType();
    }
}
