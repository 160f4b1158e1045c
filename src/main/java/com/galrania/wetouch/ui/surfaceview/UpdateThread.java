/*
 * A worker thread that calls Updatable.update repeatedly while active, with each pass lasting at
 * least about 5 ms. While inactive it checks again every 2 seconds, and clearing running ends it
 * after the current sleep.
 */
package com.galrania.wetouch.ui.surfaceview;

public class UpdateThread extends Thread {

	private volatile boolean running;

	private volatile boolean active;

	private long frameEnd;

	private long frameStart;

	private short elapsed;

	private Updatable updatable;

	public UpdateThread(Updatable updatable) {
		this.updatable = updatable;
		setRunning(true);
	}

	public boolean isRunning() {
		return running;
	}

	public boolean isActive() {
		return active;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public void run() {

		while (isRunning()) {

			while (isActive()) {

				frameStart = System.currentTimeMillis();
				updatable.update();
				frameEnd = System.currentTimeMillis();
				elapsed = (short) (frameEnd - frameStart);

				// Keep each update step at least 5 ms long
				while (elapsed <= 5) {

					elapsed = (short) (System.currentTimeMillis() - frameStart);
					Thread.yield();

				}
			}

			// While inactive the thread only polls, so after setActive(true) updates may resume up
			// to 2 seconds later.
			try {
				sleep(2000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public interface Updatable {
		public void update();
	}
}
