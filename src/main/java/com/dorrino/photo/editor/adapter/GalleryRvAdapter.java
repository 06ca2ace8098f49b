/*
 * RecyclerView adapter that shows image files as thumbnails and supports picking several for
 * deletion. Delete mode shows a checkbox on each item, and ticking it adds or removes the file in
 * deleteList. deleteSelected then removes those files from disk and from itemList. It keeps the
 * caller's list by reference, so removals change that list too.
 */
package com.dorrino.photo.editor.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrino.photo.editor.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryRvAdapter extends RecyclerView.Adapter<GalleryRvHolders> {

  private List<File> itemList;
  private List<File> deleteList = new ArrayList<>();
  private Context context;
  private boolean delete;
  private View.OnClickListener mOnClickListener;

  public GalleryRvAdapter(Context context, List<File> itemList) {
    this.itemList = itemList;
    this.context = context;
  }

  public GalleryRvAdapter setOnClickListener(
      View.OnClickListener onClickListener) {
    mOnClickListener = onClickListener;
    return this;
  }

  /**
   * Adds to the selection without checking for duplicates, unlike the checkbox toggle, which
   * checks contains first.
   */
  public void addFile(File file) {
    deleteList.add(file);
  }

  public void clearList() {
    deleteList.clear();
    setDeleteMode(false);
    notifyDataSetChanged();
  }

  public List<File> getDeleteList() {
    return deleteList;
  }

  public void setDeleteMode(boolean b) {
    this.delete = b;
    notifyDataSetChanged();
  }

  public boolean isDeleteMode() {
    return delete;
  }

  /**
   * Deletes each selected file from storage, removes it from the shown list, then clears the
   * selection and leaves delete mode.
   */
  public void deleteSelected() {
    for (File f : deleteList) {
      f.delete();
      itemList.remove(f);
    }
    deleteList.clear();
    setDeleteMode(false);
    notifyDataSetChanged();
  }

  @Override
  public GalleryRvHolders onCreateViewHolder(ViewGroup viewGroup, int i) {
    View layoutView =
        LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_gallery, null, false);
    return new GalleryRvHolders(layoutView);
  }

  @Override
  public void onBindViewHolder(GalleryRvHolders holder, final int position) {
    // Picasso loads each file by its Uri and crops it, centred, to fit the image view.
    Uri imageUri = Uri.fromFile(itemList.get(position));
    Picasso.get()
        .load(imageUri)
        .centerCrop(Gravity.CENTER)
        .fit().into(holder.ivGallery);
    // Every item shares one click listener, so the position is stored as the view's tag so the
    // listener can tell which item it was.
    holder.ivGallery.setTag(position);
    holder.acCheckBoxDelete.setVisibility(delete ? View.VISIBLE : View.GONE);
    // Whether the box is ticked comes from deleteList, not from the recycled view. File equality
    // compares paths, so the same path counts as selected.
    holder.acCheckBoxDelete.setChecked(deleteList.contains(itemList.get(position)));

    // The checkbox toggle is wired only when an outside click listener was set. Without one,
    // ticking a box changes nothing in deleteList.
    if (mOnClickListener != null) {
      holder.ivGallery.setOnClickListener(mOnClickListener);
      holder.acCheckBoxDelete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          File file = itemList.get(position);
          if (deleteList.contains(file)) {
            deleteList.remove(file);
          } else {
            deleteList.add(file);
          }
        }
      });
    }
  }

  @Override
  public int getItemCount() {
    return itemList.size();
  }
}
