/*
 * Lets the user mask the photo whose path arrives in the intent with a shape icon, lay it over a
 * background picture, and save the composed layout. onCreate decodes the photo once into the
 * bitmap field and builds one horizontal strip of thumbnails per shape category from asset
 * folders. Tapping a thumbnail reloads that shape through Picasso with the shared transformation,
 * whose processBg call keeps the photo only where the shape is opaque. The background comes from
 * either the bundled drawable list or a gallery pick that is cropped in onActivityResult. The Done
 * menu item runs CreateBitmaptTask, which renders rl_content to a bitmap, saves it, then shows an
 * interstitial and the save dialog; actionCount throttles interstitials between shape taps.
 */
package com.dorrino.photo.editor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorrino.photo.editor.collageviews.MultiTouchListener;
import com.dorrino.photo.editor.utils.DialogUtils;
import com.dorrino.photo.editor.utils.FileUtils;
import com.dorrino.photo.editor.utils.Global;
import com.dorrino.photo.editor.utils.ImageFilePath;
import com.dorrino.photo.editor.utils.Utils;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ReturnMode;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BlendingShapeActivity extends InterstitialAdActivity {

    /**
     * Intent extra key for the source photo path; onCreate reads it and decodes the file once into
     * the bitmap field.
     */
    public static final String EXTRA_IMAGE_PATH = "image_path";
    /**
     * Decoded source photo shared by every shape tap: the transformation masks this same bitmap
     * each time, so it is never replaced after onCreate.
     */
    Bitmap bitmap;
    HorizontalScrollView circleScroll;
    /**
     * Held in a field so onDestroy can cancel a save that is still running and close its progress
     * dialog.
     */
    CreateBitmaptTask createBitmaptTask;
    HorizontalScrollView diagonalScroll;
    ImageView ivBgPic;
    ImageView ivBlending;
    HorizontalScrollView polygonScroll;
    RelativeLayout rlBlendingContainerOverLay;
    HorizontalScrollView triangleScroll;

    /**
     * Drawable ids for the background strip; bgClick indexes it by a view tag and initBgs by child
     * index minus one, so its order must match the layout.
     */
    private List<Integer> bgLists = new ArrayList<>();
    HorizontalScrollView bgScroll;
    HorizontalScrollView rectangleScroll;
    /**
     * One list of asset URI strings per shape category, filled by createIconList in onCreate
     * before the matching init method iterates it.
     */
    List<String> circleListItem = new ArrayList<>();
    List<String> diagonalListItem = new ArrayList<>();
    List<String> polygonListItem = new ArrayList<>();
    List<String> rectangleListItem = new ArrayList<>();
    List<String> triangleListItem = new ArrayList<>();
    /**
     * Number of shape taps so far; displayAdsOnAction reads it to show an interstitial on every
     * eighth tap.
     */
    int actionCount = 0;
    String imagePath;
    /**
     * Picasso applies this to each decoded shape image, turning the shape into a photo cut to that
     * shape. The source is recycled because processBg returns a different bitmap, and Picasso
     * rejects a transformation that returns a new bitmap without recycling its input.
     */
    Transformation transformation = new Transformation() {

        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap result = processBg(source, bitmap);
            source.recycle();
            return result;
        }

        @Override
        public String key() {
            // Fixed cache key; the masked photo never changes, so one key for all shapes is enough
            // to keep results apart by the URI Picasso already uses.
            return "blending";
        }
    };
    /**
     * Shared by the six toolbar buttons: hideAll runs first so that exactly one strip is visible
     * after a known button is tapped, and an unknown id leaves all strips hidden.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            hideAll();
            switch (v.getId()) {
                case R.id.ibBackgrounds:
                    bgScroll.setVisibility(View.VISIBLE);
                    return;
                case R.id.ibShapeCircle:
                    circleScroll.setVisibility(View.VISIBLE);
                    return;
                case R.id.ibShapeDiaonal:
                    diagonalScroll.setVisibility(View.VISIBLE);
                    return;
                case R.id.ibShapePolygon:
                    polygonScroll.setVisibility(View.VISIBLE);
                    return;
                case R.id.ibShapeRectangle:
                    rectangleScroll.setVisibility(View.VISIBLE);
                    return;
                case R.id.ibShapeTriangle:
                    triangleScroll.setVisibility(View.VISIBLE);
                    return;
                default:
                    return;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blending_shape);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Shapes");
        // The photo is decoded here before any shape is loaded, because the transformation reads
        // the bitmap field on every shape load.
        imagePath = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        bitmap = BitmapFactory.decodeFile(imagePath);
        ivBlending = findViewById(R.id.iv_blending);
        // Must run before initBgs, which reads bgLists by index for each button.
        bgLists = createBgs();
        bgScroll = findViewById(R.id.bg_scroll);
        ivBgPic = findViewById(R.id.ivBgPic);
        rlBlendingContainerOverLay = findViewById(R.id.rlBlendingContainerOverLay);

        initBgs();
        diagonalScroll = findViewById(R.id.diagonal_scroll);
        rectangleScroll = findViewById(R.id.rectangle_scroll);
        polygonScroll = findViewById(R.id.polygon_scroll);
        triangleScroll = findViewById(R.id.triangle_scroll);
        circleScroll = findViewById(R.id.circle_scroll);


        findViewById(R.id.ibBackgrounds).setOnClickListener(this.clickListener);
        findViewById(R.id.ibShapeCircle).setOnClickListener(this.clickListener);
        findViewById(R.id.ibShapeTriangle).setOnClickListener(this.clickListener);
        findViewById(R.id.ibShapePolygon).setOnClickListener(this.clickListener);
        findViewById(R.id.ibShapeRectangle).setOnClickListener(this.clickListener);
        findViewById(R.id.ibShapeDiaonal).setOnClickListener(this.clickListener);


        // Shape lists are filled before the init methods below, since each of those loops over its
        // list to build thumbnails; an empty folder just yields an empty strip.
        circleListItem = createIconList(StickerType.SHAPE_CIRCLE);

        diagonalListItem = createIconList(StickerType.SHAPE_DIAGONAL);

        polygonListItem = createIconList(StickerType.SHAPE_POLYGON);

        rectangleListItem = createIconList(StickerType.SHAPE_RECTANGLE);

        triangleListItem = createIconList(StickerType.SHAPE_TRIANGLE);

        this.initCircleShape();
        this.initDiagonalShape();
        this.initPolygonShape();
        this.initRectangleShape();
        this.initTriangleShape();

        // The circle strip starts open, and its first entry is the default shape, so the circle
        // asset folder must hold at least one item or get(0) throws.
        circleScroll.setVisibility(View.VISIBLE);
        String assetsPath = this.circleListItem.get(0);

        // Shows the unmasked photo at once so the view is not empty while Picasso loads and masks
        // the default shape asynchronously.
        this.ivBlending.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        this.ivBgPic.setImageResource(R.drawable.bg_1);
        Picasso.get().load(Uri.parse(assetsPath))
                .fit()
                .transform(transformation)
                .into(ivBlending);

        this.ivBlending.setOnTouchListener(new MultiTouchListener());

    }



    /**
     * Cuts the photo to the shape's alpha. The mask is drawn first with no paint so it becomes the
     * destination, then the photo is drawn with SRC_IN, which keeps photo pixels only where the
     * mask has alpha. The photo is stretched to the mask's exact size without keeping aspect
     * ratio, e.g. a 1000x500 photo over a 300x300 shape becomes 300x300, squashed horizontally.
     */
    public Bitmap processBg(Bitmap bitMaskTransparent, Bitmap bitmapBg) {
        bitMaskTransparent = Bitmap.createScaledBitmap(bitMaskTransparent, bitMaskTransparent.getWidth(), bitMaskTransparent.getHeight(), true);

        bitmapBg = Bitmap.createScaledBitmap(bitmapBg, bitMaskTransparent.getWidth(), bitMaskTransparent.getHeight(), true);

        // ARGB_8888 is needed so the areas outside the shape stay transparent in the result.
        Bitmap newBitmap = Bitmap.createBitmap(bitmapBg.getWidth(), bitmapBg.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);


        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));


        canvas.drawBitmap(bitMaskTransparent, 0, 0, null);


        canvas.drawBitmap(bitmapBg, 0, 0, paint);
        // Clearing the xfermode only affects this local paint, which is discarded on return.
        paint.setXfermode(null);

        return newBitmap;
    }

    /**
     * Collapses every strip with GONE so the visible one does not leave empty space beside the
     * others.
     */
    private void hideAll() {
        bgScroll.setVisibility(View.GONE);
        diagonalScroll.setVisibility(View.GONE);
        rectangleScroll.setVisibility(View.GONE);
        polygonScroll.setVisibility(View.GONE);
        triangleScroll.setVisibility(View.GONE);
        circleScroll.setVisibility(View.GONE);
    }

    /**
     * Builds the circle strip: one thumbnail per asset, each loaded with a placeholder and error
     * image. A tap reloads that asset at full view size through the transformation into
     * ivBlending, then counts the tap for ads. The diagonal, polygon, rectangle and triangle
     * methods below follow the same pattern with their own container and list.
     */
    private void initCircleShape() {
        final LinearLayout linearLayout = findViewById(R.id.ll_circle);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final String assetsPath : this.circleListItem) {
            // Inflated against the container with attachToRoot false so the item gets the
            // container's layout params, then added explicitly below.
            View view = inflater.inflate(R.layout.item_scroll, linearLayout, false);
            ImageView imageView = view.findViewById(R.id.iv_scroll);
            Picasso.get().load(Uri.parse(assetsPath))
                    .fit()
                    .error(R.drawable.ic_place_holder)
                    .placeholder(R.drawable.ic_place_holder)
                    .into(imageView);
            linearLayout.addView(view);

            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    Picasso.get().load(Uri.parse(assetsPath))
                            .fit()
                            .transform(transformation)
                            .placeholder(R.drawable.ic_place_holder)
                            .into(ivBlending);

                    // Incremented before the ad check so the eighth tap is the first to reach a
                    // count of 8.
                    actionCount++;
                    //show ads
                    displayAdsOnAction();
                }
            });


        }
    }

    /**
     * Same thumbnail-and-tap pattern as initCircleShape, for the diagonal shape list and
     * container.
     */
    private void initDiagonalShape() {
        final LinearLayout linearLayout = findViewById(R.id.ll_diagonal);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final String assetsPath : this.diagonalListItem) {
            View view = inflater.inflate(R.layout.item_scroll, linearLayout, false);
            ImageView imageView = view.findViewById(R.id.iv_scroll);
            Picasso.get().load(Uri.parse(assetsPath))
                    .fit()
                    .error(R.drawable.ic_place_holder)
                    .placeholder(R.drawable.ic_place_holder)
                    .into(imageView);

            linearLayout.addView(view);
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    Picasso.get().load(Uri.parse(assetsPath))
                            .fit()
                            .transform(transformation)
                            .placeholder(R.drawable.ic_place_holder)
                            .into(ivBlending);

                    actionCount++;
                    //show ads
                    displayAdsOnAction();
                }
            });


        }
    }

    /**
     * Same thumbnail-and-tap pattern as initCircleShape, for the polygon shape list and container.
     */
    private void initPolygonShape() {
        final LinearLayout linearLayout = findViewById(R.id.ll_polygon);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final String assetsPath : this.polygonListItem) {
            View view = inflater.inflate(R.layout.item_scroll, linearLayout, false);
            ImageView imageView = view.findViewById(R.id.iv_scroll);
            Picasso.get().load(Uri.parse(assetsPath))
                    .fit()
                    .error(R.drawable.ic_place_holder)
                    .placeholder(R.drawable.ic_place_holder)
                    .into(imageView);
            linearLayout.addView(view);
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    Picasso.get().load(Uri.parse(assetsPath))
                            .fit()
                            .transform(transformation)
                            .placeholder(R.drawable.ic_place_holder)
                            .into(ivBlending);

                    actionCount++;
                    //show ads
                    displayAdsOnAction();
                }
            });


        }
    }

    /**
     * Same thumbnail-and-tap pattern as initCircleShape, for the rectangle shape list and
     * container.
     */
    private void initRectangleShape() {
        final LinearLayout linearLayout = findViewById(R.id.ll_rectangle);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final String assetsPath : this.rectangleListItem) {
            View view = inflater.inflate(R.layout.item_scroll, linearLayout, false);
            ImageView imageView = view.findViewById(R.id.iv_scroll);
            Picasso.get().load(Uri.parse(assetsPath))
                    .fit()
                    .error(R.drawable.ic_place_holder)
                    .placeholder(R.drawable.ic_place_holder)
                    .into(imageView);
            linearLayout.addView(view);
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    Picasso.get().load(Uri.parse(assetsPath))
                            .fit()
                            .transform(transformation)
                            .placeholder(R.drawable.ic_place_holder)
                            .into(ivBlending);

                    actionCount++;
                    //show ads
                    displayAdsOnAction();
                }
            });


        }
    }

    /**
     * Same thumbnail-and-tap pattern as initCircleShape, for the triangle shape list and
     * container.
     */
    private void initTriangleShape() {
        final LinearLayout linearLayout = findViewById(R.id.ll_triangle);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final String assetsPath : this.triangleListItem) {
            View view = inflater.inflate(R.layout.item_scroll, linearLayout, false);
            ImageView imageView = view.findViewById(R.id.iv_scroll);
            Picasso.get().load(Uri.parse(assetsPath))
                    .fit()
                    .error(R.drawable.ic_place_holder)
                    .placeholder(R.drawable.ic_place_holder)
                    .into(imageView);
            linearLayout.addView(view);
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    Picasso.get().load(Uri.parse(assetsPath))
                            .fit()
                            .transform(transformation)
                            .placeholder(R.drawable.ic_place_holder)
                            .into(ivBlending);

                    actionCount++;
                    //show ads
                    displayAdsOnAction();
                }
            });


        }
    }


    /**
     * Fills the background buttons with images. Child 0 of ll_bgs is skipped, and child i shows
     * bgLists entry i-1, so every later child must be an ImageButton and the container may hold at
     * most bgLists.size() + 1 children (two with the single entry here) or get throws.
     */
    private void initBgs() {
        LinearLayout linearLayout = findViewById(R.id.ll_bgs);

        for (int i = 1; i < linearLayout.getChildCount(); i++) {
            ImageButton imageButton = (ImageButton) linearLayout.getChildAt(i);

            Picasso.get().load(bgLists.get(i - 1))
                    .fit()
                    .into(imageButton);

        }

    }

    /**
     * The tag is parsed as an index into bgLists, so it must be a numeric string within range; a
     * tag of "0" selects bg_1.
     */
    public void bgClick(View view) {

        int pos = Integer.parseInt( ((String) view.getTag()) );
        this.ivBgPic.setImageResource(bgLists.get(pos));

    }

    public void bgGallaryClick(View v) {
        galleryClick();
    }

    /**
     * Only one bundled background exists, which is also the one onCreate shows by default.
     */
    private List<Integer> createBgs() {
        List<Integer> bgLists = new ArrayList<>();
        bgLists.add(R.drawable.bg_1);
        return bgLists;
    }

    /**
     * Starts a single-image pick; the result arrives in onActivityResult, which forwards the
     * picked path to the cropper.
     */
    private void galleryClick() {
        ImagePicker.create(this)
                .returnMode(ReturnMode.ALL) // set whether pick and / or camera action should return immediate result or not.
                .folderMode(true) // set folder mode (false by default)
                .single()
                .start();
    }

    private List<String> createIconList(String folderName) {
        return FileUtils.getAssetItems(this, folderName);
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Done creates a fresh task on each tap, because an AsyncTask instance can be executed only
     * once.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_done) {
            createBitmaptTask = new CreateBitmaptTask();
            createBitmaptTask.execute();
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Not cancelable, so the user must choose: Yes opens GalleryActivity, No leaves this screen
     * through onBackPressed.
     */
    public void saveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Image Saved Successfully!");


        builder.setMessage("Do You Want To See Your Creations?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                startActivity( new Intent(BlendingShapeActivity.this, GalleryActivity.class) );
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                onBackPressed();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Renders rl_content into a bitmap of its current size and saves it, returning the string from
     * saveBitmapToLocal that onPostExecute passes to scanFile. The result is also stored in
     * Global.bitmap.
     */
    private String generateBitmap() {
        RelativeLayout relativeLayout = findViewById(R.id.rl_content);
        Bitmap bitmap;
        try {
            // ARGB_8888 uses 4 bytes per pixel; if that allocation fails, RGB_565 at 2 bytes is
            // tried, e.g. 1080x1920 needs about 8.3 MB versus 4.1 MB, at the cost of the alpha
            // channel.
            bitmap = Bitmap.createBitmap(relativeLayout.getWidth(), relativeLayout.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bitmap = Bitmap.createBitmap(relativeLayout.getWidth(), relativeLayout.getHeight(), Bitmap.Config.RGB_565);
        }

        Canvas canvas = new Canvas(bitmap);
        // The canvas is handed to Utils.drawOnUiThread with the layout, so the drawing of views
        // happens there rather than on this background thread.
        Utils.drawOnUiThread(this, relativeLayout, canvas);
        Global.bitmap = bitmap;

        return FileUtils.saveBitmapToLocal(DirType.GALLERY, bitmap, this);
    }

    /**
     * Cancelling a running save stops onPostExecute from running, so the progress dialog it would
     * have closed is dismissed here instead.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(createBitmaptTask != null && (createBitmaptTask.getStatus() == AsyncTask.Status.RUNNING)) {
            createBitmaptTask.cancel(true);
            createBitmaptTask.progressDialog.dismiss();
        }
    }

    /**
     * Handles two stages in turn: an ImagePicker result is sent on to the cropper, and the
     * cropper's result becomes the background.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();

                String filePath = ImageFilePath.getPath(this, resultUri);
                final Bitmap bitmap = BitmapFactory.decodeFile(filePath);


                // If an interstitial is shown, the background is set only when it closes;
                // otherwise it is set straight away below, so it is applied exactly once in either
                // case.
                boolean adShown = showInterstialAdWithListener(new AdClosedListener() {
                    @Override
                    public void onAdClosed() {
                        ivBgPic.setImageBitmap(bitmap);
                    }
                });

                if(!adShown) {
                    ivBgPic.setImageBitmap(bitmap);
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {

            // Crop the first picked image
            startCropActivity(ImagePicker.getFirstImageOrNull(data).getPath());
        }


    }

    /**
     * Locks the crop frame to 480:800, a 3:5 portrait ratio, before the result returns to
     * onActivityResult.
     */
    public void startCropActivity(String path) {
        CropImage.activity(Uri.fromFile(new File(path))).setAspectRatio(480, 800).start(this);
    }

    private class CreateBitmaptTask extends AsyncTask<Void, Void, String> {

        /**
         * Created in onPreExecute and also read by onDestroy, which dismisses it when the task is
         * cancelled.
         */
        Dialog progressDialog;

        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = DialogUtils.getProgressDialog(BlendingShapeActivity.this);
            progressDialog.show();
        }

        protected String doInBackground(Void... voids) {
            // This runs off the main thread, and generateBitmap has the views drawn on the main
            // thread. It needs the layout to have a nonzero size, otherwise createBitmap throws.
            return generateBitmap();
        }

        /**
         * Runs on the main thread after the save: the dialog closes, the file is scanned, and
         * saveDialog follows either the ad closing or, with no ad, immediately.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            FileUtils.scanFile(BlendingShapeActivity.this, result);
            boolean adShown = showInterstialAdWithListener(new AdClosedListener() {
                @Override
                public void onAdClosed() {

                    saveDialog();
                }
            });

            if(!adShown) {
                saveDialog();
            }
        }
    }

    /**
     * Tries an ad when actionCount is a multiple of 8. If none is shown the count drops back by
     * one, so the next tap reaches the same multiple and retries: 7 → tap → 8, no ad → 7, next tap
     * → 8 again.
     */
    private void displayAdsOnAction() {
        if(actionCount % 8 == 0) {
            boolean adShown = showInterstitialAd();

            if(!adShown) {
                actionCount--;
            }
        }
    }
}
