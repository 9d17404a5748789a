/*
 * Carries authentication results across process boundaries as a Parcelable. writeToParcel writes
 * two ints and then six strings, and the Parcel constructor, reached through CREATOR, reads them
 * back in the same order. Verbose logs mask mKey and accessToken as *** but print the other
 * fields.
 */
package com.sec.android.sCloudSync.Auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.sec.android.sCloudSync.support.DataSyncLog;

public final class AuthInformation implements Parcelable {

	/**
	 * -1 marks a value never read from a parcel; a null Parcel leaves every field at these
	 * defaults.
	 */
	public int status = -1;
	public int sKey = -1;

	public String mKey = null;
	public String userId = null;
	public String regId = null;
	public String accessToken = null;
	public String baseUrl = null;
	public String baseUrl2 = null;

	public static final Parcelable.Creator<AuthInformation> CREATOR = new AuthInformationCreator();
	
	AuthInformation(Parcel in) {
		DataSyncLog.debug("AuthInformation", "AuthInformation(Parcel in)");
		if(in != null) {
			status = in.readInt();
			sKey = in.readInt();
			// Read order must match the write order in writeToParcel exactly, or every later field
			// is shifted.
			mKey = in.readString(); userId = in.readString();
			regId = in.readString(); accessToken = in.readString();
			baseUrl = in.readString(); baseUrl2 = in.readString();
			DataSyncLog.verbose("AuthInformation", "AuthInformation--" + "status = " + status + 
					",\n" + "sKey = " + sKey + 
					",\n" + "mKey = " + (mKey != null ? "***" : null) + 
			        ",\n" + "userID= " + userId + 
					",\n" + "regID= " + regId + 
			        ",\n" + "accTok= " + (accessToken != null ? "***" : null) + 
			        ",\n" + "baseURL= " + baseUrl + 
			        ",\n" + "baseURL2= " + baseUrl2 );
		}
	}

	@Override
	public int describeContents() {
		DataSyncLog.debug("AuthInformation", "describeContents()");
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int arg1) {
		DataSyncLog.debug("AuthInformation", "writeToParcel(Parcel out, int arg1)");
		DataSyncLog.verbose("AuthInformation", "writeToParcel--" + "\n" + "status = " + status + 
				",\n" + "sKey = " + sKey + 
				",\n" + "mKey = " + (mKey != null ? "***" : null) + 
		        ",\n" + "userID= " + userId + 
				",\n" + "regID= " + regId + 
		        ",\n" + "accTok= " + (accessToken != null ? "***" : null) + 
		        ",\n" + "baseURL= " + baseUrl + 
		        ",\n" + "baseURL2= " + baseUrl2 );
		// A null Parcel writes nothing, yet the logging above still runs.
		if(out != null) {
			out.writeInt(status); out.writeInt(sKey);
			out.writeString(mKey); out.writeString(userId); 
			out.writeString(regId); out.writeString(accessToken); 
			out.writeString(baseUrl); out.writeString(baseUrl2);
		}
	}

}
