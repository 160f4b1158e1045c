/*
 * A drawing loop that locks the surface canvas over clipRect, lets the Renderable paint it and
 * posts it. Each frame lasts at least about 20 ms, so there are at most about 50 frames per
 * second. Clearing drawing pauses the loop, which then rechecks every 3 seconds, and clearing
 * running ends the thread.
 */
package com.galrania.wetouch.ui.surfaceview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;

public class RenderThread extends Thread {

	private volatile boolean drawing;

	private volatile boolean running;

	private long frameEnd;

	private long frameStart;

	private short elapsed;

	private final SurfaceHolder holder;

	private Renderable renderable;

	private Rect clipRect;
	
	/**
	 * The first size becomes the rectangle's right edge and the second its bottom; both callers
	 * pass width, then height.
	 */
	public RenderThread(SurfaceHolder holder, int verticalSize,
			int horizontalSize, Renderable renderable) {
		this.holder = holder;
		this.renderable = renderable;
		this.clipRect = new Rect(0, 0, verticalSize, horizontalSize);
		setRunning(true);
	}

	public boolean isDrawing() {
		return drawing;
	}

	public boolean isRunning() {
		return running;
	}

	public void setDrawing(boolean drawing) {
		this.drawing = drawing;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	public void run() {

		Canvas canvas;

		while (isRunning()) {

			// Wait while an existing surface is not yet valid
			if (holder != null && holder.getSurface() != null
					&& !holder.getSurface().isValid())
				continue;

			while (isDrawing()) {

				canvas = null;
				try {
					frameStart = System.currentTimeMillis();
					canvas = holder.lockCanvas(clipRect);
					// Painting holds the holder's monitor, so other code holding the same monitor
					// cannot overlap a frame.
					synchronized (holder) {
						renderable.renderCanvas(canvas);
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				} finally {
					// A locked canvas is always posted; frameEnd is stamped only
					// for posted frames.
					if (canvas != null) {
						holder.unlockCanvasAndPost(canvas);
						frameEnd = System.currentTimeMillis();
					}
				}

				elapsed = (short) (frameEnd - frameStart);

				// Keep each frame at least 20 ms long
				while (elapsed <= 20) {
					elapsed = (short) (System.currentTimeMillis() - frameStart);
					Thread.yield();
				}
			}

			// While paused the thread sleeps in 3-second steps, so drawing can resume up to 3
			// seconds after setDrawing(true).
			try {
				sleep(3000);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	public interface Renderable {
		public void renderCanvas(Canvas canvas);
	}
}
