package com.dorrino.photo.editor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dorrino.photo.editor.adapter.GalleryRvAdapter;
import com.dorrino.photo.editor.adapter.SpacesItemDecoration;
import com.dorrino.photo.editor.fragments.ImageFragment;
import com.dorrino.photo.editor.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * "My creations": the pictures of the creations folder, newest first, in a grid. A tap shows one
 * full screen, paged with the others, until Back; the action bar's delete item turns delete mode
 * on, and a second tap deletes the checked pictures.
 */
public class GalleryActivity extends InterstitialAdActivity {

    private final List<File> files = new ArrayList<>();
    private GalleryRvAdapter adapter;
    private ViewPager vpFullScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        getSupportActionBar().setTitle("My Creations");
        loadFiles();

        // Each thumbnail's tag is its position, which the pager opens at.
        adapter = new GalleryRvAdapter(this, files).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFullScreen((Integer) v.getTag());
            }
        });
        RecyclerView rvGallery = findViewById(R.id.rv_gallery);
        rvGallery.setLayoutManager(new GridLayoutManager(this, 3));
        rvGallery.addItemDecoration(
                new SpacesItemDecoration((int) (8 * getResources().getDisplayMetrics().density)));
        rvGallery.setAdapter(adapter);

        vpFullScreen = findViewById(R.id.vp_full_screen);
        vpFullScreen.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ImageFragment.newInstance(position, files.get(position).getAbsolutePath());
            }

            @Override
            public int getCount() {
                return files.size();
            }

            /** Rebuilds every page, since deletes shift the files under the positions. */
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
    }

    /**
     * Fills files with the image files of the creations folder, newest first (ties by name, which
     * holds the save time); none when the folder does not exist yet.
     */
    private void loadFiles() {
        File[] all = FileUtils.getDir(DirType.GALLERY, this).listFiles();
        if (all == null) return;
        for (File file : all) {
            String ext = ImageFragment.getFileExt(file.getName()).toLowerCase(Locale.US);
            if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png")) files.add(file);
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int byTime = Long.valueOf(b.lastModified()).compareTo(a.lastModified());
                return byTime != 0 ? byTime : b.getName().compareTo(a.getName());
            }
        });
    }

    private void showFullScreen(int position) {
        // The list may have lost files to a delete since the pager last showed.
        vpFullScreen.getAdapter().notifyDataSetChanged();
        vpFullScreen.setCurrentItem(position, false);
        vpFullScreen.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (vpFullScreen.getVisibility() == View.VISIBLE) {
            vpFullScreen.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_gallery, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_delete) return super.onOptionsItemSelected(item);
        // Delete works on the grid, so a full-screen picture gives way to it.
        vpFullScreen.setVisibility(View.GONE);
        if (!adapter.isDeleteMode()) {
            adapter.setDeleteMode(true);
        } else if (adapter.getDeleteList().isEmpty()) {
            adapter.clearList();
        } else {
            adapter.deleteSelected();
        }
        return true;
    }
}
