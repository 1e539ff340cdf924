/*
 * A custom View that the game screen feeds with hits and points, and ticks once per frame through
 * countDown to run a level timer. The remaining time lives in the public countDownMilliseconds,
 * which the constructor leaves at zero, so the caller must set it before starting; otherwise the
 * first tick ends the time at once unless the hits goal is already reached. Each of the three
 * outcome events keeps its own lazily created Vector of listeners, and every fire method calls
 * them in the order they were added.
 */
package com.prilevik.encadena.shapes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import com.prilevik.animals.R;
import com.prilevik.encadena.constants.ColorConstants;
import com.prilevik.encadena.events.LevelCompletedEvent;
import com.prilevik.encadena.events.TimeCompletedEvent;
import com.prilevik.encadena.events.TimeOutEvent;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Draws the hit count and the score on one line and keeps their counters and the listener lists.
 * The running flag is set through start, resume and pause and read by IsRunning and countDown,
 * which fires the events; drawing never looks at it.
 */
@SuppressLint("ViewConstructor")
public class ScoreBoard extends View 
{
	
	//---------------------------------------------------------------
	// 2. Variables
	//---------------------------------------------------------------
	
	private Paint paintText;
	/**
	 * Public so the owner can read the size. reDraw places its text by fractions of it, so with
	 * width 400 and height 100 the hits text starts at x 20 and the score at x 260, both on
	 * baseline y 40.
	 */
	public int width;
	public int height;
	private int scoreGoal;
	private int hits;
	private int hitsGoal;
	/**
	 * Starts at zero on every new board, while hits starts from the constructor argument.
	 */
	private int score = 0;
	/**
	 * Remaining time in milliseconds, reduced by countDown and held at zero once it runs out.
	 */
	public int countDownMilliseconds;
	private boolean running;
	private Context context;	

	//---------------------------------------------------------------
	// 3. Constructor
	//---------------------------------------------------------------

	public ScoreBoard(Context context, int x, int y, int width, int height, int hits, int hitsGoal, int scoreGoal, int scoreGameTotal) 
	{
		super(context);

		this.context = context;
		
		running = false;
		
		this.width = width;
		this.height = height;
		
		this.hits = hits;
		this.hitsGoal = hitsGoal;
		this.scoreGoal = scoreGoal;
		
		// Paint for the score text
		paintText = new Paint();
		// Converts 20 dp to pixels for the screen density, so at density 2.0 the text is 40 px and
		// the stroke below is 2 px, which thickens the glyphs.
		float fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
		paintText.setTextSize(fontSize); 
		paintText.setColor(ColorConstants.SCORE_BOARD);
		paintText.setStyle(Paint.Style.FILL_AND_STROKE);
		paintText.setStrokeWidth(fontSize/20);
		paintText.setAntiAlias(true);
	}
    
	//---------------------------------------------------------------
	// 6. Public Methods
	//---------------------------------------------------------------    
	
	  @Override
	  public void onDraw(Canvas canvas)
	  {
		reDraw(canvas);
	  }

	  public void hitShape(int hitScore)
	  {
		  // Only this method advances hits, so addPoints raises the score without bringing a hits
		  // goal closer.
		  hits++;
		  score += hitScore;
	  }
	    
	  public void addPoints(int points)
	  {
		  score += points;
	  }
	  
	  public int getHits()
	  {
		  return hits;
	  }
	  
	  public int getScore()
	  {
		  return score;
	  }
	  
	  public void start() 
	  {
		  // start and resume have the same effect.
		  running = true;
	  } 

	  public void resume() 
	  {
		  running = true;
	  } 

	  public void pause() 
	  {
		  running = false;
	  }
	
	  public boolean IsRunning()
	  {
		  return running;
	  }

	  /**
	   * Called every frame with the milliseconds since the previous one; does nothing while not
	   * running. Fires LevelCompleted once hits reach a positive hitsGoal. Otherwise counts the time
	   * down, and at zero fires TimeOut when there is a hits goal or TimeCompleted when there is
	   * none. The listeners are expected to pause the board, or this fires again next frame.
	   */
	  public void countDown(long elapsedMilliseconds)
	  {
		  if (!running) return;
		  
		  // Checked before time is subtracted, so a goal reached on the last frame wins over a
		  // timeout: with hitsGoal 10, hits 10 and 5 ms left, LevelCompleted fires and the time
		  // stays at 5.
		  if (hitsGoal > 0 && hits >= hitsGoal)
		  {
			  fireLevelCompletedEvent();
			  return;
		  }
		  
		  // With 1500 ms left and 16 ms elapsed, 1484 remain; with 10 left, the result of -6 is
		  // clamped to 0 before the event fires.
		  countDownMilliseconds -= elapsedMilliseconds;
		  if (countDownMilliseconds <= 0)
		  {
			  countDownMilliseconds = 0;
			  if (hitsGoal > 0)
				  fireTimeOutEvent();
			  else
				  fireTimeCompletedEvent();
		  }
	  }
	    
	//---------------------------------------------------------------
	// 7. Private Methods
	//---------------------------------------------------------------
    
    @SuppressLint("SimpleDateFormat") 
	private void reDraw(Canvas canvas) 
    {
        {
    		// Builds the label, a space and the hit count, and appends the goal only when there is
    		// one, so hits 3 with goal 10 shows the label followed by 3/10.
    		String sHits = "" + context.getText(R.string.score_hits) + " " + hits;
    		
    		if (hitsGoal > 0)
    		{
    			sHits += "/" + hitsGoal;
    		}
    		
        	canvas.drawText(sHits, (float) (width * 0.05), height * 0.40f, paintText);
        	
        	// The score goal is always shown, even when it is zero.
        	String sScore = score + "/" + scoreGoal;
        	canvas.drawText(sScore, (float) (width * 0.65), height * 0.40f, paintText);         	
        }
    }

    //---------------------------------------------------------------
	// 8. Events
	//---------------------------------------------------------------   
    
    protected Vector<TimeOutEvent> _timeout_listeners;

    public void addTimeOutEventListener(TimeOutEvent listener) 
    {   
      if( _timeout_listeners == null ) 
    	  _timeout_listeners = new Vector<TimeOutEvent>();
      // Duplicates are not checked, so a listener added twice is called twice on each fire.
      _timeout_listeners.addElement( listener );
    }

    protected void fireTimeOutEvent() 
    {
      // Before any listener is added the Vector is still null, which counts as having no
      // listeners.
      if( _timeout_listeners == null || _timeout_listeners.isEmpty() ) return;
      Enumeration<TimeOutEvent> e = _timeout_listeners.elements();
      while( e.hasMoreElements() ) 
      {
        TimeOutEvent listener = e.nextElement();
        listener.TimeOut();
      }
    }
    

	protected Vector<LevelCompletedEvent> _levelCompleted_listeners;

    public void addLevelCompletedEventListener(LevelCompletedEvent listener) 
    {   
      if( _levelCompleted_listeners == null ) 
    	  _levelCompleted_listeners = new Vector<LevelCompletedEvent>();
      _levelCompleted_listeners.addElement( listener );
    }

    protected void fireLevelCompletedEvent() 
    {
      if( _levelCompleted_listeners == null || _levelCompleted_listeners.isEmpty() ) return;
      Enumeration<LevelCompletedEvent> e = _levelCompleted_listeners.elements();
      while( e.hasMoreElements() ) 
      {
        LevelCompletedEvent listener = e.nextElement();
        listener.LevelCompleted();
      }
    }		

   protected Vector<TimeCompletedEvent> _timeCompleted_listeners;

    public void addTimeCompletedEventListener(TimeCompletedEvent listener) 
    {   
      if( _timeCompleted_listeners == null ) 
    	  _timeCompleted_listeners = new Vector<TimeCompletedEvent>();
      _timeCompleted_listeners.addElement( listener );
    }

    protected void fireTimeCompletedEvent() 
    {
      if( _timeCompleted_listeners == null || _timeCompleted_listeners.isEmpty() ) return;
      Enumeration<TimeCompletedEvent> e = _timeCompleted_listeners.elements();
      while( e.hasMoreElements() ) 
      {
        TimeCompletedEvent listener = e.nextElement();
        listener.TimeCompleted();
      }
    }		    
}
