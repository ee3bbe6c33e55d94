package com.elvalia.ghosthuntertools.Visualizer.Renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws the waveform as one line across the view, centred vertically. A loud capture is drawn
 * again over it with the flash paint. With cycleColor the line's colour shifts a little on every
 * capture.
 */
public class LineRenderer extends Renderer {

    /**
     * Mean distance from silence, out of 128, above which the flash paint is used.
     */
    private static final float FLASH_AMPLITUDE = 20f;

    private Paint mLinePaint;
    private Paint mFlashPaint;
    private boolean mCycleColor;
    private float mColorCounter = 0;
    private float[] mPoints;

    public LineRenderer(Paint linePaint, Paint flashPaint, boolean cycleColor) {
        mLinePaint = linePaint;
        mFlashPaint = flashPaint;
        mCycleColor = cycleColor;
    }

    @Override
    public void render(Canvas canvas, byte[] bytes, Rect rect) {
        if (mCycleColor) {
            cycleColor();
        }

        if (mPoints == null || mPoints.length < (bytes.length - 1) * 4) {
            mPoints = new float[(bytes.length - 1) * 4];
        }

        float amplitude = 0;
        for (int i = 0; i < bytes.length; i++) {
            amplitude += Math.abs((bytes[i] & 0xFF) - 128);
        }
        amplitude /= bytes.length;

        // Each segment joins sample i to sample i + 1.
        for (int i = 0; i < bytes.length - 1; i++) {
            mPoints[i * 4] = rect.left + rect.width() * i / (float) (bytes.length - 1);
            mPoints[i * 4 + 1] = sampleToY(bytes[i], rect);
            mPoints[i * 4 + 2] = rect.left + rect.width() * (i + 1) / (float) (bytes.length - 1);
            mPoints[i * 4 + 3] = sampleToY(bytes[i + 1], rect);
        }

        canvas.drawLines(mPoints, 0, (bytes.length - 1) * 4, mLinePaint);
        if (amplitude > FLASH_AMPLITUDE) {
            canvas.drawLines(mPoints, 0, (bytes.length - 1) * 4, mFlashPaint);
        }
    }

    private float sampleToY(byte sample, Rect rect) {
        return rect.top + rect.height() / 2f - ((sample & 0xFF) - 128) * (rect.height() / 2f) / 128f;
    }

    /**
     * Moves red, green and blue along offset sine waves, keeping the paint's alpha.
     */
    private void cycleColor() {
        int red = (int) Math.floor(128 * (Math.sin(mColorCounter) + 1));
        int green = (int) Math.floor(128 * (Math.sin(mColorCounter + 2) + 1));
        int blue = (int) Math.floor(128 * (Math.sin(mColorCounter + 4) + 1));
        mLinePaint.setColor(Color.argb(Color.alpha(mLinePaint.getColor()), Math.min(red, 255),
                Math.min(green, 255), Math.min(blue, 255)));
        mColorCounter += 0.03f;
    }
}
