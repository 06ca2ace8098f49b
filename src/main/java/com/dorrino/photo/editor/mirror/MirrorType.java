/*
 * Int codes for the mirror layouts: single, double horizontal, double vertical and quad.
 */
package com.dorrino.photo.editor.mirror;

public class MirrorType {

    public static final int SINGLE = 0;

    public static final int DOUBLE_HORIZONTAL = 1;

    public static final int DOUBLE_VERTICAL = 2;

    public static final int QUAD = 3;

}
