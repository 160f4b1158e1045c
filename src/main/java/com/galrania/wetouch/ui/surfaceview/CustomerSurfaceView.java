/*
 * A full-screen transparent layer of flake sprites that start below the bottom edge, rise upward
 * and can be grabbed and dragged by touch. Two worker threads share the flakes list: the
 * RenderThread repaints it through renderCanvas, and the UpdateThread moves every flake through
 * update. The UI thread adds flakes and moves them on touch. Every pass over the list synchronizes
 * on the list itself. setBitmap must run before addFlakes, the surface callbacks start and pause
 * both threads, and stopThreads ends them.
 */
package com.galrania.wetouch.ui.surfaceview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.galrania.wetouch.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomerSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback, RenderThread.Renderable, Flake.FlakeListener,
		UpdateThread.Updatable {

	private Bitmap bitmap;
	/**
	 * Live flakes, touched by the render thread, the update thread and the UI thread; any
	 * iteration or change must hold this list's monitor.
	 */
	private final List flakes;
	/**
	 * Flakes that reported leaving the screen, collected so update can take them out of flakes
	 * after its loop instead of during it.
	 */
	private final List recycled;

	private RenderThread renderThread;
	private UpdateThread updateThread;

	/**
	 * Zero-length array used only as a monitor for the timed wait in dragFlake.
	 */
	private final byte[] lock;

	public CustomerSurfaceView(Context paramContext, AttributeSet paramAttrs) {
		super(paramContext, paramAttrs);
		this.flakes = new ArrayList();
		this.recycled = new ArrayList();
		this.lock = new byte[0];
		getHolder().addCallback(this);
		// -2 is PixelFormat.TRANSPARENT, so pixels left clear show the window underneath;
		// setZOrderOnTop puts the surface above that window.
		getHolder().setFormat(-2);
		setZOrderOnTop(true);
		setWillNotCacheDrawing(false);
		// The threads are only constructed here; surfaceCreated starts them once a surface exists.
		initThreads();
	}

	/**
	 * Uniform value in [0, paramFloat), e.g. 0.3F gives 0 up to just under 0.3.
	 */
	private float randomFloat(float paramFloat) {
		return (float) Math.random() * paramFloat;
	}

	private void initThreads() {
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		// The clip rectangle covers the whole display from the display metrics, not this view's
		// measured size.
		this.renderThread = new RenderThread(getHolder(),
				localDisplayMetrics.widthPixels,
				localDisplayMetrics.heightPixels, this);
		this.updateThread = new UpdateThread(this);
	}

	/**
	 * Marks the first flake, in list order, whose box holds the point; the true result is returned
	 * for ACTION_DOWN so the rest of the gesture reaches this view.
	 */
	private boolean grabFlake(float paramFloat1, float paramFloat2) {
		boolean grabed = false;
		synchronized (this.flakes) {
			Iterator flakesIterator = this.flakes.iterator();
			while (flakesIterator.hasNext()) {
				Flake localFlake = (Flake) flakesIterator.next();
				if (localFlake.containsPoint(paramFloat1, paramFloat2)) {
					localFlake.setDragging(true);
					grabed = true;
					break;
				}
			}
		}
		return grabed;
	}

	/**
	 * Centres the dragged flake on the finger; Flake.update skips dragging flakes, so the update
	 * thread does not move it away between move events.
	 */
	private void dragFlake(float paramFloat1, float paramFloat2) {
		synchronized (this.flakes) {
			Iterator localIterator = this.flakes.iterator();
			while (localIterator.hasNext()) {
				Flake localFlake = (Flake) localIterator.next();
				if (!localFlake.isDragging()) {
					continue;
				}
				localFlake.setX(paramFloat1 - localFlake.getWidth() / 2.0F);
				localFlake.setY(paramFloat2 - localFlake.getHeight() / 2.0F);
				return;
			}
		}
		// Nothing is being dragged: pause briefly before the next move event
		synchronized (this.lock) {
			try {
				this.lock.wait(10L);
			} catch (InterruptedException localInterruptedException) {
				localInterruptedException.printStackTrace();
			}
		}
	}

	/**
	 * Gives the released flake fresh speeds in units of dpToPx(1f): upward 1 to 2 units per step,
	 * sideways between -0.5 and +0.5. A random 0.2 unit gives a sideways speed of 0.2 - 0.5 =
	 * -0.3, drifting left.
	 */
	private void releaseFlake() {
		synchronized (this.flakes) {
			Iterator localIterator = this.flakes.iterator();
			while (localIterator.hasNext()) {
				Flake localFlake = (Flake) localIterator.next();
				if (!localFlake.isDragging()) {
					continue;
				}
				float f1 = DisplayUtils.dpToPx(getContext(), 1.0F)
						+ randomFloat(DisplayUtils.dpToPx(getContext(), 1.0F));
				float f2 = randomFloat(DisplayUtils.dpToPx(getContext(),
						1.0F));
				float f3 = DisplayUtils.dpToPx(getContext(), 0.5F);
				localFlake.setSpeedY(f1);
				localFlake.setSpeedX(f2 - f3);
				localFlake.setDragging(false);
				return;
			}
		}
	}

	@Override
	public void update() {
		if (this.flakes.isEmpty()) {
			return;
		}
		synchronized (this.flakes) {
			Iterator localIterator = this.flakes.iterator();
			while (localIterator.hasNext()) {
				Flake localFlake = (Flake) localIterator.next();
				localFlake.update();
			}
			// Removal happens after the iterator finishes, so the list is never changed
			// mid-iteration. Flake does not override equals, so only the same objects are removed.
			synchronized (this.recycled) {
				this.flakes.removeAll(this.recycled);
				this.recycled.clear();
			}
		}
	}

	@Override
	public void onFlakeOutOfScreen(Flake paramFlake) {
		synchronized (this.recycled) {
			this.recycled.add(paramFlake);
			return;
		}
	}

	@Override
	public void renderCanvas(Canvas paramCanvas) {
		// Render-thread frames go through draw, so both paths paint the same way.
		draw(paramCanvas);
	}

	@Override
	public void draw(Canvas paramCanvas) {
		super.draw(paramCanvas);
		// Clears every pixel to transparent so no earlier frame's flakes remain under the new
		// positions.
		paramCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
		synchronized (this.flakes) {
			Iterator localIterator = this.flakes.iterator();
			while (localIterator.hasNext()) {
				Flake localFlake = (Flake) localIterator.next();
				localFlake.draw(paramCanvas);
			}
		}
	}

	/**
	 * Each flake gets a random x across the screen width, a y up to 66 dp below the bottom, an
	 * upward speed of 1 to 2 dp units, a drift of -0.5 to +0.5, a scale of 0.7 to 1.0 and a tilt
	 * of -25 to +25 degrees. For example, a scale of 0.85 turns a 40 px source into about 34 px
	 * before rotation.
	 */
	public void addFlakes(int paramInt) {
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		for (int i = 0; i < paramInt; i++) {
			int screenWidth = localDisplayMetrics.widthPixels;
			int screenHeight = localDisplayMetrics.heightPixels;
			float f1 = (float) (screenWidth * Math.random());
			// Start just below the bottom edge of the screen
			float f2 = screenHeight
					+ (float) (DisplayUtils.dpToPx(getContext(), 66.0F) * Math
							.random());
			float f3 = DisplayUtils.dpToPx(getContext(), 1.0F);
			float f4 = f3
					+ randomFloat(DisplayUtils.dpToPx(getContext(), 1.0F));
			float f5 = randomFloat(DisplayUtils.dpToPx(getContext(), 1.0F));
			float f6 = DisplayUtils.dpToPx(getContext(), 0.5F);
			float f7 = 0.7F + randomFloat(0.3F);
			Matrix localMatrix = new Matrix();
			localMatrix.postScale(f7, f7);
			float f8 = randomFloat(50.0F) - 25.0F;
			localMatrix.postRotate(f8);
			// The scale and rotation are baked into a new bitmap, so the flake's width and height,
			// and with them its touch box, are those of the rotated bounds.
			Bitmap localBitmap = Bitmap.createBitmap(this.bitmap, 0, 0,
					this.bitmap.getWidth(), this.bitmap.getHeight(),
					localMatrix, false);
			Flake localFlake = new Flake(localBitmap, f1, f2, f4, f5 - f6,
					this);
			synchronized (this.flakes) {
				this.flakes.add(localFlake);
			}
		}
		setVisibility(View.VISIBLE);
	}

	/**
	 * Clears both running flags, so each thread leaves its outer loop after its current pass. The
	 * callback is removed so later surface events no longer drive the threads.
	 */
	public void stopThreads() {
		if (this.renderThread != null)
			this.renderThread.setRunning(false);
		if (this.updateThread != null)
			this.updateThread.setRunning(false);
		getHolder().removeCallback(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		// Raw action codes: 0 is ACTION_DOWN, 2 ACTION_MOVE, 1 ACTION_UP and 3 ACTION_CANCEL.
		switch (paramMotionEvent.getAction()) {
		case 0:
			return grabFlake(paramMotionEvent.getX(), paramMotionEvent.getY());
		case 2:
			dragFlake(paramMotionEvent.getX(), paramMotionEvent.getY());
			break;
		case 1:
		case 3:
			releaseFlake();
		}
		return false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder paramSurfaceHolder,
			int paramInt1, int paramInt2, int paramInt3) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder paramSurfaceHolder) {
		// Holding this view's monitor keeps the create and destroy flag changes from interleaving.
		synchronized (this) {
			this.renderThread.setDrawing(true);
			// The isAlive checks let a second surfaceCreated only turn the flags back on, instead
			// of starting the threads again.
			if (!this.renderThread.isAlive())
				this.renderThread.start();
			this.updateThread.setActive(true);
			if (!this.updateThread.isAlive())
				this.updateThread.start();
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder paramSurfaceHolder) {
		synchronized (this) {
			// The threads keep living: their inner loops end, and they sleep and poll in the outer
			// loop until the flags are set again.
			this.renderThread.setDrawing(false);
			this.updateThread.setActive(false);
		}
	}

	public void setBitmap(int resid) {
		bitmap = BitmapFactory.decodeResource(getResources(), resid);
	}
}
