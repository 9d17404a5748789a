// Compile-only stand-in for the vendor platform's carrier (CSC) feature store; no carrier features are set here.
package com.samsung.android.feature;

public class SemCscFeature {
    private static final SemCscFeature INSTANCE = new SemCscFeature();

    public static SemCscFeature getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String tag) {
        return false;
    }

    public String getString(String tag) {
        return "";
    }
}
