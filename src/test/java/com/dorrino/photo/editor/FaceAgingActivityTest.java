/*
 * Drives the face-aging screen through its piercing stickers: adding one from the strip, selecting
 * and deselecting by taps, changing opacity and fading through the activity's seek-bar listener,
 * deleting with the corner control, and saving. start must run first, because it fills the
 * activity, overlay and slider fields that every other helper reads. Touches go to the overlay
 * rather than to a sticker, so the overlay decides which sticker takes each one. Fading is checked
 * on drawn pixels, and only that test uses native graphics.
 */
package com.dorrino.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorrino.photo.editor.utils.FileUtils;
import com.dorrino.photo.editor.views.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FaceAgingActivityTest {

    private FaceAgingActivity activity;
    private ViewGroup overlay;
    private SeekBar opacity, fading;

    @Before
    public void setUp() {
        Host.startProcess();
    }

    private void start(Intent intent) {
        activity = Robolectric.buildActivity(FaceAgingActivity.class, intent).setup().get();
        overlay = activity.findViewById(R.id.rlBlendingContainerOverLay);
        opacity = activity.findViewById(R.id.sbStickerOpacity);
        fading = activity.findViewById(R.id.sbStickerFadding);
    }

    /** Taps sticker i of the piercings strip (a grey square, circle, diamond of 120 px). */
    private StickerView addPiercing(int i) {
        // The stickers test expects the strip to hold 2 children before this click and 3 after it.
        activity.findViewById(R.id.ivPiercings).performClick();
        ViewGroup strip = activity.findViewById(R.id.ll_stickerss);
        strip.getChildAt(i).findViewById(R.id.iv_scroll).performClick();
        // Running the queued main-looper work lets the new sticker reach the overlay before the
        // last child is taken as that sticker.
        shadowOf(Looper.getMainLooper()).idle();
        return (StickerView) overlay.getChildAt(overlay.getChildCount() - 1);
    }

    private void touch(int action, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // Coordinates are offsets from the overlay's centre. So 0, 0 hits a new sticker there, and
        // -300, -300 falls far outside a 120 px square.
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, action,
                overlay.getWidth() / 2f + dx, overlay.getHeight() / 2f + dy, 0));
    }

    private void tap(float dx, float dy) {
        touch(MotionEvent.ACTION_DOWN, dx, dy);
        touch(MotionEvent.ACTION_UP, dx, dy);
    }

    private View sliders() {
        return activity.findViewById(R.id.ll_sticker_seekbar);
    }

    @Test
    public void stickersOnThePhotoAreEditedAndSaved() throws Exception {
        start(new Intent().putExtra(FaceAgingActivity.EXTRA_BLEND_IMAGE_PATH,
                Host.photo("face.png", 350, 480).getPath()));
        ImageView bg = activity.findViewById(R.id.ivBgPic);
        assertEquals(350, ((BitmapDrawable) bg.getDrawable()).getBitmap().getWidth());
        assertEquals(((View) bg.getParent()).getWidth(), bg.getWidth());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.ll_stickerss)).getChildCount());

        StickerView sticker = addPiercing(0);
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.ll_stickerss)).getChildCount());
        assertTrue(sticker.isInEdit());
        assertEquals(View.VISIBLE, sliders().getVisibility());
        assertEquals(200, opacity.getProgress());
        assertEquals(50, fading.getProgress());

        tap(-300, -300);
        assertFalse(sticker.isInEdit());
        assertEquals(View.GONE, sliders().getVisibility());
        tap(0, 0);
        assertTrue(sticker.isInEdit());
        // Calling the listener directly with fromUser true acts like a drag of the opacity bar.
        // Its progress becomes the paint alpha of the sticker being edited.
        activity.stickerSeekBarChangeListener.onProgressChanged(opacity, 90, true);
        assertEquals(90, sticker.getAlphaPaint().getAlpha());

        // The probe goes in before saving, so every draw of the content during the save is
        // recorded. The assertion then requires that all of those draws ran on the main thread.
        Set<Thread> drawThreads = Host.drawThreads(activity.findViewById(R.id.rl_content));
        shadowOf(activity).clickMenuItem(R.id.action_done);
        // Saving ends with an AlertDialog. await advances the looper until the dialog appears, and
        // fails after 500 rounds.
        Host.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), drawThreads);
        assertFalse(sticker.isInEdit());
        TextView title = ShadowDialog.getLatestDialog().findViewById(
                android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("Image Saved Successfully!", title.getText().toString());
        File[] saved = FileUtils.getDir(DirType.GALLERY, activity).listFiles();
        assertEquals(1, saved.length);
    }

    @Test
    public void tappingAStickerSelectsItForTheSliders() {
        start(new Intent());
        StickerView first = addPiercing(0);
        // Adding the second sticker moves edit mode to it and leaves the first unselected.
        StickerView second = addPiercing(1);
        assertFalse(first.isInEdit());
        // The top sticker takes the touch: it moves down, uncovering the first.
        touch(MotionEvent.ACTION_DOWN, 0, 0);
        touch(MotionEvent.ACTION_MOVE, 0, 300);
        touch(MotionEvent.ACTION_UP, 0, 300);
        assertTrue(second.isInEdit());
        tap(0, 0);
        assertTrue(first.isInEdit());
        assertFalse(second.isInEdit());
        assertEquals(View.VISIBLE, sliders().getVisibility());
        // Only the selected sticker takes the new opacity; the other keeps its starting 200.
        activity.stickerSeekBarChangeListener.onProgressChanged(opacity, 90, true);
        assertEquals(90, first.getAlphaPaint().getAlpha());
        assertEquals(200, second.getAlphaPaint().getAlpha());
        // Its delete control, on the top-left corner, removes it.
        tap(-60, -60);
        assertEquals(1, overlay.getChildCount());
        assertEquals(second, overlay.getChildAt(0));
        assertEquals(View.GONE, sliders().getVisibility());
    }

    /** Alpha of the drawn sticker 12 px inside the left edge of its 120 px square. */
    private int edgeAlpha(StickerView sticker) {
        Bitmap drawn = Host.draw(sticker);
        // The view's centre is the square's centre, so centre minus 48 is 12 px inside the left
        // edge of a square that reaches 60 px to either side.
        return Color.alpha(drawn.getPixel(sticker.getWidth() / 2 - 48, sticker.getHeight() / 2));
    }

    private void fade(int progress) {
        activity.stickerSeekBarChangeListener.onProgressChanged(fading, progress, true);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fadingReblendsTheOriginalOnEveryTenthStep() {
        start(new Intent());
        Bitmap solid = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        solid.eraseColor(Color.RED);
        // blend is called directly on a 300 x 300 solid red square with amount 30. The centre must
        // stay fully red, the corner must be nearly transparent, and a pixel 30 px from the left
        // edge must be only partly transparent.
        Bitmap soft = activity.blend(solid, 30);
        assertEquals(Color.RED, soft.getPixel(150, 150));
        assertTrue(Color.alpha(soft.getPixel(0, 0)) < 10);
        int edge = Color.alpha(soft.getPixel(30, 150));
        assertTrue(edge > 60 && edge < 200);

        StickerView sticker = addPiercing(0);
        StickerTag tag = (StickerTag) sticker.getTag();
        // An asset sticker starts unblended; 30 is rendered, 33 is skipped while dragging.
        assertEquals(200, edgeAlpha(sticker));
        fade(30);
        int at30 = edgeAlpha(sticker);
        assertTrue(at30 < 150);
        assertEquals(30, tag.getBlending());
        fade(33);
        assertEquals(30, tag.getBlending());
        assertEquals(at30, edgeAlpha(sticker));
        // Fading back down from 100 blurs the original again, not the blurred copy.
        fade(100);
        fade(10);
        // An alpha above 180 stays close to the unblended 200, which a stronger fade would not
        // give.
        assertTrue(edgeAlpha(sticker) > 180);
        fading.setProgress(33);
        // Ending the drag at 33 applies the value that the in-drag change left unrendered.
        activity.stickerSeekBarChangeListener.onStopTrackingTouch(fading);
        assertEquals(33, tag.getBlending());
    }
}
