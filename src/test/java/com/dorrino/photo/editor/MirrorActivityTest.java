/*
 * Drives the mirror screen. It loads the test photo into square panels, switches layouts from the
 * tagged buttons in its scroll strip, keeps zoom and pan linked between mirrored panels, recolours
 * them with an effect, and saves. Colours are read at chosen pixels of the drawn container, where
 * the photo's red left and blue right show which way each panel is flipped. The static save helper
 * is shared with the blur-square test.
 */
package com.dorrino.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dorrino.photo.editor.custom.TouchImageView;
import com.dorrino.photo.editor.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MirrorActivityTest {

    @Before
    public void setUp() {
        Host.startProcess();
    }

    /**
     * Runs a save to its dialog, checks the file, that the container was drawn on the main thread
     * alone, and the dialog, and returns the Yes button's next screen.
     */
    static Intent saveAndSayYes(InterstitialAdActivity a, ViewGroup container) throws Exception {
        // Read before saving, because the saved picture must match this width on both sides.
        int size = container.getWidth();
        // The probe goes in before the click, so any draw made during the save is recorded.
        Set<Thread> drawThreads = Host.drawThreads(container);
        a.findViewById(R.id.savebtn_layout).performClick();
        Host.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), drawThreads);
        File[] files = FileUtils.getDir(DirType.GALLERY, a).listFiles();
        assertEquals(1, files.length);
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        assertEquals(size, saved.getWidth());
        assertEquals(size, saved.getHeight());
        ArrayList<View> title = new ArrayList<>();
        // findViewsWithText searches the whole dialog, so exactly one view may carry the title
        // text.
        dialog.getWindow().getDecorView().findViewsWithText(title, "Image Saved Successfully!", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, title.size());
        // Idling runs the work the Yes click posts, so the started activity is recorded before it
        // is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void mirrorsPansRecoloursAndSaves() throws Exception {
        File photo = Host.photo("m.png", 600, 400);
        MirrorActivity a = Robolectric.buildActivity(MirrorActivity.class,
                new Intent().putExtra(MirrorActivity.EXTRA_MIRROR_IMAGE_PATH, photo.getPath())).setup().get();
        ViewGroup box = a.findViewById(R.id.mirror_container);
        assertNotNull(box.findViewById(R.id.iv1_1));
        // The container is 1080 px wide. x 1075 lies in the photo's blue right side, so the first
        // layout shows the photo unflipped.
        assertEquals(Color.BLUE, Host.draw(box).getPixel(1075, 540));

        // Mirror 1: the photo (red on the left) and its left-right mirror (red on the right).
        a.findViewById(R.id.mirror_scroll).findViewWithTag("1").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap shown = Host.draw(box);
        // Two panels are each 540 px wide. x 535 and x 545 sit on either side of the seam: the
        // photo's blue right edge and the same edge in its mirror.
        assertEquals(Color.RED, shown.getPixel(5, 540));
        assertEquals(Color.BLUE, shown.getPixel(535, 540));
        assertEquals(Color.BLUE, shown.getPixel(545, 540));
        assertEquals(Color.RED, shown.getPixel(1075, 540));

        // Dragging the zoomed left panel zooms and pans its partner the mirrored way.
        TouchImageView left = a.findViewById(R.id.iv2_1);
        TouchImageView right = a.findViewById(R.id.iv2_2);
        left.setZoom(2f);
        // A move of 100 px to the left, 10 ms after the down, pans the zoomed left panel away from
        // its centred scroll of 0.5.
        left.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 540, 0));
        left.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 540, 0));
        assertNotEquals(0.5f, left.getScrollPosition().x, 0.01f);
        assertEquals(2f, right.getCurrentZoom(), 0.001f);
        // The pan is mirrored: a left scroll x of 0.6 must give 0.4 on the right.
        assertEquals(1 - left.getScrollPosition().x, right.getScrollPosition().x, 0.001f);

        // The last button shows the last quad mirror: the photo, left-right mirrored, twice.
        a.findViewById(R.id.mirror_scroll).findViewWithTag("20").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shown = Host.draw(box);
        // Rows 270 and 810 are the middles of the top and bottom halves of the 1080 px square.
        assertEquals(Color.RED, shown.getPixel(5, 270));
        assertEquals(Color.RED, shown.getPixel(1075, 270));
        assertEquals(Color.RED, shown.getPixel(535, 810));
        assertEquals(Color.BLUE, shown.getPixel(1075, 810));
        // Switches back to the two-panel layout so the effect and the save work on mirror 1.
        a.findViewById(R.id.mirror_scroll).findViewWithTag("1").performClick();

        // An effect recolours both panels.
        a.findViewById(R.id.effect2).performClick();
        shown = Host.draw(box);
        // Pure red vanishing from both sides shows that the effect reached the photo and its
        // mirror.
        assertNotEquals(Color.RED, shown.getPixel(5, 540));
        assertNotEquals(Color.RED, shown.getPixel(1075, 540));

        Intent next = saveAndSayYes(a, box);
        assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
    }
}
