/*
 * Holds only String constants, with no behaviour. There are three groups: face and mark keys,
 * themed set keys, and shape keys. Each constant is a fixed lowercase key, so any string meant to
 * match one must be spelled exactly the same.
 */
package com.dorrino.photo.editor;

public class StickerType {

  public static final String COLLECTIONS = "collections";
  public static final String EYES = "eyes";
  public static final String SCARS = "scars";
  public static final String BROWS = "brows";
  public static final String GOM = "gom";
  public static final String BANNERS = "banners";
  public static final String BLOOD = "bloodys";
  public static final String PIERCINGS = "piercings";

  public static final String Emojo = "emoji";
  public static final String Flowers = "flowers";
  public static final String Love = "love";
  public static final String Birthday = "bday";
  public static final String Tea = "tea";

  public static final String SHAPE_RECTANGLE = "shape_rectangle";
  public static final String SHAPE_CIRCLE = "shape_circle";
  public static final String SHAPE_TRIANGLE = "shape_triangle";
  public static final String SHAPE_POLYGON = "shape_polygon";
  public static final String SHAPE_DIAGONAL = "shape_diagonal";


}
