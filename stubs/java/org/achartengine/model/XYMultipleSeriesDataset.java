// Stand-in for AChartEngine's org.achartengine.model.XYMultipleSeriesDataset, written from the
// app's calls.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** The series drawn by one chart; series i is drawn with the renderer's series renderer i. */
public class XYMultipleSeriesDataset {

    private final List<XYSeries> mSeries = new ArrayList<XYSeries>();

    public synchronized void addSeries(XYSeries series) {
        mSeries.add(series);
    }

    public synchronized int getSeriesCount() {
        return mSeries.size();
    }

    public synchronized XYSeries getSeriesAt(int index) {
        return mSeries.get(index);
    }
}
