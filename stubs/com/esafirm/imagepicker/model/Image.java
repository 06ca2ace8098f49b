// Stand-in for the esafirm image picker's picked image: the file path of the picked Uri.
package com.esafirm.imagepicker.model;

public class Image {

    private final String path;

    public Image(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
