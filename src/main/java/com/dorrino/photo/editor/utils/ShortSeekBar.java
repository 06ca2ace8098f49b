package com.dorrino.photo.editor.utils;

import android.widget.SeekBar;

/**
 * A SeekBar listener with empty methods, so that a subclass overrides only what it needs.
 */
public class ShortSeekBar implements SeekBar.OnSeekBarChangeListener {

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
