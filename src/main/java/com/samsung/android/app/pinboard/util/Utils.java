/*
 * Static helpers used across the app: display size and density read from the application context,
 * null-tolerant closing that logs failures instead of throwing, length and direction of a drag
 * vector, dp/pixel conversions, and reading and writing one system setting that controls location
 * tagging.
 */
package com.samsung.android.app.pinboard.util;

import android.content.Context;
import android.database.Cursor;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.samsung.android.app.pinboard.PinboardApplication;

import java.io.Closeable;

public class Utils {
	private static final String TAG = "Pinboard";
	
	/**
	 * Metrics come from the default display through the application context, so callers don't need
	 * a Context of their own.
	 */
	public static float getDeviceDensity() {
        Context context = PinboardApplication.getAppContext();
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.density;
	}
	
	public static float getScreenWidth() {
        Context context = PinboardApplication.getAppContext();
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
	}
	
	public static float getScreenHeight() {
        Context context = PinboardApplication.getAppContext();
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
	}
	
	/**
	 * Returns the screen width in pixels, truncated to an int.
	 */
	public static int getWindowWidth(Context context) {
		return (int) getScreenWidth();
	}

	/**
	 * A null argument does nothing; any Throwable from close is logged as a warning and swallowed.
	 */
	public static void closeSilently(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (Throwable t) {
			SemLogger.warnWithThrowable("Pinboard", "close fail", t);
		}
	}

	public static void closeSilently(ParcelFileDescriptor fd) {
		if (fd != null) {
			try {
				fd.close();
			} catch (Throwable t) {
				SemLogger.warnWithThrowable("Pinboard", "fail to close", t);
			}
		}
	}
	
	public static void closeSilently(Cursor cursor) {
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Throwable t) {
				SemLogger.warnWithThrowable("Pinboard", "fail to close", t);
			}
		}
	}
	
	/**
	 * Returns the Euclidean length of the vector: dx=3, dy=-4 gives sqrt(9+16) = 5.
	 */
	public static float getSFEffectOffset(float dx, float dy) {
		
	    float abs_x = Math.abs(dx);
	    float abs_y = Math.abs(dy);
	    
	    float offset_pow = (float) (Math.pow(abs_x, 2.0) + Math.pow(abs_y, 2.0));
	    float offset = (float) Math.sqrt(offset_pow);
	    
	    return offset;
	}

	/**
	 * Returns degrees in the range -180 to 180, equal to Math.toDegrees(Math.atan2(dy, -dx)) in
	 * every quadrant and on the axes. For example, (1,1) gives 45+90 = 135 and (-1,-1) gives
	 * -(90-45) = -45; the axis cases are handled first, so (1,0) gives 180.
	 */
	public static float getSFEffectAngle(float dx, float dy) {
		float angle;

	    if (dx == 0 && dy == 0) {
	        angle = 0;
	    } 
	    else if (dx == 0) {
	        if (dy > 0) { 
	            angle = 90; 
	        } else { 
	            angle = -90; 
	        }
	    } 
	    else if (dy == 0) {
	        if (dx > 0) { 
	            angle = 180; 
	        } else { 
	            angle = 0; 
	        }
	    } 
	    else {

	            angle = (float) Math.toDegrees(Math.atan(Math.abs(dx) / Math.abs(dy)));
	        angle = Math.abs(angle);
	            
	        if (dx < 0 && dy < 0) { 
	            angle = -(90 - angle); 
	        }
	        if (dx > 0 && dy > 0) { 
	            angle += 90; 

	        } 
	        if (dx > 0 && dy < 0){ 
	            angle = -90 - angle; 

	        } 
	        if (dx < 0 && dy > 0) { 
	            angle = 90 - angle; 

	        }
	    }

	    return angle;
	}
	
	public static int PixelToDp(Context context, int pixel) {

		DisplayMetrics metrics = context.getResources()
				.getDisplayMetrics();
		// Divides by the density scale (densityDpi / 160): 300 px at 480 dpi gives 300 / 3 = 100
		// dp, truncated toward zero.
		float dp = pixel / (metrics.densityDpi / 160F);
		
		return (int) dp;
	}

	public static int DpToPixelResID(Context context, int resID) {

		// The dimension resource is resolved straight to whole pixels by the resource system.
		float px = context.getResources().getDimensionPixelSize(resID);
		   
		return (int) px;
	}
	
	public static int DpToPixel(Context context, int DP) {
		// Scales by the display density and truncates: 16 dp at density 3.0 gives 48.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DP, context.getResources().getDisplayMetrics());
		return (int) px;
	}
	
	public static int getScreenOrientation() {
		Context context = PinboardApplication.getAppContext();
		// Returns the Configuration orientation constant of the application context.
		return context.getResources().getConfiguration().orientation;
	}
	
	/**
	 * A missing setting yields 0, and any exception is logged and also yields 0; the value read is
	 * logged on every call.
	 */
	public static int getLocationTagSetting(Context context) {
		int value = 0;
		try {
			value = Settings.System.getInt(context.getContentResolver(),
					"tag_current_location_scrapbook", 0);
		} catch(Exception e) {
			SemLogger.info(TAG, "fail finding location setting");
		}
		SemLogger.info(TAG, "EnableLocation: " + value);
		return value;
	}
	
	public static void setLocationTagSetting(Context context, int value) {
		try {
			// A failed write is only logged, so callers get no sign that the setting didn't
			// change.
			Settings.System.putInt(context.getContentResolver(), "tag_current_location_scrapbook",
					value);
		} catch(Exception e) {
			SemLogger.info(TAG, "fail finding location setting");
		}
	}
}
