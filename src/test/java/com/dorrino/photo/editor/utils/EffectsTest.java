/*
 * Checks the colour effects helper by reflection: each of applyEffect1 to applyEffect22 has an
 * ImageView overload and a Paint overload. A filter's ColorMatrix is turned into a string so it
 * can be compared and kept in a set. One test requires both overloads of an effect to give the
 * same matrix, every effect to differ from the others and from identity, and applyEffectNone to
 * clear the filter. The other checks that the mirror editor's effect strip shows each effect's
 * filter on its button.
 */
package com.dorrino.photo.editor.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.widget.ImageView;

import com.dorrino.photo.editor.Host;
import com.dorrino.photo.editor.MirrorActivity;
import com.dorrino.photo.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {

    /**
     * Casts to ColorMatrixColorFilter, so a null filter or another filter type fails here instead
     * of at the comparison.
     */
    private static String matrix(ColorFilter filter) {
        ColorMatrix m = new ColorMatrix();
        ((ColorMatrixColorFilter) filter).getColorMatrix(m);
        return Arrays.toString(m.getArray());
    }

    @Test
    public void eachEffectGivesOneDistinctFilterOnAViewAndOnAPaint() throws Exception {
        Set<String> seen = new HashSet<>();
        // The identity matrix is added first, so an effect that changes nothing counts as a
        // repeat.
        seen.add(Arrays.toString(new ColorMatrix().getArray()));
        for (int n = 1; n <= 22; n++) {
            ImageView view = new ImageView(RuntimeEnvironment.getApplication());
            Paint paint = new Paint();
            // Each effect is looked up by name and called statically on both a view and a paint.
            Effects.class.getMethod("applyEffect" + n, ImageView.class).invoke(null, view);
            Effects.class.getMethod("applyEffect" + n, Paint.class).invoke(null, paint);
            assertEquals(matrix(view.getColorFilter()), matrix(paint.getColorFilter()));
            // Set.add returns false for a matrix already seen, which triggers this message.
            assertEquals("effect " + n + " repeats another or does nothing", true,
                    seen.add(matrix(paint.getColorFilter())));
            // Clearing after each effect checks that applyEffectNone removes whatever filter the
            // effect left behind.
            Effects.applyEffectNone(view);
            Effects.applyEffectNone(paint);
            assertNull(view.getColorFilter());
            assertNull(paint.getColorFilter());
        }
    }

    @Test
    public void theStripPreviewsEachEffectOnItsButton() throws Exception {
        Host.startProcess();
        String photo = Host.photo("e.png", 60, 40).getPath();
        MirrorActivity activity = Robolectric.buildActivity(MirrorActivity.class,
                new Intent().putExtra(MirrorActivity.EXTRA_MIRROR_IMAGE_PATH, photo)).setup().get();
        // This button shows the photo unfiltered.
        assertNull(((ImageView) activity.findViewById(R.id.effect1)).getColorFilter());
        ImageView sample = new ImageView(activity);
        for (int n = 1; n <= 22; n++) {
            Effects.class.getMethod("applyEffect" + n, ImageView.class).invoke(null, sample);
            // Buttons are found inside the strip by their tag, the effect number as a string.
            ImageView button = activity.findViewById(R.id.effects_scroll).findViewWithTag(String.valueOf(n));
            assertEquals(matrix(sample.getColorFilter()), matrix(button.getColorFilter()));
        }
    }
}
