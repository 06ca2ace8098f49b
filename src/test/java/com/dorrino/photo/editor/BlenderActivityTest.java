/*
 * Drives BlenderActivity under Robolectric with native graphics on a fixed 360×640 dp, xxhdpi
 * screen. A 600×400 photo passed by path becomes a sticker at alpha 127 over bg_1. The blending
 * and effects buttons refuse while no sticker is selected, and drawn pixels are checked. Selecting
 * the sticker then opens the effects and blending panels in turn, and the shape button leads
 * through picking and cropping to BlendingShapeActivity with a square image.
 */
package com.dorrino.photo.editor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrino.photo.editor.views.StickerView;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlenderActivityTest {

    @Before
    public void setUp() {
        Host.startProcess();
    }

    private static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void blendsPhotoAsStickerAndLeadsToShapes() throws Exception {
        File photo = Host.photo("blend.png", 600, 400);
        BlenderActivity a = Robolectric.buildActivity(BlenderActivity.class, new Intent()
                .putExtra(BlenderActivity.EXTRA_BLEND_IMAGE_PATH, photo.getPath())).setup().get();
        ViewGroup overlay = a.findViewById(R.id.rlBlendingContainerOverLay);
        StickerView sticker = (StickerView) overlay.getChildAt(0);
        assertEquals(127, sticker.getAlphaPaint().getAlpha());
        assertEquals(R.drawable.bg_1, shadowOf(((ImageView) a.findViewById(R.id.ivBgPic))
                .getDrawable()).getCreatedFromResId());

        // The sticker sits centred, so a touch at the corner misses its bitmap; StickerView
        // returns false there and the sticker stays unselected.
        tap(overlay, 5, 5);
        for (int id : new int[]{R.id.ibBlending, R.id.ibEffects}) {
            a.findViewById(id).performClick();
            assertEquals("Please select the sticker first!", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(View.GONE, visibility(a, R.id.ll_sticker_seekbar));
        assertEquals(View.GONE, visibility(a, R.id.effects_scroll));

        // Unselected, the photo stands at half opacity on bg_1, fading out towards its edges.
        View content = a.findViewById(R.id.rl_content);
        Bitmap shot = Host.draw(content);
        int cx = content.getWidth() / 2, cy = content.getHeight() / 2;
        int bg = shot.getPixel(5, 5), centre = shot.getPixel(cx, cy);
        // This is source-over at alpha 127 with the photo's centre red taken as 255: expected red
        // = (255·127 + bg·128)/255. A background red of 200 gives about 227, and the 4 allows for
        // rounding.
        assertEquals((255 * 127 + Color.red(bg) * 128) / 255f, Color.red(centre), 4);
        // 295 px left of centre is 5 px inside a 600 px wide photo drawn at scale 1, where the
        // fade should leave about the background's red.
        assertEquals(Color.red(bg), Color.red(shot.getPixel(cx - 295, cy)), 8);

        // A touch on the bitmap with no move makes StickerView report onEdit and onTop on the down
        // and onClick on the up; the test expects this to select it.
        tap(overlay, cx, cy);
        assertTrue(sticker.isInEdit());
        a.findViewById(R.id.ibEffects).performClick();
        assertEquals(View.VISIBLE, visibility(a, R.id.effects_scroll));
        a.findViewById(R.id.effect2).performClick();
        assertNotNull(sticker.getAlphaPaint().getColorFilter());
        a.findViewById(R.id.ibBlending).performClick();
        assertEquals(View.VISIBLE, visibility(a, R.id.ll_sticker_seekbar));
        assertEquals(View.GONE, visibility(a, R.id.effects_scroll));

        // Shapes: pick a photo, crop it square, cut it into shapes.
        ShadowActivity shadow = shadowOf(a);
        a.findViewById(R.id.ibShapeBlend).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The pick's result is the photo's file Uri, handed back as the picker's data.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent cropping = shadow.getNextStartedActivity();
        // The crop activity really runs on the crop intent, and its result code and intent are
        // handed back unchanged.
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, cropping).setup().get();
        shadow.receiveResult(cropping, shadowOf(crop).getResultCode(),
                shadowOf(crop).getResultIntent());
        // Work posted after the crop result runs only once the main looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        Intent shape = shadow.getNextStartedActivity();
        assertEquals(BlendingShapeActivity.class.getName(), shape.getComponent().getClassName());
        Bitmap square = BitmapFactory.decodeFile(shape.getStringExtra(BlendingShapeActivity.EXTRA_IMAGE_PATH));
        // A square crop of a 600×400 photo is bounded by its 400 px side.
        assertEquals(400, square.getWidth());
        assertEquals(400, square.getHeight());
    }
}
