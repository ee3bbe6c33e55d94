package com.elvalia.ghosthuntertools.Visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import com.elvalia.ghosthuntertools.Visualizer.Renderer.Renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the waveform of a playing MediaPlayer. link attaches an audio Visualizer to the player's
 * session; every waveform capture is drawn by the added renderers.
 */
public class VisualizerView extends View {

    /**
     * The largest capture size the platform visualizer accepts, the upper end of
     * Visualizer.getCaptureSizeRange().
     */
    private static final int CAPTURE_SIZE_MAX = 1024;

    private Visualizer mVisualizer;
    private byte[] mBytes;
    private Rect mRect = new Rect();
    private List<Renderer> mRenderers = new ArrayList<Renderer>();

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VisualizerView(Context context) {
        super(context);
    }

    /**
     * Starts capturing the waveform of the player's audio session. Any earlier link must be
     * released first.
     */
    public void link(MediaPlayer player) {
        mVisualizer = new Visualizer(player.getAudioSessionId());
        mVisualizer.setCaptureSize(CAPTURE_SIZE_MAX);
        mVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                updateVisualizer(bytes);
            }

            @Override
            public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, false);
        mVisualizer.setEnabled(true);
    }

    public void addRenderer(Renderer renderer) {
        mRenderers.add(renderer);
    }

    public void clearRenderers() {
        mRenderers.clear();
    }

    /**
     * Frees the linked Visualizer. Safe to call when nothing is linked.
     */
    public void release() {
        if (mVisualizer != null) {
            mVisualizer.release();
            mVisualizer = null;
        }
    }

    /**
     * Also pauses or resumes the capture of a linked Visualizer.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (mVisualizer != null) {
            mVisualizer.setEnabled(enabled);
        }
    }

    private void updateVisualizer(byte[] bytes) {
        mBytes = bytes;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBytes == null) {
            return;
        }
        mRect.set(0, 0, getWidth(), getHeight());
        for (Renderer renderer : mRenderers) {
            renderer.render(canvas, mBytes, mRect);
        }
    }
}
