// Compile-only stand-in for the vendor platform's list of smart-clip meta tags (present on the maker's devices only).
package com.samsung.android.content.smartclip;

import java.util.ArrayList;

public class SemSmartClipMetaTagArray extends ArrayList<SemSmartClipMetaTag> {
}
