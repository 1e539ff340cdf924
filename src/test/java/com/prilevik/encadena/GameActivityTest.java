/*
 * Robolectric tests that drive GameActivity's GameFramework directly. launch opens the game in a
 * given mode and records the ScoreBoard's end events into ends. drop and hit force a collision of
 * the first falling shape, so a test can score or miss without waiting for shapes to fall. The
 * tests cover mode selection and touch steering, scoring and the drawn trail, misses, the goal and
 * time-out endings with the stored best score, and a paused game ignoring the countdown.
 */
package com.prilevik.encadena;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prilevik.encadena.enums.TypeShape;
import com.prilevik.encadena.shapes.GameShape;
import com.prilevik.encadena.shapes.ScoreBoard;
import com.prilevik.encadena.utils.preferences.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

// Legacy graphics cannot draw a bitmap partly off the canvas, as BackgroundGame does.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameActivityTest {
	// The board's events, in firing order: L(evel completed), O (time out), C (time completed).
	private final StringBuilder ends = new StringBuilder();

	/**
	 * setup() runs create, start and resume, so the game is running before the listeners are
	 * added. ends belongs to the test instance, so two launches in one test append to the same
	 * string.
	 */
	private ActivityController<GameActivity> launch(int mode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra(GameActivity.EXTRA_MODE, mode);
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		ScoreBoard board = controller.get().game.board;
		board.addLevelCompletedEventListener(() -> ends.append("L"));
		board.addTimeOutEventListener(() -> ends.append("O"));
		board.addTimeCompletedEventListener(() -> ends.append("C"));
		return controller;
	}

	// Lands the first falling shape as the given animal at x; it is replaced by a new one.
	private void drop(GameFramework game, TypeShape typeShape, float x) {
		// The shape's animal and x are overwritten in place and the collision handler is called
		// directly. The assertion checks that the handler put a new shape in slot 0, so
		// consecutive drops land different shapes.
		GameShape shape = game.shapes[0];
		shape.gameShapeProperties.typeShape = typeShape;
		shape.currentX = x;
		game.Collisioned(shape);
		assertNotSame(shape, game.shapes[0]);
	}

	private void hit(GameFramework game) {
		// Same animal at the player's exact x: the case the tests treat as a hit.
		drop(game, game.player.gameShapeProperties.typeShape, game.player.currentX);
	}

	@Test
	public void modeTapStartsTheGameAndTouchesSteerThePlayer() {
		ModesActivity modes = Robolectric.setupActivity(ModesActivity.class);
		ListView list = (ListView) ((ViewGroup) modes.findViewById(android.R.id.content)).getChildAt(0);
		// Row position 1 must start GameActivity with mode 2.
		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(modes).getNextStartedActivity();
		assertEquals(2, intent.getIntExtra(GameActivity.EXTRA_MODE, 0));

		GameFramework game = Robolectric.buildActivity(GameActivity.class, intent).setup().get().game;
		Canvas canvas = new Canvas(Bitmap.createBitmap(game.screenW, game.screenH, Bitmap.Config.ARGB_8888));
		float x = game.player.currentX;
		// A press at the right edge must move the player right on the next drawn frame. After
		// ACTION_UP, another frame leaves x unchanged, so movement only happens while the finger
		// is down.
		game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, game.screenW, 0, 0));
		game.onDraw(canvas);
		assertTrue(game.player.currentX > x);
		game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, game.screenW, 0, 0));
		x = game.player.currentX;
		game.onDraw(canvas);
		assertEquals(x, game.player.currentX, 0);
	}

	@Test
	public void hitScoresChangesThePlayerAndLeavesATrail() {
		GameFramework game = launch(1).get().game;
		TypeShape before = game.player.gameShapeProperties.typeShape;
		// Just below the player, where the copy of the animal it was shows a quarter lower.
		Bitmap bitmap = Bitmap.createBitmap(game.screenW, game.screenH, Bitmap.Config.ARGB_8888);
		// The sample point is at the player's horizontal centre, 3% of its height below its top
		// plus height; a height of 100 gives currentY + 103.
		int x = (int) game.player.currentX + game.player.width / 2, y = (int) game.player.currentY + game.player.height * 103 / 100;
		game.onDraw(new Canvas(bitmap));
		int pixel = bitmap.getPixel(x, y);
		hit(game);
		// One hit in mode 1 counts as one hit worth 10 points.
		assertEquals(1, game.board.getHits());
		assertEquals(10, game.board.getScore());
		assertNotEquals(before, game.player.gameShapeProperties.typeShape);
		game.onDraw(new Canvas(bitmap));
		assertNotEquals(pixel, bitmap.getPixel(x, y));
	}

	@Test
	public void otherAnimalOrElsewhereIsNoHit() {
		GameFramework game = launch(1).get().game;
		TypeShape type = game.player.gameShapeProperties.typeShape;
		// The next enum value wraps around to the first, so this is always a different animal,
		// even for the last value.
		drop(game, TypeShape.values()[(type.ordinal() + 1) % TypeShape.values().length], game.player.currentX);
		// Offsetting by one full width puts the shape beside the player rather than on it.
		drop(game, type, game.player.currentX + game.player.width);
		assertEquals(0, game.board.getHits());
		assertEquals(0, game.board.getScore());
		assertEquals(type, game.player.gameShapeProperties.typeShape);
	}

	@Test
	public void goalReachedThenLowerTimeOutKeepsBestScore() {
		GameActivity activity = launch(1).get();
		for (int i = 0; i < 10; i++) {
			hit(activity.game);
		}
		activity.game.onDraw(new Canvas(Bitmap.createBitmap(activity.game.screenW, activity.game.screenH, Bitmap.Config.ARGB_8888)));
		// With ten hits (100 points) in, a full minute of countdown must fire only L, finish the
		// activity, toast the score and store 100 as the best for mode 1.
		activity.game.board.countDown(60000);
		assertEquals("L", ends.toString());
		assertTrue(activity.isFinishing());
		assertEquals("Score: 100", ShadowToast.getTextOfLatestToast());
		assertEquals(100, Preferences.getBestScore(activity, 1));

		activity = launch(1).get();
		// 59999 ms keeps the second game running, and the final millisecond fires O. The second
		// game scored nothing, so the stored best stays 100.
		activity.game.board.countDown(59999);
		assertFalse(activity.isFinishing());
		activity.game.board.countDown(1);
		assertEquals("LO", ends.toString());
		assertTrue(activity.isFinishing());
		assertEquals(100, Preferences.getBestScore(activity, 1));
	}

	@Test
	public void timeCompletedWithoutGoalAndNotWhilePaused() {
		ActivityController<GameActivity> controller = launch(2);
		GameFramework game = controller.get().game;
		hit(game);
		// While paused, a whole minute fires nothing. After resume, the same minute fires C, and
		// the single hit's 10 points become mode 2's best.
		controller.pause();
		game.board.countDown(60000);
		assertEquals("", ends.toString());
		controller.resume();
		game.board.countDown(60000);
		assertEquals("C", ends.toString());
		assertTrue(controller.get().isFinishing());
		assertEquals(10, Preferences.getBestScore(controller.get(), 2));
	}
}
