package com.dj.musicequalizer;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

/**
 * Holds a front view and a back view, one shown at a time, and turns between them in 3D: the
 * shown view turns away about the pivot axis to 90 degrees, receding by depthZ, then the other
 * view turns in from -90 degrees.
 */
public class Rotate3DView extends FrameLayout{
	public enum RotatePivot{ xPivot, yPivot }

	private View frontView, backView;
	private RotatePivot pivot = RotatePivot.yPivot;
	private int depthZ, animationDuration;

	public Rotate3DView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFrontView(View view) {
		frontView = view;
		addView(view);
	}

	public void setBackView(View view) {
		backView = view;
		view.setVisibility(GONE);
		addView(view);
	}

	public void setPivot(RotatePivot pivot) { this.pivot = pivot; }
	public void setDepthZ(int depthZ) { this.depthZ = depthZ; }
	public void setAnimationDuration(int duration) { animationDuration = duration; }

	public void rotateFrontViewToBackView() {
		rotate(frontView, backView);
	}

	public void rotateBackViewToFrontView() {
		rotate(backView, frontView);
	}

	private void rotate(final View from, final View to) {
		Turn away = new Turn(0, 90);
		away.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				from.setVisibility(GONE);
				to.setVisibility(VISIBLE);
				startAnimation(new Turn(-90, 0));
			}
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
		});
		startAnimation(away);
	}

	/** Half a turn, from one angle to another, about the centre of this view. */
	private class Turn extends Animation{
		private final float fromDegrees, toDegrees;
		private final Camera camera = new Camera();

		Turn(float fromDegrees, float toDegrees) {
			this.fromDegrees = fromDegrees;
			this.toDegrees = toDegrees;
			setDuration(animationDuration/2);
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			float degrees = fromDegrees + (toDegrees - fromDegrees)*interpolatedTime;
			Matrix matrix = t.getMatrix();
			camera.save();
			camera.translate(0, 0, depthZ*Math.abs(degrees)/90);
			if(pivot == RotatePivot.yPivot) camera.rotateY(degrees);
			else camera.rotateX(degrees);
			camera.getMatrix(matrix);
			camera.restore();
			matrix.preTranslate(-getWidth()/2.f, -getHeight()/2.f);
			matrix.postTranslate(getWidth()/2.f, getHeight()/2.f);
		}
	}
}
