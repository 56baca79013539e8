/*
 * Draws a round knob in layers: a dim full disc, then a lit pie wedge cut from startAngle through
 * the current sweep, then a button three quarters of the radius across, then a mark turned to the
 * current angle. All six bitmaps must be set before the first draw. A touch turns the finger's
 * angle about the centre into progress, redraws, and reports that progress to the listener on each
 * event. setProgress only redraws.
 */
package com.dj.musicequalizer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round knob. Angles are in degrees as Canvas counts them: 0 at three o'clock, clockwise. The
 * knob turns from startAngle through maxSweepAngle; progress 0..1 is its place on that sweep.
 */
public class VolumnBar extends View{
	public interface OnVolumnBarRotatedListener{
		void onVolumnUpdate(float progress);
	}

	private Bitmap invalidateProgress, validateProgress, normalButton, pressedButton, indicator, invalidateIndicator;
	private float startAngle, maxSweepAngle = 360, progress;
	private boolean enable = true, pressed;
	private OnVolumnBarRotatedListener listener;

	public VolumnBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private Bitmap decode(int resId) {
		return BitmapFactory.decodeResource(getResources(), resId);
	}

	public void setInvalidateProgressRes(int resId) { invalidateProgress = decode(resId); }
	public void setValidateProgressRes(int resId) { validateProgress = decode(resId); }
	public void setNormalButtonRes(int resId) { normalButton = decode(resId); }
	public void setPressedButtonRes(int resId) { pressedButton = decode(resId); }
	public void setIndicatorRes(int resId) { indicator = decode(resId); }
	public void setInvalidateIndicatorRes(int resId) { invalidateIndicator = decode(resId); }
	public void setStartAngle(float angle) { startAngle = angle; }
	public void setMaxSweepAngle(float angle) { maxSweepAngle = angle; }

	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
		invalidate();
	}

	public void setOnVolumnBarRotatedListener(OnVolumnBarRotatedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = Math.min(getWidth(), getHeight())/2.f, cx = getWidth()/2.f, cy = getHeight()/2.f;
		RectF track = new RectF(cx - r, cy - r, cx + r, cy + r);
		float sweep = progress*maxSweepAngle;
		canvas.drawBitmap(invalidateProgress, null, track, null);
		// Saving and restoring around the clip keeps the wedge from cutting off the button and
		// mark drawn after it.
		canvas.save();
		Path arc = new Path();
		// Starting at the centre and closing the path makes a pie slice rather than a thin arc.
		arc.moveTo(cx, cy);
		arc.arcTo(track, startAngle, sweep);
		arc.close();
		canvas.clipPath(arc);
		canvas.drawBitmap(validateProgress, null, track, null);
		canvas.restore();
		float b = r*0.75f;
		canvas.drawBitmap(pressed ? pressedButton : normalButton, null, new RectF(cx - b, cy - b, cx + b, cy + b), null);
		// The mark sits on the knob's rim, turned to the current angle.
		float m = r*0.12f;
		// This rotation is never restored, so it must stay the last change before the final draw.
		canvas.rotate(startAngle + sweep, cx, cy);
		canvas.drawBitmap(enable ? indicator : invalidateIndicator, null, new RectF(cx + b - 3*m, cy - m, cx + b - m, cy + m), null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!enable) return false;
		int action = event.getActionMasked();
		pressed = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
		// Because y grows downward, atan2 gives -180..180 degrees clockwise from three o'clock,
		// the way Canvas counts.
		double touch = Math.toDegrees(Math.atan2(event.getY() - getHeight()/2.f, event.getX() - getWidth()/2.f));
		// Adding 720 keeps the dividend non-negative for any startAngle up to 540, so % leaves
		// 0..360 measured from the start. With start 130 and sweep 280, a touch at 200 gives 70
		// and progress 0.25.
		float sweep = (float)((touch - startAngle + 720) % 360);
		// A touch in the gap goes to the nearer end of the sweep.
		if(sweep > maxSweepAngle){
			// With start 130 and sweep 280, a touch at 80 gives 310. That is 30 past the end, less
			// than half the 80-degree gap (40), so it snaps to the end and progress becomes 1.
			sweep = sweep - maxSweepAngle < (360 - maxSweepAngle)/2 ? maxSweepAngle : 0;
		}
		setProgress(sweep/maxSweepAngle);
		listener.onVolumnUpdate(progress);
		return true;
	}
}
