/*
 * Runs face detection on a bitmap through a platform face detector reached only by reflection, and
 * copies each found face's rectangle into the caller's list. The constructor looks up the detector
 * class and its singleton once. process converts other bitmap formats to an ARGB_8888 copy, clears
 * the output list and returns the detector's own count, or 0 for a null bitmap or any reflective
 * failure.
 */
package com.samsung.android.app.pinboard.compat;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.samsung.android.app.pinboard.util.SemLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

class SecFaceDetector implements BitmapProcessor {


	Class detectorClass;
	Object detector = null;

	SecFaceDetector() {
		try {
			detectorClass = Class.forName("com.sec.android.secvision.face.FaceDetector");
			Method getInstance = detectorClass.getDeclaredMethod("getInstance");
			// getInstance is static, so the receiver is null; if any lookup here fails, detector
			// stays null and the failure is only logged.
			detector = getInstance.invoke(null);
		} catch(Exception e) {
			SemLogger.error("FaceDetectorWrapper", "Fail: " + e);
		}
	}


	@Override
	public int process(Bitmap bitmap, ArrayList<FaceRect> rects) {
		if (bitmap == null) {
			return 0;
		}
		SemLogger.debug("TAK", "Sdl find face");
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            // The mutable copy is what gets passed to the detector, so the caller's bitmap is not
            // changed.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }


    	int nums = 0;
    	rects.clear();
		try {
			Method method = detectorClass.getDeclaredMethod("findFaces", Bitmap.class, ArrayList.class);
			Class faceClass = Class.forName("com.sec.android.secvision.face.Face");

			ArrayList list = new ArrayList();
			// The returned count comes from the detector's return value, not from the size of the
			// filled list.
			nums = (Integer)method.invoke(detector, bitmap, list);
			for (int i = 0; i < list.size(); i++) {
				Object face = list.get(i);
				Field field = faceClass.getDeclaredField("rect");
				Rect rect = (Rect)field.get(face);
				rects.add(new FaceRect(rect));
			}
	
        } catch (Exception e) {
            // A constructor that failed also ends up here, because the reflective calls then throw
            // inside this try.
            SemLogger.error("FaceDetectorWrapper", "Fail: " + e);
            nums = 0;
        }

        return nums;
	}
}
