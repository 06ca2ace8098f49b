/*
 * Checks two things on the blur-square screen, with native graphics: that it shows the test photo
 * sharp over a blurred copy of itself and saves it, and that the static blur shrinks a picture to
 * a fifth of each side while smoothing its detail away.
 */
package com.dorrino.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurSqureActivityTest {

    @Before
    public void setUp() {
        Host.startProcess();
    }

    /** The largest change of red or blue between neighbours along row y. */
    private static int steepest(Bitmap b, int y) {
        // Starts at 0, so a bitmap one pixel wide gives 0. Green is not compared, but in Host's
        // red, blue and white photo either red or blue changes at every colour border.
        int most = 0;
        for (int x = 1; x < b.getWidth(); x++) {
            int p = b.getPixel(x - 1, y), q = b.getPixel(x, y);
            most = Math.max(most, Math.max(Math.abs(Color.red(p) - Color.red(q)), Math.abs(Color.blue(p) - Color.blue(q))));
        }
        return most;
    }

    @Test
    public void showsTheSharpPhotoOnItsBlurAndSaves() throws Exception {
        // At 3x density the 360 dp screen is 1080 px wide, so the 800 x 400 photo is scaled by
        // 1.35 to fill it.
        String path = Host.photo("wide.png", 800, 400).getPath();
        BlurSqureActivity a = Robolectric.buildActivity(BlurSqureActivity.class,
                new Intent().putExtra(BlurSqureActivity.EXTRA_BLUR_IMAGE_PATH, path)).setup().get();
        ViewGroup square = a.findViewById(R.id.blur_container);
        Bitmap shown = Host.draw(square);
        // The photo fits the width, 540 px high, in the middle; the bands above and below are blurred.
        assertTrue(steepest(shown, 540) > 150);
        assertTrue(steepest(shown, 100) < 20);
        assertTrue(steepest(shown, 1000) < 20);
        // x 5 lies in the photo's red left third, which spans x 0 to 359 at that scale.
        assertEquals(Color.RED, shown.getPixel(5, 540));

        // The shared save helper also checks that the saved file is square, with the container's
        // width on each side.
        Intent next = MirrorActivityTest.saveAndSayYes(a, square);
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void blurLeavesASmallFlatCopyOfTheProportions() {
        Bitmap stripes = Bitmap.createBitmap(640, 320, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(stripes);
        canvas.drawColor(Color.BLACK);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        for (int x = 0; x < 640; x += 40) canvas.drawRect(x, 0, x + 20, 320, white);

        // 640 x 320 becomes 128 x 64, one fifth of each side, so the 2:1 proportions are kept.
        Bitmap blurred = BlurSqureActivity.blur(stripes);
        assertEquals(128, blurred.getWidth());
        assertEquals(64, blurred.getHeight());
        // Stripes 2 px wide at that size, averaged into grey with no step left.
        assertTrue(steepest(blurred, 32) < 16);
        // Half white and half black average to about 127.5, so the middle pixel must be within 8
        // of 128.
        assertEquals(128, Color.red(blurred.getPixel(64, 32)), 8);
    }
}
