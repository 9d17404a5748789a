/*
 * Rebuilds AuthInformation objects for the Parcelable framework. The raw interface methods return
 * Object and delegate to typed helpers, which log and then either read a parcel or allocate an
 * array whose slots all start null.
 */
package com.sec.android.sCloudSync.Auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.sec.android.sCloudSync.support.DataSyncLog;

final class AuthInformationCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return createInformation(in);
	}
	
	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public AuthInformation createInformation(Parcel in) {
		DataSyncLog.debug("AuthInformation", "createFromParcel(Parcel in)");
		return new AuthInformation(in);
	}

	public AuthInformation[] createArray(int size) {
		DataSyncLog.debug("AuthInformation", "newArray(int size)");
		return new AuthInformation[size];
	}

}
