package com.dorrino.photo.editor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * What the host does for the app before a screen starts, and the photos the tests pick.
 */
public final class Host {

    private Host() {
    }

    /** Creates the manifest's Picasso provider, as the platform does at process start. */
    public static void startProcess() {
        Robolectric.setupContentProvider(PicassoProvider.class,
                "com.dorrino.photo.editor.com.squareup.picasso");
    }

    /** What the laid-out view shows, drawn into a bitmap of its size. */
    public static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Runs the main looper (and its clock, for Picasso's batches) until done holds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Puts a 1 px view into the group; the set fills with the threads that draw it from then on. */
    public static Set<Thread> drawThreads(ViewGroup group) {
        Set<Thread> threads = ConcurrentHashMap.newKeySet();
        View probe = new View(group.getContext()) {
            @Override
            protected void onDraw(Canvas canvas) {
                threads.add(Thread.currentThread());
            }
        };
        group.addView(probe, 1, 1);
        probe.layout(0, 0, 1, 1);
        return threads;
    }

    /**
     * Writes a w x h PNG photo: its left third red, the rest blue with a white stripe in the
     * middle, so that flips, crops and blurs can be told apart.
     */
    public static File photo(String name, int w, int h) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLUE);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, w / 3f, h, paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(w / 2f - w / 20f, 0, w / 2f + w / 20f, h, paint);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
