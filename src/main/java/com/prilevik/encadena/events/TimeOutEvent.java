/*
 * Listener registered on the ScoreBoard for a missed goal; GameActivity implements it.
 */
package com.prilevik.encadena.events;

public interface TimeOutEvent {
	void TimeOut();
}
