package com.dorrino.photo.editor;

public class BlurSqureActivity extends InterstitialAdActivity {

    public static final String EXTRA_BLUR_IMAGE_PATH = "blur_image_path";
}
