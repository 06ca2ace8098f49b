/*
 * Checks and requests runtime storage permissions. The check reports granted on releases before
 * Android M, where no runtime grant exists, and on M and later asks the platform about each listed
 * permission. The request asks for read and write access and tags the result with a fixed request
 * code.
 */
package com.calleza.colorpicker;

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
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    private static boolean checkPermissions(Context context, String... permissions) {
        boolean allGranted = true;
        for (String permission : permissions) {
            // Short-circuits after the first denial, so later permissions are not queried; with no
            // permissions given the result stays true.
            allGranted = allGranted && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        return allGranted;
    }

    public static void requestRWPermission(AppCompatActivity mainActivity) {
        final String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ActivityCompat.requestPermissions(mainActivity, permissions, CALLBACK_RW_PERMISSION);
    }
}
