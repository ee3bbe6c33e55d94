// Stand-in for AChartEngine's org.achartengine.GraphicalView, written from the app's calls: a
// line chart view. It draws the background, the grid with its labels, the axes and their titles,
// each series as a line of its renderer's colour and width (with its point marks) between the
// renderer's axis limits, and a legend. The dataset and renderer are read on every draw, so
// changes show after repaint().
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {

    private final XYMultipleSeriesDataset mDataset;
    private final XYMultipleSeriesRenderer mRenderer;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        mDataset = dataset;
        mRenderer = renderer;
    }

    /** Redraws the chart; may be called from any thread. */
    public void repaint() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRenderer.isApplyBackgroundColor()) {
            canvas.drawColor(mRenderer.getBackgroundColor());
        }

        // Axis limits: those set on the renderer, otherwise the extent of the data.
        double minX = mRenderer.getXAxisMin();
        double maxX = mRenderer.getXAxisMax();
        double minY = mRenderer.getYAxisMin();
        double maxY = mRenderer.getYAxisMax();
        for (int s = 0; s < mDataset.getSeriesCount(); s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                minX = Double.isNaN(mRenderer.getXAxisMin()) ? min(minX, series.getX(i)) : minX;
                maxX = Double.isNaN(mRenderer.getXAxisMax()) ? max(maxX, series.getX(i)) : maxX;
                minY = Double.isNaN(mRenderer.getYAxisMin()) ? min(minY, series.getY(i)) : minY;
                maxY = Double.isNaN(mRenderer.getYAxisMax()) ? max(maxY, series.getY(i)) : maxY;
            }
        }
        if (Double.isNaN(minX) || Double.isNaN(maxX) || minX >= maxX) {
            minX = Double.isNaN(minX) ? 0 : minX - 1;
            maxX = minX + 2;
        }
        if (Double.isNaN(minY) || Double.isNaN(maxY) || minY >= maxY) {
            minY = Double.isNaN(minY) ? 0 : minY - 1;
            maxY = minY + 2;
        }

        // Plot area: inside the margins, right of the y labels, above the x labels and the legend.
        int[] margins = mRenderer.getMargins();
        int xLabels = Math.max(1, mRenderer.getXLabels());
        int yLabels = Math.max(1, mRenderer.getYLabels());
        mPaint.setTextSize(mRenderer.getLabelsTextSize());
        float yLabelsWidth = 0;
        for (int i = 0; i <= yLabels; i++) {
            yLabelsWidth = Math.max(yLabelsWidth, mPaint.measureText(label(minY + (maxY - minY) * i / yLabels, false)));
        }
        float legendHeight = mDataset.getSeriesCount() > 0 ? mRenderer.getLegendTextSize() * 1.5f : 0;
        float left = margins[1] + yLabelsWidth + 4;
        float top = margins[0];
        float right = getWidth() - margins[3];
        float bottom = getHeight() - margins[2] - legendHeight - mRenderer.getLabelsTextSize() * 1.5f;
        if (right <= left || bottom <= top) {
            return;
        }
        float xScale = (float) ((right - left) / (maxX - minX));
        float yScale = (float) ((bottom - top) / (maxY - minY));

        // Grid and labels, one division per label.
        mPaint.setStrokeWidth(1);
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i <= xLabels; i++) {
            double value = minX + (maxX - minX) * i / xLabels;
            float x = left + (float) (value - minX) * xScale;
            if (mRenderer.isShowGrid()) {
                mPaint.setColor(mRenderer.getGridColor());
                canvas.drawLine(x, top, x, bottom, mPaint);
            }
            mPaint.setColor(mRenderer.getXLabelsColor());
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(label(value, mRenderer.isXRoundedLabels()), x,
                    bottom + mRenderer.getLabelsTextSize() * 1.2f, mPaint);
        }
        for (int i = 0; i <= yLabels; i++) {
            double value = minY + (maxY - minY) * i / yLabels;
            float y = bottom - (float) (value - minY) * yScale;
            if (mRenderer.isShowGrid()) {
                mPaint.setColor(mRenderer.getGridColor());
                canvas.drawLine(left, y, right, y, mPaint);
            }
            mPaint.setColor(Color.LTGRAY);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(label(value, false), left - 4, y + mRenderer.getLabelsTextSize() / 3, mPaint);
        }

        // Axes and their titles.
        mPaint.setColor(mRenderer.getXAxisColor());
        canvas.drawLine(left, bottom, right, bottom, mPaint);
        mPaint.setColor(mRenderer.getYAxisColor());
        canvas.drawLine(left, top, left, bottom, mPaint);
        mPaint.setColor(Color.LTGRAY);
        mPaint.setTextSize(mRenderer.getAxisTitleTextSize());
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(mRenderer.getXTitle(), (left + right) / 2, bottom + mRenderer.getLabelsTextSize() * 2.4f, mPaint);
        canvas.save();
        canvas.rotate(-90, mRenderer.getAxisTitleTextSize(), (top + bottom) / 2);
        canvas.drawText(mRenderer.getYTitle(), mRenderer.getAxisTitleTextSize(), (top + bottom) / 2, mPaint);
        canvas.restore();

        // Each series as a line through its points, clipped to the plot area.
        float legendX = left;
        for (int s = 0; s < mDataset.getSeriesCount() && s < mRenderer.getSeriesRendererCount(); s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            XYSeriesRenderer seriesRenderer = mRenderer.getSeriesRendererAt(s);
            mPaint.setColor(seriesRenderer.getColor());
            mPaint.setStrokeWidth(seriesRenderer.getLineWidth());
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeJoin(Paint.Join.ROUND);

            canvas.save();
            canvas.clipRect(left, top, right, bottom);
            Path path = new Path();
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = left + (float) (series.getX(i) - minX) * xScale;
                float y = bottom - (float) (series.getY(i) - minY) * yScale;
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, mPaint);
            if (seriesRenderer.getPointStyle() == PointStyle.CIRCLE) {
                mPaint.setStyle(Paint.Style.FILL);
                for (int i = 0; i < series.getItemCount(); i++) {
                    canvas.drawCircle(left + (float) (series.getX(i) - minX) * xScale,
                            bottom - (float) (series.getY(i) - minY) * yScale, mRenderer.getPointSize(), mPaint);
                }
            }
            canvas.restore();

            // Legend entry: a short line in the series colour, then its title.
            float legendY = getHeight() - margins[2] - legendHeight / 3;
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawLine(legendX, legendY - mRenderer.getLegendTextSize() / 3, legendX + 30,
                    legendY - mRenderer.getLegendTextSize() / 3, mPaint);
            mPaint.setTextSize(mRenderer.getLegendTextSize());
            mPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(series.getTitle(), legendX + 40, legendY, mPaint);
            legendX += 60 + mPaint.measureText(series.getTitle());
        }
    }

    private static double min(double current, double value) {
        return Double.isNaN(current) ? value : Math.min(current, value);
    }

    private static double max(double current, double value) {
        return Double.isNaN(current) ? value : Math.max(current, value);
    }

    private static String label(double value, boolean rounded) {
        if (rounded || value == Math.rint(value)) {
            return String.valueOf(Math.round(value));
        }
        return String.valueOf(Math.round(value * 100) / 100.0);
    }
}
