/*
 * Checks the gallery of saved pictures. Its grid lists only image files, newest first, and tapping
 * a cell opens a full-screen pager at that position. Back closes the pager before it closes the
 * screen. The delete menu item switches a check-box mode on, and its second press deletes the
 * checked files. Pictures are written with the same FileUtils call the editors use, then given
 * ordered modification times so the expected order is known.
 */
package com.dorrino.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrino.photo.editor.adapter.GalleryRvHolders;
import com.dorrino.photo.editor.fragments.ImageFragment;
import com.dorrino.photo.editor.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GalleryActivityTest {

    private GalleryActivity activity;
    private RecyclerView grid;
    private ViewPager pager;

    @Before
    public void setUp() {
        Host.startProcess();
    }

    /** Saves n pictures as the editors do, each an hour newer than the one before. */
    private File[] save(int n) throws Exception {
        File[] files = new File[n];
        for (int i = 0; i < n; i++) {
            // Each round decodes a freshly written photo and saves it to the gallery folder; the
            // tests expect n separate files.
            String path = FileUtils.saveBitmapToLocal(DirType.GALLERY,
                    BitmapFactory.decodeFile(Host.photo("p.png", 90, 60).getPath()),
                    RuntimeEnvironment.getApplication());
            files[i] = new File(path);
            // Times step by 3,600,000 ms, one hour, from a fixed start, so file i is always the
            // newest so far.
            files[i].setLastModified(1500000000000L + i * 3600000L);
        }
        return files;
    }

    private void start() {
        activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        grid = activity.findViewById(R.id.rv_gallery);
        pager = activity.findViewById(R.id.vp_full_screen);
        // Idling lets the grid load and lay out its cells before they are looked up by position.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private GalleryRvHolders cell(int position) {
        return (GalleryRvHolders) grid.findViewHolderForAdapterPosition(position);
    }

    /** Taps a thumbnail and returns the path the full-screen pager shows. */
    private String tap(int position) {
        cell(position).ivGallery.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(position, pager.getCurrentItem());
        // instantiateItem on the pager's own adapter returns that page's fragment, whose path
        // field names the file being shown.
        return ((ImageFragment) pager.getAdapter().instantiateItem(pager, position)).mPath;
    }

    private void clickDelete() {
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsNewestFirstAndFullScreenUntilBack() throws Exception {
        File[] saved = save(3);
        // A non-image file in the same folder must not appear, so the count stays 3.
        new File(saved[0].getParentFile(), "notes.txt").createNewFile();
        start();

        assertEquals(3, grid.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            // Newest first: position 0 shows saved[2], which is stamped two hours after saved[0].
            assertEquals(saved[2 - i].getAbsolutePath(), tap(i));
            activity.onBackPressed();
            assertEquals(View.GONE, pager.getVisibility());
        }
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteModeDeletesCheckedOrJustCloses() throws Exception {
        File[] saved = save(3);
        start();

        clickDelete();
        assertEquals(View.VISIBLE, cell(0).acCheckBoxDelete.getVisibility());
        // Positions 0 and 2 hold saved[2] and saved[0], the newest and the oldest files.
        cell(0).acCheckBoxDelete.performClick();
        cell(2).acCheckBoxDelete.performClick();
        clickDelete();
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(1, saved[0].getParentFile().list().length);
        assertTrue(saved[1].exists());
        assertEquals(View.GONE, cell(0).acCheckBoxDelete.getVisibility());
        assertEquals(saved[1].getAbsolutePath(), tap(0));
        activity.onBackPressed();

        clickDelete();
        // Checks are not kept from the last delete mode, so pressing again with nothing checked
        // only closes the mode.
        assertFalse(cell(0).acCheckBoxDelete.isChecked());
        clickDelete();
        assertEquals(View.GONE, cell(0).acCheckBoxDelete.getVisibility());
        assertTrue(saved[1].exists());
    }

    @Test
    public void emptyFolderShowsEmptyGrid() {
        start();
        assertEquals(0, grid.getAdapter().getItemCount());
        // Turning delete mode on and off with no pictures must leave the grid empty and must not
        // fail.
        clickDelete();
        clickDelete();
        assertEquals(0, grid.getChildCount());
    }
}
