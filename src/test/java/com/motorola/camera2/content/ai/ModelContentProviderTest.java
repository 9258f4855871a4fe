/*
 * Robolectric tests that reach the model provider only through the application's ContentResolver.
 * They check that a query returns one row holding a version code, that insert, update and delete
 * leave that code unchanged, and that the manifest exports the provider behind a single permission
 * for both reads and writes. They also check that each listed model path opens its own asset,
 * while write modes and unknown paths fail. The model helper builds every URI, and queryVersion
 * turns a query into an Integer or null.
 */
package com.motorola.camera2.content.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Goes through the ContentResolver of the application, which creates the provider from the
 * project's AndroidManifest.xml.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelContentProviderTest {
    /**
     * Must equal the authority declared in the manifest, since resolveContentProvider looks it up
     * by this string.
     */
    private static final String AUTHORITY = "com.motorola.camera2.content.ai";
    /**
     * Pairs of model path and dotted version, used only to build the expected asset text, such as
     * "placeholder for relight 2.0\n".
     */
    private static final String[][] MODELS = {
            { "relight", "2.0" }, { "human_model_image", "1.0" }, { "human_model_video", "1.0" },
            { "fpp_aisd_model", "1.0" }, { "gesture_auto_capture_model", "2.2" },
            { "seg_back", "1.0" }, { "mot_ev_plus", "1.1" }, { "scene_detection_model", "1.6" },
            { "smile_detection_model", "1.2" }, { "smile_detection_quant_model", "1.1" } };

    private final ContentResolver resolver =
            RuntimeEnvironment.getApplication().getContentResolver();

    private static Uri model(String path) {
        return Uri.parse("content://" + AUTHORITY + "/" + path);
    }

    /**
     * A null cursor, expected for unknown paths, yields null; try-with-resources skips close on a
     * null resource, so no exception follows.
     */
    private Integer queryVersion(String path) {
        try (Cursor cursor = resolver.query(model(path), null, null, null, null)) {
            if (cursor == null) {
                return null;
            }
            // Exactly one row is required, and getColumnIndexOrThrow fails the test if the version
            // column is absent.
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            return cursor.getInt(cursor.getColumnIndexOrThrow("version"));
        }
    }

    @Test
    public void queryAnswersWithTheModelVersionCode() {
        assertEquals(Integer.valueOf(200), queryVersion("relight"));
        assertEquals(Integer.valueOf(202), queryVersion("gesture_auto_capture_model"));
        assertNull(queryVersion("unknown_model"));
    }

    @Test
    public void writesChangeNothing() {
        ContentValues values = new ContentValues();
        values.put("version", 999);
        // The write calls must return null or zero rows, and the final query proves 999 was not
        // stored.
        assertNull(resolver.insert(model("relight"), values));
        assertEquals(0, resolver.update(model("relight"), values, null, null));
        assertEquals(0, resolver.delete(model("relight"), null, null));
        assertEquals(Integer.valueOf(200), queryVersion("relight"));
    }

    @Test
    public void manifestExportsTheProviderBehindItsPermission() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ProviderInfo info = pm.resolveContentProvider(AUTHORITY, 0);
        assertNotNull(info);
        assertEquals(ModelContentProvider.class.getName(), info.name);
        assertTrue(info.exported);
        assertEquals(Manifest.permission.ACCESS, info.readPermission);
        assertEquals(Manifest.permission.ACCESS, info.writePermission);
        // The permission must also be declared, not merely named on the provider.
        assertNotNull(pm.getPermissionInfo(Manifest.permission.ACCESS, 0));
    }

    @Test
    public void everyModelOpensItsOwnAsset() throws Exception {
        for (String[] m : MODELS) {
            try (AssetFileDescriptor afd = resolver.openAssetFileDescriptor(model(m[0]), "r");
                    InputStream in = afd.createInputStream()) {
                // Comparing full contents shows each path maps to a distinct asset rather than one
                // shared file.
                assertEquals("placeholder for " + m[0] + " " + m[1] + "\n",
                        new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
    }

    @Test
    public void openRefusesWritesAndUnknownPaths() {
        // Write mode is refused with the same exception type as an unknown path.
        assertThrows(FileNotFoundException.class,
                () -> resolver.openAssetFileDescriptor(model("relight"), "w"));
        assertThrows(FileNotFoundException.class,
                () -> resolver.openAssetFileDescriptor(model("unknown_model"), "r"));
    }
}
