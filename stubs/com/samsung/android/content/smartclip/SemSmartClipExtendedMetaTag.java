// Stand-in for the vendor platform's smart-clip meta tag that also carries binary extra data.
package com.samsung.android.content.smartclip;

public class SemSmartClipExtendedMetaTag extends SemSmartClipMetaTag {
    private final byte[] extraData;

    public SemSmartClipExtendedMetaTag(String type, String value, byte[] extraData) {
        super(type, value);
        this.extraData = extraData;
    }

    public byte[] getExtraData() {
        return extraData;
    }
}
