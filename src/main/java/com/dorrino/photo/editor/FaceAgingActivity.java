/*
 * An editing screen that shows the image whose path arrives in the intent as the background. The
 * user stacks bitmaps on top of it as StickerViews: asset stickers grouped by category, gallery
 * images that were picked and cropped, and rendered text. Each sticker's opacity and soft-edge
 * fading can be tuned, and colour effects can be applied to the background. Picking runs picker,
 * then crop, then ad, then sticker, with galleryType choosing the branch at each step. The two
 * sliders act through one listener that is re-bound to whichever sticker entered edit mode. Saving
 * draws the content layout into a bitmap on a background task, then writes and scans the file.
 */
package com.dorrino.photo.editor;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.dorrino.photo.editor.dialog.TextDialog;
import com.dorrino.photo.editor.listeners.TextDoneListener;
import com.dorrino.photo.editor.utils.DialogUtils;
import com.dorrino.photo.editor.utils.Effects;
import com.dorrino.photo.editor.utils.FileUtils;
import com.dorrino.photo.editor.utils.Global;
import com.dorrino.photo.editor.utils.ImageFilePath;
import com.dorrino.photo.editor.utils.ShortSeekBar;
import com.dorrino.photo.editor.utils.Utils;
import com.dorrino.photo.editor.views.StickerView;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ReturnMode;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shared state: mCurrentView is the one sticker in edit mode, mViews lists the stickers added and
 * not yet deleted, and galleryType must be set before galleryClick so both the crop step and the
 * result step take the matching branch.
 */
public class FaceAgingActivity extends InterstitialAdActivity {

    /**
     * Starting fade value given to every new sticker's tag. It feeds getBlending, so it becomes a
     * blur radius that scales with the bitmap size.
     */
    public static final int BLENDING_DEFAULT = 50;
    /**
     * Starting alpha for a new sticker's paint, on the 0–255 Paint scale, where 200 is mostly
     * opaque.
     */
    public static final int OPACITY_DEFAULT = 200;

    public static String EXTRA_BLEND_IMAGE_PATH = "blend_image_path";
    public static final int GALLERY_IMAGE = 0;
    public static final int GALLERY_BG = 1;
    public static final int GALLERY_SHAPE = 2;
    /**
     * Cap in dp on the longer side of a cropped gallery image before it becomes a sticker. It is
     * converted to pixels with the screen density in actionOnCropComplete.
     */
    private static final int IMAGE_DIMEN = 320;

    /**
     * Decides the crop aspect ratio in startCropActivity and the handling of the result in
     * onActivityResult and actionOnCropComplete. It is reset to GALLERY_IMAGE in onCreate.
     */
    private int galleryType;

    RelativeLayout rlBlendingContainerOverLay;

    LinearLayout llStickerSeekbar;

    HorizontalScrollView stickers_scroll, effects_scroll;
    ImageView ivBgPic;
    ImageView ivBlood;
    ImageView ivPiercings;
    ImageView ivBrowse;
    ImageView ivEye;
    ImageView ivScars;
    ImageView ivCollections;
    ImageView ivEffects;
    ImageView ivText;
    SeekBar sbStickerOpacity;
    SeekBar sbStickerFadding;

    private StickerView mCurrentView;
    private ArrayList<View> mViews = new ArrayList<>();

    /**
     * One listener instance serves both sliders and tells them apart by seek bar id. Its target
     * paint and sticker are swapped by onEditChange.
     */
    StickerSeekBarChangeListener stickerSeekBarChangeListener;

    /**
     * Asset paths for each sticker category, filled from asset folders in onCreate. initStickers
     * shows one list at a time in the sticker strip.
     */
    private List<String> stickersBloodyList = new ArrayList<>();
    private List<String> stickersPiercingsList = new ArrayList<>();
    private List<String> stickersBrowsList = new ArrayList<>();
    private List<String> stickersEyesList = new ArrayList<>();
    private List<String> stickersScarsList = new ArrayList<>();
    private List<String> stickersCollectionList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_aging);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Fight Photo Editor");

        effects_scroll = findViewById(R.id.effects_scroll);
        stickers_scroll = findViewById(R.id.stickers_scroll);

        // Each category is read once here, and the bottom menu then switches between these cached
        // lists without reading the assets again.
        stickersBloodyList = createStickersList(StickerType.BLOOD);
        stickersPiercingsList = createStickersList(StickerType.PIERCINGS);
        stickersBrowsList = createStickersList(StickerType.BROWS);
        stickersEyesList = createStickersList(StickerType.EYES);
        stickersScarsList = createStickersList(StickerType.SCARS);
        stickersCollectionList = createStickersList(StickerType.COLLECTIONS);

        // Sorting by path string keeps each strip in a stable alphabetical order, whatever order
        // the asset listing returns.
        Collections.sort(stickersBloodyList);
        Collections.sort(stickersPiercingsList);
        Collections.sort(stickersBrowsList);
        Collections.sort(stickersEyesList);
        Collections.sort(stickersScarsList);
        Collections.sort(stickersCollectionList);

        ivBgPic = findViewById(R.id.ivBgPic);
        rlBlendingContainerOverLay = findViewById(R.id.rlBlendingContainerOverLay);
        // Any touch on the overlay container closes the sliders and ends sticker editing.
        // Returning false leaves the event unconsumed, so touch handling can still go on after
        // this listener.
        rlBlendingContainerOverLay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llStickerSeekbar.setVisibility(View.GONE);
                unEditSticker();
                return false;
            }
        });
        ivBlood = findViewById(R.id.ivBlood);
        ivPiercings = findViewById(R.id.ivPiercings);
        ivBrowse = findViewById(R.id.ivBrowse);
        ivEye = findViewById(R.id.ivEye);
        ivScars = findViewById(R.id.ivScars);
        ivCollections = findViewById(R.id.ivCollections);
        ivEffects = findViewById(R.id.ivEffects);
        ivText = findViewById(R.id.ivText);
        llStickerSeekbar = findViewById(R.id.ll_sticker_seekbar);
        sbStickerOpacity = findViewById(R.id.sbStickerOpacity);
        sbStickerFadding = findViewById(R.id.sbStickerFadding);
        findViewById(R.id.ivBlood).setOnClickListener(bottomMenuClick);
        findViewById(R.id.ivPiercings).setOnClickListener(bottomMenuClick);
        findViewById(R.id.ivBrowse).setOnClickListener(bottomMenuClick);
        findViewById(R.id.ivEye).setOnClickListener(bottomMenuClick);
        findViewById(R.id.ivScars).setOnClickListener(bottomMenuClick);
        findViewById(R.id.ivCollections).setOnClickListener(bottomMenuClick);
        findViewById(R.id.ivEffects).setOnClickListener(bottomMenuClick);
        findViewById(R.id.ivText).setOnClickListener(bottomMenuClick);
        stickerSeekBarChangeListener = new StickerSeekBarChangeListener();
        // The listener is given a detached Paint and no sticker at first, so opacity moves made
        // before any sticker is edited change nothing on screen.
        stickerSeekBarChangeListener.setPaint(new Paint(), null);
        sbStickerOpacity.setOnSeekBarChangeListener(stickerSeekBarChangeListener);
        sbStickerFadding.setOnSeekBarChangeListener(stickerSeekBarChangeListener);
        // The drawable is replaced two lines below. If decodeFile returns null for a missing or
        // unreadable path, setImageBitmap(null) leaves the background empty.
        ivBgPic.setImageResource(R.drawable.bg_1);

        String bitmap_path = getIntent().getStringExtra(EXTRA_BLEND_IMAGE_PATH);
        galleryType = GALLERY_IMAGE;

        ivBgPic.setImageBitmap(BitmapFactory.decodeFile(bitmap_path));
        // imageViewList holds only the background, so effectClick recolours the background and
        // never the stickers.
        imageViewList.add(ivBgPic);

        // The strip opens on the first category, and the effect buttons get their previews.
        initStickers(stickersBloodyList);
        initEffectsScroll();
    }

    /**
     * Opens the picker for one image. Its result comes back through onActivityResult, which hands
     * the file to the crop screen.
     */
    private void galleryClick() {
        ImagePicker.create(this)
                .returnMode(ReturnMode.ALL)
                .folderMode(true)
                .single()
                .start();
    }

    /**
     * Two rounds arrive here. The picker result starts cropping, and the crop result is then
     * routed by galleryType. Shape images go to BlendingShapeActivity. Everything else is decoded
     * and passed to actionOnCropComplete, at once when showInterstialAdWithListener returns false,
     * or from the ad's close callback otherwise, so the result is applied exactly once either way.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                String path = ImageFilePath.getPath(this, result.getUri());
                if (galleryType == GALLERY_SHAPE) {
                    Intent intent = new Intent(this, BlendingShapeActivity.class);
                    intent.putExtra(BlendingShapeActivity.EXTRA_IMAGE_PATH, path);
                    startActivity(intent);
                } else {
                    // The file path of the crop output is taken from its URI through
                    // ImageFilePath, then decoded at full size. Any scaling happens later, in
                    // actionOnCropComplete.
                    final Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (!showInterstialAdWithListener(new AdClosedListener() {
                        @Override
                        public void onAdClosed() {
                            actionOnCropComplete(bitmap);
                        }
                    })) {
                        actionOnCropComplete(bitmap);
                    }
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, result.getError().getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            // Picker results are handled only after the crop branch fails to match, since the crop
            // request code is checked first.
            startCropActivity(ImagePicker.getFirstImageOrNull(data).getPath());
        }
    }

    /**
     * Background crops are held to the 480:800 portrait ratio and shape crops to a square. Plain
     * images can be cropped to any shape.
     */
    public void startCropActivity(String path) {
        if (galleryType == GALLERY_BG) {
            CropImage.activity(Uri.fromFile(new File(path)))
                    .setAspectRatio(480, 800)
                    .start(this);
        } else if (galleryType == GALLERY_SHAPE) {
            CropImage.activity(Uri.fromFile(new File(path)))
                    .setAspectRatio(1, 1)
                    .start(this);
        } else {
            CropImage.activity(Uri.fromFile(new File(path)))
                    .start(this);
        }
    }

    /**
     * A background pick replaces the background image as is. Any other pick becomes a blended
     * sticker, shrunk first so its longer side is at most IMAGE_DIMEN dp. For example, at density
     * 2 a 1000×800 px crop measures 500×400 dp. Width is the longer side, so the target is 640 px
     * wide and 640 × (400/500) = 512 px tall.
     */
    private void actionOnCropComplete(Bitmap bitmap) {
        if (galleryType == GALLERY_BG) {
            ivBgPic.setImageBitmap(bitmap);
        } else {

            float density = getResources().getDisplayMetrics().density;
            // Sizes are compared in dp, not pixels, so the cap gives the same on-screen size at
            // any density. Bitmaps already within 320 dp on both sides are kept unscaled.
            float imageWidth = bitmap.getWidth() / density, imageHeight = bitmap.getHeight() / density;
            if (imageWidth > IMAGE_DIMEN || imageHeight > IMAGE_DIMEN) {
                if (imageWidth > imageHeight) {
                    int imageWidthPixel = (int) (IMAGE_DIMEN * density);
                    int imageHeightPixel = (int) (imageWidthPixel * (imageHeight / imageWidth));
                    bitmap = Bitmap.createScaledBitmap(bitmap, imageWidthPixel, imageHeightPixel, true);
                } else {
                    int imageHeightPixel = (int) (IMAGE_DIMEN * density);
                    int imageWidthPixel = (int) (imageHeightPixel * (imageWidth / imageHeight));
                    bitmap = Bitmap.createScaledBitmap(bitmap, imageWidthPixel, imageHeightPixel, true);
                }
            }

            addStickerView(bitmap, true);
        }
    }

    /**
     * Wraps a bitmap in a new full-container StickerView, wires its callbacks, stacks it on top
     * and makes it the current edit target. The tag is built from the bitmap before it is
     * reassigned, so it keeps the unblended source that the fading slider later re-blends.
     * Blending from the source each time means fades never compound on a blurred copy.
     */
    private void addStickerView(Bitmap bitmap, boolean setBlending) {
        final StickerView stickerView = new StickerView(this);
        StickerTag tag = new StickerTag(bitmap, false, "", null);

        // With setBlending, the visible bitmap is the blended copy at BLENDING_DEFAULT; check=true
        // forces rendering, since 50 is not on the every-tenth step. Either way the tag records
        // blending 50 and the paint gets OPACITY_DEFAULT.
        if (setBlending) {
            bitmap = setBlendingProgress(bitmap, BLENDING_DEFAULT, true);
            tag.setBlending(BLENDING_DEFAULT);
            stickerView.getAlphaPaint().setAlpha(OPACITY_DEFAULT);
            stickerView.setBitmap(bitmap);
        } else {
            setBlendingProgress(bitmap, BLENDING_DEFAULT, true);
            tag.setBlending(BLENDING_DEFAULT);
            stickerView.getAlphaPaint().setAlpha(OPACITY_DEFAULT);
            stickerView.setBitmap(bitmap);
        }

        stickerView.setTag(tag);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                rlBlendingContainerOverLay.removeView(stickerView);
                llStickerSeekbar.setVisibility(View.GONE);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                View stickerTemp = mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }

            @Override
            public void onClick(StickerView stickerView) {

            }

            @Override
            public void onEditChange(StickerView stickerView, Paint paint, boolean isEditable) {
                llStickerSeekbar.setVisibility(isEditable ? View.VISIBLE : View.GONE);
                if (isEditable) {
                    stickerSeekBarChangeListener.setPaint(paint, stickerView);
                    sbStickerOpacity.setProgress(paint.getAlpha());
                    Log.e("alpha", String.valueOf(paint.getAlpha()));
                    StickerTag tag = (StickerTag) stickerView.getTag();
                    sbStickerFadding.setProgress(tag.getBlending());
                }
            }
        });

        RelativeLayout.LayoutParams addParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rlBlendingContainerOverLay.addView(stickerView, addParams);
        // The new sticker is appended last, on top, and takes over edit mode from the previous one
        // through setCurrentEdit.
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Switches edit mode from the previous sticker, if there is one, to the given one, keeping
     * mCurrentView as the single edit target.
     */
    private void setCurrentEdit(StickerView stickerView) {

        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Ends editing on the current sticker and hides the sliders. mCurrentView itself is kept, so a
     * later setCurrentEdit still ends its edit mode.
     */
    private void unEditSticker() {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
            llStickerSeekbar.setVisibility(View.GONE);
        }
    }

    // Unless forced by check, only every 10th step (or 1) is rendered; otherwise null is returned.
    private Bitmap setBlendingProgress(Bitmap bitmap, int progress, boolean check) {
        Bitmap bitmapload = null;
        if (progress == 0)
            progress = 1;
        if (progress % 10 == 0 || progress == 1 || check) {
            int blurRadius = getBlending(bitmap, progress);
            if (blurRadius == 0)
                blurRadius = 1;
            Log.e("blending", blurRadius + ":" + progress + "w:h" + bitmap.getWidth() + "," + bitmap.getHeight());

            bitmapload = blend(bitmap, blurRadius);
        }
        return bitmapload;
    }

    /**
     * Turns a 0–100-style progress into a blur radius in pixels, proportional to the shorter side
     * over 300. For example, a 600×900 bitmap at progress 50 gives (600/300) × 50 = 100. The int
     * cast can give 0 for small bitmaps, for example 100 px at progress 2 gives 0, which
     * setBlendingProgress lifts to 1.
     */
    private int getBlending(Bitmap bitmap, int progress) {
        int r = 1;
        if (progress == 0)
            return r;
        if (bitmap.getWidth() < bitmap.getHeight()) {
            r = (int) ((bitmap.getWidth() / 300.0f) * progress);
        } else {
            r = (int) ((bitmap.getHeight() / 300.0f) * progress);
        }
        return r;
    }

    // Draws a blurred inset rectangle as mask, then keeps the bitmap only inside it (soft edges).
    public Bitmap blend(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas c = new Canvas(output);

        Paint p = new Paint();
        p.setAntiAlias(true);
        // The blur on the mask paint is what softens the rectangle's edges. The larger the radius,
        // the wider the fade.
        p.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));

        Path path = new Path();
        // The rectangle is inset by radius on every side, so the blur fades out inside the bitmap.
        // For example, radius 100 on 600×900 gives corners (100,100) and (500,800).
        path.moveTo(radius, radius);
        path.lineTo(c.getWidth() - radius, radius);
        path.lineTo(c.getWidth() - radius, c.getHeight() - radius);
        path.lineTo(radius, c.getHeight() - radius);
        path.lineTo(radius, radius);
        path.close();
        c.drawPath(path, p);

        // SRC_IN keeps the bitmap's pixels only where the mask was drawn, scaled by the mask's
        // alpha, so the blurred mask edge becomes the sticker's soft edge.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(bitmap, 0, 0, p);
        return output;
    }

    /**
     * Sets the background branch before the picker opens, so the crop uses 480:800 and the result
     * replaces the background.
     */
    public void bgGallaryClick(View view) {
        galleryType = GALLERY_BG;
        galleryClick();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_done:
                // Saving runs off the UI thread. The task is kept in a field so onDestroy can
                // cancel it while it runs.
                createBitmaptTask = new CreateBitmaptTask();
                createBitmaptTask.execute();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shown after the save finishes and any ad is closed. Yes opens GalleryActivity. No leaves
     * this screen through onBackPressed. The dialog is not cancelable, so one of the two buttons
     * must be chosen.
     */
    public void saveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Image Saved Successfully!");
        builder.setMessage("Do You Want To See Your Creations?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new Intent(FaceAgingActivity.this, GalleryActivity.class));
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onBackPressed();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Flow: onPreExecute ends sticker editing and shows a progress dialog. doInBackground renders
     * and saves, returning the file path. onPostExecute hides the dialog, scans the file, then
     * shows the save dialog, either after the ad closes or at once.
     */
    private class CreateBitmaptTask extends AsyncTask<Void, Void, String> {

        Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Editing is ended before the content is drawn, so the capture shows the sticker
            // outside edit mode.
            unEditSticker();
            progressDialog = DialogUtils.getProgressDialog(FaceAgingActivity.this);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            return generateBitmap();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            FileUtils.scanFile(FaceAgingActivity.this, s);

            if (!showInterstialAdWithListener(new AdClosedListener() {
                @Override
                public void onAdClosed() {
                    saveDialog();
                }
            })) {
                saveDialog();
            }
        }
    }

    /**
     * Draws the rl_content layout, which holds the background and overlay, into a bitmap the size
     * of the layout. It publishes the bitmap in Global.bitmap and returns the path that
     * FileUtils.saveBitmapToLocal gives back.
     */
    private String generateBitmap() {
        RelativeLayout llContent = findViewById(R.id.rl_content);
        Bitmap b;
        try {
            b = Bitmap.createBitmap(llContent.getWidth(), llContent.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError outOfMemoryError) {
            b = Bitmap.createBitmap(llContent.getWidth(), llContent.getHeight(), Bitmap.Config.RGB_565);
        }

        Canvas c = new Canvas(b);
        Utils.drawOnUiThread(this, llContent, c);
        Global.bitmap = b;
        return FileUtils.saveBitmapToLocal(DirType.GALLERY, b, this);
    }

    CreateBitmaptTask createBitmaptTask;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) asks the running task to stop, with interruption, once the activity goes
        // away. Finished or pending tasks are left alone.
        if (createBitmaptTask != null && createBitmaptTask.getStatus() == AsyncTask.Status.RUNNING) {
            createBitmaptTask.cancel(true);
            createBitmaptTask.progressDialog.dismiss();
        }
    }

    private List<String> createStickersList(String str) {
        return FileUtils.getAssetItems(this, str);
    }

    /**
     * Rebuilds the sticker strip from one category. Old items are cleared first so categories
     * don't pile up. Picasso loads fitted thumbnails with a placeholder and error image. A tap
     * decodes the full bitmap through open and adds it as a sticker without the initial blend.
     */
    private void initStickers(List<String> assets) {
        LinearLayout llStickers = findViewById(R.id.ll_stickerss);
        llStickers.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(FaceAgingActivity.this);
        for (String assetPath : assets) {
            View view = inflater.inflate(R.layout.item_scroll, llStickers, false);
            final ImageView imageView = view.findViewById(R.id.iv_scroll);
            Picasso.get().load(Uri.parse(assetPath)).fit().
                    error(R.drawable.ic_place_holder).placeholder(R.drawable.ic_place_holder).into(imageView);
            llStickers.addView(view);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try (InputStream stream = open(assetPath, FaceAgingActivity.this)) {
                        Bitmap imageBitmap = BitmapFactory.decodeStream(stream);
                        addStickerView(imageBitmap, false);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public static InputStream open(String uri, Context ctx) throws IOException {
        URI javaUri = URI.create(uri);
        if (javaUri.getScheme().equals("file") && javaUri.getPath().startsWith("/android_asset/")) {
            String realPath = javaUri.getPath().replace("/android_asset/", "");
            return ctx.getAssets().open(realPath);
        }
        // let the default handler try and open the stream
        return javaUri.toURL().openStream();
    }

    /**
     * Category buttons reload the sticker strip and hide the effects strip. The effects button
     * toggles that strip's visibility. The text button opens a TextDialog whose rendered bitmap
     * becomes an unblended sticker, with a toast when the dialog yields no bitmap.
     */
    View.OnClickListener bottomMenuClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivBlood:
                    initStickers(stickersBloodyList);
                    effects_scroll.setVisibility(View.GONE);
                    break;
                case R.id.ivPiercings:
                    initStickers(stickersPiercingsList);
                    effects_scroll.setVisibility(View.GONE);
                    break;
                case R.id.ivBrowse:
                    initStickers(stickersBrowsList);
                    effects_scroll.setVisibility(View.GONE);
                    break;
                case R.id.ivEye:
                    initStickers(stickersEyesList);
                    effects_scroll.setVisibility(View.GONE);
                    break;
                case R.id.ivScars:
                    initStickers(stickersScarsList);
                    effects_scroll.setVisibility(View.GONE);
                    break;
                case R.id.ivCollections:
                    initStickers(stickersCollectionList);
                    effects_scroll.setVisibility(View.GONE);
                    break;
                case R.id.ivEffects:
                    effects_scroll.setVisibility(effects_scroll.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    break;
                case R.id.ivText:
                    TextDialog textDialog = new TextDialog(FaceAgingActivity.this).setLandscape(false, null, null);
                    textDialog.setTextDoneListener(new TextDoneListener() {
                        @Override
                        public void onTextDone(Bitmap bitmap, String path, Typeface typeface) {
                            if (bitmap != null) {
                                addStickerView(bitmap, false);
                            } else {
                                Toast.makeText(FaceAgingActivity.this, "Bitmap is null", Toast.LENGTH_LONG).show();
                            }
                        }
                    }).show();
                    break;
            }
        }
    };


    //############ Effects ================================================

    List<ImageView> imageViewList = new ArrayList<>();

    /**
     * Reads the tapped button's String tag as an int and applies the matching effect to every
     * image in imageViewList. Tag 0 restores the plain image, and 1 to 22 pick applyEffect1 to
     * applyEffect22. Any other number falls through every branch and changes nothing, and a tag
     * that is not a number makes parseInt throw.
     */
    public void effectClick(View view) {
        int tag = Integer.parseInt((String) view.getTag());
        if (tag == 0) {
            for (ImageView imageView : imageViewList) {
                Effects.applyEffectNone(imageView);
            }
        } else if (tag == 1) {
            for (ImageView imageView : imageViewList) {
                Effects.applyEffect1(imageView);
            }
        } else if (tag == 2) {
            for (ImageView imageView : imageViewList) {
                Effects.applyEffect2(imageView);
            }
        } else if (tag == 3) {
            for (ImageView imageView : imageViewList) {
                Effects.applyEffect3(imageView);

            }
        } else if (tag == 4) {
            for (ImageView imageView : imageViewList) {
                Effects.applyEffect4(imageView);
            }
        } else if (tag == 5) {
            for (ImageView imageView : imageViewList) {
                Effects.applyEffect5(imageView);

            }
        } else if (tag == 6) {
            for (ImageView imageView : imageViewList) {
                Effects.applyEffect6(imageView);
            }
        } else if (tag == 7) {
            for (ImageView imageView : imageViewList) {
                Effects.applyEffect7(imageView);

            }
        } else if (tag == 8) {
            for (ImageView imageView : imageViewList) {
                Effects.applyEffect8(imageView);
            }
        } else if (tag == 9) {
            for (ImageView imageView : imageViewList) {
                Effects.applyEffect9(imageView);

            }
        } else if (tag == 10) {
            for (ImageView imageView : imageViewList) {
                Effects.applyEffect10(imageView);
            }
        } else if (tag == 11) {
            for (ImageView imageView : imageViewList) {
                Effects.applyEffect11(imageView);

            }
        } else if (tag == 12) {
            for (ImageView imageView : imageViewList) {
                Effects.applyEffect12(imageView);
            }
        } else if (tag == 13) {
            for (ImageView imageView : imageViewList) {
                Effects.applyEffect13(imageView);

            }
        } else if (tag == 14) {
            for (ImageView imageView : imageViewList) {
                Effects.applyEffect14(imageView);
            }
        } else if (tag == 15) {
            for (ImageView imageView : imageViewList) {
                Effects.applyEffect15(imageView);
            }
        } else if (tag == 16) {
            for (ImageView imageView : imageViewList) {
                Effects.applyEffect16(imageView);
            }
        } else if (tag == 17) {
            for (ImageView imageView : imageViewList) {
                Effects.applyEffect17(imageView);
            }
        } else if (tag == 18) {
            for (ImageView imageView : imageViewList) {
                Effects.applyEffect18(imageView);
            }
        } else if (tag == 19) {
            for (ImageView imageView : imageViewList) {
                Effects.applyEffect19(imageView);
            }
        } else if (tag == 20) {
            for (ImageView imageView : imageViewList) {
                Effects.applyEffect20(imageView);
            }
        } else if (tag == 21) {
            for (ImageView imageView : imageViewList) {
                Effects.applyEffect21(imageView);
            }
        } else if (tag == 22) {
            for (ImageView imageView : imageViewList) {
                Effects.applyEffect22(imageView);
            }
        }
    }

    /**
     * Gives each effect button a preview of its effect. Button numbering runs one ahead of effect
     * numbering: effect1 shows no effect, effect2 shows applyEffect1, and so on to effect23 with
     * applyEffect22.
     */
    private void initEffectsScroll() {
        ImageButton effect1 = findViewById(R.id.effect1);
        Effects.applyEffectNone(effect1);

        ImageButton effect2 = findViewById(R.id.effect2);
        Effects.applyEffect1(effect2);

        ImageButton effect3 = findViewById(R.id.effect3);
        Effects.applyEffect2(effect3);

        ImageButton effect4 = findViewById(R.id.effect4);
        Effects.applyEffect3(effect4);

        ImageButton effect5 = findViewById(R.id.effect5);
        Effects.applyEffect4(effect5);

        ImageButton effect6 = findViewById(R.id.effect6);
        Effects.applyEffect5(effect6);

        ImageButton effect7 = findViewById(R.id.effect7);
        Effects.applyEffect6(effect7);

        ImageButton effect8 = findViewById(R.id.effect8);
        Effects.applyEffect7(effect8);

        ImageButton effect9 = findViewById(R.id.effect9);
        Effects.applyEffect8(effect9);

        ImageButton effect10 = findViewById(R.id.effect10);
        Effects.applyEffect9(effect10);

        ImageButton effect11 = findViewById(R.id.effect11);
        Effects.applyEffect10(effect11);

        ImageButton effect12 = findViewById(R.id.effect12);
        Effects.applyEffect11(effect12);

        ImageButton effect13 = findViewById(R.id.effect13);
        Effects.applyEffect12(effect13);

        ImageButton effect14 = findViewById(R.id.effect14);
        Effects.applyEffect13(effect14);

        ImageButton effect15 = findViewById(R.id.effect15);
        Effects.applyEffect14(effect15);

        ImageButton effect16 = findViewById(R.id.effect16);
        Effects.applyEffect15(effect16);

        ImageButton effect17 = findViewById(R.id.effect17);
        Effects.applyEffect16(effect17);

        ImageButton effect18 = findViewById(R.id.effect18);
        Effects.applyEffect17(effect18);

        ImageButton effect19 = findViewById(R.id.effect19);
        Effects.applyEffect18(effect19);

        ImageButton effect20 = findViewById(R.id.effect20);
        Effects.applyEffect19(effect20);

        ImageButton effect21 = findViewById(R.id.effect21);
        Effects.applyEffect20(effect21);

        ImageButton effect22 = findViewById(R.id.effect22);
        Effects.applyEffect21(effect22);

        ImageButton effect23 = findViewById(R.id.effect23);
        Effects.applyEffect22(effect23);
    }

    /**
     * One listener serves both sticker sliders. The fading slider re-blends the tag's source
     * bitmap, and the opacity slider writes its progress straight into the bound paint's alpha.
     * paint, stickerView and stickerTag always describe the sticker most recently bound by
     * setPaint.
     */
    public class StickerSeekBarChangeListener extends ShortSeekBar {

        Paint paint;
        StickerView stickerView;
        StickerTag stickerTag;

        /**
         * The tag is refreshed only when a sticker is given. A null sticker keeps the previous tag
         * while clearing the view reference.
         */
        public void setPaint(Paint paint, StickerView stickerView) {
            this.paint = paint;
            this.stickerView = stickerView;
            if (stickerView != null)
                stickerTag = (StickerTag) stickerView.getTag();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // Programmatic setProgress calls from onEditChange are ignored here, so binding a
            // sticker never triggers a re-blend or an alpha change.
            if (!fromUser) return;

            if (seekBar.getId() == R.id.sbStickerFadding) {
                // While dragging, the throttle in setBlendingProgress renders only on multiples of
                // 10 and at 1. In between, the shown bitmap and the recorded blending stay at the
                // last rendered step.
                Bitmap bitmap = setBlendingProgress(stickerTag.getBitmap(), progress, false);
                if (bitmap != null) {
                    stickerView.setSameBitmap(bitmap);
                    stickerTag.setBlending(progress);
                    Log.e("blending", String.valueOf(progress));
                }
            } else {
                if (paint != null) {
                    // Progress is used directly as alpha, so slider values map onto 0–255.
                    // Invalidating redraws the sticker with its new alpha.
                    paint.setAlpha(progress);
                }
                if (stickerView != null) stickerView.invalidate();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            super.onStopTrackingTouch(seekBar);
            if (seekBar.getId() == R.id.sbStickerFadding) {
                Bitmap bitmap = setBlendingProgress(stickerTag.getBitmap(), seekBar.getProgress(), true);
                if (bitmap != null) {
                    stickerView.setSameBitmap(bitmap);
                    stickerView.invalidate();
                }
                stickerTag.setBlending(seekBar.getProgress());
            }
        }
    }
}
