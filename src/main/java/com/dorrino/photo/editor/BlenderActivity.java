/*
 * Lets the user place cropped images as sticker views over a background picture, fade each
 * sticker's edges with a blurred mask, change its opacity and colour effect, swap the background,
 * and save the composed area as an image file. Each new image comes from the launch intent or from
 * the picker, goes through the crop screen, and reaches actionOnCropComplete, which either sets
 * the background or scales the image and wraps it in a StickerView. galleryType must be set before
 * the picker opens, because the crop aspect ratio and the routing of the result both read it.
 * mCurrentView and StickerSeekBarChangeListener track the sticker that the seekbars and effects
 * act on. Saving runs through CreateBitmaptTask, which draws the content layout into a bitmap,
 * writes it to a file, has it scanned, and then shows an ad before the save dialog.
 */
package com.dorrino.photo.editor;

import android.app.Activity;
import android.app.Dialog;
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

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
import com.esafirm.imagepicker.model.Image;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BlenderActivity extends InterstitialAdActivity {
    /**
     * Intent extra key; onCreate decodes the file at this path and adds it as the first sticker.
     */
    public static String EXTRA_BLEND_IMAGE_PATH = "blend_image_path";
    /**
     * Size limit in dp for the longer side of a sticker; actionOnCropComplete multiplies it by
     * screen density to get the pixel size.
     */
    private static final int IMAGE_DIMEN = 320;
    ImageView ivBgPic;
    ImageButton ibGallery, ibBlending, ibEffects, ibBackgrounds;
    HorizontalScrollView bgScroll, effectsScroll;
    LinearLayout llStickerSeekbar;
    SeekBar sbStickerOpacity, sbStickerFadding;
    /**
     * OPACITY_DEFAULT is about half of the 0–255 paint alpha range. BLENDING_DEFAULT is a fading
     * seekbar progress value, not a blur radius.
     */
    public static final int OPACITY_DEFAULT = 127, BLENDING_DEFAULT = 50;
    /**
     * Sticker most recently put in edit. It is null until the first sticker is added, and the
     * blending and effects buttons refuse to act while it is null or out of edit.
     */
    private StickerView mCurrentView;
    /**
     * Stickers in the order they were added. Delete removes the sticker from this list, and onTop
     * moves it to the end.
     */
    private ArrayList<View> mViews = new ArrayList<>();
    StickerSeekBarChangeListener stickerSeekBarChangeListener;
    RelativeLayout rlBlendingContainerOverLay;

    /**
     * Background drawable ids. bgClick indexes this list by tag value, and initBgs indexes it by
     * child position minus one.
     */
    private List<Integer> bgLists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blender);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Photo Blending");
        bgLists = createBgs();

        effectsScroll = findViewById(R.id.effects_scroll);
        bgScroll = findViewById(R.id.bg_scroll);
        ivBgPic = findViewById(R.id.ivBgPic);
        rlBlendingContainerOverLay = findViewById(R.id.rlBlendingContainerOverLay);
        // A touch on the overlay itself closes both sticker panels and takes the current sticker
        // out of edit. Returning false leaves the event unconsumed.
        rlBlendingContainerOverLay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llStickerSeekbar.setVisibility(View.GONE);
                effectsScroll.setVisibility(View.GONE);
                unEditSticker();
                return false;
            }
        });

        ibGallery = findViewById(R.id.ibGallery);
        ibBlending = findViewById(R.id.ibBlending);
        ibEffects = findViewById(R.id.ibEffects);
        ibBackgrounds = findViewById(R.id.ibBackgrounds);
        llStickerSeekbar = findViewById(R.id.ll_sticker_seekbar);
        sbStickerOpacity = findViewById(R.id.sbStickerOpacity);
        sbStickerFadding = findViewById(R.id.sbStickerFadding);

        findViewById(R.id.ibGallery).setOnClickListener(bottomMenuClick);
        findViewById(R.id.ibBlending).setOnClickListener(bottomMenuClick);
        findViewById(R.id.ibBackgrounds).setOnClickListener(bottomMenuClick);
        findViewById(R.id.ibEffects).setOnClickListener(bottomMenuClick);
        findViewById(R.id.ibShapeBlend).setOnClickListener(bottomMenuClick);
        stickerSeekBarChangeListener = new StickerSeekBarChangeListener();
        // Starts the listener with a spare paint and no sticker, so opacity drags before any
        // sticker is selected change an unattached paint. onEditChange later points the listener
        // at the real sticker.
        stickerSeekBarChangeListener.setPaint(new Paint(), null);
        sbStickerOpacity.setOnSeekBarChangeListener(stickerSeekBarChangeListener);
        sbStickerFadding.setOnSeekBarChangeListener(stickerSeekBarChangeListener);


        initEffectsScroll();
        initBgs();

        // Default background shown until the user picks another.
        ivBgPic.setImageResource(R.drawable.bg_1);

        String path = getIntent().getStringExtra(EXTRA_BLEND_IMAGE_PATH);
        // GALLERY_IMAGE makes actionOnCropComplete treat the launch image as a sticker rather than
        // a background.
        galleryType = GALLERY_IMAGE;
        actionOnCropComplete(BitmapFactory.decodeFile(path));


    }

    /**
     * Bottom bar dispatch. Blending, backgrounds and effects each toggle their own panel and hide
     * the other two. Blending and effects first require an existing sticker that is in edit.
     * Gallery and shape set galleryType and then open the picker.
     */
    View.OnClickListener bottomMenuClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ibGallery:
                    galleryType = GALLERY_IMAGE;
                    galleryClick();
                    break;
                case R.id.ibShapeBlend:
                    galleryType = GALLERY_SHAPE;
                    galleryClick();
                    break;
                case R.id.ibBlending:
                    if (mCurrentView == null) {
                        Toast.makeText(BlenderActivity.this, "Please add the sticker first!", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        if (!mCurrentView.isInEdit()) {
                            Toast.makeText(BlenderActivity.this, "Please select the sticker first!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    llStickerSeekbar.setVisibility(llStickerSeekbar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    effectsScroll.setVisibility(View.GONE);
                    bgScroll.setVisibility(View.GONE);
                    break;
                case R.id.ibBackgrounds:
                    bgScroll.setVisibility(bgScroll.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    effectsScroll.setVisibility(View.GONE);
                    llStickerSeekbar.setVisibility(View.GONE);
                    unEditSticker();
                    break;
                case R.id.ibEffects:
                    if (mCurrentView == null) {
                        Toast.makeText(BlenderActivity.this, "Please add the sticker first!", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        if (!mCurrentView.isInEdit()) {
                            Toast.makeText(BlenderActivity.this, "Please select the sticker first!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    llStickerSeekbar.setVisibility(View.GONE);
                    effectsScroll.setVisibility(effectsScroll.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    bgScroll.setVisibility(View.GONE);

                    break;
            }
        }
    };

    /**
     * Opens a single-image picker. The result returns through onActivityResult, where
     * ImagePicker.shouldHandle recognises it.
     */
    private void galleryClick() {
        ImagePicker.create(BlenderActivity.this)
                .returnMode(ReturnMode.ALL)
                .folderMode(true)
                .single()
                .start();
    }

    /**
     * Routing values for galleryType. GALLERY_SHAPE results leave for BlendingShapeActivity,
     * GALLERY_BG results become the background, and anything else becomes a sticker.
     */
    public static final int GALLERY_IMAGE = 0,
            GALLERY_BG = 1, GALLERY_SHAPE = 2;
    private int galleryType;

    /**
     * Handles two stages. A picker result starts the crop screen, and a crop result is either
     * forwarded or decoded and applied.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                String path = ImageFilePath.getPath(this, result.getUri());
                if (galleryType == GALLERY_SHAPE) {
                    Intent i = new Intent(BlenderActivity.this, BlendingShapeActivity.class);
                    i.putExtra(BlendingShapeActivity.EXTRA_IMAGE_PATH, path);
                    startActivity(i);
                } else {
                    // Decoded before the ad so the final bitmap can be captured by the listener.
                    // showInterstialAdWithListener returning false means no ad was shown, so the
                    // bitmap is applied at once instead of on close.
                    final Bitmap bitmap1 = BitmapFactory.decodeFile(path);
                    if (!showInterstialAdWithListener(new AdClosedListener() {
                        @Override
                        public void onAdClosed() {
                            actionOnCropComplete(bitmap1);
                        }
                    })) {
                        actionOnCropComplete(bitmap1);
                    }
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // On a crop failure, the error message is only shown as a toast and nothing is
                // added.
                Exception error = result.getError();
                Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            // Picker result: the chosen file path is sent on to cropping.
            Image image = ImagePicker.getFirstImageOrNull(data);
            startCropActivity(image.getPath());
        }
    }

    /**
     * Crop aspect depends on galleryType. Backgrounds use 480:800 (3:5), shapes use a square, and
     * stickers are free-form.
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
     * Background bitmaps are set unscaled. Sticker bitmaps are shrunk only when either side
     * exceeds IMAGE_DIMEN in dp, with the aspect ratio kept.
     */
    private void actionOnCropComplete(Bitmap bitmap) {

        if (galleryType == GALLERY_BG) {
            ivBgPic.setImageBitmap(bitmap);
        } else {
            float density = this.getResources().getDisplayMetrics().density;
            float width = bitmap.getWidth() / density;
            float height = bitmap.getHeight() / density;

            // Example at density 2: a 1000x500 px bitmap is 500x250 dp. The width wins, so
            // newWidth is 640 px and newHeight is (int)(640*0.5) = 320 px. A 600x400 px bitmap
            // (300x200 dp) is left as is.
            if (width > IMAGE_DIMEN || height > IMAGE_DIMEN) {
                if (width > height) {

                    int newWidth = (int) (IMAGE_DIMEN * density);
                    int newHeight = (int) (newWidth * (height / width));
                    bitmap = Bitmap.createScaledBitmap(bitmap, newWidth,
                            newHeight, true);
                } else {
                    int newHeight = (int) (IMAGE_DIMEN * density);
                    int newWidth = (int) (newHeight * (width / height));
                    bitmap = Bitmap.createScaledBitmap(bitmap, newWidth,
                            newHeight, true);
                }
            }
            addStickerView(bitmap);
        }


    }

    /**
     * Builds a sticker whose tag keeps the unblended bitmap, while the view shows a blended copy.
     * The fading seekbar later re-blends from stickerTag.getBitmap(), so blurs never stack on an
     * already blurred image.
     */
    private void addStickerView(final Bitmap bitmap) {
        final StickerView stickerView = new StickerView(this);
        StickerTag stickerTag = new StickerTag(bitmap, false, "", null);
        // isChanged true forces a blend, so the result here is never null.
        Bitmap finalBitmap = setBlendingProgress(bitmap, BLENDING_DEFAULT, true);
        stickerTag.setBlending(BLENDING_DEFAULT);
        // This alpha is what onEditChange later reads back into the opacity seekbar.
        stickerView.getAlphaPaint().setAlpha(OPACITY_DEFAULT);

        stickerView.setBitmap(finalBitmap);

        stickerView.setTag(stickerTag);

        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Deleting removes the sticker from both the list and the overlay and closes its
                // panels. mCurrentView is not cleared here.
                stickerView.setInEdit(false);
                mViews.remove(stickerView);
                rlBlendingContainerOverLay.removeView(stickerView);
                llStickerSeekbar.setVisibility(View.GONE);
                effectsScroll.setVisibility(View.GONE);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onClick(StickerView stickerView) {

            }

            @Override
            public void onEditChange(StickerView stickerView, Paint alphaPaint, boolean inEdit) {
                llStickerSeekbar.setVisibility(inEdit ? View.VISIBLE : View.GONE);
                if (inEdit) {
                    stickerSeekBarChangeListener.setPaint(alphaPaint, stickerView);
                    sbStickerOpacity.setProgress(alphaPaint.getAlpha());
                    Log.e("alpha", String.valueOf(alphaPaint.getAlpha()));

                    StickerTag stickerTag = (StickerTag) stickerView.getTag();
                    sbStickerFadding.setProgress(stickerTag.getBlending());

                    bgScroll.setVisibility(View.GONE);
                } else {
                    effectsScroll.setVisibility(View.GONE);
                    llStickerSeekbar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the sticker to the end of mViews. A sticker that is already last returns
                // early.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {

                    return;
                }
                View stickerTemp = mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });
        // Each sticker view fills the whole overlay.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        rlBlendingContainerOverLay.addView(stickerView, params);
        mViews.add(stickerView);
        // The new sticker becomes the one in edit, which opens its panel through onEditChange.
        setCurrentEdit(stickerView);
    }

    /**
     * Takes the previous sticker out of edit first, so only one sticker is in edit at a time.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Keeps the mCurrentView reference, so the blending and effects buttons then show the "select
     * the sticker first" toast instead of the "add" one.
     */
    private void unEditSticker() {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
            llStickerSeekbar.setVisibility(View.GONE);
        }
    }


    // Re-blends only on every tenth step, at 1, or when forced; otherwise returns null
    private Bitmap setBlendingProgress(Bitmap bitmap, int progress, boolean isChanged) {

        // A progress of 0 is treated as 1, so a blur is still applied at the low end.
        if (progress == 0) {
            progress = 1;
        }
        if (progress % 10 == 0 || progress == 1 || isChanged) {

            // Example: a 640x320 sticker at progress 50 gives (320/300)*50 = 53.33, cast to 53. A
            // 200 px short side at progress 1 gives 0.66, which casts to 0 and is raised to 1,
            // because BlurMaskFilter requires a radius above zero.
            int blending = getBlending(bitmap, progress);
            if (blending == 0) {
                blending = 1;
            }

            Log.e("blending", blending + ":" + progress + "w:h" + bitmap.getWidth() + "," + bitmap.getHeight());
            bitmap = blend(bitmap, blending);

            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * Scales progress by the shorter side divided by 300, so the same slider value blurs large and
     * small stickers by a similar fraction of their size.
     */
    private int getBlending(Bitmap bitmap, int progress) {


        if (progress == 0) {
            return 1;
        } else if (bitmap.getWidth() < bitmap.getHeight()) {
            return (int) (((float) bitmap.getWidth() / 300) * progress);
        } else {
            return (int) (((float) bitmap.getHeight() / 300) * progress);
        }

    }


    /**
     * Returns a new bitmap of the source's size and config. A blurred, inset rectangle forms an
     * alpha mask that is solid in the middle and falls off towards the edges, and SRC_IN then
     * keeps source pixels only where that mask has alpha.
     */
    public Bitmap blend(Bitmap src, int blurRadius) {

        Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                src.getConfig());

        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));

        Path path = new Path();
        // The rectangle is inset by the blur radius so the falloff stays inside the bitmap. At
        // 640x320 with radius 53, it runs from (53,53) to (587,267).
        path.moveTo(blurRadius, blurRadius);
        path.lineTo(canvas.getWidth() - blurRadius, blurRadius);
        path.lineTo(canvas.getWidth() - blurRadius, canvas.getHeight() - blurRadius);
        path.lineTo(blurRadius, canvas.getHeight() - blurRadius);
        path.lineTo(blurRadius, blurRadius);
        path.close();
        canvas.drawPath(path, paint);

        // SRC_IN takes the source colour but the destination alpha, so the sticker inherits the
        // feathered mask.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, 0, 0, paint);

        return output;
    }


    /**
     * Serves both sticker seekbars and tells them apart by view id. It holds the paint, view and
     * tag of the sticker last passed to setPaint.
     */
    public class StickerSeekBarChangeListener extends ShortSeekBar {
        Paint paint;

        public void setPaint(Paint paint, StickerView stickerView) {
            this.paint = paint;
            this.stickerView = stickerView;
            if (stickerView != null)
                stickerTag = (StickerTag) stickerView.getTag();
        }

        StickerView stickerView;
        StickerTag stickerTag;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser) {
                return;
            }
            // While dragging, fading re-blends only on the steps setBlendingProgress accepts,
            // which limits bitmap work during the drag. Opacity simply changes the paint alpha and
            // redraws.
            if (seekBar.getId() == R.id.sbStickerFadding) {

                Bitmap resultBm = setBlendingProgress(stickerTag.getBitmap(), progress, false);
                if (resultBm != null) {
                    stickerView.setSameBitmap(resultBm);
                    // Blending is stored only when a re-blend happened. onStopTrackingTouch stores
                    // the final value in every case.
                    stickerTag.setBlending(progress);
                    Log.e("blending", String.valueOf(progress));
                }

            } else {
                if (paint != null)
                    paint.setAlpha(progress);
                if (stickerView != null)
                    stickerView.invalidate();
            }

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            super.onStopTrackingTouch(seekBar);
            if (seekBar.getId() == R.id.sbStickerFadding) {

                // Forcing the blend on release applies values that were skipped during the drag,
                // for example 47, which is neither a multiple of ten nor 1.
                Bitmap resultBm = setBlendingProgress(stickerTag.getBitmap(), seekBar.getProgress(), true);
                if (resultBm != null) {
                    stickerView.setSameBitmap(resultBm);
                    stickerView.invalidate();
                }
                stickerTag.setBlending(seekBar.getProgress());


            }
        }
    }

    private void initEffectsScroll() {
        // apply sample effect for button
        Effects.applyEffectNone(findViewById(R.id.effect1));
        // Button effectN+1 is passed to the same Effects method that effectClick applies for id N,
        // so each button carries its matching effect.
        Effects.applyEffect1(findViewById(R.id.effect2));
        Effects.applyEffect2(findViewById(R.id.effect3));
        Effects.applyEffect3(findViewById(R.id.effect4));
        Effects.applyEffect4(findViewById(R.id.effect5));
        Effects.applyEffect5(findViewById(R.id.effect6));
        Effects.applyEffect6(findViewById(R.id.effect7));
        Effects.applyEffect7(findViewById(R.id.effect8));
        Effects.applyEffect8(findViewById(R.id.effect9));
        Effects.applyEffect9(findViewById(R.id.effect10));
        Effects.applyEffect10(findViewById(R.id.effect11));
        Effects.applyEffect11(findViewById(R.id.effect12));
        Effects.applyEffect12(findViewById(R.id.effect13));
        Effects.applyEffect13(findViewById(R.id.effect14));
        Effects.applyEffect14(findViewById(R.id.effect15));
        Effects.applyEffect15(findViewById(R.id.effect16));
        Effects.applyEffect16(findViewById(R.id.effect17));
        Effects.applyEffect17(findViewById(R.id.effect18));
        Effects.applyEffect18(findViewById(R.id.effect19));
        Effects.applyEffect19(findViewById(R.id.effect20));
        Effects.applyEffect20(findViewById(R.id.effect21));
        Effects.applyEffect21(findViewById(R.id.effect22));
        Effects.applyEffect22(findViewById(R.id.effect23));

    }

    /**
     * Called from layout click handlers. The view tag must be a numeric string, or parseInt
     * throws. Ids 0–22 change the current sticker's alpha paint, which is also the paint the
     * opacity slider uses. Other ids change nothing but still redraw, and only a null current
     * sticker is rejected.
     */
    public void effectClick(View view) {
        if (mCurrentView == null)
            return;

        int effectId = Integer.parseInt((String) view.getTag());
        Paint mCurrentPaint = mCurrentView.getAlphaPaint();

        if (effectId == 0) {
            Effects.applyEffectNone(mCurrentPaint);
        } else if (effectId == 1) {
            Effects.applyEffect1(mCurrentPaint);
        } else if (effectId == 2) {
            Effects.applyEffect2(mCurrentPaint);
        } else if (effectId == 3) {
            Effects.applyEffect3(mCurrentPaint);
        } else if (effectId == 4) {
            Effects.applyEffect4(mCurrentPaint);
        } else if (effectId == 5) {
            Effects.applyEffect5(mCurrentPaint);
        } else if (effectId == 6) {
            Effects.applyEffect6(mCurrentPaint);
        } else if (effectId == 7) {
            Effects.applyEffect7(mCurrentPaint);
        } else if (effectId == 8) {
            Effects.applyEffect8(mCurrentPaint);
        } else if (effectId == 9) {
            Effects.applyEffect9(mCurrentPaint);
        } else if (effectId == 10) {
            Effects.applyEffect10(mCurrentPaint);
        } else if (effectId == 11) {
            Effects.applyEffect11(mCurrentPaint);
        } else if (effectId == 12) {
            Effects.applyEffect12(mCurrentPaint);
        } else if (effectId == 13) {
            Effects.applyEffect13(mCurrentPaint);
        } else if (effectId == 14) {
            Effects.applyEffect14(mCurrentPaint);
        } else if (effectId == 15) {
            Effects.applyEffect15(mCurrentPaint);
        } else if (effectId == 16) {
            Effects.applyEffect16(mCurrentPaint);
        } else if (effectId == 17) {
            Effects.applyEffect17(mCurrentPaint);
        } else if (effectId == 18) {
            Effects.applyEffect18(mCurrentPaint);
        } else if (effectId == 19) {
            Effects.applyEffect19(mCurrentPaint);
        } else if (effectId == 20) {
            Effects.applyEffect20(mCurrentPaint);
        } else if (effectId == 21) {
            Effects.applyEffect21(mCurrentPaint);
        } else if (effectId == 22) {
            Effects.applyEffect22(mCurrentPaint);
        }
        mCurrentView.invalidate();
    }

    private void initBgs() {

        LinearLayout parent = findViewById(R.id.ll_bgs);
        // Child 0 is skipped, and child i gets bgLists.get(i - 1), so the list needs at least
        // childCount - 1 entries or get throws. Picasso's fit sizes each image to its button.
        for (int i = 1; i < parent.getChildCount(); i++) {
            ImageButton childAt = (ImageButton) parent.getChildAt(i);
            Picasso.get().load(bgLists.get(i - 1)).fit().into(childAt);
        }
    }

    public void bgClick(View view) {
        // Here the tag is used directly as a zero-based index into bgLists.
        int id = Integer.parseInt((String) view.getTag());
        ivBgPic.setImageResource(bgLists.get(id));
    }

    /**
     * Background picks are cropped at 480:800 and then set unscaled by actionOnCropComplete.
     */
    public void bgGallaryClick(View view) {
        galleryType = GALLERY_BG;
        galleryClick();
    }

    private List<Integer> createBgs() {
        List<Integer> bgs = new ArrayList<>();
        bgs.add(R.drawable.bg_1);
        return bgs;
    }


    // region-- ActionDone and Save Dialog

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Done starts the save task. Home behaves like back. Both still fall through to the
        // superclass.
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_done:
                createBitmaptTask = new CreateBitmaptTask();
                createBitmaptTask.execute();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    CreateBitmaptTask createBitmaptTask;

    /**
     * Shows a progress dialog, builds and saves the image off the main thread, then scans the file
     * and shows the ad and save dialog.
     */
    private class CreateBitmaptTask extends AsyncTask<Void, Void, String> {
        Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the main thread before the capture, so the image is taken with no sticker in
            // edit.
            unEditSticker();
            progressDialog = DialogUtils.getProgressDialog(BlenderActivity.this);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            return generateBitmap();

        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);

            // The saved path is scanned before the ad. saveDialog runs when the ad closes, or at
            // once if no ad was shown.
            progressDialog.dismiss();
            FileUtils.scanFile(BlenderActivity.this, path);
            if (!showInterstialAdWithListener(new AdClosedListener() {
                @Override
                public void onAdClosed() {
                    saveDialog();
                }
            }))
                saveDialog();
        }
    }

    /**
     * The dialog cannot be cancelled. Yes opens the gallery screen, and No leaves through
     * onBackPressed.
     */
    public void saveDialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder(BlenderActivity.this);
        adb.setCancelable(false);
        adb.setTitle("Image Saved Successfully!");
        adb.setMessage("Do You Want To See Your Creations?");

        adb.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new Intent(BlenderActivity.this, GalleryActivity.class));

            }
        });
        adb.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onBackPressed();

            }
        });
        adb.create().show();

    }

    /**
     * Sizes the capture to the rl_content layout. If ARGB_8888 runs out of memory, it retries with
     * RGB_565, which uses 2 bytes per pixel instead of 4 and has no alpha. For 1080x1500, that is
     * about 3.2 MB instead of 6.5 MB.
     */
    private String generateBitmap() {

        RelativeLayout parent = findViewById(R.id.rl_content);
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(parent.getWidth(), parent.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bitmap = Bitmap.createBitmap(parent.getWidth(), parent.getHeight(), Bitmap.Config.RGB_565);
        }
        Canvas c = new Canvas(bitmap);
        Utils.drawOnUiThread(this, parent, c);
        // Keeps the composed bitmap in a shared static field for other code to read.
        Global.bitmap = bitmap;
        // Runs on the worker thread and has the views drawn on the main thread. The returned path
        // is scanned in onPostExecute so the gallery picks up the file.
        String path = FileUtils.saveBitmapToLocal(DirType.GALLERY, bitmap, this);
        return path;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a still-running save and dismisses its progress dialog as the activity goes
        // away.
        if (createBitmaptTask != null) {
            if (createBitmaptTask.getStatus() == AsyncTask.Status.RUNNING) {
                createBitmaptTask.cancel(true);
                createBitmaptTask.progressDialog.dismiss();
            }
        }

    }
    // endregion

}
