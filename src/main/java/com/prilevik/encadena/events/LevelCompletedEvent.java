/*
 * Listener registered on the ScoreBoard for a completed level; GameActivity implements it.
 */
package com.prilevik.encadena.events;

public interface LevelCompletedEvent {
	void LevelCompleted();
}
