/*
 * Declares an empty package-private class that has no fields or methods.
 */
package com.samsung.android.app.pinboard.util;

class EmptyPlaceholder {
}
