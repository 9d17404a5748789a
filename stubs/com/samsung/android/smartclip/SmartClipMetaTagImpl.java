// Stand-in for the vendor platform's smart-clip meta tag that may carry extra data beside its type and value.
package com.samsung.android.smartclip;

import com.samsung.android.sdk.look.smartclip.SlookSmartClipMetaTag;

public class SmartClipMetaTagImpl extends SlookSmartClipMetaTag {
	private final byte[] extraData;

	public SmartClipMetaTagImpl(String type, String value, byte[] extraData) {
		super(type, value);
		this.extraData = extraData;
	}

	public byte[] getExtraData() {
		return extraData;
	}
}
