// Stand-in for the vendor platform's pen gesture system service; no such service runs off the vendor's devices.
package com.samsung.android.smartclip;

public class SpenGestureManager {
	public void setDisableGlobalAirBottonAppindex(int index) {
	}
}
