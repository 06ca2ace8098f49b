package com.calleza.colorpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ColorPicker extends View {

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
    }

    public void setColorChangeListener(ColorChangeListener listener) {
    }
}
