/*
 * Looks up the chosen mode by id among Configurator's modes, builds a GameFramework for it and
 * listens to its ScoreBoard for the three ways a game ends. Every ending runs endGame, which stops
 * the board, plays a sound, keeps the best score and closes the screen. onPause and onResume pass
 * straight through to the framework.
 */
package com.prilevik.encadena;

import android.os.Bundle;
import android.widget.Toast;

import com.prilevik.animals.R;
import com.prilevik.encadena.config.Configurator;
import com.prilevik.encadena.config.Mode;
import com.prilevik.encadena.enums.TypeSoundFX;
import com.prilevik.encadena.events.LevelCompletedEvent;
import com.prilevik.encadena.events.TimeCompletedEvent;
import com.prilevik.encadena.events.TimeOutEvent;
import com.prilevik.encadena.utils.AudioUtils;
import com.prilevik.encadena.utils.preferences.Preferences;

/**
 * Plays the mode given in EXTRA_MODE and goes back to the modes list when the board ends the
 * game.
 */
public class GameActivity extends ActivityBase implements LevelCompletedEvent, TimeOutEvent, TimeCompletedEvent {
	public static final String EXTRA_MODE = "mode";
	private Mode mode;
	GameFramework game;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int modeId = getIntent().getIntExtra(EXTRA_MODE, 0);
		// Every mode is scanned; with duplicate ids the last match would win.
		for (Mode m : new Configurator().getAllModes(this)) {
			if (m.id == modeId) {
				mode = m;
			}
		}

		game = new GameFramework(this, mode);
		game.board.addLevelCompletedEventListener(this);
		game.board.addTimeOutEventListener(this);
		game.board.addTimeCompletedEventListener(this);
		// Passing the framework through getLayout also starts ActivityBase's ad-server request
		// when none has completed yet.
		setContentView(getLayout(game));
	}

	@Override
	protected void onPause() {
		super.onPause();
		game.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		game.resume();
	}

	public void LevelCompleted() {
		endGame(TypeSoundFX.LEVEL_COMPLETED);
	}

	// The hits goal was missed.
	public void TimeOut() {
		endGame(TypeSoundFX.SHAPE_FAIL);
	}

	// A mode without a hits goal has nothing to miss, so its end sounds as a completed level.
	public void TimeCompleted() {
		endGame(TypeSoundFX.LEVEL_COMPLETED);
	}

	/**
	 * Runs on the drawing thread. Pausing the board first stops it from firing again; the best
	 * score of the mode is only replaced by a higher one. The toast and finish go to the UI thread.
	 */
	private void endGame(TypeSoundFX soundFX) {
		game.board.pause();
		AudioUtils.playSound(this, soundFX);
		// Final because the Runnable below reads it.
		final int score = game.board.getScore();
		// With a stored best of 80, a score of 80 leaves it as it is and 90 replaces it.
		if (score > Preferences.getBestScore(this, mode.id)) {
			Preferences.setBestScore(this, mode.id, score);
		}

		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(GameActivity.this, getString(R.string.game_score, score), Toast.LENGTH_LONG).show();
				finish();
			}
		});
	}
}
