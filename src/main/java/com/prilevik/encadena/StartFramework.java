/*
 * Draws the animated start screen on a SurfaceView: background, two title lines, a logo and six
 * round buttons, all sized as fractions of the screen. A WorkingThread is created each time the
 * surface appears and is given the holder and this view. surfaceDestroyed stops and joins that
 * thread. Touches are hit-tested against each button's rectangle. Play, ranking, info and settings
 * stop the thread before opening their activity, while share and link open external intents and
 * leave it running.
 */
package com.prilevik.encadena;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.prilevik.animals.R;
import com.prilevik.encadena.constants.ColorConstants;
import com.prilevik.encadena.enums.TypeButton;
import com.prilevik.encadena.interfaces.Workable;
import com.prilevik.encadena.shapes.BackgroundGame;
import com.prilevik.encadena.shapes.ButtonImage;
import com.prilevik.encadena.shapes.LogoShape;
import com.prilevik.encadena.shapes.TextShape;
import com.prilevik.encadena.threads.WorkingThread;
import com.prilevik.encadena.utils.preferences.Preferences;

@SuppressLint("WrongCall") 
public class StartFramework extends SurfaceView implements SurfaceHolder.Callback, Workable {
	private LogoShape logo;
	private BackgroundGame backgroundLogo;
	private TextShape title, title2;
	int shapeWidht, shapeHeight;
	int screenW, screenH;
	/**
	 * All layout values are computed once in the constructor from the display metrics, not from
	 * the view size.
	 */
	long timeAnimationStart=0 ;
	WorkingThread thread;
	boolean gaming=true;
	private Context context;	
	private ButtonImage buttonInfo, buttonConfig, buttonPlay, buttonRanking, buttonShare, buttonLink;
	
	//The main class constructor
	public StartFramework(Context context) {
		super(context);
		DisplayMetrics metrics;
    	WindowManager window;
    	this.context = context;
		
		//get the screen dimenciones
		metrics = new DisplayMetrics();
        window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        window.getDefaultDisplay().getMetrics(metrics);
        screenW = metrics.widthPixels;
        screenH = metrics.heightPixels;
        
        backgroundLogo = BackgroundGame.createBackgroundLogo(context, screenW, screenH, Preferences.getBackgoundColor(this.getContext()));
        int shapeColor[] = {ColorConstants.BLUE};
        String textTitle = getContext().getString(R.string.app_name);
        String textTitle2 = getContext().getString(R.string.app_name_2);
        
        title = new TextShape(context, (int)(screenW*0.05), (int)(screenH*0.02), Color.WHITE, (int)(screenW*0.9), (int)(screenH*0.2), textTitle, 0, shapeColor, true, false, true, (int)(screenW*0.1), false);
        // The second title starts at 25% of the width and is 50% wide, so it is centred
        // horizontally.
        title2 = new TextShape(context, (int)(screenW*0.25), (int)(screenH*0.15), Color.WHITE, (int)(screenW*0.5), (int)(screenH*0.16), textTitle2, 0, shapeColor, true, false, true, (int)(screenW*0.1), false);
        
        // Every button is a square 16% of the shorter side, e.g. (int)(1080*0.16) = 172 px on a
        // 1080x1920 screen. Buttons sit in two side columns at 5% and 74% of the width, with play
        // and ranking at 28% and 52%.
        int buttonImageHeight = (int)(Math.min(this.screenW, this.screenH)*0.16);
        buttonInfo = new ButtonImage(getContext(), (int)(screenW*0.05), (int)(screenH*0.49), buttonImageHeight, buttonImageHeight,  TypeButton.INFORMATION, ColorConstants.BLUE, Color.WHITE, getContext().getString(R.string.button_info));
        buttonConfig = new ButtonImage(getContext(), (int)(screenW*0.05), (int)(screenH*0.65), buttonImageHeight, buttonImageHeight,  TypeButton.CONFIG, ColorConstants.BLUE, Color.WHITE, getContext().getString(R.string.button_config));
        buttonPlay = new ButtonImage(getContext(), (int)(screenW*0.28), (int)(screenH*0.73), buttonImageHeight, buttonImageHeight,  TypeButton.PLAY, ColorConstants.BLUE, Color.WHITE, getContext().getString(R.string.button_play));
        buttonRanking = new ButtonImage(getContext(), (int)(screenW*0.52),(int) (screenH*0.73), buttonImageHeight, buttonImageHeight,  TypeButton.RANKING, ColorConstants.BLUE, Color.WHITE, getContext().getString(R.string.button_ranking));
        buttonShare = new ButtonImage(getContext(), (int)(screenW*0.74), (int)(screenH*0.49), buttonImageHeight, buttonImageHeight,  TypeButton.SHARE, ColorConstants.BLUE, Color.WHITE, getContext().getString(R.string.button_share));
        buttonLink = new ButtonImage(getContext(), (int)(screenW*0.74), (int)(screenH*0.65), buttonImageHeight, buttonImageHeight,  TypeButton.LINK, ColorConstants.BLUE, Color.WHITE, getContext().getString(R.string.button_games));
        
        //creates the logo with dimentions
        createLogo(getContext());

        // Registering the callback is what makes surfaceCreated start the drawing thread.
        getHolder().addCallback(this);
        setFocusable(true);
	}
	
    @Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {		
		super.onSizeChanged(w, h, oldw, oldh);
		screenW = w;
		// Only the stored size changes; shapes built in the constructor keep their original
		// positions and sizes.
		screenH = h;		
	}
    
	/**
	 * Only ACTION_DOWN is handled, and the edges count as inside the button. True is always
	 * returned so the view keeps receiving the gesture.
	 */
	public synchronized boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {  
	        case MotionEvent.ACTION_DOWN: {	
	                        	int x = (int)ev.getX();
	                            int y = (int)ev.getY();
	                            
	                            //click play game
	                            if (x >= buttonPlay.x && x <= buttonPlay.x+buttonPlay.width &&
	                        		y >= buttonPlay.y  && y <= buttonPlay.y+buttonPlay.height){
	                            	thread.setRunning(false);
	                            	Intent intent = new Intent(context, ModesActivity.class);
	                        		context.startActivity(intent);                        		
	                            } else if (x >= buttonRanking.x && x <= buttonRanking.x+buttonRanking.width &&
	                        			y >= buttonRanking.y  && y <= buttonRanking.y+buttonRanking.height){
                            	thread.setRunning(false);
                            	Intent intent = new Intent(context, RankingActivity.class);
                        		context.startActivity(intent);                        		
	                            } else if (x >= buttonShare.x && x <= buttonShare.x+buttonShare.width &&
	                        			y >= buttonShare.y  && y <= buttonShare.y+buttonShare.height){
	                            	//Send to social networks
	                            	String packageName = context.getPackageName();
	                            	
	                            	Intent sendIntent = new Intent();
	                            	sendIntent.setAction(Intent.ACTION_SEND);
	                            	// The shared text is the store page address built from this
	                            	// app's package name, offered through a system chooser.
	                            	sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + packageName);
	                            	sendIntent.setType("text/plain");
	                            	context.startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.start_send_to)));    
	                            }  else if (x >= buttonLink.x && x <= buttonLink.x+buttonLink.width &&
	                        			y >= buttonLink.y  && y <= buttonLink.y+buttonLink.height){
	                            	//Open other games
	                            	Intent intent = new Intent(Intent.ACTION_VIEW);
	                            	intent.setData(Uri.parse("market://search?q=pub:Example Developer"));
	                            	context.startActivity(intent);  
	                            }  else if (x >= buttonInfo.x && x <= buttonInfo.x+buttonInfo.width &&
	                        			y >= buttonInfo.y  && y <= buttonInfo.y+buttonInfo.height){
	                            	thread.setRunning(false);
	                            	Intent intent = new Intent(context, InfoActivity.class);
	                        		context.startActivity(intent);                        		
	                            } else if (x >= buttonConfig.x && x <= buttonConfig.x+buttonConfig.width &&
	                        			y >= buttonConfig.y  && y <= buttonConfig.y+buttonConfig.height){
	                            	thread.setRunning(false);
	                            	Intent intent = new Intent(context, PreferencesActivity.class);
	                        		context.startActivity(intent);                        		
	                            }	                            
    	            	}
	        break;
        } 
     return true;
    } 
    
    public void onDraw(Canvas canvas) {            
        super.onDraw(canvas);
        
    	// Layers are painted back to front, so the background must come first and the buttons
    	// last.
    	backgroundLogo.onDraw(canvas);
    	title.onDraw(canvas);
    	title2.onDraw(canvas);
    	
    	logo.onDraw(canvas);
    	
    	buttonConfig.onDraw(canvas);
    	buttonPlay.onDraw(canvas);
    	buttonRanking.onDraw(canvas);
    	buttonInfo.onDraw(canvas);
    	buttonShare.onDraw(canvas);
    	buttonLink.onDraw(canvas);   	
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

    public void surfaceCreated(SurfaceHolder holder) {
            // A new thread is made on every surface creation because a Java Thread that has
            // finished cannot be started again.
            thread =  new WorkingThread(getHolder(), this);
            thread.setRunning(true);
            thread.start();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
            boolean retry = true;
            thread.setRunning(false);
                  
            // join is retried after each interrupt so the method returns only once the thread has
            // ended and no longer uses the surface.
            while (retry) {
                try {
                    thread.join();
                    retry = false;
                } catch (InterruptedException e) {
                    //we will try it again and again...
                }
            }
    }
    
    private void createLogo(Context context){
    	//create the logo with side margins
    	int logoMargin = (int) (this.screenW*0.15);
    	// The logo keeps a 15% margin on each side, e.g. width 1080 gives a margin of 162 and a
    	// logo 756 px wide, placed at 30% of the height.
    	int logoShapeWidth = this.screenW - (logoMargin*2);
    	int logoPosY = (int) (screenH*0.3);
    	logo = new LogoShape(context, logoMargin, logoPosY, logoShapeWidth, ColorConstants.LOGO_COLOR, 250L, 2000L);
    } 
}
