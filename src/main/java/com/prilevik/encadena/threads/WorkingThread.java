/*
 * Draw loop run by GameFramework: each pass locks the surface's canvas, lets the Workable draw
 * under the holder's lock and posts the frame. setRunning(false) ends the loop after the current
 * pass.
 */
package com.prilevik.encadena.threads;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.prilevik.encadena.interfaces.Workable;

/**
 * Draws the Workable on the holder's surface, frame after frame, while running.
 */
@SuppressLint("WrongCall")
public class WorkingThread extends Thread {
	private final SurfaceHolder surfaceHolder;
	private final Workable workable;
	/**
	 * volatile so a flag set by the UI thread is seen by this loop.
	 */
	private volatile boolean running = false;

	public WorkingThread(SurfaceHolder surfaceHolder, Workable workable) {
		this.surfaceHolder = surfaceHolder;
		this.workable = workable;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	public void run() {
		while (running) {
			Canvas canvas = surfaceHolder.lockCanvas();
			// No canvas while the surface is not ready: wait a frame and try again.
			if (canvas == null) {
				try {
					Thread.sleep(16);
				} catch (InterruptedException e) {
					return;
				}
				continue;
			}
			try {
				synchronized (surfaceHolder) {
					workable.onDraw(canvas);
				}
			} finally {
				// In finally so the canvas is posted and unlocked even if drawing throws.
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}
}
