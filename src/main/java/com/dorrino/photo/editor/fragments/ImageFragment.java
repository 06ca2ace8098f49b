/*
 * Fragment that shows one image file. A factory packs the path and a position into the arguments,
 * onCreate copies them into fields, and onViewCreated decodes the file into the image view.
 */
package com.dorrino.photo.editor.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrino.photo.editor.R;

public class ImageFragment extends Fragment {

    public static final String ARG_IMAGE_PATH = "image_path";
    public static final String ARG_IMAGE_POSITION = "image_position";
    public String mPath;
    public int mPosition;

    public ImageFragment() {
    }

    /**
     * Use this rather than the constructor so path and position travel in the arguments, which the
     * framework keeps when it recreates the fragment.
     */
    public static ImageFragment newInstance(int position, String path) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        Log.e("Path Passed", path);
        args.putString(ARG_IMAGE_PATH, path);
        args.putInt(ARG_IMAGE_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPath = getArguments().getString(ARG_IMAGE_PATH);
            mPosition = getArguments().getInt(ARG_IMAGE_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_image, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView iv_full_screen = view.findViewById(R.id.iv_full_screen);

        // decodeFile returns null when the file is missing or cannot be decoded, and the view then
        // shows no image.
        Bitmap myBitmap = BitmapFactory.decodeFile(mPath);

        iv_full_screen.setImageBitmap(myBitmap);
    }


    public static String getFileExt(String name) {
        String extension = "";

        // With no dot, lastIndexOf gives -1 and the index becomes 0, so the whole name is
        // returned; for photo.jpg the result is jpg.
        int index = name.lastIndexOf(".") + 1;
        extension = name.substring(index, name.length());

        return extension;
    }
}
