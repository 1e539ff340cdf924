/*
 * Turns the user's modes into the request string for RankingUpdater, and turns its reply into
 * UserRank lists. Both public readers go through parse, which numbers rows per mode in reply
 * order, so the same raw text always gives the same positions. parseGlobalRanking relies on this
 * to swap in the user's objects by mode and position.
 */
package com.prilevik.encadena.ranking;

import com.prilevik.encadena.config.Mode;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Writes the user's scores for the server and reads its reply: one row per line
 * "mode|alias|country|score", best first within each mode, and a last line "<".
 */
public class RankingParser {

	/**
	 * Returns the best score of each mode as "id:score", joined by ";".
	 */
	public String EncodeUserRanking(Mode[] modes) {
		StringBuilder userRanking = new StringBuilder();

		for (Mode mode : modes) {
			if (userRanking.length() > 0) {
				userRanking.append(";");
			}
			// Example: modes 1 and 2 with bests 120 and 45 give "1:120;2:45"; no modes give an
			// empty string.
			userRanking.append(mode.id).append(":").append(mode.bestScore);
		}

		return userRanking.toString();
	}

	/**
	 * Returns the user's own rows (same alias, same country in any case) with their positions.
	 */
	public ArrayList<UserRank> parseUserRanking(String raw, String alias, String country, Mode[] modes) {
		ArrayList<UserRank> userRanking = new ArrayList<UserRank>();

		for (UserRank userRank : parse(raw, modes)) {
			if (userRank.userAlias.equals(alias) && userRank.countryISOCode.equalsIgnoreCase(country)) {
				userRanking.add(userRank);
			}
		}

		return userRanking;
	}

	/**
	 * Returns every row of the modes in reply order; the user's rows are the userRanking objects.
	 */
	public ArrayList<UserRank> parseGlobalRanking(String raw, ArrayList<UserRank> userRanking, Mode[] modes) {
		ArrayList<UserRank> globalRanking = parse(raw, modes);

		for (int i = 0; i < globalRanking.size(); i++) {
			for (UserRank userRank : userRanking) {
				if (userRank.mode == globalRanking.get(i).mode && userRank.position == globalRanking.get(i).position) {
					globalRanking.set(i, userRank);
				}
			}
		}

		return globalRanking;
	}

	/**
	 * Reads the rows of the given modes, numbered within their mode. Rows of other modes and
	 * malformed lines, the last "<" among them, are skipped.
	 */
	private ArrayList<UserRank> parse(String raw, Mode[] modes) {
		ArrayList<UserRank> ranking = new ArrayList<UserRank>();
		// One counter per entry of modes, at the same index, so positions restart at 1 for each
		// mode.
		int[] positions = new int[modes.length];

		for (String line : raw.split("\n")) {
			String[] fields = line.split("\\|");

			try {
				int mode = Integer.parseInt(fields[0]);
				// A line with fewer than four fields throws here and is caught; one with more
				// fields passes this line but fails the length check below.
				int score = Integer.parseInt(fields[3]);

				for (int i = 0; i < modes.length; i++) {
					// Example: lines "1|a|ES|90", "2|b|fr|50" and "1|c|it|80" give mode 1
					// positions 1 and 2 and mode 2 position 1, with countries es, fr and it.
					if (fields.length == 4 && modes[i].id == mode) {
						positions[i] += 1;
						ranking.add(new UserRank(mode, positions[i], fields[1], fields[2].toLowerCase(Locale.ROOT), score));
					}
				}
			} catch (RuntimeException e) {
				//malformed line, skipped
			}
		}

		return ranking;
	}
}
