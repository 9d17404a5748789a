// Stand-in for the vendor platform's list of smart-clip meta tags.
package com.samsung.android.content.smartclip;

import java.util.ArrayList;

public class SemSmartClipMetaTagArray extends ArrayList<SemSmartClipMetaTag> {
}
