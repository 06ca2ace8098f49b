/*
 * Tests BlendingShapeActivity under Robolectric with native graphics. The first test cuts a
 * 300×300 photo into the default circle and switches to a triangle. It then saves with the done
 * item and checks three things: the content is drawn only on the main thread, one file lands in
 * the gallery folder, and the dialog's positive button opens GalleryActivity. The second test
 * checks processBg alone on tiny bitmaps.
 */
package com.dorrino.photo.editor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrino.photo.editor.utils.FileUtils;

import java.io.File;
import java.util.Collections;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlendingShapeActivityTest {

    @Before
    public void setUp() {
        Host.startProcess();
    }

    /**
     * Returns null unless the view shows a BitmapDrawable, so it also serves as a readiness check.
     */
    static Bitmap shown(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    @Test
    public void cutsPhotoIntoShapesAndSaves() throws Exception {
        String path = Host.photo("shape.png", 300, 300).getPath();
        BlendingShapeActivity activity = Robolectric.buildActivity(BlendingShapeActivity.class,
                new Intent().putExtra(BlendingShapeActivity.EXTRA_IMAGE_PATH, path)).setup().get();
        ImageView blending = activity.findViewById(R.id.iv_blending);
        // The shape bitmap need not be set when setup returns, so the test waits on this condition
        // instead of reading it at once.
        Host.await(() -> shown(blending) != null);
        assertEquals(R.drawable.bg_1, shadowOf(((ImageView) activity.findViewById(R.id.ivBgPic))
                .getDrawable()).getCreatedFromResId());
        Bitmap circle = shown(blending);
        int w = circle.getWidth(), h = circle.getHeight();
        assertEquals(blending.getWidth(), w);
        // A circle covers the centre but not the point a tenth in from the bottom-left corner,
        // which must be transparent.
        assertEquals(Color.WHITE, circle.getPixel(w / 2, h / 2));
        assertEquals(0, Color.alpha(circle.getPixel(w / 10, h * 9 / 10)));

        activity.findViewById(R.id.ibShapeTriangle).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.triangle_scroll).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.circle_scroll).getVisibility());
        ((LinearLayout) activity.findViewById(R.id.ll_triangle)).getChildAt(0)
                .findViewById(R.id.iv_scroll).performClick();
        // Waits for a new bitmap object of the same width, so the old circle can't satisfy the
        // check.
        Host.await(() -> shown(blending) != circle && shown(blending).getWidth() == w);
        // The triangle covers that bottom-left point but leaves the top-left corner transparent.
        assertEquals(Color.RED, shown(blending).getPixel(w / 10, h * 9 / 10));
        assertEquals(0, Color.alpha(shown(blending).getPixel(2, 2)));

        Set<Thread> drawThreads = Host.drawThreads(activity.findViewById(R.id.rl_content));
        shadowOf(activity).clickMenuItem(R.id.action_done);
        Host.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The save must draw rl_content on the main thread and on no other.
        assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), drawThreads);
        // getDir returns the app-named pictures folder whatever the DirType, so this folder must
        // hold just the one saved file.
        File[] saved = FileUtils.getDir(DirType.GALLERY, activity).listFiles();
        assertEquals(1, saved.length);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        // The click's follow-up runs once the main looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GalleryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void processBgKeepsThePhotoOnlyWhereTheMaskIsOpaque() {
        Bitmap mask = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        mask.setPixel(0, 0, Color.BLACK);
        mask.setPixel(1, 1, 0x80FFFFFF);
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        // The result takes the mask's 4×2 size although the photo is 8×8, and each pixel keeps the
        // photo's colour with the mask's alpha. So opaque black gives full green, 0x80 white gives
        // alpha 0x80, and an untouched mask pixel stays transparent.
        Bitmap result = new BlendingShapeActivity().processBg(mask, photo);
        assertEquals(4, result.getWidth());
        assertEquals(2, result.getHeight());
        assertEquals(Color.GREEN, result.getPixel(0, 0));
        assertEquals(0x80, Color.alpha(result.getPixel(1, 1)));
        assertEquals(0, Color.alpha(result.getPixel(3, 0)));
    }
}
