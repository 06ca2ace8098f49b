/*
 * Holds the thumbnail view and delete checkbox of one gallery item, looked up once per inflated
 * row.
 */
package com.dorrino.photo.editor.adapter;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dorrino.photo.editor.R;

public class GalleryRvHolders extends RecyclerView.ViewHolder {

  public ImageView ivGallery;
  public AppCompatCheckBox acCheckBoxDelete;

  public GalleryRvHolders(View itemView) {
    super(itemView);
    ivGallery = itemView.findViewById(R.id.ivGallery);
    acCheckBoxDelete = itemView.findViewById(R.id.acCheckBoxDelete);
  }
}
