/*
 * Small working replacement for the EazeGraph library (org.eazegraph.lib), which no registry
 * serves: draws its bars side by side, each as tall as its share of the largest value, with the
 * value above and the label below; visibleBars bars fill the width and the newest bars are shown
 * when there are more.
 */
package org.eazegraph.lib.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import org.eazegraph.lib.models.BarModel;

import java.util.ArrayList;
import java.util.List;

public class BarChart extends View {
    private final List<BarModel> bars = new ArrayList<>();
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int visibleBars = 6;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setVisibleBars(int visibleBars) {
        this.visibleBars = Math.max(1, visibleBars);
        invalidate();
    }

    public void clearChart() {
        bars.clear();
        invalidate();
    }

    public void addBarList(List<BarModel> barList) {
        bars.addAll(barList);
        invalidate();
    }

    public List<BarModel> getData() {
        return bars;
    }

    /** Redraws the chart (the replacement doesn't animate). */
    public void startAnimation() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bars.isEmpty()) return;
        int count = Math.min(visibleBars, bars.size());
        List<BarModel> shown = bars.subList(bars.size() - count, bars.size());
        float max = 0;
        for (BarModel bar : shown) max = Math.max(max, bar.getValue());
        float textHeight = textPaint.getTextSize() * 1.4f;
        float slot = (float) getWidth() / visibleBars;
        float chartHeight = getHeight() - 2 * textHeight;
        for (int i = 0; i < shown.size(); i++) {
            BarModel bar = shown.get(i);
            float left = i * slot + slot * 0.15f;
            float right = (i + 1) * slot - slot * 0.15f;
            float bottom = getHeight() - textHeight;
            float top = bottom - (max > 0 ? chartHeight * bar.getValue() / max : 0);
            barPaint.setColor(bar.getColor());
            canvas.drawRect(left, top, right, bottom, barPaint);
            float center = (left + right) / 2;
            canvas.drawText(String.valueOf(Math.round(bar.getValue())), center, top - textHeight * 0.3f, textPaint);
            canvas.drawText(bar.getLegendLabel(), center, getHeight() - textHeight * 0.3f, textPaint);
        }
    }
}
