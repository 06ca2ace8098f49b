package com.dorrino.photo.editor.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;

public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onClick(StickerView stickerView);

        void onEditChange(StickerView stickerView, Paint paint, boolean isInEdit);

        void onTop(StickerView stickerView);
    }

    private final Paint alphaPaint = new Paint();
    private boolean inEdit;

    public StickerView(Context context) {
        super(context);
    }

    public Paint getAlphaPaint() {
        return alphaPaint;
    }

    public void setBitmap(Bitmap bitmap) {
    }

    public void setSameBitmap(Bitmap bitmap) {
    }

    public void setOperationListener(OperationListener listener) {
    }

    public boolean isInEdit() {
        return inEdit;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
    }
}
