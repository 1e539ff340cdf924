/*
 * Robolectric tests for RankingActivity against a local StandInServer. Each test points the JVM's
 * HTTP proxy at the server's port so the app's requests reach it. AsyncTasks run inline, and the
 * main looper is idled so sync results arrive before the assertions. The tests check the per-mode
 * pages and the user's footer row, refreshing by button and by menu, swiping between pages, the
 * settings menu, and an unreachable server that shows an error while the cached ranking stays.
 */
package com.prilevik.encadena;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prilevik.animals.R;
import com.prilevik.encadena.ranking.RankingUpdater;
import com.prilevik.encadena.utils.AdsServerRemote;
import com.prilevik.encadena.utils.preferences.Preferences;
import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

// LEGACY graphics mode fails at random when the background stamps a shape past the bitmap's edge.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class RankingActivityTest {

	@Before
	public void setUp() {
		// Both flags are static and would carry over between tests. The ad-server list is marked
		// as fetched, and the ranking is marked as not yet updated.
		AdsServerRemote.isAdsServersUpdated = true;
		RankingUpdater.isRankingUpdated = false;
		// AsyncTask background work now runs on the calling thread, so idling the main looper
		// delivers its result.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	@After
	public void tearDown() {
		// The proxy properties are JVM-wide, so they are cleared after every test, including ones
		// that failed.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private static void proxyTo(int port) {
		// HttpURLConnection sends plain http requests through these properties, whatever host the
		// app asks for.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static View page(RankingActivity activity, int mode) {
		// Each page is found under the flow by its mode number used as a view id.
		return activity.findViewById(R.id.viewflow).findViewById(mode);
	}

	@Test
	public void syncFillsThePagesAndTheFooter() throws Exception {
		// The server is started with 0 and asked for its actual port afterwards.
		HttpServer server = StandInServer.start(0);
		try {
			proxyTo(server.getAddress().getPort());
			// Uploads 300 in mode 1 and 50 in mode 2 as another user, Ana. With the local best for
			// mode 1 set to 120, the mode-1 list must rank Ana 300 first and the player, aliased
			// Player, 120 second, which puts the footer at position 2.
			new RankingUpdater().synRanking("1:300;2:50", "other-user", "Ana", "FR");
			Preferences.setBestScore(RuntimeEnvironment.getApplication(), 1, 120);

			RankingActivity activity = Robolectric.buildActivity(RankingActivity.class).setup().get();
			ShadowLooper.idleMainLooper();

			ListView list = (ListView) page(activity, 1).findViewById(R.id.ranking_listView);
			assertEquals(2, list.getAdapter().getCount());
			View first = list.getAdapter().getView(0, null, list);
			View second = list.getAdapter().getView(1, null, list);
			assertEquals("Ana", text(first, R.id.ranking_item_txtUserAlias));
			assertEquals("300", text(first, R.id.ranking_item_txtScore));
			assertEquals("Player", text(second, R.id.ranking_item_txtUserAlias));
			assertEquals("120", text(second, R.id.ranking_item_txtScore));

			View footer = page(activity, 1).findViewById(R.id.ranking_current_user_row);
			assertEquals("2", text(footer, R.id.ranking_item_txtRankPos));
			assertEquals("Player", text(footer, R.id.ranking_item_txtUserAlias));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void syncButtonAndMenuRefreshSwipeAndSettings() throws Exception {
		HttpServer server = StandInServer.start(0);
		try {
			proxyTo(server.getAddress().getPort());
			RankingActivity activity = Robolectric.buildActivity(RankingActivity.class).setup().get();
			ShadowLooper.idleMainLooper();
			ListView list = (ListView) page(activity, 2).findViewById(R.id.ranking_listView);
			// Before any other user uploads in mode 2, that page holds one row.
			assertEquals(1, list.getAdapter().getCount());

			new RankingUpdater().synRanking("2:70", "other-user", "Ana", "FR");
			// Each sync adds one more user, and each refresh path must reload the page: 2 rows
			// after the context image click, 3 after the update menu.
			activity.findViewById(R.id.ranking_imageView_context).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(2, ((ListView) page(activity, 2).findViewById(R.id.ranking_listView)).getAdapter().getCount());

			new RankingUpdater().synRanking("2:80", "third-user", "Bea", "DE");
			shadowOf(activity).clickMenuItem(R.id.menu_update);
			ShadowLooper.idleMainLooper();
			assertEquals(3, ((ListView) page(activity, 2).findViewById(R.id.ranking_listView)).getAdapter().getCount());

			View flow = activity.findViewById(R.id.viewflow);
			// Calling onTouchEvent directly skips interception. A drag from x 300 to x 10 moves
			// 290 px left, which the assertions require to be past a quarter of the flow's width,
			// so page 2 replaces page 1.
			flow.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
			flow.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 100, 0));
			assertEquals(View.GONE, page(activity, 1).getVisibility());
			assertEquals(View.VISIBLE, page(activity, 2).getVisibility());

			shadowOf(activity).clickMenuItem(R.id.menu_settings);
			assertEquals(PreferencesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void unreachableServerShowsErrorAndKeepsTheCache() throws Exception {
		// Binding a socket and closing it yields a port with nothing listening, so the proxied
		// connection is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		proxyTo(closed.getLocalPort());
		// The rows are mode|alias|country|score, as RankingParserTest reads them. The single
		// mode-2 row is why that page must show one entry.
		String cached = "1|Ana|fr|300\n2|Ana|fr|50\n<";
		Preferences.setGlobalRanking(RuntimeEnvironment.getApplication(), cached);

		RankingActivity activity = Robolectric.buildActivity(RankingActivity.class).setup().get();
		ShadowLooper.idleMainLooper();

		// The failure shows the connection-error toast and leaves the stored ranking untouched.
		assertEquals(activity.getText(R.string.ranking_coneccion_error), ShadowToast.getTextOfLatestToast());
		assertEquals(cached, Preferences.getGlobalRanking(activity));
		assertEquals(1, ((ListView) page(activity, 2).findViewById(R.id.ranking_listView)).getAdapter().getCount());
	}
}
