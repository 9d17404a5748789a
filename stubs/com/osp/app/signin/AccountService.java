// Stand-in for the Samsung Account app's binder service (token requests).
package com.osp.app.signin;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.sa.aidl.SACallback;
import com.sa.aidl.SAServiceStub;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the token and user id it was made with. A null token answers every request with an
 * error, as for a refused sign-in.
 */
public class AccountService extends SAServiceStub {
	private final String accessToken;
	private final String userId;
	private final Map<String, SACallback> callbacks = new HashMap<>();

	public AccountService(String accessToken, String userId) {
		this.accessToken = accessToken;
		this.userId = userId;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public String requestAuthCode(String clientId, String clientSecret, String mccCode, SACallback callback) {
		String code = "reg" + (callbacks.size() + 1);
		callbacks.put(code, callback);
		return code;
	}

	@Override
	public boolean startRequest(int requestId, String callerUid, Bundle reqOption) throws RemoteException {
		SACallback callback = callbacks.get(callerUid);
		if (callback == null) {
			return false;
		}
		Bundle result = new Bundle();
		if (accessToken != null) {
			result.putString("access_token", accessToken);
			result.putString("user_id", userId);
			result.putString("cc", "GBR");
			callback.onResult(requestId, true, result);
		} else {
			result.putString("error_code", "SAC_0402");
			callback.onResult(requestId, false, result);
		}
		return true;
	}

	@Override
	public boolean hasAccount(String callerUid) {
		return accessToken != null;
	}

	@Override
	public boolean cancelRequest(int requestId, String callerUid, Bundle reqOption) {
		return false;
	}

	@Override
	public boolean queryStatus(int requestId, String callerUid, Bundle reqOption) {
		return false;
	}

	@Override
	public boolean setOption(int option, String callerUid, Bundle reqOption) {
		return false;
	}

	@Override
	public boolean getOption(int option, String callerUid, Bundle reqOption) {
		return false;
	}

	@Override
	public boolean removeOption(int option, String callerUid, Bundle reqOption) {
		return false;
	}
}
