/*
 * Robolectric test that LocationTagService, started with action external and a given position,
 * inserts a location row and links it to an existing clip through the clip's location_id.
 */
package com.samsung.android.app.pinboard.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.app.pinboard.SmartClipUris;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationTagServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void locationServiceTagsClipWithGivenFix() {
        ContentValues clip = new ContentValues();
        clip.put("category_id", 1);
        clip.put("type", "text");
        clip.put("crop_time", System.currentTimeMillis());
        Uri clipUri = app.getContentResolver().insert(SmartClipUris.clipDataUri, clip);
        // The clip id taken from the insert uri is later handed to the service inside the double
        // array.
        long clipId = Long.parseLong(clipUri.getLastPathSegment());

        // location_value packs latitude, longitude and the clip id as doubles; integer ids below
        // 2^53 convert to double and back without loss. The address array holds six strings, one
        // of them null.
        Intent intent = new Intent(app, LocationTagService.class).setAction("external")
                .putExtra("location_value", new double[]{37.5665, 126.9780, clipId})
                .putExtra("location_address", new String[]{"Seoul", "Korea", "Seoul", null, "Sejong-daero", "en_US"});
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1, so the intent goes
        // through the service's normal start path.
        Robolectric.buildService(LocationTagService.class, intent).create().startCommand(0, 1);

        try (Cursor c = app.getContentResolver().query(SmartClipUris.clipDataUri, new String[]{"location_id"},
                "_id = ?", new String[]{String.valueOf(clipId)}, null)) {
            c.moveToFirst();
            long locationId = c.getLong(0);
            // A positive location_id shows that the service updated the clip row after inserting
            // the location.
            assertTrue(locationId > 0);
            try (Cursor l = app.getContentResolver().query(Uri.parse("content://com.samsung.android.SmartClip/location"),
                    new String[]{"latitude", "longitude", "location_info"}, "_id = ?", new String[]{String.valueOf(locationId)}, null)) {
                l.moveToFirst();
                // Coordinates are compared within 1e-6 because they are stored and read back as
                // floating point. location_info only has to contain one address part, here Seoul.
                assertEquals(37.5665, l.getDouble(0), 1e-6);
                assertEquals(126.9780, l.getDouble(1), 1e-6);
                assertTrue(l.getString(2), l.getString(2).contains("Seoul"));
            }
        }
    }
}
