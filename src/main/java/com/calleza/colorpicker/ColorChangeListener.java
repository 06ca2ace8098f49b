/*
 * Callback receiving each newly chosen color, passed as an int.
 */
package com.calleza.colorpicker;

public interface ColorChangeListener {
    void onChangeColor(int color);
}
