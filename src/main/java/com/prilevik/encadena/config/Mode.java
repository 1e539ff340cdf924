/*
 * Plain data holder filled by Configurator; time is in milliseconds and bestScore is the value
 * read from Preferences when the mode was built.
 */
package com.prilevik.encadena.config;

/**
 * A game mode. Its id is also the view id of its ranking page and the mode number on the server.
 */
public class Mode {
	public int id;
	public String name;
	public int hitsGoal;
	public int scoreGoal;
	public int time;
	public int bestScore;

	public Mode(int id, String name, int hitsGoal, int scoreGoal, int time, int bestScore) {
		this.id = id;
		this.name = name;
		this.hitsGoal = hitsGoal;
		this.scoreGoal = scoreGoal;
		this.time = time;
		this.bestScore = bestScore;
	}
}
