/*
 * Adds query parameters either to an android Uri through its builder, or to a raw StringBuilder
 * URL with form encoding.
 */
package com.sec.android.sCloudSync.util;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Utility methods for building URL parameters.
 */
public final class UrlParamUtils {

  public static Uri appendTrueFlag(Uri uri, String key) {
    return appendQueryParam(uri, key, "true");
  }

  public static Uri appendQueryParam(Uri uri, String key, String value) {
    return uri.buildUpon().appendQueryParameter(key, value).build();
  }

  /**
   * Appends &key=value with both parts form-encoded in UTF-8, e.g. ("ctid", "a b") gives
   * "&ctid=a+b". On an encoding error nothing is appended and the same builder is returned.
   */
  public static StringBuilder appendEncodedParam(StringBuilder builder, String key, String value) {
	  try {
		  builder.append("&" + URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8"));
	  } catch (UnsupportedEncodingException e) {
		  e.printStackTrace();
	  }
	  return builder;
  }
 
}
