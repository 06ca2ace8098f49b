/*
 * Checks the app's storage permission helper and the colour picker's helper side by side. Both
 * report granted only when read and write are both granted, and both request the two permissions
 * together. assertGranted always compares both helpers against one expected value, so neither can
 * drift from the other.
 */
package com.dorrino.photo.editor.permissions;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

/** Both storage helpers, the app's and the colour picker's, follow the same rules. */
@RunWith(RobolectricTestRunner.class)
public class DangerousPermissionsTest {

    /**
     * Built as a field initialiser. JUnit creates a new instance for each test, so each test gets
     * its own resumed activity.
     */
    private final AppCompatActivity activity =
            Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private void assertGranted(boolean granted) {
        assertEquals(granted, DangerousPermissions.isRWPermissionsGranted(activity));
        assertEquals(granted,
                com.calleza.colorpicker.DangerousPermissions.isRWPermissionsGranted(activity));
    }

    @Test
    public void grantedOnlyWithReadAndWrite() {
        // The application shadow grants and denies permissions for the activity's checks.
        ShadowApplication app = shadowOf(activity.getApplication());
        // Four cases in turn: none, read only, write only, then both. Only the last counts as
        // granted.
        assertGranted(false);
        app.grantPermissions(READ_EXTERNAL_STORAGE);
        assertGranted(false);
        app.denyPermissions(READ_EXTERNAL_STORAGE);
        app.grantPermissions(WRITE_EXTERNAL_STORAGE);
        assertGranted(false);
        app.grantPermissions(READ_EXTERNAL_STORAGE);
        assertGranted(true);
    }

    @Test
    public void requestAsksReadAndWriteWithCode1() {
        String[] both = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
        DangerousPermissions.requestRWPermission(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Both helpers use request code 1 and list read before write.
        assertEquals(1, request.requestCode);
        assertArrayEquals(both, request.requestedPermissions);

        com.calleza.colorpicker.DangerousPermissions.requestRWPermission(activity);
        request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(both, request.requestedPermissions);
    }
}
