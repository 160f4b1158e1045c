/*
 * A snow sprite that falls a few pixels per update, sways sideways and spins. Every few seconds a
 * timer may flip its direction. Below the bottom edge, an ambient particle respawns above the
 * screen, and a touch particle reports itself finished to its listener. All movement is counted
 * per update call, and only the direction change depends on wall-clock time.
 */
package com.galrania.wetouch.ui.surfaceview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class SnowParticle {

	private int halfHeight;

	private int halfWidth;

	private Bitmap bitmap;

	private int areaHeight;

	private int areaWidth;

	private float y;

	private float x;

	private Matrix matrix;

	private float scale;

	private boolean fromTouch;

	private ParticleListener listener;

	private float rotation;

	private float fallSpeed;

	private boolean moveToLeftDirection;

	private float rightSpeed;

	private float leftSpeed;

	private long duration;

	private long lastTime;

	public SnowParticle(float x, float y, int areaWidth, int areaHeight,
			Bitmap bitmap, boolean fromTouch, ParticleListener listener) {

		this.matrix = new Matrix();
		this.x = x;
		this.y = y;
		this.areaWidth = areaWidth;
		this.areaHeight = areaHeight;
		this.bitmap = bitmap;
		this.fromTouch = fromTouch;
		this.listener = listener;
		// Half sizes let draw centre the bitmap on (x, y).
		halfWidth = bitmap.getWidth() / 2;
		halfHeight = bitmap.getHeight() / 2;
		reset();
	}

	private float getRandomFloat(float maxValue) {
		return (float) (maxValue * Math.random());
	}

	private void reset() {
		// 2.5 to 4.5 px per update downward, drawn at half to full size.
		fallSpeed = 2.5F + getRandomFloat(2);
		scale = 0.5F + getRandomFloat(0.5f);
		// A zero x means no start position was given: pick one above the screen
		if (x == 0) {
			x = getRandomFloat(areaWidth);
			// Starts between half a screen above the top edge and the edge itself.
			y = -getRandomFloat(areaHeight / 2);
		}
	}

	private void restartTimer() {
		lastTime = System.currentTimeMillis();
		// The next direction check comes 2 to 6 seconds later.
		duration = (long) (2000.0F + getRandomFloat(4000));
	}

	public void draw(Canvas canvas) {
		// Places the bitmap's centre at (x, y), then scales and rotates it about that centre.
		matrix.setTranslate(x - halfWidth, y - halfHeight);
		matrix.postScale(scale, scale, x, y);
		matrix.postRotate(rotation, x, y);
		canvas.drawBitmap(bitmap, matrix, null);
	}

	public boolean isFromTouch() {
		return fromTouch;
	}

	public void setDirection(boolean toLeft) {
		moveToLeftDirection = toLeft;
	}

	public void setLeftSpeed(float speed) {
		this.leftSpeed = speed;
	}

	public void setRightSpeed(float speed) {
		this.rightSpeed = speed;
	}

	public void update() {

		// lastTime and duration start at 0, so the first update always enters here and starts the
		// timer.
		if (System.currentTimeMillis() - lastTime > duration) {
			boolean previousDirection = moveToLeftDirection;
			setDirection((getRandomFloat(2) > 1.0F));
			if (previousDirection != moveToLeftDirection) {
				// On a flip, the active speed starts at the opposite extreme and eases by 0.05 per
				// update. Going from -2.8 to 2.8 takes about 112 updates, so the particle swings
				// over smoothly instead of jumping.
				setRightSpeed(-2.8F);
				setLeftSpeed(2.8F);
			}
			restartTimer();
		}

		// Ease the drift speeds towards their targets
		if (rightSpeed != 2.8F) {
			rightSpeed += rightSpeed < 2.8F ? 0.05F
					: -0.05F;
		}

		if (leftSpeed != -2.8F) {
			leftSpeed += leftSpeed < -2.8F ? 0.05F
					: -0.05F;
		}

		y += fallSpeed;
		// A true flag uses rightSpeed and a false flag uses leftSpeed.
		x += moveToLeftDirection ? rightSpeed : leftSpeed;

		float partialRotation = 2.0F
				+ getRandomFloat(2);
		// Spins 2 to 4 degrees per update, with the sign following the direction flag.
		rotation += moveToLeftDirection ? partialRotation : -partialRotation;

		if (y > areaHeight) {
			if (isFromTouch()) {
				listener.onParticleFinished(this);
			} else {
				// Zeroing x makes reset pick a fresh random start above the screen.
				x = 0;
				reset();
			}
		}
	}

	public interface ParticleListener {
		void onParticleFinished(SnowParticle particle);
	}
}
