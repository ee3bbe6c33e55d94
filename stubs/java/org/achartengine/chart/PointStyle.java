// Stand-in for AChartEngine's org.achartengine.chart.PointStyle, written from the app's calls.
package org.achartengine.chart;

/** How each data point is marked on a line chart. */
public enum PointStyle {
    CIRCLE
}
