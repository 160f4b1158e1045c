/*
 * One sprite that moves up by fallSpeed and sideways by driftSpeed on each update, unless it is
 * being dragged. When its bottom edge passes above the top of the screen, it tells its listener
 * once and then stops moving. Touch code reads its box through containsPoint and repositions it
 * through the setters.
 */
package com.galrania.wetouch.ui.surfaceview;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Flake {

	private float height;
	private float width;
	private float fallSpeed;
	private float driftSpeed;
	private boolean dragging;
	private Bitmap bitmap;
	private FlakeListener listener;
	private float x;
	private float y;
	private boolean removed;

	public Flake(Bitmap bitmap, float x, float y, float fallSpeed,
			float driftSpeed, FlakeListener listener) {
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		this.fallSpeed = fallSpeed;
		this.driftSpeed = driftSpeed;
		this.listener = listener;
		// Size is read from the bitmap as given, which for CustomerSurfaceView is the already
		// scaled and rotated copy.
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();
	}

	public void draw(Canvas canvas) {
		canvas.drawBitmap(this.bitmap, this.x, this.y, null);
	}

	public float getHeight() {
		return this.height;
	}

	public float getWidth() {
		return this.width;
	}

	public float getX() {
		return this.x;
	}

	public float getY() {
		return this.y;
	}

	/**
	 * Inclusive box test: with x=100 and width=40, the points 100 and 140 hit and 140.5 misses.
	 */
	public boolean containsPoint(float paramFloat1, float paramFloat2) {

		boolean bool = true;
		if ((paramFloat1 >= getX())
				&& (paramFloat1 <= getX() + getWidth())
				&& (paramFloat2 >= getY())
				&& (paramFloat2 <= getY() + getHeight())) {
			return bool;
		} else {
			bool = false;
		}
		return bool;
	}

	public boolean isDragging() {
		return this.dragging;
	}

	public void update() {
		if ((!this.dragging) && (!this.removed)) {
			this.x += this.driftSpeed;
			// Flakes rise upwards; report once fully above the top edge
			this.y -= this.fallSpeed;
			if (this.y < -getHeight()) {
				this.listener.onFlakeOutOfScreen(this);
				// Setting removed keeps the listener from being called twice and freezes the flake
				// from then on.
				this.removed = true;
			}
		}
	}

	public void setDragging(boolean dragging) {
		this.dragging = dragging;
	}

	public void setSpeedX(float speed) {
		this.driftSpeed = speed;
	}

	public void setSpeedY(float speed) {
		this.fallSpeed = speed;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public static interface FlakeListener {
		public void onFlakeOutOfScreen(Flake paramFlake);
	}
}
