/*
 * Small working replacement for the EazeGraph library (org.eazegraph.lib), which no registry
 * serves: one bar (its label under the bar, its value and its colour).
 */
package org.eazegraph.lib.models;

public class BarModel {
    private final String legendLabel;
    private final float value;
    private final int color;

    public BarModel(String legendLabel, float value, int color) {
        this.legendLabel = legendLabel;
        this.value = value;
        this.color = color;
    }

    public String getLegendLabel() {
        return legendLabel;
    }

    public float getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }
}
