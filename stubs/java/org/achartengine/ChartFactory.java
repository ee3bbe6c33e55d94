// Stand-in for AChartEngine's org.achartengine.ChartFactory (the library is served by no registry
// here), written from the app's calls.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

    private ChartFactory() {
    }

    /** A view drawing each series of the dataset as a line, with the renderer's settings. */
    public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer) {
        return new GraphicalView(context, dataset, renderer);
    }
}
