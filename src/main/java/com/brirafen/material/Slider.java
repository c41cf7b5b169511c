/*
 * Turns SeekBar progress changes into one callback that carries both the raw progress and its
 * fraction of the maximum, and converts float values to and from integer progress.
 */
package com.brirafen.material;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar whose range and start come from the layout's android:max and android:progress, and
 * which reports each move.
 */
public class Slider extends SeekBar {

    public interface OnPositionChangeListener {
        void onPositionChanged(Slider slider, float value, float valueNormalized, int maxValue,
                               int progress);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPositionChangeListener(final OnPositionChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for touch and code changes alike; with max 100 and progress 25 the
                // callback gets value 25, fraction 0.25, max 100 and progress 25.
                listener.onPositionChanged(Slider.this, progress, (float) progress / getMax(),
                        getMax(), progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setValue(float value, boolean animate) {
        // Rounds to the nearest step, so 2.5 becomes 3 and 2.4 becomes 2.
        setProgress(Math.round(value));
    }

    public float getValue() {
        return getProgress();
    }
}
