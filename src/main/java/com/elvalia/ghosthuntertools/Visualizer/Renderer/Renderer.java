package com.elvalia.ghosthuntertools.Visualizer.Renderer;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Draws one waveform capture of a VisualizerView.
 */
public abstract class Renderer {

    /**
     * @param bytes - the waveform, unsigned 8-bit samples where 128 is silence
     * @param rect - the area of the view to draw in
     */
    public abstract void render(Canvas canvas, byte[] bytes, Rect rect);
}
