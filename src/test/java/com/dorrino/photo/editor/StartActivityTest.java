/*
 * Drives the home screen activity under Robolectric and checks where each tap sends the user.
 * setUp builds the activity and takes the permission request it starts on create, so each test
 * begins with an empty queue of started intents. The helper next() runs pending main-looper work
 * and then takes the oldest intent still queued. Tests check the link entries, the three buttons
 * of the rating dialog shown on back press, the web fallback for the store link, and the photo
 * picker results that reach each editor. For the photo frame entry, the result first passes
 * through the cropper to the face editor.
 */
package com.dorrino.photo.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.dorrino.photo.editor.utils.ImageFilePath;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartActivityTest {

    private StartActivity activity;
    /**
     * Robolectric shadow of the activity. It holds the queue of started intents and the last
     * permission request, and next(), pick() and the tests all read from it.
     */
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        Host.startProcess();
        // setup() runs create, start and resume, so any work the activity does on create has
        // already happened here.
        activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadow = shadowOf(activity);
        // Taking the permission intent here leaves only the intents started by each test's own
        // taps for next() to return.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next().getAction());
    }

    private Intent next() {
        // Idling first runs work posted by click handlers before the queue is read. When nothing
        // was started, getNextStartedActivity returns null, and tests rely on that null.
        shadowOf(Looper.getMainLooper()).idle();
        return shadow.getNextStartedActivity();
    }

    @Test
    public void homeEntriesOpenTheirPagesAndBackAsksForARating() {
        // This is the request the activity made on create: read storage, then write storage, in
        // that order.
        assertArrayEquals(new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"}, shadow.getLastRequestedPermission().requestedPermissions);

        activity.findViewById(R.id.tv_privacy_policy).performClick();
        assertEquals(Uri.parse(activity.getString(R.string.privacy_policy_url)), next().getData());
        // The more-apps entry opens a store search through the market scheme, which nothing in
        // this test blocks.
        activity.findViewById(R.id.iv_more).performClick();
        assertEquals("market://search?q=pub:Dorrino", next().getDataString());
        activity.findViewById(R.id.iv_my_creation).performClick();
        assertEquals(GalleryActivity.class.getName(), next().getComponent().getClassName());

        // Back press does not leave right away. It shows the rating dialog, and each of the three
        // rounds below opens it again.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Rate Us With 5 Stars", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // The negative button only closes the dialog: no intent is started and the activity keeps
        // running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(next());
        assertFalse(dialog.isShowing() || activity.isFinishing());
        // The neutral button opens the store details page for this package.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals("market://details?id=com.dorrino.photo.editor", next().getDataString());
        // The positive button finishes the activity. The idle below runs any posted work before
        // isFinishing is checked.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storeFallsBackToTheWebWhenNoStoreAppTakesIt() {
        // The web address the activity is expected to use when no app takes the market link.
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/developer?id=Dorrino"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web intent gets a resolver, so the market intent has no activity to handle it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException. The home screen must catch this and start the web intent
        // instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.iv_more).performClick();
        assertEquals(web.getDataString(), next().getDataString());
    }

    /** Taps an entry and answers the platform picker with the photo's file Uri. */
    private Intent pick(int entry, File photo) {
        // Each photo entry first starts the system content picker, limited to images.
        activity.findViewById(entry).performClick();
        Intent picker = next();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // Hands the picker request a successful result carrying a file Uri, as the platform picker
        // would. The intent returned next is the editor that the home screen starts in response.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return next();
    }

    @Test
    public void eachEntryPicksAPhotoAndOpensItsEditor() throws Exception {
        // The crop checks below rely on this photo being 400 wide and 300 tall.
        File photo = Host.photo("pick.png", 400, 300);
        String path = photo.getAbsolutePath();
        Intent snap = pick(R.id.iv_snap_effect, photo);
        assertEquals(SnapActivity.class.getName(), snap.getComponent().getClassName());
        // Editors receive the absolute file path resolved from the Uri, not the Uri itself.
        assertEquals(path, snap.getStringExtra(SnapActivity.EXTRA_SNAP_IMAGE_PATH));
        Intent blur = pick(R.id.iv_blur_effect, photo);
        assertEquals(BlurSqureActivity.class.getName(), blur.getComponent().getClassName());
        assertEquals(path, blur.getStringExtra(BlurSqureActivity.EXTRA_BLUR_IMAGE_PATH));
        Intent mirror = pick(R.id.iv_magic_effect, photo);
        assertEquals(MirrorActivity.class.getName(), mirror.getComponent().getClassName());
        assertEquals(path, mirror.getStringExtra(MirrorActivity.EXTRA_MIRROR_IMAGE_PATH));

        // The photo frame entry goes through the cropper at 350:480 first.
        Intent crop = pick(R.id.iv_photo_frame, photo);
        // Runs the cropper on the exact intent the home screen started. The cropper sets its
        // result during setup, with no taps.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Intent result = shadowOf(cropper).getResultIntent();
        // Converts the cropper's output Uri to a file path, the same form the face editor should
        // receive.
        String cropped = ImageFilePath.getPath(activity, CropImage.getActivityResult(result).getUri());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropped, size);
        // At a 350:480 ratio inside 400×300, height limits the crop to the full 300. The width is
        // then 300×350/480 = 218.75, so rounding allows 218 or 219.
        assertEquals(300, size.outHeight);
        assertTrue(size.outWidth == 218 || size.outWidth == 219);
        // Passes the cropper's result back to the home screen as the answer to its crop request.
        shadow.receiveResult(crop, Activity.RESULT_OK, result);
        Intent face = next();
        assertEquals(FaceAgingActivity.class.getName(), face.getComponent().getClassName());
        // The face editor gets the cropped file, not the picked original.
        assertEquals(cropped, face.getStringExtra(FaceAgingActivity.EXTRA_BLEND_IMAGE_PATH));
    }

    @Test
    public void aPhotoTheCropperCannotReadLeavesTheHomeScreen() {
        // This file is never created, so the cropper cannot decode it.
        Intent crop = pick(R.id.iv_photo_frame, new File(activity.getCacheDir(), "missing.png"));
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // The cropper reports failure through its own error result code, not RESULT_CANCELED.
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, shadowOf(cropper).getResultCode());
        Intent result = shadowOf(cropper).getResultIntent();
        assertTrue(CropImage.getActivityResult(result).getError() != null);
        // When the error result is forwarded, the home screen starts nothing and stays open.
        shadow.receiveResult(crop, CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        assertNull(next());
        assertFalse(activity.isFinishing());
    }
}
