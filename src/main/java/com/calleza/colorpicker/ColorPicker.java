package com.calleza.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal band of colours (white, every hue, black) with a marker on the current colour.
 * A touch or drag on the band chooses the colour under the finger and reports it.
 */
public class ColorPicker extends View {

    private static final int[] COLORS = {Color.WHITE, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.BLACK};

    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorChangeListener listener;
    /** Where the marker stands along the band, 0 at its left end and 1 at its right. */
    private float position;

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStyle(Paint.Style.STROKE);
    }

    /** Moves the marker to the band's colour nearest to the given one, without calling back. */
    public void setColor(int color) {
        float best = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i <= 700; i++) {
            int c = colorAt(i / 700f);
            int dr = Color.red(c) - Color.red(color);
            int dg = Color.green(c) - Color.green(color);
            int db = Color.blue(c) - Color.blue(color);
            int distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i / 700f;
            }
        }
        position = best;
        invalidate();
    }

    public void setColorChangeListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    /** The band's colour at a position, blended between its two nearest stops. */
    private static int colorAt(float position) {
        float f = position * (COLORS.length - 1);
        int i = Math.min((int) f, COLORS.length - 2);
        float t = f - i;
        int a = COLORS[i], b = COLORS[i + 1];
        return Color.rgb(Math.round(Color.red(a) + (Color.red(b) - Color.red(a)) * t),
                Math.round(Color.green(a) + (Color.green(b) - Color.green(a)) * t),
                Math.round(Color.blue(a) + (Color.blue(b) - Color.blue(a)) * t));
    }

    /** Half the marker's width; the band is inset by it so the marker fits at both ends. */
    private float inset() {
        return getHeight() / 4f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bandPaint.setShader(new LinearGradient(inset(), 0, w - inset(), 0, COLORS, null,
                Shader.TileMode.CLAMP));
        markerPaint.setStrokeWidth(h / 16f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = inset();
        float h = getHeight();
        canvas.drawRect(inset, h / 4, getWidth() - inset, h * 3 / 4, bandPaint);
        float x = inset + position * (getWidth() - 2 * inset);
        float stroke = markerPaint.getStrokeWidth();
        markerPaint.setColor(Color.BLACK);
        canvas.drawRect(x - inset + stroke, stroke, x + inset - stroke, h - stroke, markerPaint);
        markerPaint.setColor(Color.WHITE);
        canvas.drawRect(x - inset + 2 * stroke, 2 * stroke, x + inset - 2 * stroke,
                h - 2 * stroke, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return true;
        }
        float width = getWidth() - 2 * inset();
        position = Math.max(0, Math.min(1, (event.getX() - inset()) / width));
        invalidate();
        if (listener != null) {
            listener.onChangeColor(colorAt(position));
        }
        return true;
    }
}
