/*
 * Listener a GameShape calls with itself when it lands; GameFramework implements it.
 */
package com.prilevik.encadena.events;

import com.prilevik.encadena.shapes.GameShape;

public interface DropEvent {
	void Collisioned(GameShape shape);
}
