/*
 * Declares an empty class with no fields or methods.
 */
package com.samsung.android.app.pinboard.ui.category.drag;

class Placeholder {
}
