/*
 * Declares an empty final class with no members.
 */
package com.samsung.android.app.pinboard.customview.annotationview;

public final class AnnotationConstants {
}
