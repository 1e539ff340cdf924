/*
 * WorkingThread calls onDraw with a locked canvas while holding the surface holder's lock.
 */
package com.prilevik.encadena.interfaces;

import android.graphics.Canvas;

/**
 * Something a WorkingThread draws every frame.
 */
public interface Workable {
	void onDraw(Canvas canvas);
}
