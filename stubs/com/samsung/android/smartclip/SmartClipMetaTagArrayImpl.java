// Stand-in for the vendor platform's list of smart-clip meta tags.
package com.samsung.android.smartclip;

import com.samsung.android.sdk.look.smartclip.SlookSmartClipMetaTag;

import java.util.ArrayList;

public class SmartClipMetaTagArrayImpl extends ArrayList<SlookSmartClipMetaTag> {
    public boolean addTag(SlookSmartClipMetaTag tag) {
        return add(tag);
    }

    public void removeTag(String type) {
        for (int i = size() - 1; i >= 0; i--) {
            if (type.equals(get(i).getType())) {
                remove(i);
            }
        }
    }
}
