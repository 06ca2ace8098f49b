package com.dorrino.photo.editor.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dorrino.photo.editor.R;

/**
 * One sticker over an editor's picture. The view fills its container and draws its bitmap through
 * a matrix with the alpha paint, so the paint's alpha and colour filter show on the sticker. In
 * edit mode a frame is drawn round the bitmap, with a delete control on its top-left corner and a
 * scale-and-rotate control on its bottom-right one. Touches outside the bitmap and its controls
 * are not consumed, so they reach the stickers below and the container.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onClick(StickerView stickerView);

        void onEditChange(StickerView stickerView, Paint paint, boolean isInEdit);

        void onTop(StickerView stickerView);
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_SCALE_ROTATE = 2;

    private final Paint alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint controlPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Bitmap deleteControl;
    private final Bitmap resizeControl;
    /** Side in pixels of each control as drawn and as touched. */
    private final float controlSize;
    private final float touchSlop;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /** Whether setBitmap's centring has run; it waits until the view has a size. */
    private boolean placed;
    private boolean inEdit;
    private OperationListener listener;

    private int mode = MODE_NONE;
    private float downX, downY, lastX, lastY;
    private boolean moved;
    /** The matrix, centre, finger distance and angle when a scale-and-rotate drag began. */
    private final Matrix startMatrix = new Matrix();
    private final float[] centre = new float[2];
    private float startDistance, startAngle;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        controlSize = 28 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        deleteControl = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_delete);
        resizeControl = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_resize);
    }

    public Paint getAlphaPaint() {
        return alphaPaint;
    }

    /**
     * Shows a new bitmap centred in the view, shrunk to fit (controls included) when it is larger.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        place();
        invalidate();
    }

    /**
     * Swaps in another version of the same bitmap (a re-blended copy of the same size), keeping
     * the place, scale and angle.
     */
    public void setSameBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    public boolean isInEdit() {
        return inEdit;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        if (listener != null) listener.onEditChange(this, alphaPaint, inEdit);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    private void place() {
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        float scale = Math.min(1f, Math.min((getWidth() - controlSize) / bitmap.getWidth(),
                (getHeight() - controlSize) / bitmap.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                (getHeight() - bitmap.getHeight() * scale) / 2f);
        placed = true;
    }

    /** The bitmap's corners on screen: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points);
        return points;
    }

    private RectF controlRect(float x, float y) {
        float half = controlSize / 2f;
        return new RectF(x - half, y - half, x + half, y + half);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        canvas.drawBitmap(bitmap, matrix, alphaPaint);
        if (inEdit) {
            float[] p = corners();
            // A white line on a wider black one shows on light and dark pictures alike.
            float density = getResources().getDisplayMetrics().density;
            for (int k = 0; k < 2; k++) {
                framePaint.setColor(k == 0 ? Color.BLACK : Color.WHITE);
                framePaint.setStrokeWidth(k == 0 ? 3 * density : density);
                for (int i = 0; i < 4; i++) {
                    int j = (i + 1) % 4;
                    canvas.drawLine(p[2 * i], p[2 * i + 1], p[2 * j], p[2 * j + 1], framePaint);
                }
            }
            canvas.drawBitmap(deleteControl, null, controlRect(p[0], p[1]), controlPaint);
            canvas.drawBitmap(resizeControl, null, controlRect(p[4], p[5]), controlPaint);
        }
    }

    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) return false;
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0
                && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] p = corners();
                if (inEdit && controlRect(p[0], p[1]).contains(x, y)) {
                    mode = MODE_NONE;
                    if (listener != null) listener.onDeleteClick();
                    return true;
                }
                if (inEdit && controlRect(p[4], p[5]).contains(x, y)) {
                    mode = MODE_SCALE_ROTATE;
                    startMatrix.set(matrix);
                    centre[0] = bitmap.getWidth() / 2f;
                    centre[1] = bitmap.getHeight() / 2f;
                    matrix.mapPoints(centre);
                    startDistance = distance(x, y);
                    startAngle = angle(x, y);
                    return true;
                }
                if (!onBitmap(x, y)) {
                    mode = MODE_NONE;
                    return false;
                }
                mode = MODE_DRAG;
                moved = false;
                downX = lastX = x;
                downY = lastY = y;
                if (listener != null) {
                    if (!inEdit) listener.onEdit(this);
                    listener.onTop(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    if (Math.hypot(x - downX, y - downY) > touchSlop) moved = true;
                    invalidate();
                } else if (mode == MODE_SCALE_ROTATE && distance(x, y) > controlSize) {
                    float scale = distance(x, y) / startDistance;
                    matrix.set(startMatrix);
                    matrix.postScale(scale, scale, centre[0], centre[1]);
                    matrix.postRotate(angle(x, y) - startAngle, centre[0], centre[1]);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mode == MODE_DRAG && !moved && listener != null) listener.onClick(this);
                mode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                return true;
        }
        return mode != MODE_NONE;
    }

    private float distance(float x, float y) {
        return (float) Math.hypot(x - centre[0], y - centre[1]);
    }

    private float angle(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - centre[1], x - centre[0]));
    }
}
