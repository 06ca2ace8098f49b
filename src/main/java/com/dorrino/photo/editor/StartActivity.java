/*
 * Home screen that sends a picked photo to one of four editors and also opens the saved-images
 * gallery, the privacy policy and the store pages. A tap on an editor button records the chosen
 * editor in imgSelectType and opens a single-image picker. The picked path comes back through
 * onActivityResult. BLENDER images first go through a cropper whose result also returns there, and
 * every other type goes straight to its editor through getEditorIntent. Back is caught and shows a
 * rate-or-exit dialog instead of closing at once.
 */
package com.dorrino.photo.editor;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrino.photo.editor.permissions.DangerousPermissions;
import com.dorrino.photo.editor.utils.ImageFilePath;
import com.dorrino.photo.editor.utils.SocialUtils;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ReturnMode;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;

public class StartActivity extends InterstitialAdActivity {

    /**
     * Which editor the next picked image goes to. The click listener sets it just before the
     * picker opens, and onActivityResult reads it when the picture comes back, so it must not
     * change in between.
     */
    public int imgSelectType;
    public static final int BLENDER = 0;
    public static final int BLUR = 1;
    public static final int MIRROR = 2;
    public static final int SNAP = 3;

    /**
     * One listener serves all seven views and tells them apart by view id. The four editor buttons
     * differ only in the type they store before calling galleryClick.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.tv_privacy_policy:
                    SocialUtils.privacyPolicy(StartActivity.this);
                    break;

                case R.id.iv_more:
                    SocialUtils.moreAppsPlayStore(StartActivity.this);
                    break;

                case R.id.iv_photo_frame:
                    imgSelectType = BLENDER;
                    galleryClick();
                    break;

                case R.id.iv_blur_effect:
                    imgSelectType = BLUR;
                    galleryClick();
                    break;

                case R.id.iv_magic_effect:
                    imgSelectType = MIRROR;
                    galleryClick();
                    break;

                case R.id.iv_snap_effect:
                    imgSelectType = SNAP;
                    galleryClick();
                    break;

                case R.id.iv_my_creation:
                    startActivity(new Intent(StartActivity.this, GalleryActivity.class));
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // Starts as BLUR so the field holds a known editor type before any button is tapped.
        imgSelectType = BLUR;

        getSupportActionBar().hide();

        AdView adView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("ECDFDBCFBAA8EC46748A938B7ABE76D5")
                .build();

        adView.loadAd(adRequest);

        TextView tvPrivacyPolicy = findViewById(R.id.tv_privacy_policy);
        // The OR adds the underline bit and keeps whatever paint flags the view already had.
        tvPrivacyPolicy.setPaintFlags(tvPrivacyPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvPrivacyPolicy.setOnClickListener(clickListener);

        findViewById(R.id.iv_my_creation).setOnClickListener(clickListener);
        findViewById(R.id.iv_more).setOnClickListener(clickListener);
        findViewById(R.id.iv_photo_frame).setOnClickListener(clickListener);
        findViewById(R.id.iv_blur_effect).setOnClickListener(clickListener);
        findViewById(R.id.iv_magic_effect).setOnClickListener(clickListener);
        findViewById(R.id.iv_snap_effect).setOnClickListener(clickListener);

        // The editors save into shared storage, so it is asked for once at start.
        if (!DangerousPermissions.isRWPermissionsGranted(this)) {
            DangerousPermissions.requestRWPermission(this);
        }
    }

    /**
     * Picks the editor activity for the current imgSelectType and passes the path under that
     * editor's own extra key. Any value other than BLENDER, BLUR or MIRROR, SNAP included, falls
     * through to SnapActivity.
     */
    private Intent getEditorIntent(String imagePath) {

        if (imgSelectType == BLENDER) {
            Intent intent = new Intent(StartActivity.this, FaceAgingActivity.class);
            intent.putExtra(FaceAgingActivity.EXTRA_BLEND_IMAGE_PATH, imagePath);
            return intent;
        }

        if (imgSelectType == BLUR) {
            Intent intent = new Intent(StartActivity.this, BlurSqureActivity.class);
            intent.putExtra(BlurSqureActivity.EXTRA_BLUR_IMAGE_PATH, imagePath);
            return intent;
        }

        if (imgSelectType == MIRROR) {
            Intent intent = new Intent(StartActivity.this, MirrorActivity.class);
            intent.putExtra(MirrorActivity.EXTRA_MIRROR_IMAGE_PATH, imagePath);
            return intent;
        }

        Intent intent = new Intent(StartActivity.this, SnapActivity.class);
        intent.putExtra(SnapActivity.EXTRA_SNAP_IMAGE_PATH, imagePath);
        return intent;

    }

    @Override
    public void onBackPressed() {

        // Back does not leave straight away. It builds a three-button dialog, and only the Exit
        // button finishes the screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Set the dialog icon
        builder.setIcon(R.mipmap.ic_launcher_round);

        builder.setTitle("Rate Us With 5 Stars");

        // Display a message on alert dialog
        builder.setMessage("If you enjoy our app you can support our work by rating on the market.\nIt won't take more than a minute\nThanks");

        // Set a positive button and its click listener on alert dialog
        builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Calls the superclass handler directly, which skips this override so the dialog
                // is not shown again and the default back handling runs.
                StartActivity.super.onBackPressed();
            }
        });

        // Display a negative button on alert dialog
        builder.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        builder.setNeutralButton("Rate", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                // Passes this app's own package name, so the store page opened is for this app.
                SocialUtils.openApp(StartActivity.this, getPackageName());
            }
        });


        // Finally, make the alert dialog using builder
        AlertDialog dialog = builder.create();

        // Display the alert dialog on app interface
        dialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A crop result only arrives after startCropActivity, which only the BLENDER path calls.
        // On success the cropped image goes through getEditorIntent, which sends it to
        // FaceAgingActivity while the type is still BLENDER.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // The cropper returns a Uri, but the editors take a file path extra, so the Uri is
                // turned into a path first.
                String imagePath = ImageFilePath.getPath(this, result.getUri());
                startActivity(getEditorIntent(imagePath));
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }


        // This is a separate check, not an else branch, so picker results are tested whatever
        // request code came before.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {

            String imgPath = ImagePicker.getFirstImageOrNull(data).getPath();

            // Only BLENDER images are cropped before editing. The editor is then opened from the
            // crop result branch above.
            if (imgSelectType == BLENDER) {
                startCropActivity(imgPath);
            }
            else {
                startActivity(getEditorIntent(imgPath));
            }

        }
    }

    /**
     * Opens the picker for exactly one image, browsed by folder. The choice comes back later
     * through onActivityResult, not from this call.
     */
    private void galleryClick() {
        ImagePicker.create(this)
                .returnMode(ReturnMode.ALL)
                .folderMode(true)
                .single()
                .start();
    }

    /**
     * Frames the crop at 350:480, so width is about 0.73 of height and the crop is a portrait
     * shape.
     */
    public void startCropActivity(String imgPath) {
        CropImage.activity(Uri.fromFile(new File(imgPath)))
                .setAspectRatio(350, 480)
                .start(this);
    }

}
