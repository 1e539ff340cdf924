/*
 * Plain row value built by RankingParser, with position counted from 1 within its mode.
 */
package com.prilevik.encadena.ranking;

/**
 * One row of the ranking: a user's best score in a mode and the user's position there. The
 * country code is lower case, as the flag drawables are named.
 */
public class UserRank {
	public int mode;
	public int position;
	public String userAlias;
	public String countryISOCode;
	public int score;

	public UserRank(int mode, int position, String userAlias, String countryISOCode, int score) {
		this.mode = mode;
		this.position = position;
		this.userAlias = userAlias;
		this.countryISOCode = countryISOCode;
		this.score = score;
	}

	/**
	 * Returns the score as text for a TextView, since setText with an int would be read as a
	 * resource id.
	 */
	public String getScore() {
		return String.valueOf(score);
	}
}
