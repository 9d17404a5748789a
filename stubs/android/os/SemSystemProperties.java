// Compile-only stand-in for the vendor platform's android.os.SemSystemProperties; reads Android's own system properties.
package android.os;

public class SemSystemProperties {
    public static String get(String key) {
        try {
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSalesCode() {
        return get("ro.csc.sales_code");
    }
}
