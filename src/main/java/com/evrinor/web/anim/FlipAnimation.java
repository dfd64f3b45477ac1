/*
 * Spins a view one full turn about its vertical centre axis over two seconds, slowing toward the
 * end. initialize stores the centre that each applyTransformation frame rotates around.
 */
package com.evrinor.web.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {
	Camera camera = new Camera();
	int centerX, centerY;

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		this.centerX = width / 2;
		this.centerY = height / 2;
		setDuration(2000);
		setInterpolator(new DecelerateInterpolator());
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation transformation) {
		Matrix matrix = transformation.getMatrix();
		camera.save();
		camera.rotateY(-360 * interpolatedTime);
		camera.getMatrix(matrix);
		// Moving the centre to the origin before the camera rotation, and back after it, keeps the
		// spin centred on the view.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
		camera.restore();
	}
}
