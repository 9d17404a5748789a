// Stand-in for the vendor SDK's smart-clip meta tag (a type and a value), which only the vendor's devices provide.
package com.samsung.android.sdk.look.smartclip;

public class SlookSmartClipMetaTag {
    private final String type;
    private String value;

    public SlookSmartClipMetaTag(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
