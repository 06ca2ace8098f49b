package com.dorrino.photo.editor;

/**
 * The folders that editors save into; GALLERY is the creations folder that GalleryActivity lists.
 */
public enum DirType {
    GALLERY
}
