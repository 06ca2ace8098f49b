/*
 * Holds one sticker: a bitmap, a text flag with its text and typeface, and a blending value.
 */
package com.dorrino.photo.editor;

import android.graphics.Bitmap;
import android.graphics.Typeface;

public class StickerTag {

  private Bitmap bitmap;
  private boolean isText;
  private String text;
  private Typeface typeface;
  /**
   * Starts at 1 and is not taken by the constructor, so it can only be changed afterwards through
   * setBlending.
   */
  private int blending = 1;

  public StickerTag(Bitmap bitmap, boolean isText, String text, Typeface typeface) {
    this.bitmap = bitmap;
    this.isText = isText;
    this.text = text;
    this.typeface = typeface;
  }

  public Bitmap getBitmap() {
    return bitmap;
  }

  public boolean isText() {
    return isText;
  }

  public String getText() {
    return text;
  }

  public Typeface getTypeface() {
    return typeface;
  }

  public void setBlending(int blending) {
    this.blending = blending;
  }

  public int getBlending() {
    return blending;
  }
}
