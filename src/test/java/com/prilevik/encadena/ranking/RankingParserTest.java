/*
 * Unit test of RankingParser on one raw ranking. parseUserRanking picks the given user's rows.
 * parseGlobalRanking builds the full list, reusing those row objects. EncodeUserRanking writes
 * each Mode's number and last constructor value as mode:value pairs joined by semicolons.
 */
package com.prilevik.encadena.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.prilevik.encadena.config.Mode;

import java.util.ArrayList;

import org.junit.Test;

public class RankingParserTest {
	private final Mode[] modes = { new Mode(1, "Goal", 10, 100, 60000, 30), new Mode(2, "Time", 0, 0, 60000, 20) };

	@Test
	public void ownRowsHavePositionsAndAreSharedWithTheGlobalRanking() {
		// The rows are mode|alias|country|score. The mode-9 row has no matching Mode and
		// "broken|line" has too few fields, so neither appears in either list. The user's country
		// matches whatever its case.
		String raw = "1|Ana|fr|300\n1|Me|es|200\n9|Me|es|999\n2|Me|ES|50\nbroken|line\n2|Bob|de|40\n<";
		RankingParser parser = new RankingParser();

		ArrayList<UserRank> own = parser.parseUserRanking(raw, "Me", "eS", modes);
		assertEquals(2, own.size());
		assertEquals(1, own.get(0).mode);
		// Position counts within a mode: Ana's 300 is ahead of Me's 200 in mode 1.
		assertEquals(2, own.get(0).position);
		assertEquals(2, own.get(1).mode);
		assertEquals(1, own.get(1).position);
		// The country comes back lowercase even though the row had ES.
		assertEquals("es", own.get(1).countryISOCode);

		ArrayList<UserRank> global = parser.parseGlobalRanking(raw, own, modes);
		assertEquals(4, global.size());
		assertSame(own.get(0), global.get(1));
		assertSame(own.get(1), global.get(2));
		assertEquals("Bob", global.get(3).userAlias);
		assertEquals("1:30;2:20", parser.EncodeUserRanking(modes));
	}
}
