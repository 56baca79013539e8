/*
 * Draws a vertical slider from four bitmaps, which must all be set before the first draw: a thin
 * track, and a thumb chosen by state. A touch moves the thumb's centre to the finger, clamps
 * progress to 0..1, redraws and reports the new progress to the listener on every touch event, the
 * lift included. setProgress only stores and redraws, without clamping or reporting.
 */
package com.dj.musicequalizer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical slider. Progress runs from 0 with the thumb at the top to 1 at the bottom.
 */
public class VerticalSeekBar extends View{
	public interface OnVSeekBarChangeListener{
		void onProgressChange(float progress);
	}

	private Bitmap seekBarBg, thumb, thumbPressed, thumbDisabled;
	private float progress;
	private boolean enable = true, pressed;
	private OnVSeekBarChangeListener listener;

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private Bitmap decode(int resId) {
		return BitmapFactory.decodeResource(getResources(), resId);
	}

	public void setSeekBarBgRes(int resId) { seekBarBg = decode(resId); }
	public void setThumbRes(int resId) { thumb = decode(resId); }
	public void setThumbPressedRes(int resId) { thumbPressed = decode(resId); }
	public void setThumbDisabledRes(int resId) { thumbDisabled = decode(resId); }

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
		invalidate();
	}

	public void setOnVSeekBarChangeListener(OnVSeekBarChangeListener listener) {
		this.listener = listener;
	}

	// The thumb is a square half as wide as the view, at most a third of its height.
	private float thumbSize() {
		// Worked example: width 100 and height 300 give min(50, 100) = 50.
		return Math.min(getWidth()/2.f, getHeight()/3.f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = thumbSize(), cx = getWidth()/2.f;
		canvas.drawBitmap(seekBarBg, null, new RectF(cx - size/8, size/2, cx + size/8, getHeight() - size/2), null);
		// The thumb's top travels 0..height-size, so its centre spans size/2..height-size/2, the
		// same span the track covers.
		float top = progress*(getHeight() - size);
		// A disabled slider shows its own thumb whether pressed or not.
		Bitmap shown = !enable ? thumbDisabled : pressed ? thumbPressed : thumb;
		canvas.drawBitmap(shown, null, new RectF(cx - size/2, top, cx + size/2, top + size), null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled slider leaves the touch unconsumed and keeps its progress.
		if(!enable) return false;
		int action = event.getActionMasked();
		// Pressed stays true while the finger is down or moving and turns false on the lift.
		pressed = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
		float size = thumbSize();
		// Subtracting half a thumb centres the thumb on the finger. With size 50 and height 300, a
		// touch at y 150 gives (150-25)/250 = 0.5 and a thumb top of 125.
		setProgress(Math.max(0, Math.min(1, (event.getY() - size/2)/(getHeight() - size))));
		listener.onProgressChange(progress);
		return true;
	}
}
