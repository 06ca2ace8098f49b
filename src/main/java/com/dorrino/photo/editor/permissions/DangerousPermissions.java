/*
 * Checks for and requests runtime permission to read and write external storage.
 * isRWPermissionsGranted returns true below Android M, where these permissions are granted at
 * install. On M and above, it returns true only if both permissions are held. requestRWPermission
 * asks for both at once, and the result reaches the activity's permission callback with request
 * code CALLBACK_RW_PERMISSION.
 */
package com.dorrino.photo.editor.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

public class DangerousPermissions {

    public static final int CALLBACK_RW_PERMISSION = 1;

    public static boolean isRWPermissionsGranted(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    private static boolean checkPermissions(Context context, String... permissions) {
        // Starts at true, so an empty permission list counts as granted. Because &&
        // short-circuits, once one permission is denied, the later ones are not checked.
        boolean permissionsGranted = true;
        for (String permission : permissions) {
            permissionsGranted = permissionsGranted
                    && ContextCompat.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return permissionsGranted;
    }

    public static void requestRWPermission(AppCompatActivity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                CALLBACK_RW_PERMISSION);
    }
}
