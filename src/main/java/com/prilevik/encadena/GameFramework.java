/*
 * Runs one round of the falling-animals game on a SurfaceView. The constructor sizes everything
 * from the display and starts the ScoreBoard clock. surfaceCreated starts a WorkingThread that
 * calls onDraw every frame, where the board's time is counted and all shapes are drawn. Touch
 * events only set the player's speed. Each falling GameShape calls Collisioned through DropEvent
 * when it reaches the player's row, and it is replaced in its slot there. pause and resume stop
 * and restart the board and the shapes for the activity.
 */
package com.prilevik.encadena;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.prilevik.encadena.config.Mode;
import com.prilevik.encadena.enums.TypeShape;
import com.prilevik.encadena.enums.TypeSoundFX;
import com.prilevik.encadena.events.DropEvent;
import com.prilevik.encadena.interfaces.Workable;
import com.prilevik.encadena.shapes.BackgroundGame;
import com.prilevik.encadena.shapes.ControlledShape;
import com.prilevik.encadena.shapes.GameShape;
import com.prilevik.encadena.shapes.GameShapeProperties;
import com.prilevik.encadena.shapes.ScoreBoard;
import com.prilevik.encadena.threads.WorkingThread;
import com.prilevik.encadena.utils.AudioUtils;
import com.prilevik.encadena.utils.preferences.Preferences;

import java.util.Random;

/**
 * Game screen drawn by a WorkingThread: animals fall from the top to the player's row, and the
 * player, steered by the finger, catches those of its own kind. Lint's WrongCall check, which
 * flags direct onDraw calls, is suppressed for this class.
 */
@SuppressLint("WrongCall")
public class GameFramework extends SurfaceView implements SurfaceHolder.Callback, Workable, DropEvent {
	private BackgroundGame background;
	ScoreBoard board;
	ControlledShape player;
	/**
	 * Three shapes are always falling at once; Collisioned swaps a landed shape for a new one in
	 * the same slot.
	 */
	GameShape[] shapes = new GameShape[3];
	int shapeSize, playerY;
	int screenW, screenH;
	float playerSpeed;
	/**
	 * Wall-clock time of the previous frame; 0 means no frame yet, so the next frame counts no
	 * time.
	 */
	long timeLastFrame = 0;
	WorkingThread thread;
	private Random rand = new Random();
	
	public GameFramework(Context context, Mode mode) {
		super(context);
		DisplayMetrics metrics;
		WindowManager window;
		
		//get the screen dimensions
		metrics = new DisplayMetrics();
		window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		window.getDefaultDisplay().getMetrics(metrics);
		screenW = metrics.widthPixels;
		screenH = metrics.heightPixels;
		
		// Smaller and slower than the start screen's, so it stays behind the game.
		background = new BackgroundGame(context, screenW, screenH, screenW / 10, Color.WHITE, Preferences.getBackgoundColor(context), 32000, 16000);
		
		// The board takes the top tenth of the screen and counts down the mode's time.
		board = new ScoreBoard(context, 0, 0, screenW, (int)(screenH*0.1), 0, mode.hitsGoal, mode.scoreGoal, 0);
		// mode.time is in milliseconds, 60000 for both of Configurator's modes.
		board.countDownMilliseconds = mode.time;
		board.start();
		
		// Shape side is 16% of the shorter edge, as the start buttons. The player starts centred,
		// one and a half shapes above the bottom, and crosses the screen in about a second at 60
		// frames per second.
		shapeSize = (int)(Math.min(screenW, screenH)*0.16);
		playerY = (int)(screenH - shapeSize*1.5);
		playerSpeed = screenW / 60f;
		// Example: on a 1080 by 1920 screen shapeSize is 172, the player sits at x 454 and y 1662,
		// and it moves 18 px a frame.
		player = new ControlledShape(context, (screenW - shapeSize)/2, playerY, shapeSize, shapeSize, randomTypeShape(), 0, false, screenW, screenH);
		
		for (int i = 0; i < shapes.length; i++) {
			shapes[i] = createFallingShape();
		}
		
		getHolder().addCallback(this);
		setFocusable(true);
	}
	
	/**
	 * A finger down steers the player toward it, a move changes the direction, lifting it stops
	 * the player. Always returns true, so every event is consumed.
	 */
	public synchronized boolean onTouchEvent(MotionEvent ev) {
		// Other actions, a cancel among them, leave the speed unchanged.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				AudioUtils.playSound(getContext(), TypeSoundFX.SHAPE_TOUCH);
				//continues as a move
			case MotionEvent.ACTION_MOVE:
				// The finger's x is compared with the player's centre; a finger exactly on the
				// centre moves it right.
				if (ev.getX() < player.currentX + player.width/2) {
					player.setSpeed(-playerSpeed, 0);
				} else {
					player.setSpeed(playerSpeed, 0);
				}
				break;
			case MotionEvent.ACTION_UP:
				player.setSpeed(0, 0);
				break;
		}
		return true;
	}
	
	/**
	 * Counts the board's time down, then draws background, falling shapes, player and board. An
	 * upside-down shape turns face up once it passes half of its fall.
	 */
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		long now = System.currentTimeMillis();
		// Example: frames at 1000 and 1016 ms take 16 ms off the board, while the first frame
		// after a reset takes 0.
		board.countDown(timeLastFrame == 0 ? 0 : now - timeLastFrame);
		timeLastFrame = now;
		
		background.onDraw(canvas);
		for (GameShape shape : shapes) {
			// isRotating keeps the turn from restarting on every frame until it ends; playerY/2 is
			// half of the fall, since shapes fall from 0 to playerY.
			if (shape.isHidden() && !shape.isRotating() && shape.currentY > playerY/2) {
				shape.rotate(0, 180, 500);
				AudioUtils.playSound(getContext(), TypeSoundFX.SHAPE_TWIST);
			}
			shape.onDraw(canvas);
		}
		player.onDraw(canvas);
		board.onDraw(canvas);
	}
	
	/**
	 * A shape landing over the player (overlapping it horizontally) is a hit when it is the same
	 * animal, and the player turns into another one; any other animal there is a fail. A shape
	 * landing elsewhere does nothing. The landed shape is replaced by a new falling one.
	 */
	public void Collisioned(GameShape shape) {
		// Example: with the player at 454 and both 172 wide, a shape at 300 overlaps (472 > 454),
		// while one at 282 only touches the edge and counts as elsewhere.
		if (shape.currentX < player.currentX + player.width && shape.currentX + shape.width > player.currentX) {
			if (shape.gameShapeProperties.typeShape == player.gameShapeProperties.typeShape) {
				board.hitShape(10);
				AudioUtils.playSound(getContext(), player.gameShapeProperties.typeShape == TypeShape.HIPPO ? TypeSoundFX.HIPPO_EAT : TypeSoundFX.SHAPE_HIT);
				
				GameShapeProperties properties = new GameShapeProperties();
				// Drawn again until it differs, so the player always changes animal; this needs at
				// least two TypeShape values.
				do {
					properties.typeShape = randomTypeShape();
				} while (properties.typeShape == player.gameShapeProperties.typeShape);
				player.changeShapeAddingTrail(properties);
			} else {
				AudioUtils.playSound(getContext(), TypeSoundFX.SHAPE_FAIL);
			}
		}
		
		// Compared by reference, so only the slot holding this very shape is refilled.
		for (int i = 0; i < shapes.length; i++) {
			if (shapes[i] == shape) {
				shapes[i] = createFallingShape();
			}
		}
	}
	
	/**
	 * Pauses the board and the falling shapes.
	 */
	public void pause() {
		board.pause();
		for (GameShape shape : shapes) {
			shape.pause();
		}
	}
	
	/**
	 * Resumes only what pause stopped: GameShape.resume on a shape that was never paused would
	 * push its move far into the future.
	 */
	public void resume() {
		if (!board.IsRunning()) {
			board.resume();
			for (GameShape shape : shapes) {
				shape.resume();
			}
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

	/**
	 * A new thread is created each time, since a Java Thread cannot be started again after it
	 * ends. The first frame counts no time, so the time spent away is not taken off the board.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		timeLastFrame = 0;
		thread = new WorkingThread(getHolder(), this);
		// setRunning must come before start, or the loop in run would see false and end at once.
		thread.setRunning(true);
		thread.start();
	}

	/**
	 * Blocks until the drawing thread ends, retrying after interrupts, because the surface must
	 * not be drawn on once this method returns.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		// Clearing the flag first lets the draw loop end after its current frame, so join can
		// return.
		thread.setRunning(false);
		
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {
				//we will try it again and again...
			}
		}
	}
	
	// A shape at a random x on the top falling to the player's row in 2.5 to 4.5 s; one in three
	// starts upside down. Colour 0 keeps the SVG's own colour.
	private GameShape createFallingShape() {
		// x ranges from 0 to screenW - shapeSize - 1, so the shape never crosses the right edge.
		int x = rand.nextInt(screenW - shapeSize);
		GameShape shape = new GameShape(getContext(), x, 0, shapeSize, shapeSize, randomTypeShape(), 0, rand.nextInt(3) == 0);
		shape.addDropEventListener(this);
		// 2500 + nextInt(2000) gives a fall of 2500 to 4499 ms from y 0 to playerY.
		shape.move(x, playerY, 2500 + rand.nextInt(2000));
		return shape;
	}
	
	private TypeShape randomTypeShape() {
		// Every animal is equally likely.
		return TypeShape.values()[rand.nextInt(TypeShape.values().length)];
	}
}
