/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.samsung.android.app.pinboard.compat;

class WrapperPlaceholder {
}
