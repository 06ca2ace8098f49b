/*
 * Lets the user show one decoded photo in mirrored layouts, tint every copy with a preset effect,
 * and save the result to the gallery. onCreate decodes the image path from the launching intent,
 * builds the fixed list of layouts with initMirrors, and shows entry 0. showMirror rebuilds the
 * container's image views for the chosen layout and records them in imageViewList, which
 * effectClick then walks. Touch listeners copy one view's zoom and reflected scroll position to
 * its siblings so the copies move together. Mirror and effect clicks both increment actionCount,
 * which paces interstitial ads; saving renders the container in an AsyncTask and then asks whether
 * to open the gallery.
 */
package com.dorrino.photo.editor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.dorrino.photo.editor.custom.SquareRelativeLayout;
import com.dorrino.photo.editor.custom.TouchImageView;
import com.dorrino.photo.editor.mirror.Mirror;
import com.dorrino.photo.editor.mirror.MirrorBox;
import com.dorrino.photo.editor.mirror.MirrorType;
import com.dorrino.photo.editor.utils.DialogUtils;
import com.dorrino.photo.editor.utils.Effects;
import com.dorrino.photo.editor.utils.FileUtils;
import com.dorrino.photo.editor.utils.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class MirrorActivity extends InterstitialAdActivity {
    /**
     * Layouts in click order: the integer tag on a mirror button is an index into this list,
     * filled by initMirrors with 21 entries (indexes 0 to 20), and entry 0 is shown on start.
     */
    List<Mirror> mirrors = new ArrayList<>();
    /**
     * Image views of the layout now on screen; showMirror clears and refills it, so effectClick
     * only reaches the current views.
     */
    List<ImageView> imageViewList = new ArrayList<>();

    /**
     * Compared against a MirrorBox's flip values in flip(): -1 on either axis mirrors that axis.
     */
    static final int FLIP_VERTICAL = -1;
    static final int FLIP_HORIZONTAL = -1;
    public static String EXTRA_MIRROR_IMAGE_PATH = "mirror_image_path";

    HorizontalScrollView effects_scroll;
    HorizontalScrollView mirrors_scroll;
    SquareRelativeLayout mirror_container;

    /**
     * Source image, decoded once in onCreate and set into every view of every layout;
     * BitmapFactory.decodeFile returns null when the file cannot be decoded.
     */
    Bitmap mirrorBitmap;
    /**
     * Counts mirror and effect selections; displayAdsOnAction reads it to decide when to try an
     * interstitial.
     */
    private int actionCount;
    /**
     * Kept in a field so onDestroy can cancel the save and dismiss its progress dialog.
     */
    SaveBitmaptTask saveBitmaptTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mirror);
        showBannerAd();
        effects_scroll = findViewById(R.id.effects_scroll);
        mirrors_scroll = findViewById(R.id.mirror_scroll);
        getSupportActionBar().hide();

        // The caller must put the image path under EXTRA_MIRROR_IMAGE_PATH; it is decoded at full
        // size with no sampling.
        mirrorBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra(EXTRA_MIRROR_IMAGE_PATH));

        mirror_container = findViewById(R.id.mirror_container);

        initMirrors();
        // Shows the single-view layout first; this goes through showMirror, so actionCount is
        // already 1 after startup.
        showMirror(mirrors.get(0));

        initEffectsScroll();
    }

    //Mirror Click
    public void mirrorClick(View v){
        // The view's tag must be a numeric string within 0..20; a non-number throws
        // NumberFormatException and a larger index throws IndexOutOfBoundsException.
        int index = Integer.parseInt((String) v.getTag());
        showMirror(mirrors.get(index));
    }

    //Mirror Display
    public void showMirror(Mirror mirror) {
        // Picks the inflater path by mirror type; every branch empties mirror_container first, and
        // imageViewList is cleared here so effects never reach views from the previous layout.
        LayoutInflater inflater = LayoutInflater.from(this);
        imageViewList.clear();

        // The single layout gets the plain bitmap with no flip and no touch listener, so its
        // MirrorBox values are never read.
        if (mirror.getMirrorType() == MirrorType.SINGLE) {
            mirror_container.removeAllViews();
            inflater.inflate(R.layout.layout_mirror_single, mirror_container, true);
            // Found through the activity rather than the inflated view; this works because
            // removeAllViews left only the new layout's views in the container.
            TouchImageView iv1 = findViewById(R.id.iv1_1);
            iv1.setImageBitmap(mirrorBitmap);
            imageViewList.add(iv1);
        } else if (mirror.getMirrorType() == MirrorType.DOUBLE_HORIZONTAL || mirror.getMirrorType() == MirrorType.DOUBLE_VERTICAL) {
            setDoubleBoxMirror(mirror);
        } else if (mirror.getMirrorType() == MirrorType.QUAD) {
            setQuadBoxMirror(mirror);
        }

        // Each layout change counts toward ad pacing, including the initial one from onCreate.
        actionCount++;
        displayAdsOnAction();
    }

    //MirrorType-1,2
    public void setDoubleBoxMirror(Mirror mirror){
        mirror_container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);

        View mirror_double = inflater.inflate(mirror.getMirrorType() == MirrorType.DOUBLE_HORIZONTAL ?
                R.layout.layout_mirror_double_horizontal :
                R.layout.layout_mirror_double_vertical, mirror_container, true);
        TouchImageView iv2_1 = mirror_double.findViewById(R.id.iv2_1);
        TouchImageView iv2_2 = mirror_double.findViewById(R.id.iv2_2);

        // The plain bitmap is set first; setMirrorBoxFlip below replaces it with the flipped copy
        // for boxes 0 and 1.
        iv2_1.setImageBitmap(mirrorBitmap);
        iv2_2.setImageBitmap(mirrorBitmap);
        List<MirrorBox> mirrorBoxes = mirror.getMirrorBoxes();

        // Only boxes 0 and 1 are used; any extra boxes are skipped, and if fewer than two exist
        // the remaining view keeps the unflipped image and no listener.
        for (int i = 0; i < mirrorBoxes.size(); i++) {
            MirrorBox mirrorBox = mirrorBoxes.get(i);
            if (i == 0) {
                setMirrorBoxFlip(iv2_1, mirrorBox);
                // Box 0's move values decide where the second view scrolls when the first is
                // dragged, and box 1's do the reverse.
                setMirrorBoxTouches(iv2_1, mirrorBox, iv2_2);
            } else if (i == 1) {
                setMirrorBoxFlip(iv2_2, mirrorBox);
                setMirrorBoxTouches(iv2_2, mirrorBox, iv2_1);
            }
        }

        imageViewList.add(iv2_1);
        imageViewList.add(iv2_2);
    }

    //MirrorType-3
    public void setQuadBoxMirror(Mirror mirror){
        mirror_container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        View mirror_quad = inflater.inflate(R.layout.layout_mirror_quad, mirror_container, true);

        TouchImageView iv4_1 = mirror_quad.findViewById(R.id.iv4_1);
        TouchImageView iv4_2 = mirror_quad.findViewById(R.id.iv4_2);
        TouchImageView iv4_3 = mirror_quad.findViewById(R.id.iv4_3);
        TouchImageView iv4_4 = mirror_quad.findViewById(R.id.iv4_4);

        iv4_1.setImageBitmap(mirrorBitmap);
        iv4_2.setImageBitmap(mirrorBitmap);
        iv4_3.setImageBitmap(mirrorBitmap);
        iv4_4.setImageBitmap(mirrorBitmap);

        List<MirrorBox> mirrorBoxes = mirror.getMirrorBoxes();

        // Boxes beyond the fourth are ignored; the quad mirrors in initMirrors each supply exactly
        // four.
        for (int i = 0; i < mirrorBoxes.size(); i++) {
            MirrorBox mirrorBox = mirrorBoxes.get(i);
            if (i == 0) {
                setMirrorBoxFlip(iv4_1, mirrorBox);
            } else if (i == 1) {
                setMirrorBoxFlip(iv4_2, mirrorBox);
            } else if (i == 2) {
                setMirrorBoxFlip(iv4_3, mirrorBox);
            } else if (i == 3) {
                setMirrorBoxFlip(iv4_4, mirrorBox);
            }
        }
        // Wired after the bitmaps are set, so the getDrawable checks inside see the images just
        // assigned.
        setQuadBoxTouches(iv4_1, iv4_2, iv4_3, iv4_4);

        imageViewList.add(iv4_1);
        imageViewList.add(iv4_2);
        imageViewList.add(iv4_3);
        imageViewList.add(iv4_4);
    }

    /**
     * Replaces the view's image with a flipped copy of the shared source, so repeated layouts
     * always flip the original, never an already flipped bitmap.
     */
    public void setMirrorBoxFlip(TouchImageView view, MirrorBox mirrorBox) {
        view.setImageBitmap(flip(mirrorBitmap, mirrorBox.getFlipHorizontal(), mirrorBox.getFlipVertiacal()));
    }

    /**
     * Returns the source bitmap itself for (1, 1); any other pair builds a new bitmap through a
     * matrix, where only -1 mirrors an axis. Example: hor -1, ver 1 gives preScale(-1, 1), a
     * left-right mirror; (-1, -1) chains both scales, a 180 degree turn.
     */
    public Bitmap flip(Bitmap bmp, int hor, int ver) {
        Log.e("flip", hor + ":" + ver);
        if (hor == 1 && ver == 1) return bmp;
        Matrix matrix = new Matrix();
        if (ver == FLIP_VERTICAL) {
            matrix.preScale(1.0f, -1.0f);
        }
        if (hor == FLIP_HORIZONTAL) {
            matrix.preScale(-1.0f, 1.0f);
        }
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }

    /**
     * When the user moves iv, every view in ivs takes iv's zoom and a scroll position passed
     * through getHMove and getVMove with this box's move values. Example: moveH -1 and iv at x 0.3
     * puts the other view at x 0.7, so the two halves stay mirrored.
     */
    public void setMirrorBoxTouches(final TouchImageView iv, final MirrorBox mirrorBox, final TouchImageView... ivs) {
        iv.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                float currentZoom = iv.getCurrentZoom();
                PointF scroll_point = iv.getScrollPosition();

                // Only the targets are updated, never iv itself, so the listener does not feed its
                // own change back.
                for (TouchImageView tiv : ivs) {
                    tiv.setZoom(currentZoom);
                    tiv.setScrollPosition(
                            getHMove(mirrorBox.getMoveHorizontal(), scroll_point),
                            getVMove(mirrorBox.getMoveVertical(), scroll_point)
                    );
                }
            }
        });
    }

    /**
     * Keeps the four views as reflections of one another: relative to iv1, iv2 reflects x, iv3
     * reflects y and iv4 reflects both. Each listener applies the reflection between its view and
     * each other view. Example: iv1 at (0.2, 0.3) sets iv2 to (0.8, 0.3), iv3 to (0.2, 0.7) and
     * iv4 to (0.8, 0.7).
     */
    public void setQuadBoxTouches(final TouchImageView iv1, final TouchImageView iv2, final TouchImageView iv3, final TouchImageView iv4) {
        iv1.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                PointF scroll_point = iv1.getScrollPosition();
                float currentZoom = iv1.getCurrentZoom();
                // The code treats scroll positions as fractions from 0 to 1, so 1 - value is the
                // reflected point; views with no image are skipped.
                if (iv2.getDrawable() != null) {
                    iv2.setZoom(currentZoom);
                    iv2.setScrollPosition(1 - scroll_point.x, scroll_point.y);
                }

                if (iv3.getDrawable() != null) {
                    iv3.setZoom(currentZoom);
                    iv3.setScrollPosition(scroll_point.x, 1 - scroll_point.y);
                }

                if (iv4.getDrawable() != null) {
                    iv4.setZoom(currentZoom);
                    iv4.setScrollPosition(1 - scroll_point.x, 1 - scroll_point.y);
                }
            }
        });
        // From iv2, iv3 differs in both axes and iv4 only in y, the inverse of the relations set
        // from iv1.
        if (iv2.getDrawable() != null) {
            iv2.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
                @Override
                public void onMove() {
                    PointF scroll_point = iv2.getScrollPosition();
                    float currentZoom = iv2.getCurrentZoom();

                    if (iv1.getDrawable() != null) {
                        iv1.setZoom(currentZoom);
                        iv1.setScrollPosition(1 - scroll_point.x, scroll_point.y);
                    }

                    if (iv3.getDrawable() != null) {
                        iv3.setZoom(currentZoom);
                        iv3.setScrollPosition(1 - scroll_point.x, 1 - scroll_point.y);
                    }

                    if (iv4.getDrawable() != null) {
                        iv4.setZoom(currentZoom);
                        iv4.setScrollPosition(scroll_point.x, 1 - scroll_point.y);
                    }
                }
            });
        }
        // From iv3, iv1 differs only in y, iv2 in both axes and iv4 only in x.
        if (iv3.getDrawable() != null) {
            iv3.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
                @Override
                public void onMove() {
                    PointF scroll_point = iv3.getScrollPosition();
                    float currentZoom = iv3.getCurrentZoom();

                    if (iv1.getDrawable() != null) {
                        iv1.setZoom(currentZoom);
                        iv1.setScrollPosition(scroll_point.x, 1 - scroll_point.y);
                    }

                    if (iv2.getDrawable() != null) {
                        iv2.setZoom(currentZoom);
                        iv2.setScrollPosition(1 - scroll_point.x, 1 - scroll_point.y);
                    }

                    if (iv4.getDrawable() != null) {
                        iv4.setZoom(currentZoom);
                        iv4.setScrollPosition(1 - scroll_point.x, scroll_point.y);
                    }
                }
            });
        }
        // From iv4, iv1 differs in both axes, iv2 only in y and iv3 only in x.
        if (iv4.getDrawable() != null) {
            iv4.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
                @Override
                public void onMove() {
                    PointF scroll_point = iv4.getScrollPosition();
                    float currentZoom = iv4.getCurrentZoom();
                    if (iv1.getDrawable() != null) {
                        iv1.setZoom(currentZoom);
                        iv1.setScrollPosition(1 - scroll_point.x, 1 - scroll_point.y);
                    }

                    if (iv2.getDrawable() != null) {
                        iv2.setZoom(currentZoom);
                        iv2.setScrollPosition(scroll_point.x, 1 - scroll_point.y);
                    }

                    if (iv3.getDrawable() != null) {
                        iv3.setZoom(currentZoom);
                        iv3.setScrollPosition(1 - scroll_point.x, scroll_point.y);
                    }
                }
            });
        }
    }

    /**
     * A move type of 1 keeps x unchanged; any other value reflects it, so -1 with x 0.25 yields
     * 0.75. getVMove follows the same rule for y.
     */
    private float getHMove(int moveType, PointF scrollPosition) {
        if (moveType == 1) {
            return scrollPosition.x;
        } else {
            return 1 - scrollPosition.x;
        }
    }

    private float getVMove(int moveType, PointF scrollPosition) {
        if (moveType == 1) {
            return scrollPosition.y;
        } else {
            return (1 - scrollPosition.y);
        }
    }

    /**
     * List order is the contract with the mirror buttons' tags, so inserting or reordering entries
     * shifts every button after that point. Arguments to getMirrorBox are flipH, flipV, moveH,
     * moveV, in that order.
     */
    private void initMirrors() {
        Mirror mirror = new Mirror(MirrorType.SINGLE);
        mirror.addMirrorBox(getMirrorBox(1, 1, 1, 1));
        mirrors.add(mirror);

        // Nine side-by-side layouts follow (indexes 1 to 9); each box's flip decides how its half
        // is drawn and its move values decide how the sibling pans.
        Mirror mirror1_1 = new Mirror(MirrorType.DOUBLE_HORIZONTAL);
        mirror1_1.addMirrorBox(getMirrorBox(1, 1, -1, 1));
        mirror1_1.addMirrorBox(getMirrorBox(-1, 1, -1, 1));
        mirrors.add(mirror1_1);

        Mirror mirror1_2 = new Mirror(MirrorType.DOUBLE_HORIZONTAL);
        mirror1_2.addMirrorBox(getMirrorBox(-1, 1, 1, 1));
        mirror1_2.addMirrorBox(getMirrorBox(-1, 1, 1, 1));
        mirrors.add(mirror1_2);

        Mirror mirror1_3 = new Mirror(MirrorType.DOUBLE_HORIZONTAL);
        mirror1_3.addMirrorBox(getMirrorBox(1, 1, 1, 1));
        mirror1_3.addMirrorBox(getMirrorBox(1, 1, 1, 1));
        mirrors.add(mirror1_3);

        Mirror mirror1_4 = new Mirror(MirrorType.DOUBLE_HORIZONTAL);
        mirror1_4.addMirrorBox(getMirrorBox(-1, 1, -1, 1));
        mirror1_4.addMirrorBox(getMirrorBox(1, 1, -1, 1));
        mirrors.add(mirror1_4);

        Mirror mirror1_5 = new Mirror(MirrorType.DOUBLE_HORIZONTAL);
        mirror1_5.addMirrorBox(getMirrorBox(1, 1, 1, 1));
        mirror1_5.addMirrorBox(getMirrorBox(1, -1, 1, 1));
        mirrors.add(mirror1_5);

        Mirror mirror1_6 = new Mirror(MirrorType.DOUBLE_HORIZONTAL);
        mirror1_6.addMirrorBox(getMirrorBox(-1, -1, -1, 1));
        mirror1_6.addMirrorBox(getMirrorBox(1, 1, -1, 1));
        mirrors.add(mirror1_6);

        Mirror mirror1_7 = new Mirror(MirrorType.DOUBLE_HORIZONTAL);
        mirror1_7.addMirrorBox(getMirrorBox(1, 1, -1, 1));
        mirror1_7.addMirrorBox(getMirrorBox(-1, -1, -1, 1));
        mirrors.add(mirror1_7);

        Mirror mirror1_8 = new Mirror(MirrorType.DOUBLE_HORIZONTAL);
        mirror1_8.addMirrorBox(getMirrorBox(-1, -1, -1, 1));
        mirror1_8.addMirrorBox(getMirrorBox(1, -1, -1, 1));
        mirrors.add(mirror1_8);

        Mirror mirror1_9 = new Mirror(MirrorType.DOUBLE_HORIZONTAL);
        mirror1_9.addMirrorBox(getMirrorBox(-1, -1, 1, 1));
        mirror1_9.addMirrorBox(getMirrorBox(-1, -1, 1, 1));
        mirrors.add(mirror1_9);


        // Seven stacked layouts follow (indexes 10 to 16), with vertical move values used where
        // the halves should mirror on y.
        Mirror mirror2_1 = new Mirror(MirrorType.DOUBLE_VERTICAL);
        mirror2_1.addMirrorBox(getMirrorBox(1, 1, 1, -1));
        mirror2_1.addMirrorBox(getMirrorBox(1, -1, 1, -1));
        mirrors.add(mirror2_1);

        Mirror mirror2_2 = new Mirror(MirrorType.DOUBLE_VERTICAL);
        mirror2_2.addMirrorBox(getMirrorBox(1, 1, 1, 1));
        mirror2_2.addMirrorBox(getMirrorBox(1, 1, 1, 1));
        mirrors.add(mirror2_2);

        Mirror mirror2_3 = new Mirror(MirrorType.DOUBLE_VERTICAL);
        mirror2_3.addMirrorBox(getMirrorBox(1, -1, 1, 1));
        mirror2_3.addMirrorBox(getMirrorBox(1, -1, 1, 1));
        mirrors.add(mirror2_3);

        Mirror mirror2_4 = new Mirror(MirrorType.DOUBLE_VERTICAL);
        mirror2_4.addMirrorBox(getMirrorBox(1, 1, 1, -1));
        mirror2_4.addMirrorBox(getMirrorBox(-1, -1, 1, -1));
        mirrors.add(mirror2_4);

        Mirror mirror2_5 = new Mirror(MirrorType.DOUBLE_VERTICAL);
        mirror2_5.addMirrorBox(getMirrorBox(-1, 1, 1, -1));
        mirror2_5.addMirrorBox(getMirrorBox(1, -1, 1, -1));
        mirrors.add(mirror2_5);

        Mirror mirror2_6 = new Mirror(MirrorType.DOUBLE_VERTICAL);
        mirror2_6.addMirrorBox(getMirrorBox(-1, 1, 1, 1));
        mirror2_6.addMirrorBox(getMirrorBox(-1, 1, 1, 1));
        mirrors.add(mirror2_6);

        Mirror mirror2_7 = new Mirror(MirrorType.DOUBLE_VERTICAL);
        mirror2_7.addMirrorBox(getMirrorBox(-1, -1, 1, 1));
        mirror2_7.addMirrorBox(getMirrorBox(-1, -1, 1, 1));
        mirrors.add(mirror2_7);

        // Four quad layouts (indexes 17 to 20); only their flip values matter, since
        // setQuadBoxTouches does not read the move values.
        Mirror mirror3_1 = new Mirror(MirrorType.QUAD);
        mirror3_1.addMirrorBox(getMirrorBox(1, 1, -1, -1));
        mirror3_1.addMirrorBox(getMirrorBox(1, 1, -1, -1));
        mirror3_1.addMirrorBox(getMirrorBox(1, 1, -1, -1));
        mirror3_1.addMirrorBox(getMirrorBox(1, 1, -1, -1));
        mirrors.add(mirror3_1);

        Mirror mirror3_2 = new Mirror(MirrorType.QUAD);
        mirror3_2.addMirrorBox(getMirrorBox(1, 1, -1, -1));
        mirror3_2.addMirrorBox(getMirrorBox(-1, 1, -1, -1));
        mirror3_2.addMirrorBox(getMirrorBox(1, 1, -1, -1));
        mirror3_2.addMirrorBox(getMirrorBox(-1, 1, -1, -1));
        mirrors.add(mirror3_2);

        Mirror mirror3_3 = new Mirror(MirrorType.QUAD);
        mirror3_3.addMirrorBox(getMirrorBox(-1, 1, -1, -1));
        mirror3_3.addMirrorBox(getMirrorBox(1, 1, -1, -1));
        mirror3_3.addMirrorBox(getMirrorBox(-1, 1, -1, -1));
        mirror3_3.addMirrorBox(getMirrorBox(1, 1, -1, -1));
        mirrors.add(mirror3_3);

        Mirror mirror3_4 = new Mirror(MirrorType.QUAD);
        mirror3_4.addMirrorBox(getMirrorBox(1, 1, -1, -1));
        mirror3_4.addMirrorBox(getMirrorBox(-1, 1, -1, -1));
        mirror3_4.addMirrorBox(getMirrorBox(-1, 1, -1, -1));
        mirror3_4.addMirrorBox(getMirrorBox(1, 1, -1, -1));
        mirrors.add(mirror3_4);
    }

    /**
     * Thin factory kept so initMirrors reads as rows of four values; it adds no checks or
     * defaults.
     */
    public MirrorBox getMirrorBox(int flipH, int flipV, int moveH, int moveV) {
        return new MirrorBox(flipH, flipV, moveH, moveV);
    }

    /**
     * Gives the preview views their effects with an offset of one: effect1 gets applyEffectNone
     * and effectN gets applyEffect(N-1), matching the 0..22 values effectClick handles.
     */
    private void initEffectsScroll() {
        Effects.applyEffectNone(findViewById(R.id.effect1));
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
     * The tag must parse as an integer; values 0 to 22 apply the matching effect to every view in
     * imageViewList, and any other number changes nothing but still counts toward ad pacing.
     */
    public void effectClick(View v) {
        int effect = Integer.parseInt((String) v.getTag());

        // Effects are applied to the view objects, so they last only until showMirror inflates new
        // views.
        if (effect == 0) {
            for (ImageView iv : imageViewList) {
                Effects.applyEffectNone(iv);
            }
        } else if (effect == 1) {
            for (ImageView iv : imageViewList) {
                Effects.applyEffect1(iv);
            }
        } else if (effect == 2) {
            for (ImageView iv : imageViewList) {
                Effects.applyEffect2(iv);
            }
        } else if (effect == 3) {
            for (ImageView iv : imageViewList) {
                Effects.applyEffect3(iv);
            }
        } else if (effect == 4) {
            for (ImageView iv : imageViewList) {
                Effects.applyEffect4(iv);
            }
        } else if (effect == 5) {
            for (ImageView iv : imageViewList) {
                Effects.applyEffect5(iv);
            }
        } else if (effect == 6) {
            for (ImageView iv : imageViewList) {
                Effects.applyEffect6(iv);
            }
        } else if (effect == 7) {
            for (ImageView iv : imageViewList) {
                Effects.applyEffect7(iv);
            }
        } else if (effect == 8) {
            for (ImageView iv : imageViewList) {
                Effects.applyEffect8(iv);
            }
        } else if (effect == 9) {
            for (ImageView iv : imageViewList) {
                Effects.applyEffect9(iv);
            }
        } else if (effect == 10) {
            for (ImageView iv : imageViewList) {
                Effects.applyEffect10(iv);
            }
        } else if (effect == 11) {
            for (ImageView iv : imageViewList) {
                Effects.applyEffect11(iv);
            }
        } else if (effect == 12) {
            for (ImageView iv : imageViewList) {
                Effects.applyEffect12(iv);
            }
        } else if (effect == 13) {
            for (ImageView iv : imageViewList) {
                Effects.applyEffect13(iv);
            }
        } else if (effect == 14) {
            for (ImageView iv : imageViewList) {
                Effects.applyEffect14(iv);
            }
        } else if (effect == 15) {
            for (ImageView iv : imageViewList) {
                Effects.applyEffect15(iv);
            }
        } else if (effect == 16) {
            for (ImageView iv : imageViewList) {
                Effects.applyEffect16(iv);
            }
        } else if (effect == 17) {
            for (ImageView iv : imageViewList) {
                Effects.applyEffect17(iv);
            }
        } else if (effect == 18) {
            for (ImageView iv : imageViewList) {
                Effects.applyEffect18(iv);
            }
        } else if (effect == 19) {
            for (ImageView iv : imageViewList) {
                Effects.applyEffect19(iv);
            }
        } else if (effect == 20) {
            for (ImageView iv : imageViewList) {
                Effects.applyEffect20(iv);
            }
        } else if (effect == 21) {
            for (ImageView iv : imageViewList) {
                Effects.applyEffect21(iv);
            }
        } else if (effect == 22) {
            for (ImageView iv : imageViewList) {
                Effects.applyEffect22(iv);
            }
        }
        // Counted after the effect is applied, so an interstitial opens on top of the updated
        // preview.
        actionCount++;
        displayAdsOnAction();
    }

    /**
     * Mirror and effect buttons toggle their own strip and always hide the other, so at most one
     * strip is visible; save starts a new task on every press.
     */
    public void onbottomlayot(View v) {
        switch (v.getId()) {
            case R.id.mirrorbtn_layout:
                effects_scroll.setVisibility(View.GONE);
                mirrors_scroll.setVisibility(mirrors_scroll.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;

            case R.id.effectbtn_layout:
                mirrors_scroll.setVisibility(View.GONE);
                effects_scroll.setVisibility(effects_scroll.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;

            case R.id.savebtn_layout:
                saveBitmaptTask = new SaveBitmaptTask();
                saveBitmaptTask.execute();
                break;
        }
    }

    /**
     * Loads a banner into the layout's adView on creation; it is independent of the interstitial
     * pacing below.
     */
    public void showBannerAd() {
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Tries an interstitial on every fifth counted action. If none is shown, the count is stepped
     * back so the next action retries; for example, 4 becomes 5, the ad fails, the count returns
     * to 4, and the next click reaches 5 again.
     */
    private void displayAdsOnAction() {
        if (actionCount % 5 == 0) {
            if (!showInterstitialAd()) {
                actionCount--;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Runs from doInBackground and returns the saved file's path. The bitmap matches the
     * container's size, so the container must already be laid out; Bitmap.createBitmap throws
     * IllegalArgumentException for a zero width or height.
     */
    private String generateBitmap() {
        Bitmap bitmap;
        try {
            // ARGB_8888 uses 4 bytes per pixel; on OutOfMemoryError the retry uses RGB_565 at 2
            // bytes, so a 1080 by 1080 container needs 2,332,800 bytes instead of 4,665,600, with
            // no alpha channel.
            bitmap = Bitmap.createBitmap(mirror_container.getWidth(), mirror_container.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            bitmap = Bitmap.createBitmap(mirror_container.getWidth(), mirror_container.getHeight(), Bitmap.Config.RGB_565);
        }
        Canvas mirrorCanvas = new Canvas(bitmap);
        // The container and canvas are handed to Utils.drawOnUiThread before saving, so the save
        // sees whatever has been drawn on the canvas when that call returns.
        Utils.drawOnUiThread(this, mirror_container, mirrorCanvas);
        return FileUtils.saveBitmapToLocal(DirType.GALLERY, bitmap, this);
    }

    /**
     * Not cancelable, so the user must pick a button: Yes opens GalleryActivity and finishes this
     * screen, and No goes back through onBackPressed.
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
                startActivity(new Intent(MirrorActivity.this, GalleryActivity.class));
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
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Save pipeline: show a progress dialog on the UI thread, render and write the file in the
     * background, then scan the file and show an ad and the result dialog on the UI thread.
     */
    private class SaveBitmaptTask extends AsyncTask<Void, Void, String> {
        /**
         * Read by onDestroy as well, so it is created in onPreExecute before any background work
         * starts.
         */
        Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = DialogUtils.getProgressDialog(MirrorActivity.this);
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
            // Passes the new file to FileUtils.scanFile, using the path returned by
            // generateBitmap.
            FileUtils.scanFile(MirrorActivity.this, path);

            // If an interstitial is shown, the result dialog waits for it to close; if none is
            // shown, the method returns false and the dialog appears at once, so it is shown in
            // either case.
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
        // cancel(true) interrupts the background thread, and AsyncTask then calls onCancelled
        // instead of onPostExecute, so no dialog or scan runs after the activity is gone.
        if (saveBitmaptTask != null && saveBitmaptTask.getStatus() == AsyncTask.Status.RUNNING) {
            saveBitmaptTask.cancel(true);
            saveBitmaptTask.progressDialog.dismiss();
        }
    }
}
