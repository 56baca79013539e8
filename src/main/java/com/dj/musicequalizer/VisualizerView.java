package com.dj.musicequalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the latest waveform from the Visualizer as a line across its width.
 */
public class VisualizerView extends View{
	private byte[] bytes;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public VisualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.CYAN);
		paint.setStrokeWidth(2);
	}

	public void updateVisualizer(byte[] bytes) {
		this.bytes = bytes;
		invalidate();
	}

	// The waveform is unsigned 8-bit, 128 being silence: the middle of the view.
	private float y(int i) {
		return getHeight()*(1 - (bytes[i] & 0xFF)/255.f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(bytes == null) return;
		float step = getWidth()/(bytes.length - 1.f);
		for(int i = 1; i < bytes.length; i++){
			canvas.drawLine((i-1)*step, y(i-1), i*step, y(i), paint);
		}
	}
}
