/*
 * Checks the snap collage screen. Each of its 19 collage buttons puts one layout into the
 * container, and every masked shape there shows the same bitmap taken from the main photo view.
 * Panning or zooming the main view replaces that bitmap in every shape, an effect greys it, and
 * saving writes a picture 1080 px high. A second test inflates one collage layout alone to check
 * that a shape draws its image scaled to cover, and only inside its mask.
 */
package com.dorrino.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
public class SnapActivityTest {

    /** How many shapes collage_1 … collage_19 hold. */
    private static final int[] SHAPES = {5, 5, 5, 6, 6, 10, 6, 5, 2, 6, 6, 6, 6, 3, 5, 7, 6, 6, 3};

    @Before
    public void setUp() {
        Host.startProcess();
    }

    private static Bitmap shown(View view) {
        // Casts without checking, so it fails if the view is not an ImageView holding a
        // BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    /** Asserts that the collage shown holds shapes iv_Image1 … iv_Image{count}, each showing bitmap. */
    private static void assertShapes(Activity activity, int count, Bitmap bitmap) {
        // Ten is the largest count in SHAPES. Any id beyond a collage's count must not be found in
        // the current tree.
        for (int n = 1; n <= 10; n++) {
            View shape = activity.findViewById(activity.getResources()
                    .getIdentifier("iv_Image" + n, "id", activity.getPackageName()));
            if (n > count) {
                assertNull(shape);
            } else {
                // assertSame requires the very same bitmap object in every shape; equal pixels are
                // not enough.
                assertSame(bitmap, shown(shape));
            }
        }
    }

    @Test
    public void collagesFollowTheMainPhotoAndSave() throws Exception {
        String path = Host.photo("snap.png", 300, 200).getPath();
        SnapActivity activity = Robolectric.buildActivity(SnapActivity.class,
                new Intent().putExtra(SnapActivity.EXTRA_SNAP_IMAGE_PATH, path)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap photo = shown(activity.findViewById(R.id.mainTouchView));
        assertEquals(300, photo.getWidth());
        assertShapes(activity, 5, photo);

        ViewGroup container = activity.findViewById(R.id.snap_container);
        int[] inflated = {0};
        // Counts only additions of the main view to the container, so a collage inflated twice on
        // one tap would break the total of 19.
        container.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child.getId() == R.id.mainTouchView) inflated[0]++;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // The strip's first child holds the buttons, in the same order as SHAPES.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.mirror_scroll)).getChildAt(0);
        for (int p = 0; p < 19; p++) {
            buttons.getChildAt(p).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertShapes(activity, SHAPES[p], photo);
            // Panning or zooming calls the listener the app gave the main view.
            activity.mainTouchView.setZoom(2f);
            // Calling the listener directly after zooming must give a new bitmap, and every shape
            // of the current collage must then share it.
            activity.touchImageViewListener.onMove();
            Bitmap moved = shown(activity.findViewById(R.id.iv_Image1));
            assertNotSame(photo, moved);
            assertShapes(activity, SHAPES[p], moved);
        }
        // Each tap puts its collage in once.
        assertEquals(19, inflated[0]);

        activity.findViewById(R.id.effectbtn_layout).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.mirror_scroll).getVisibility());
        Bitmap before = shown(activity.findViewById(R.id.iv_Image1));
        activity.findViewById(R.id.effect2).performClick();
        Bitmap recoloured = shown(activity.findViewById(R.id.iv_Image1));
        // x 810, y 540 falls in the blue right part of the photo. A grey there, with equal red,
        // green and blue, shows the effect was applied.
        assertEquals(Color.BLUE, before.getPixel(810, 540));
        int grey = recoloured.getPixel(810, 540);
        assertEquals(Color.blue(grey), Color.red(grey));
        assertEquals(Color.blue(grey), Color.green(grey));
        // The last collage tapped has 3 shapes, and each must now show the recoloured bitmap.
        assertShapes(activity, 3, recoloured);

        Set<Thread> drawThreads = Host.drawThreads(container);
        activity.findViewById(R.id.savebtn_layout).performClick();
        Host.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), drawThreads);
        File[] saved = FileUtils.getDir(DirType.GALLERY, activity).listFiles();
        assertEquals(1, saved.length);
        // The saved height of 1080 px equals the screen's width at 3x density.
        assertEquals(1080, BitmapFactory.decodeFile(saved[0].getPath()).getHeight());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Image Saved Successfully!", ((TextView) dialog.findViewById(
                android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void shapeShowsTheImageCoveringItOnlyInsideTheMask() {
        // Built without running its lifecycle; it is used only as a context for inflating
        // collage_1 on its own.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        RelativeLayout collage = new RelativeLayout(activity);
        LayoutInflater.from(activity).inflate(R.layout.collage_1, collage, true);
        ImageView circle = collage.findViewById(R.id.iv_Image1);
        Bitmap image = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        Canvas left = new Canvas(image);
        left.clipRect(0, 0, 150, 200);
        left.drawColor(Color.RED);
        circle.setImageBitmap(image);
        // Measuring and laying out at 400 x 400 gives the shape a size, so its scaling and its
        // mask both apply when it is drawn.
        circle.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        circle.layout(0, 0, 400, 400);
        Bitmap drawn = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        circle.draw(new Canvas(drawn));

        assertEquals(Color.TRANSPARENT, drawn.getPixel(8, 8));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(392, 392));
        // Scaled to cover: no empty band above the image inside the circle.
        assertEquals(255, Color.alpha(drawn.getPixel(200, 40)));
        // To cover 400 x 400, the 300 x 200 image is scaled by 2 to 600 x 400, with 100 px cropped
        // from each side. View x 120 maps to image x 110, in the red half, and view x 280 maps to
        // x 190, in the blue half.
        assertEquals(Color.RED, drawn.getPixel(120, 200));
        assertEquals(Color.BLUE, drawn.getPixel(280, 200));
    }
}
