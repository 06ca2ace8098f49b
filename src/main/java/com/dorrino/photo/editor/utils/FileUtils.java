package com.dorrino.photo.editor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.dorrino.photo.editor.DirType;
import com.dorrino.photo.editor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    private FileUtils() {
    }

    /**
     * The folder of the given kind, in the shared pictures folder under the app's name.
     */
    public static File getDir(DirType dirType, Context context) {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return new File(pictures, context.getString(R.string.app_name));
    }

    /**
     * Writes the bitmap as a new JPEG file in the folder of dirType and returns its path; null
     * when it can't be written.
     */
    public static String saveBitmapToLocal(DirType dirType, Bitmap bitmap, Context context) {
        File dir = getDir(dirType, context);
        dir.mkdirs();
        String stamp = "IMG_" + System.currentTimeMillis();
        File file = new File(dir, stamp + ".jpg");
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, stamp + "_" + i + ".jpg");
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * One file:///android_asset/folder/name string per asset in the folder.
     */
    public static List<String> getAssetItems(Context context, String folder) {
        List<String> items = new ArrayList<>();
        try {
            for (String name : context.getAssets().list(folder)) {
                items.add("file:///android_asset/" + folder + "/" + name);
            }
        } catch (IOException e) {
            // An unreadable folder lists nothing.
        }
        return items;
    }
}
