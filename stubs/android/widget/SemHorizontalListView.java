// Compile-only stand-in for the vendor platform's horizontal list view (present on the maker's devices only).
package android.widget;

import android.content.Context;

public class SemHorizontalListView extends ListView {
    public SemHorizontalListView(Context context) {
        super(context);
    }
}
