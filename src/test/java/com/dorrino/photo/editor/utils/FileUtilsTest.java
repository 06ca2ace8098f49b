/*
 * Checks FileUtils against the test application context. One test checks that saving the same
 * bitmap twice to the gallery folder gives two separate readable files there. The other checks
 * that asset listing returns one asset Uri per file, each of which the face editor's open method
 * can decode, and an empty list for a folder that does not exist.
 */
package com.dorrino.photo.editor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.dorrino.photo.editor.DirType;
import com.dorrino.photo.editor.FaceAgingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachSaveWritesANewReadableImageInTheCreationsFolder() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // The same bitmap saved twice must still get two different paths.
        String first = FileUtils.saveBitmapToLocal(DirType.GALLERY, bitmap, context);
        String second = FileUtils.saveBitmapToLocal(DirType.GALLERY, bitmap, context);
        assertNotEquals(first, second);
        File dir = FileUtils.getDir(DirType.GALLERY, context);
        // Exactly two files means each save added one and neither replaced the other.
        assertEquals(2, dir.listFiles().length);
        for (String path : new String[]{first, second}) {
            assertEquals(dir, new File(path).getParentFile());
            Bitmap read = BitmapFactory.decodeFile(path);
            assertEquals(40, read.getWidth());
            // The red channel is checked against a threshold rather than exactly, so small
            // encoding losses still pass.
            assertTrue(Color.red(read.getPixel(20, 15)) > 240);
        }
    }

    @Test
    public void assetItemsAreUrisThatTheEditorsOpen() throws Exception {
        List<String> stickers = FileUtils.getAssetItems(context, "bloodys");
        // One Uri per file in the asset folder.
        assertEquals(context.getAssets().list("bloodys").length, stickers.size());
        assertTrue(stickers.size() >= 2);
        for (String uri : stickers) {
            // Items are file Uris under the android_asset root, not bare names.
            assertTrue(uri.startsWith("file:///android_asset/bloodys/"));
            assertNotNull(BitmapFactory.decodeStream(FaceAgingActivity.open(uri, context)));
        }
        // A folder missing from the assets gives an empty list rather than an error.
        assertTrue(FileUtils.getAssetItems(context, "no_such_folder").isEmpty());
    }
}
