/*
 * Holds four int settings for one mirror box: horizontal and vertical flip values and horizontal
 * and vertical move values. They are set once in the constructor and exposed only through getters,
 * so a box never changes after creation.
 */
package com.dorrino.photo.editor.mirror;

public class MirrorBox {
    private int flipHorizontal;
    private int flipVertiacal;
    private int moveHorizontal;
    private int moveVertical;

    public MirrorBox(int flipHorizontal, int flipVertiacal, int moveHorizontal, int moveVertical) {
        this.flipHorizontal = flipHorizontal;
        this.flipVertiacal = flipVertiacal;
        this.moveHorizontal = moveHorizontal;
        this.moveVertical = moveVertical;
    }

    public int getFlipHorizontal() {
        return flipHorizontal;
    }

    public int getFlipVertiacal() {
        return flipVertiacal;
    }

    public int getMoveHorizontal() {
        return moveHorizontal;
    }

    public int getMoveVertical() {
        return moveVertical;
    }
}
