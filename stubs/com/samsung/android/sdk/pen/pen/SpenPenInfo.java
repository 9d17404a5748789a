// Stand-in for the pen SDK's description of an installed pen.
package com.samsung.android.sdk.pen.pen;

public class SpenPenInfo {
    public String className;
    public String name;

    public SpenPenInfo(String className) {
        this.className = className;
        this.name = className.substring(className.lastIndexOf('.') + 1);
    }
}
