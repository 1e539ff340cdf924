/*
 * Listener registered on the ScoreBoard for the end of the time; GameActivity implements it.
 */
package com.prilevik.encadena.events;

public interface TimeCompletedEvent {
	void TimeCompleted();
}
