// Stand-in for the SPP push agent's binder service (app registration).
package com.sec.spp.push;

import android.os.IBinder;

import com.sec.push.ipc.PushClientServiceStub;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registers apps and gives each a registration id at once.
 */
public class PushClientService extends PushClientServiceStub {
	private final Map<String, String> registrations = new LinkedHashMap<>();

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public void registerApp(String applicationPackage, String senderId) {
		if (!registrations.containsKey(applicationPackage)) {
			registrations.put(applicationPackage, "spp" + (registrations.size() + 1));
		}
	}

	@Override
	public void unregisterApp(String applicationPackage) {
		registrations.remove(applicationPackage);
	}

	@Override
	public String getRegistrationId(String applicationPackage) {
		return registrations.get(applicationPackage);
	}

	@Override
	public boolean isPushEnabled() {
		return true;
	}

	@Override
	public String[] getRegisteredApps() {
		return registrations.keySet().toArray(new String[0]);
	}

	@Override
	public void requestPush(String applicationPackage) {
	}
}
