package com.dorrino.photo.editor;

public class GalleryActivity extends InterstitialAdActivity {
}
