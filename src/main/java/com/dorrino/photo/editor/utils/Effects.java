/*
 * Turns a numbered colour effect into a ColorMatrixColorFilter and sets it on an ImageView or a
 * Paint. matrix picks the effect by number and builds it from setSaturation plus the helpers scale
 * and contrast, composed with postConcat. filter wraps that matrix, and each applyEffectN pair
 * passes the same number, so an effect previewed on a view matches a bitmap drawn with a paint.
 * Nothing is cached or kept between calls.
 */
package com.dorrino.photo.editor.utils;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * Colour effects, each set as a colour filter: effect N gives the same colours on a view and on a
 * paint, and None clears the filter.
 */
public class Effects {

    /**
     * Only static members are meant for use, so the private constructor keeps the class from being
     * instantiated.
     */
    private Effects() {
    }

    /**
     * The colour matrix of effect n, 1 to 22.
     */
    static ColorMatrix matrix(int n) {
        // Starts as the identity matrix, so any n outside 1 to 22 falls through to the default and
        // leaves colours unchanged.
        ColorMatrix m = new ColorMatrix();
        // Each row of the 4x5 matrix gives one output channel as a weighted sum of R, G, B and A
        // plus an offset on the 0..255 scale, and the results are clamped to 0..255.
        switch (n) {
            case 1: // grey
                m.setSaturation(0f);
                break;
            case 2: // sepia
                // postConcat applies the scale after the grey step, so every channel is scaled
                // from the same grey level: grey 100 gives red 107, green 74 and blue 43.
                m.setSaturation(0f);
                m.postConcat(scale(1.07f, 0.74f, 0.43f, 0f));
                break;
            case 3: // negative
                // Each colour channel becomes 255 minus itself and alpha is kept, so a red of 200
                // becomes 55.
                m.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
                break;
            case 4: // warm
                m.set(scale(1.2f, 1.05f, 0.8f, 0f));
                break;
            case 5: // cool
                m.set(scale(0.8f, 1.0f, 1.25f, 0f));
                break;
            case 6: // brighter
                // Adds 50 to each channel, so 100 becomes 150 and any value above 205 clamps to
                // 255.
                m.set(scale(1f, 1f, 1f, 50f));
                break;
            case 7: // darker
                m.set(scale(0.65f, 0.65f, 0.65f, 0f));
                break;
            case 8: // more contrast
                m.set(contrast(1.5f));
                break;
            case 9: // less contrast
                m.set(contrast(0.6f));
                break;
            case 10: // more saturation
                // setSaturation moves each channel away from the pixel's weighted grey level by
                // this factor, so 2 doubles the distance and values below 1 pull toward grey.
                m.setSaturation(2f);
                break;
            case 11: // less saturation
                m.setSaturation(0.4f);
                break;
            case 12: // red tint
                m.set(scale(1.3f, 0.8f, 0.8f, 0f));
                break;
            case 13: // green tint
                m.set(scale(0.8f, 1.3f, 0.8f, 0f));
                break;
            case 14: // blue tint
                m.set(scale(0.8f, 0.8f, 1.3f, 0f));
                break;
            case 15: // purple tint
                m.set(scale(1.2f, 0.75f, 1.2f, 0f));
                break;
            case 16: // yellow tint
                m.set(scale(1.2f, 1.2f, 0.65f, 0f));
                break;
            case 17: // cyan tint
                m.set(scale(0.65f, 1.2f, 1.2f, 0f));
                break;
            case 18: // red and blue swapped
                // The rows read R'=B, G'=G and B'=R, so red 200 with blue 30 turns into red 30
                // with blue 200.
                m.set(new float[]{0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0});
                break;
            case 19: // channels rotated
                // The rows read R'=G, G'=B and B'=R, so pure red (255, 0, 0) comes out as pure
                // blue (0, 0, 255).
                m.set(new float[]{0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0});
                break;
            case 20: // hard black and white
                m.setSaturation(0f);
                // Contrast 2 after grey has offset -128, so grey 100 becomes 72 and grey 200
                // becomes 272, clamped to 255. Mid tones split hard toward black and white.
                m.postConcat(new ColorMatrix(contrast(2f)));
                break;
            case 21: // faded sepia
                m.setSaturation(0f);
                m.postConcat(scale(1.07f, 0.74f, 0.43f, 0f));
                // Contrast 0.7 after the sepia tint pulls each channel toward 128, so a red of 107
                // becomes about 113.
                m.postConcat(new ColorMatrix(contrast(0.7f)));
                break;
            case 22: // golden
                m.setSaturation(0.6f);
                // The warm scale with 20 added runs after the reduced saturation, so a red of 100
                // becomes 1.25 * 100 + 20 = 145.
                m.postConcat(new ColorMatrix(scale(1.25f, 1.1f, 0.7f, 20f)));
                break;
            default:
                break;
        }
        return m;
    }

    /**
     * A diagonal matrix: each colour channel is multiplied by its own factor with add on top, and
     * alpha passes through unchanged.
     */
    private static ColorMatrix scale(float r, float g, float b, float add) {
        return new ColorMatrix(new float[]{r, 0, 0, 0, add, 0, g, 0, 0, add, 0, 0, b, 0, add, 0, 0, 0, 1, 0});
    }

    /**
     * Scales each channel about 128, which stays fixed. With c = 1.5 the offset is -64, so 200
     * becomes 236 and 50 becomes 11; a c below 1 pulls values toward 128.
     */
    private static float[] contrast(float c) {
        float t = 128f * (1f - c);
        return new float[]{c, 0, 0, 0, t, 0, c, 0, 0, t, 0, 0, c, 0, t, 0, 0, 0, 1, 0};
    }

    /**
     * Builds a new filter from matrix(n) on each call, so the view and paint overloads of one
     * effect get equal matrices.
     */
    private static ColorMatrixColorFilter filter(int n) {
        return new ColorMatrixColorFilter(matrix(n));
    }

    /**
     * Removes any effect from the view; the Paint overload does the same by setting a null filter.
     */
    public static void applyEffectNone(ImageView imageView) {
        imageView.clearColorFilter();
    }

    public static void applyEffectNone(Paint paint) {
        paint.setColorFilter(null);
    }

    /**
     * Every numbered pair below has this shape: the view overload filters what the ImageView
     * draws, and the Paint overload filters whatever is later drawn with that paint.
     */
    public static void applyEffect1(ImageView imageView) {
        imageView.setColorFilter(filter(1));
    }

    public static void applyEffect1(Paint paint) {
        paint.setColorFilter(filter(1));
    }

    public static void applyEffect2(ImageView imageView) {
        imageView.setColorFilter(filter(2));
    }

    public static void applyEffect2(Paint paint) {
        paint.setColorFilter(filter(2));
    }

    public static void applyEffect3(ImageView imageView) {
        imageView.setColorFilter(filter(3));
    }

    public static void applyEffect3(Paint paint) {
        paint.setColorFilter(filter(3));
    }

    public static void applyEffect4(ImageView imageView) {
        imageView.setColorFilter(filter(4));
    }

    public static void applyEffect4(Paint paint) {
        paint.setColorFilter(filter(4));
    }

    public static void applyEffect5(ImageView imageView) {
        imageView.setColorFilter(filter(5));
    }

    public static void applyEffect5(Paint paint) {
        paint.setColorFilter(filter(5));
    }

    public static void applyEffect6(ImageView imageView) {
        imageView.setColorFilter(filter(6));
    }

    public static void applyEffect6(Paint paint) {
        paint.setColorFilter(filter(6));
    }

    public static void applyEffect7(ImageView imageView) {
        imageView.setColorFilter(filter(7));
    }

    public static void applyEffect7(Paint paint) {
        paint.setColorFilter(filter(7));
    }

    public static void applyEffect8(ImageView imageView) {
        imageView.setColorFilter(filter(8));
    }

    public static void applyEffect8(Paint paint) {
        paint.setColorFilter(filter(8));
    }

    public static void applyEffect9(ImageView imageView) {
        imageView.setColorFilter(filter(9));
    }

    public static void applyEffect9(Paint paint) {
        paint.setColorFilter(filter(9));
    }

    public static void applyEffect10(ImageView imageView) {
        imageView.setColorFilter(filter(10));
    }

    public static void applyEffect10(Paint paint) {
        paint.setColorFilter(filter(10));
    }

    public static void applyEffect11(ImageView imageView) {
        imageView.setColorFilter(filter(11));
    }

    public static void applyEffect11(Paint paint) {
        paint.setColorFilter(filter(11));
    }

    public static void applyEffect12(ImageView imageView) {
        imageView.setColorFilter(filter(12));
    }

    public static void applyEffect12(Paint paint) {
        paint.setColorFilter(filter(12));
    }

    public static void applyEffect13(ImageView imageView) {
        imageView.setColorFilter(filter(13));
    }

    public static void applyEffect13(Paint paint) {
        paint.setColorFilter(filter(13));
    }

    public static void applyEffect14(ImageView imageView) {
        imageView.setColorFilter(filter(14));
    }

    public static void applyEffect14(Paint paint) {
        paint.setColorFilter(filter(14));
    }

    public static void applyEffect15(ImageView imageView) {
        imageView.setColorFilter(filter(15));
    }

    public static void applyEffect15(Paint paint) {
        paint.setColorFilter(filter(15));
    }

    public static void applyEffect16(ImageView imageView) {
        imageView.setColorFilter(filter(16));
    }

    public static void applyEffect16(Paint paint) {
        paint.setColorFilter(filter(16));
    }

    public static void applyEffect17(ImageView imageView) {
        imageView.setColorFilter(filter(17));
    }

    public static void applyEffect17(Paint paint) {
        paint.setColorFilter(filter(17));
    }

    public static void applyEffect18(ImageView imageView) {
        imageView.setColorFilter(filter(18));
    }

    public static void applyEffect18(Paint paint) {
        paint.setColorFilter(filter(18));
    }

    public static void applyEffect19(ImageView imageView) {
        imageView.setColorFilter(filter(19));
    }

    public static void applyEffect19(Paint paint) {
        paint.setColorFilter(filter(19));
    }

    public static void applyEffect20(ImageView imageView) {
        imageView.setColorFilter(filter(20));
    }

    public static void applyEffect20(Paint paint) {
        paint.setColorFilter(filter(20));
    }

    public static void applyEffect21(ImageView imageView) {
        imageView.setColorFilter(filter(21));
    }

    public static void applyEffect21(Paint paint) {
        paint.setColorFilter(filter(21));
    }

    public static void applyEffect22(ImageView imageView) {
        imageView.setColorFilter(filter(22));
    }

    public static void applyEffect22(Paint paint) {
        paint.setColorFilter(filter(22));
    }
}
