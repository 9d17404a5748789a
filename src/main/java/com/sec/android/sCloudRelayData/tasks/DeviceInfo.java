package com.sec.android.sCloudRelayData.tasks;

/**
 * Device, account and network values ApiTask sends to the relay.
 */
class DeviceInfo {
	String macAddress;
	String manufacturer;
	String model;
	String imei;
	int networkType = -1;
	String deviceType;
	String account;
	String simMcc;
	String simMnc;
	String simOperator;
	String networkMcc;
	String networkMnc;
	String networkOperator;
}
