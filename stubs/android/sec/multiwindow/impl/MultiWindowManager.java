// Stand-in for the vendor platform's multi-window system service; no such service runs off the vendor's devices.
package android.sec.multiwindow.impl;

public class MultiWindowManager {
	public void minimizeAll() {
	}
}
