/*
 * Tests the text sticker dialog as the face editor uses it. setUp builds the editor with a 350×480
 * photo, and the fixed screen qualifiers keep the dialog's layout and pixel positions the same on
 * every run. open() taps the editor's text button and returns the latest dialog. lastSticker()
 * reads the bitmap stored in the tag of the overlay's newest child. The main test goes through the
 * dialog's text, colour and font tabs, then confirms the sticker it adds is the preview's ink
 * cropped tight. A second test calls the cropping method directly.
 */
package com.dorrino.photo.editor.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dorrino.photo.editor.FaceAgingActivity;
import com.dorrino.photo.editor.Host;
import com.dorrino.photo.editor.R;
import com.dorrino.photo.editor.StickerTag;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextDialogTest {

    private FaceAgingActivity activity;
    private ViewGroup overlay;

    @Before
    public void setUp() throws Exception {
        Host.startProcess();
        activity = Robolectric.buildActivity(FaceAgingActivity.class, new Intent().putExtra(
                FaceAgingActivity.EXTRA_BLEND_IMAGE_PATH, Host.photo("t.png", 350, 480).getPath())).setup().get();
        // Each added sticker becomes a child of this container, so its child count counts the
        // stickers.
        overlay = activity.findViewById(R.id.rlBlendingContainerOverLay);
    }

    /** Opens the dialog through the face editor's text button. */
    private TextDialog open() {
        activity.findViewById(R.id.ivText).performClick();
        // Idling lets the dialog finish showing before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return (TextDialog) ShadowDialog.getLatestDialog();
    }

    /** The source bitmap of the sticker that the editor added last. */
    private Bitmap lastSticker() {
        // Assumes the newest child is the sticker just added and that its tag is a StickerTag.
        return ((StickerTag) overlay.getChildAt(overlay.getChildCount() - 1).getTag()).getBitmap();
    }

    @Test
    public void composesTextSticker() throws Exception {
        int stickers = overlay.getChildCount();
        TextDialog dialog = open();
        // The cross closes the dialog without adding a sticker.
        dialog.ivCross.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(stickers, overlay.getChildCount());

        dialog = open();
        // The text tab is open, so its button is disabled and the text field is visible.
        assertFalse(dialog.ivText.isEnabled());
        assertEquals(View.VISIBLE, dialog.etText.getVisibility());
        assertEquals(View.GONE, dialog.colorPicker.getVisibility());
        // Tick with empty text only shows a toast; the dialog stays open.
        dialog.ivTick.performClick();
        assertEquals("Please enter text!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        dialog.etText.setText("Hi");
        // The preview follows typed text without any further step.
        assertEquals("Hi", dialog.tvPreview.getText().toString());

        // The colour tab swaps which panel is visible and which tab button is disabled.
        dialog.ivColor.performClick();
        assertEquals(View.VISIBLE, dialog.colorPicker.getVisibility());
        assertEquals(View.GONE, dialog.etText.getVisibility());
        assertFalse(dialog.ivColor.isEnabled());
        assertTrue(dialog.ivText.isEnabled());
        // Layout must run so the picker has a real size before a point on it is chosen.
        shadowOf(Looper.getMainLooper()).idle();
        // A point 30% across and halfway down, away from the picker's edges.
        float x = dialog.colorPicker.getWidth() * 0.3f, y = dialog.colorPicker.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        dialog.colorPicker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        int shown = Host.draw(dialog.colorPicker).getPixel((int) x, (int) y);
        int chosen = dialog.tvPreview.getCurrentTextColor();
        assertNotEquals(Color.WHITE, chosen);
        // Shifts 0, 8 and 16 pick blue, green and red. Alpha is not compared, and each channel may
        // differ by up to 8 from the drawn pixel.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(shown >> shift & 0xff, chosen >> shift & 0xff, 8);
        }

        dialog.ivFont.performClick();
        assertEquals(View.VISIBLE, dialog.svFonts.getVisibility());
        // The font list has one entry per file in the assets fonts folder.
        assertEquals(activity.getAssets().list("fonts").length, dialog.llFonts.getChildCount());
        assertTrue(dialog.llFonts.getChildCount() >= 2);
        for (int i = 0; i < dialog.llFonts.getChildCount(); i++) {
            View item = dialog.llFonts.getChildAt(i);
            // Each entry's tag holds the typeface that tapping it applies to the preview.
            item.performClick();
            assertEquals(item.getTag(), dialog.tvPreview.getTypeface());
        }
        shadowOf(Looper.getMainLooper()).idle();

        // With text entered, tick closes the dialog and adds exactly one sticker.
        dialog.ivTick.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(stickers + 1, overlay.getChildCount());
        Bitmap sticker = lastSticker();
        Bitmap whole = Host.draw(dialog.tvPreview);
        int w = sticker.getWidth(), h = sticker.getHeight();
        // The sticker is strictly smaller than the rendered preview in both dimensions, so the
        // empty margins were removed.
        assertTrue(w < whole.getWidth() && h < whole.getHeight());
        // Every text pixel, and an edge with ink on each side: nothing more.
        assertEquals(inked(whole, 0, 0, whole.getWidth(), whole.getHeight()), inked(sticker, 0, 0, w, h));
        // Multiplying the counts is positive only if both the top row and the bottom row hold ink.
        // The next line checks the left and right columns the same way.
        assertTrue(inked(sticker, 0, 0, w, 1) * inked(sticker, 0, h - 1, w, h) > 0);
        assertTrue(inked(sticker, 0, 0, 1, h) * inked(sticker, w - 1, 0, w, h) > 0);
        int[] pixels = new int[w * h];
        sticker.getPixels(pixels, 0, w, 0, 0, w, h);
        // The chosen colour survives exactly in at least one sticker pixel.
        assertTrue(Arrays.stream(pixels).anyMatch(p -> p == chosen));
    }

    @Test
    public void removeTransparencyCropsToInk() {
        TextDialog dialog = new TextDialog(activity);
        Bitmap bitmap = Bitmap.createBitmap(10, 6, Bitmap.Config.ARGB_8888);
        // A fully transparent bitmap has no ink, and the method returns null.
        assertNull(dialog.removeTransparency(bitmap));
        bitmap.setPixel(3, 2, Color.RED);
        // Alpha 1 is nearly invisible but still counts as ink, which sets the lower-right bound.
        bitmap.setPixel(7, 4, Color.argb(1, 0, 0, 0));
        Bitmap cropped = dialog.removeTransparency(bitmap);
        // The ink spans x 3 to 7 and y 2 to 4, giving 5×3. The red pixel moves to (0, 0) and the
        // faint one to (4, 2).
        assertEquals(5, cropped.getWidth());
        assertEquals(3, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(0, 0));
        assertEquals(1, Color.alpha(cropped.getPixel(4, 2)));
    }

    /**
     * Counts pixels with any alpha above zero in the half-open box from (x0, y0) to (x1, y1).
     */
    private static int inked(Bitmap b, int x0, int y0, int x1, int y1) {
        int[] pixels = new int[(x1 - x0) * (y1 - y0)];
        b.getPixels(pixels, 0, x1 - x0, x0, y0, x1 - x0, y1 - y0);
        return (int) Arrays.stream(pixels).filter(p -> Color.alpha(p) > 0).count();
    }
}
