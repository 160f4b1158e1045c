/*
 * Falling snowflake particles drawn on a transparent surface above the window, with a single
 * RenderThread that both moves and paints them in renderCanvas. restart loads five flake bitmaps,
 * starts the thread and seeds 15 ambient particles. Taps add touch particles while fewer than 25
 * exist. Touch particles report themselves finished after falling past the bottom and are removed
 * at the end of that frame. stop hands every particle to recycled and discards the thread, so the
 * next restart builds a new one.
 */
package com.galrania.wetouch.ui.surfaceview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.galrania.wetouch.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class SnowSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback, SnowParticle.ParticleListener,
		RenderThread.Renderable {

	private RenderThread renderThread;
	private List bitmaps ;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Shared by the render thread and the UI thread; iteration and additions synchronize on this
	 * list.
	 */
	private List snowParticles;
	/**
	 * Particles due for removal, guarded by its own monitor. It is filled from the render thread
	 * through onParticleFinished and from stop.
	 */
	private final List recycled;

	public SnowSurfaceView(Context context, AttributeSet attrs) {

		super(context, attrs);
		this.bitmaps = new ArrayList();
		snowParticles = new ArrayList();
		recycled = new ArrayList();

		initView();

	}

	private void initView() {
		setupSurface();
		readScreenSize();
	}

	/**
	 * Builds a thread only when none exists. stop nulls the field, so each restart gets a fresh
	 * Thread, since a Thread object can be started only once.
	 */
	private void startRenderThread() {

		if (renderThread == null) {
			renderThread = new RenderThread(getHolder(), screenWidth,
					screenHeight, this);
			renderThread.setPriority(Thread.MIN_PRIORITY);
			renderThread.setDrawing(true);
			if (!renderThread.isAlive()) {
				renderThread.start();
			}
		}

	}

	private void setupSurface() {

		getHolder().addCallback(this);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
		setZOrderOnTop(true);
		setDrawingCacheEnabled(true);
		setWillNotCacheDrawing(false);
		setWillNotDraw(false);

	}

	/**
	 * Needs at least one bitmap: nextInt(0) throws IllegalArgumentException, so loadBitmaps must
	 * run before any particle is added.
	 */
	private Bitmap getRandomBitmap() {
		return (Bitmap) bitmaps.get(new Random().nextInt(bitmaps.size()));
	}

	/**
	 * Particles are bounded by the display size, not the view's measured size.
	 */
	private void readScreenSize() {
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
	}

	@Override
	public void onParticleFinished(SnowParticle snowParticle) {

		synchronized (recycled) {
			recycled.add(snowParticle);
		}

	}

	public void addParticle(float x, float y, boolean fromTouch) {

		// fromTouch decides the particle's end: touch particles are removed after falling, while
		// others wrap back above the screen.
		SnowParticle newSnowParticle = new SnowParticle(x, y, screenWidth,
				screenHeight, getRandomBitmap(), fromTouch, this);

		synchronized (getSnowViewList()) {
			getSnowViewList().add(newSnowParticle);
		}

	}

	@Override
	public void renderCanvas(Canvas snowView) {

		// lockCanvas may hand back null, in which case nothing is drawn this frame.
		if (snowView != null) {
			
			snowView.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

			if (!getSnowViewList().isEmpty()) {
				synchronized (getSnowViewList()) {
					
					Iterator iterator = getSnowViewList().iterator();
					
					while (iterator.hasNext()) {
						SnowParticle snowParticle = (SnowParticle) iterator.next();
						// Moving and drawing in the same pass ties the speed to the frame rate:
						// with frames of at least 20 ms, a 2.5 px step is at most 125 px per
						// second.
						snowParticle.update();
						snowParticle.draw(snowView);
					}
					// Drop particles that finished falling during this frame
					getSnowViewList().removeAll(recycled);
					synchronized (recycled) {
						recycled.clear();
					}
				}
			}
		}
	}

	/**
	 * Decodes all five resources again on every call and replaces the earlier list contents.
	 */
	public void loadBitmaps() {
		
		if (bitmaps == null) {
			bitmaps = new ArrayList();
		} else {
			bitmaps.clear();
		}
		
		bitmaps.add(BitmapFactory.decodeResource(getResources(),
				R.drawable.snowflake1));
		bitmaps.add(BitmapFactory.decodeResource(getResources(),
				R.drawable.snowflake2));
		bitmaps.add(BitmapFactory.decodeResource(getResources(),
				R.drawable.snowflake3));
		bitmaps.add(BitmapFactory.decodeResource(getResources(),
				R.drawable.snowflake4));
		bitmaps.add(BitmapFactory.decodeResource(getResources(),
				R.drawable.snowflake5));
		
	}

	public List<SnowParticle> getSnowViewList() {
		return snowParticles;
	}
	
	/**
	 * Order matters: bitmaps must load before addParticle picks one. Particles left over from stop
	 * are first removed from the list, because stop moved all of them into recycled.
	 */
	public void restart() {

		if (getSnowViewList() != null) {
			getSnowViewList().removeAll(recycled);
			synchronized (recycled) {
				recycled.clear();
			}
		}
		
		loadBitmaps();
		getHolder().addCallback(this);
		startRenderThread();

		for (int i = 15; i > 0; i--) {
			// A zero x makes SnowParticle choose its own random start above the screen.
			addParticle(0, 0, false);
		}

		setVisibility(View.VISIBLE);

	}
	
	public void stop() {
		synchronized (getSnowViewList()) {
			if (!getSnowViewList().isEmpty()) {
				synchronized (recycled) {
					// These particles are only taken out of the list on the next restart, since the
					// render thread is halted below.
					recycled.addAll(getSnowViewList());
				}
			}
		}
		
		if (renderThread != null) {
			renderThread.setDrawing(false);
			renderThread.setRunning(false);
			renderThread = null;
		}
		getHolder().removeCallback(this);
		setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		// The 25 cap counts ambient and touch particles together, so with 15 ambient ones at most
		// 10 taps can be on screen at once.
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN
				&& getSnowViewList() != null && getSnowViewList().size() < 25) {
			addParticle(motionEvent.getX(), motionEvent.getY(), true);
		}

		return false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		synchronized (this) {
			// The thread is null before restart and after stop, so a surface being created never
			// starts drawing on its own.
			if (renderThread != null) {
				renderThread.setDrawing(true);
				if (!renderThread.isAlive()) {
					renderThread.start();
				}
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		synchronized (this) {
			if (renderThread != null) {
				renderThread.setDrawing(false);
			}
		}

	}
	

}
