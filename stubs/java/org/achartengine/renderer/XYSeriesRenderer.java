// Stand-in for AChartEngine's org.achartengine.renderer.XYSeriesRenderer, written from the app's
// calls: the colour, line width and point style of one series.
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {

    private int mColor = Color.BLUE;
    private float mLineWidth = 1;
    private PointStyle mPointStyle;

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public PointStyle getPointStyle() {
        return mPointStyle;
    }

    public void setPointStyle(PointStyle style) {
        mPointStyle = style;
    }

    public void setAnnotationsTextSize(float textSize) {
        // the stand-in draws no annotations
    }
}
