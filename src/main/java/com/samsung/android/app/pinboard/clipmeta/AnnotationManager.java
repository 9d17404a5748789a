/*
 * Stores text annotations for clips as one JSON object in each clip's "annotation" meta entry. The
 * object is keyed by a caller-chosen category string, such as "maintitle", and each key holds an
 * array of annotation objects. Writes read the whole object, change one key, delete the stored
 * entry and insert a fresh one. A key with no annotations is dropped, and an empty object leaves
 * no entry at all. Most failures are caught and printed, so callers get false or an empty list
 * rather than an exception.
 */
package com.samsung.android.app.pinboard.clipmeta;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.app.pinboard.customview.annotationview.Annotation;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AnnotationManager {
    public static void deleteAnnotations(Context context, long clipId) {
        // Removes the whole annotation entry for this clip, covering every key at once.
        MetaDataHelper.deleteMetaData(context, "annotation", clipId);
    }

    public static void removeAnnotation(Context context, long clipId, String key) {
        try {
            JSONObject categories = null;
            // A null or empty meta value means nothing is stored; in that case nothing is deleted
            // or written.
            String annotations = MetaDataHelper.getMetaValue(context, clipId, "annotation");
            if (annotations != null && annotations.length() > 0) {
                categories = new JSONObject(annotations);
            }
            if (categories != null) {
                if (categories.has(key)) {
                    categories.remove(key);
                }
                // The entry is deleted and rewritten from the parsed object even when the key was
                // absent.
                deleteAnnotations(context, clipId);
                // If removing the key emptied the object, the entry stays deleted instead of
                // storing {}.
                if (categories.length() > 0) {
                    ClipMeta annotationMetaItem = new ClipMeta();
                    // The cast keeps only the low 32 bits of clipId.
                    annotationMetaItem.clipId = (int) clipId;
                    annotationMetaItem.metaKey = "annotation";
                    annotationMetaItem.metaValue = categories.toString();
                    MetaDataHelper.insertMetaItem(context, annotationMetaItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean saveAnnotations(Context context, long clipId, ArrayList<Annotation> annotations, String key) {
        try {
            JSONObject categories;
            // Starts from the stored object, or from an empty one, so other keys survive the save.
            ClipMeta annotationMetaItem = MetaDataHelper.queryMetaItem(context, clipId, "annotation");
            if (annotationMetaItem == null || TextUtils.isEmpty(annotationMetaItem.metaValue)) {
                categories = new JSONObject();
            } else {
                categories = new JSONObject(annotationMetaItem.metaValue);
            }
            // The old array for the key is dropped, so the new list replaces it instead of merging
            // with it.
            if (categories != null && categories.has(key)) {
                categories.remove(key);
            }
            JSONArray array = new JSONArray();
            for (Annotation a : annotations) {
                JSONObject obj = toJson(a);
                if (obj != null) {
                    array.put(obj);
                }
            }
            // An empty list leaves the key absent, so saving an empty list deletes that key's
            // annotations.
            if (array.length() > 0) {
                categories.put(key, array);
            }
            deleteAnnotations(context, clipId);
            if (categories.length() > 0) {
                annotationMetaItem = new ClipMeta();
                annotationMetaItem.clipId = (int) clipId;
                annotationMetaItem.metaKey = "annotation";
                annotationMetaItem.metaValue = categories.toString();
                MetaDataHelper.insertMetaItem(context, annotationMetaItem);
            }
            // Returns true even when nothing is inserted, for example after the last key was
            // cleared.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean saveAnnotationsForEach(Context context, ArrayList<Long> clipList, ArrayList<Annotation> annotets, String key) {
        boolean result = true;
        if (clipList != null) {
            Iterator iterator = clipList.iterator();
            while (iterator.hasNext()) {
                // Every clip is still saved, but the result becomes false if any individual save
                // fails.
                result &= saveAnnotations(context, ((Long) iterator.next()).longValue(), annotets, key);
            }
        }
        return result;
    }

    private static JSONObject toJson(Annotation annotation) {
        JSONObject data = new JSONObject();
        try {
            // Start and end are stored as one string; start 5 and end 12 become "5,12", which
            // fromJson splits back.
            data.put("range", annotation.start + "," + annotation.end);
            data.put("id", annotation.id);
            data.put("highlight_color", annotation.color);
            // memo is written only when non-empty, and fromJson yields null when it is absent, so
            // an empty memo reads back as null.
            if (!TextUtils.isEmpty(annotation.memo)) {
                data.put("memo", annotation.memo);
            }
        } catch (JSONException e) {
            // On a put failure the partly filled object is still returned, so this method never
            // returns null.
            e.printStackTrace();
        }
        return data;
    }

    public static ArrayList<Annotation> loadAnnotations(Context context, long clipId, String key) {
        ArrayList<Annotation> finalAnnotations = new ArrayList();
        try {
            ClipMeta annotationMetaItem = MetaDataHelper.queryMetaItem(context, clipId, "annotation");
            if (!(annotationMetaItem == null || TextUtils.isEmpty(annotationMetaItem.metaValue))) {
                // A stored value that is not valid JSON, or a bad range, is caught below and
                // results in an empty list.
                ArrayList<Annotation> annotations = parseAnnotations(new JSONObject(annotationMetaItem.metaValue), key);
                if (annotations != null && annotations.size() > 0) {
                    finalAnnotations.addAll(annotations);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalAnnotations;
    }

    /**
     * Returns the "maintitle" annotations shared by all the given clips, or an empty list if any
     * clip differs. While the reference list is empty, each next clip's list replaces it instead
     * of being compared, so leading clips without annotations are skipped. For example, clips with
     * empty, {x}, {x} give {x}, while {x} followed by {y} gives an empty list.
     */
    public static ArrayList<Annotation> loadMatchingAnnotations(Context context, ArrayList<Long> items) {
        ArrayList<Annotation> compareAnns = new ArrayList();
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            Long item = (Long) iterator.next();
            if (compareAnns == null || compareAnns.isEmpty()) {
                compareAnns = loadAnnotations(context, item.longValue(), "maintitle");
            } else if (!isSameAnnotations(compareAnns, loadAnnotations(context, item.longValue(), "maintitle"))) {
                SemLogger.error("AnnotationManager", "item is not valid");
                compareAnns = new ArrayList();
                break;
            }
        }
        return compareAnns;
    }

    /**
     * Treats null and an empty list as equal; otherwise it requires equal sizes and compares the
     * lists as sets using Annotation.equals. Duplicates are not counted: [a,a,b] and [a,b,b] both
     * have size 3, and removeAll leaves both copies empty, so they compare equal.
     */
    public static boolean isSameAnnotations(ArrayList<Annotation> prevAnns, ArrayList<Annotation> anns) {
        boolean result = false;
        if (prevAnns == anns) {
            result = true;
        } else if (prevAnns == null && anns != null && anns.size() == 0) {
            result = true;
        } else if (anns == null && prevAnns != null && prevAnns.size() == 0) {
            result = true;
        } else if (!(prevAnns == null || anns == null || prevAnns.size() != anns.size())) {
            // Works on copies so that removeAll leaves the callers' lists unchanged.
            ArrayList<Annotation> temp1 = new ArrayList(prevAnns);
            ArrayList<Annotation> temp2 = new ArrayList(anns);
            temp1.removeAll(anns);
            temp2.removeAll(prevAnns);
            if (temp1.isEmpty() && temp2.isEmpty()) {
                result = true;
            }
        }
        return result;
    }

    private static ArrayList<Annotation> parseAnnotations(JSONObject jObj, String key) throws JSONException {
        ArrayList<Annotation> annotations = new ArrayList();
        if (jObj.has(key)) {
            JSONArray jsonArray = jObj.getJSONArray(key);
            for (int i = 0; i < jsonArray.length(); i++) {
                Annotation ann = fromJson(jsonArray.getJSONObject(i));
                if (ann != null) {
                    annotations.add(ann);
                }
            }
        }
        return annotations;
    }

    private static Annotation fromJson(JSONObject json) {
        Annotation annotation = null;
        try {
            // A range without a comma throws ArrayIndexOutOfBoundsException, and a non-number
            // throws NumberFormatException. Neither is a JSONException, so both escape to the
            // catch in loadAnnotations.
            int start = Integer.parseInt(json.getString("range").split(",")[0]);
            int end = Integer.parseInt(json.getString("range").split(",")[1]);
            annotation = new Annotation(json.getLong("id"), start, end, json.getInt("highlight_color"), json.has("memo") ? json.getString("memo") : null);
        } catch (JSONException e) {
            // A missing field gives a null result, which parseAnnotations skips.
            e.printStackTrace();
        }
        return annotation;
    }
}
