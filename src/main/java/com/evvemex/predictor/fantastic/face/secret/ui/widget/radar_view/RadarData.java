package com.evvemex.predictor.fantastic.face.secret.ui.widget.radar_view;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * One data set of RadarView: a value per axis, drawn as a polygon, with optional labels showing
 * each value.
 */
public class RadarData {
    /**
     * The list is kept, not copied; AnimeUtil swaps it while it animates.
     */
    private List<Float> value;
    private List<String> valueText;
    private boolean valueTextEnable;
    private int color = Color.BLUE;
    private float lineWidth = 3f;

    public RadarData(List<Float> value) {
        this.value = value;
    }

    public List<Float> getValue() {
        return value;
    }

    /**
     * AnimeUtil replaces the values while it animates them.
     */
    public void setValue(List<Float> value) {
        this.value = value;
    }

    public List<String> getValueText() {
        return valueText;
    }

    public boolean isValueTextEnable() {
        return valueTextEnable;
    }

    /**
     * Enabling labels takes them from the values as they are now, rounded, e.g. 42.6 gives "43".
     */
    public void setValueTextEnable(boolean valueTextEnable) {
        this.valueTextEnable = valueTextEnable;
        // The labels are built only here, so later value changes leave them as they were. Enable
        // them after the final values are set.
        if (valueTextEnable) {
            valueText = new ArrayList<>();
            for (Float item : value) {
                // Math.round rounds halves up: 42.5 gives "43", -0.5 gives "0".
                valueText.add(String.valueOf(Math.round(item)));
            }
        }
    }

    public int getColor() {
        return color;
    }

    public float getLineWidth() {
        return lineWidth;
    }
}
