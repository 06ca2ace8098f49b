package com.dorrino.photo.editor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dorrino.photo.editor.custom.SquareRelativeLayout;
import com.dorrino.photo.editor.custom.TouchImageView;
import com.dorrino.photo.editor.utils.DialogUtils;
import com.dorrino.photo.editor.utils.FileUtils;
import com.dorrino.photo.editor.utils.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * The photo made square: the whole photo, which the user moves and zooms, on a blurred copy of
 * itself that fills the square.
 */
public class BlurSqureActivity extends InterstitialAdActivity {

    public static final String EXTRA_BLUR_IMAGE_PATH = "blur_image_path";

    /**
     * The blur works on a copy whose shorter side has BLUR_SIZE pixels, averaged BLUR_PASSES
     * times over 2 * BLUR_RADIUS + 1 pixels on each axis.
     */
    static final int BLUR_SIZE = 64;
    static final int BLUR_RADIUS = 3;
    static final int BLUR_PASSES = 3;

    SquareRelativeLayout blur_container;
    SaveBitmaptTask saveBitmaptTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blur_squre);
        showBannerAd();
        getSupportActionBar().hide();

        blur_container = findViewById(R.id.blur_container);
        Bitmap photo = BitmapFactory.decodeFile(getIntent().getStringExtra(EXTRA_BLUR_IMAGE_PATH));
        if (photo != null) {
            ((ImageView) findViewById(R.id.iv_blur_background)).setImageBitmap(blur(photo));
        }
        ((TouchImageView) findViewById(R.id.iv_blur_photo)).setImageBitmap(photo);
    }

    /**
     * A small blurred copy of the photo, with the photo's proportions; shown scaled up it keeps
     * no sharp edge.
     */
    static Bitmap blur(Bitmap photo) {
        float scale = (float) BLUR_SIZE / Math.min(photo.getWidth(), photo.getHeight());
        int w = Math.max(1, Math.round(photo.getWidth() * scale));
        int h = Math.max(1, Math.round(photo.getHeight() * scale));
        Bitmap small = Bitmap.createScaledBitmap(photo, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < BLUR_PASSES; pass++) {
            pixels = boxBlur(pixels, w, h, 1, 0);
            pixels = boxBlur(pixels, w, h, 0, 1);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Each pixel becomes the mean of the pixels within BLUR_RADIUS along (dx, dy); past the edges
     * the edge pixel counts again.
     */
    private static int[] boxBlur(int[] in, int w, int h, int dx, int dy) {
        int[] out = new int[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int r = 0, g = 0, b = 0;
                for (int k = -BLUR_RADIUS; k <= BLUR_RADIUS; k++) {
                    int xx = Math.max(0, Math.min(w - 1, x + k * dx));
                    int yy = Math.max(0, Math.min(h - 1, y + k * dy));
                    int c = in[yy * w + xx];
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                int n = 2 * BLUR_RADIUS + 1;
                out[y * w + x] = 0xff000000 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }

    public void onbottomlayot(View v) {
        switch (v.getId()) {
            case R.id.savebtn_layout:
                // A new task per save, as an AsyncTask instance can execute only once.
                saveBitmaptTask = new SaveBitmaptTask();
                saveBitmaptTask.execute();
                break;
        }
    }

    public void showBannerAd() {
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Draws the square as it shows and saves it to the creations folder; returns the path.
     */
    private String generateBitmap() {
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(blur_container.getWidth(), blur_container.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bitmap = Bitmap.createBitmap(blur_container.getWidth(), blur_container.getHeight(), Bitmap.Config.RGB_565);
        }
        Utils.drawOnUiThread(this, blur_container, new Canvas(bitmap));
        return FileUtils.saveBitmapToLocal(DirType.GALLERY, bitmap, this);
    }

    public void saveDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Image Saved Successfully!");
        builder.setMessage("Do You Want To See Your Creations?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new Intent(BlurSqureActivity.this, GalleryActivity.class));
                finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onBackPressed();
            }
        });
        builder.create().show();
    }

    private class SaveBitmaptTask extends AsyncTask<Void, Void, String> {
        Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = DialogUtils.getProgressDialog(BlurSqureActivity.this);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            return generateBitmap();
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            progressDialog.dismiss();
            FileUtils.scanFile(BlurSqureActivity.this, path);
            // The save dialog shows once: after the interstitial closes, or at once without one.
            if (!showInterstialAdWithListener(new AdClosedListener() {
                @Override
                public void onAdClosed() {
                    saveDialog();
                }
            })) saveDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A running save is cancelled, so no dialog shows on a destroyed screen.
        if (saveBitmaptTask != null && saveBitmaptTask.getStatus() == AsyncTask.Status.RUNNING) {
            saveBitmaptTask.cancel(true);
            saveBitmaptTask.progressDialog.dismiss();
        }
    }
}
