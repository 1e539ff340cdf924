/*
 * Builds shapes as Paths scaled to a given size.
 */
package com.prilevik.encadena.utils;

import android.graphics.Path;

public class PathRepository {
	/**
	 * A cloud of three circles on a flat base, inside a size by size box.
	 */
	public Path getCloud(int size) {
		Path path = new Path();
		path.addCircle(size * 0.3f, size * 0.6f, size * 0.2f, Path.Direction.CW);
		path.addCircle(size * 0.5f, size * 0.45f, size * 0.27f, Path.Direction.CW);
		path.addCircle(size * 0.72f, size * 0.6f, size * 0.2f, Path.Direction.CW);
		// The base runs from the side circles' centres down to 0.8 of the size: x 30 to 72 and y
		// 60 to 80 for size 100.
		path.addRect(size * 0.3f, size * 0.6f, size * 0.72f, size * 0.8f, Path.Direction.CW);
		return path;
	}
}
