/*
 * Describes one mirror layout as an int type code plus an ordered list of MirrorBox entries, added
 * one at a time.
 */
package com.dorrino.photo.editor.mirror;

import java.util.ArrayList;
import java.util.List;

public class Mirror {

    private int mirrorType;

    List<MirrorBox> mirrorBoxes = new ArrayList<>();

    public Mirror(int mirrorType) {
        this.mirrorType = mirrorType;
    }

    public void addMirrorBox(MirrorBox mirrorBox){
        mirrorBoxes.add(mirrorBox);
    }

    /**
     * Returns the list itself, so changes made by a caller alter this mirror.
     */
    public List<MirrorBox> getMirrorBoxes() {
        return mirrorBoxes;
    }

    public int getMirrorType() {
        return mirrorType;
    }
}
