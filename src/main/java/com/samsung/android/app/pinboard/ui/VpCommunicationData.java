/*
 * Package-private holder for category, tag, mode, view and template settings plus tag lists;
 * newInstance creates one with every field at its default.
 */
package com.samsung.android.app.pinboard.ui;

import java.util.ArrayList;

public class VpCommunicationData {

	int mCategory;
	int mTag;
	int mLocTag;
	int mMode;
	int mViewType;
	int mTemplateType;
	boolean mResetList;
	ArrayList<Integer> mTagList;
	ArrayList<Integer> mLocTagList;
	
	public static VpCommunicationData newInstance(){
		return new VpCommunicationData();
	}
}
