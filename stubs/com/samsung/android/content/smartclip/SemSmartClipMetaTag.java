// Stand-in for the vendor platform's smart-clip meta tag (a type and a value), present only on the vendor's devices.
package com.samsung.android.content.smartclip;

public class SemSmartClipMetaTag {
    private final String type;
    private final String value;

    public SemSmartClipMetaTag(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
