/*
 * Draws one game shape as a cached bitmap that glides in a straight line to a target over a set
 * time and can flip in 3D. move and rotate only record start times and targets. Each onDraw call
 * then works out the elapsed fraction, places the shape and rebuilds the bitmap for the current
 * rotation frame. When a move completes, the shape snaps to the target and notifies every
 * registered DropEvent listener. pause freezes both motions, and resume shifts their start times
 * by the paused span.
 */
package com.prilevik.encadena.shapes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.prilevik.encadena.constants.ColorConstants;
import com.prilevik.encadena.enums.TypeShape;
import com.prilevik.encadena.events.DropEvent;
import com.prilevik.encadena.utils.SvgSizer;
import com.prilevik.encadena.utils.SvgUtils;

import java.util.Enumeration;
import java.util.Vector;

@SuppressLint("ViewConstructor")
public class GameShape extends View  {
	
	protected Vector<DropEvent>	_listeners;
	public Bitmap bufferBitmap;
	private Canvas bufferCanvas;
	public int width;
	public int height;
	private long timePauseStart;
	private long timeAnimationStart;
	private long timeAnimationDuration;
	private long timeRotatingStart;
	private long timeRotatingDuration;
	private boolean animating = false;
	private boolean rotating = false;
	private boolean hidden = false;
	private int targetAngleX = 0;
	private int targetAngleY = 0;
	private int targetX;
	private int targetY;
	public boolean upsideDown;

	private int sourceX;
	private int sourceY;
	private int sizerBorderX;
	private int sizerBorderY;
	private int border;
	
	public GameShapeProperties gameShapeProperties;
	public float currentX;
	public float currentY;
	
	/**
	 * Leaves gameShapeProperties and bufferBitmap null, unlike the full constructor below.
	 */
	public GameShape(Context context) {
		super(context);		
	}
	
	public GameShape(Context context, int posx, int posy, int width, int height, TypeShape typeShape, int color, boolean upsideDown) {
		
		super(context);
		gameShapeProperties = new GameShapeProperties();
		gameShapeProperties.typeShape = typeShape;
		gameShapeProperties.color = color;
		this.width = width;
		this.height = height;
		this.upsideDown = upsideDown;
		// An upside-down shape starts hidden and shows the ghost rectangle until a rotation
		// reaches 90 degrees.
		this.hidden = upsideDown;
		sizerBorderX = (int) (SvgSizer.getSvgSize(typeShape)*width-width);
		sizerBorderY = (int) (SvgSizer.getSvgSize(typeShape)*height-height);
		border = (int) (width*0.05);
		currentX = posx;
		currentY = posy;
		redrawBufferBitmap(null);		
	}	

	@Override
	public void onDraw(Canvas canvas) {
		
		float ImgPosX = currentX;
		float ImgPosY = currentY;  
		
		canvas.save();
		// A nonzero pause start skips both motions, so the shape is drawn where it last stood.
		if (timePauseStart == 0) {
			if (animating) {
				long currentTime = System.currentTimeMillis();
				float timeElapse = currentTime - timeAnimationStart;				
				if (timeElapse < timeAnimationDuration){
					long despX = targetX - sourceX;
					long despY = targetY - sourceY;
					// Linear progress: moving from 100 to 300 over 1000 ms, 250 ms in gives 100 +
					// 200 * 0.25 = 150.
					float porciento = timeElapse / timeAnimationDuration;
					
					ImgPosX = sourceX + (despX * porciento);
					ImgPosY = sourceY + (despY * porciento);
				}else{
					ImgPosX = targetX;
					ImgPosY = targetY;
					// Clearing animating before firing means the event fires once per move, and
					// listeners already see isAnimating() as false.
					animating = false;
					fireDropEvent();	//dispatch collision	
				}
				currentX = ImgPosX;
				currentY = ImgPosY;
			}
			if (rotating) {			
				long currentTime = System.currentTimeMillis();
				float timeElapse = currentTime - timeRotatingStart;
				Matrix matriz;
				if (timeElapse < timeRotatingDuration){				
					matriz = getMatrixRotateCamera(timeElapse);
					redrawBufferBitmap(matriz);
				}else{
					// The last frame draws the full target angles and clears hidden even if no
					// axis reached 90 degrees.
					hidden = false;			
					matriz = getMatrixRotateCamera(timeRotatingDuration);
					redrawBufferBitmap(matriz);
					rotating = false;
				}
				
				currentX = ImgPosX;
				currentY = ImgPosY;			
			}
		}
		
		canvas.drawBitmap(bufferBitmap, ImgPosX-border, ImgPosY-border-(hidden?0:sizerBorderY), null);
		canvas.restore();
	}
	
	private Matrix getMatrixRotateCamera(float timeElapse) {			
		Camera camera = new Camera();
		Matrix matriz = new Matrix();
		camera.save();
		
		int newAngleX = 0;
		int newAngleY = 0;
		//Rotate around X axis
		float porciento = timeElapse / timeRotatingDuration;						
		if (targetAngleX > 0){
			newAngleX = (int)(targetAngleX * porciento);
			if (hidden && newAngleX >= 90){
				hidden = false;
			}
		}
		camera.rotateX(newAngleX);
		
		//Rotate around Y axis
		if (targetAngleY > 0){
			newAngleY = (int)(targetAngleY * porciento);
			if (hidden && newAngleY >= 90){
				hidden = false;
			}
		}
		// The Y angle runs from 180 down to 180 minus the target, so a target of 180 ends on the
		// unrotated face.
		camera.rotateY(180-newAngleY);
		camera.getMatrix(matriz);
		camera.restore();
		// Translating before and back after sets the rotation pivot to ((width+border)/2,
		// (height+border)/2).
		matriz.preTranslate(-((width+border)/2), -((height+border)/2));
		matriz.postTranslate(((width+border)/2), ((height+border)/2));			
		return matriz;
	}
	
	public void move(int targetX, int targetY, long duration){
		// The start is the current position truncated to int, so a move begun mid-glide continues
		// from where the shape stands.
		sourceX = (int) currentX;
		sourceY = (int) currentY;
		animating = true;
		timeAnimationStart = System.currentTimeMillis();
		timeAnimationDuration = duration;
		this.targetX = targetX;
		this.targetY = targetY;
	}
	
	public void stopMoving(){
		// Stops in place, without snapping to the target or firing the drop event.
		animating = false;
	}

	public void rotate(int targetAngleX, int targetAngleY, long duration){
		rotating = true;
		timeRotatingStart = System.currentTimeMillis();
		timeRotatingDuration = duration;
		this.targetAngleX = targetAngleX;
		this.targetAngleY = targetAngleY;
	}
	
	public boolean isAnimating(){
		return animating;
	}
	
	public boolean isRotating(){
		return rotating;
	}
	
	public boolean isHidden(){
		return hidden;
	}
	
	public void pause(){
		// Calling this again overwrites the start, so resume counts only the span since the latest
		// call.
		timePauseStart = System.currentTimeMillis();		
	}
	
	/**
	 * Pushes the move's and the rotation's start times forward by the length of the pause, so both
	 * continue where they stopped. This happens only once a move has ever started.
	 */
	public void resume(){
		
		if (timeAnimationStart != 0) {

			long currentTime = System.currentTimeMillis();
			long timeElapse = currentTime - timePauseStart;
			timeAnimationStart += timeElapse;
			timeRotatingStart += timeElapse;
		}		
		timePauseStart = 0;
	}
	
	public void recycle(){
		bufferCanvas = null;
		bufferBitmap.recycle();
		bufferBitmap = null;
	}	
	
	public Bitmap getBitmap() {
		return bufferBitmap;
	}
	
	private void redrawBufferBitmap(Matrix matrix) {		
		// Taller by sizerBorderY only when the SVG is drawn; unlike the controlled shape, no alpha
		// layer is used.
		bufferBitmap = Bitmap.createBitmap(width+border*2, height+border*2+(hidden?0:sizerBorderY), Bitmap.Config.ARGB_8888);		
		bufferCanvas = new Canvas(bufferBitmap);
		if (matrix != null) {
			bufferCanvas.concat(matrix);
		}				
		
		if (hidden){
			Paint paint = new Paint();			
			paint.setColor(ColorConstants.GHOST);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setStrokeWidth(height/10);
			paint.setAntiAlias(true);
			paint.setMaskFilter(new EmbossMaskFilter(new float[] {1,1,1}, 0.4f, 10, height/10));		
			RectF rect = new RectF();
			rect.set(border, border, width+border, height+border);
			bufferCanvas.drawRoundRect(rect, (float)(height*0.3), (float)(height*0.3), paint );
		}else{
			Rect rect = new Rect();
			String svgName = gameShapeProperties.typeShape.toString().toLowerCase();			
			rect.set(border-sizerBorderX/2, border, width+border+sizerBorderX/2, height+border+sizerBorderY);
			bufferCanvas.drawPicture(SvgUtils.getSvgPicture(getContext(), svgName, 0), rect);
		}
	}
	
	public void addDropEventListener(DropEvent listener) {
		if (_listeners == null) {
			_listeners = new Vector<DropEvent>();
		}
		// Duplicates are kept, so a listener added twice is notified twice.
		_listeners.addElement(listener);
	}
	
	protected void fireDropEvent() {
		if (_listeners == null || _listeners.isEmpty()) {
			return;
		}
		// Listeners are called in the order they were added, and each receives this shape.
		Enumeration<DropEvent> e = _listeners.elements();
		while (e.hasMoreElements()) {
			DropEvent listener = e.nextElement();
			listener.Collisioned(this);
		}
	}
}
