/*
 * Draws one game shape as a cached bitmap that drifts by a fixed amount per frame and leaves a
 * fading trail of its earlier shapes. Each onDraw call records the current x, advances the
 * position once setSpeed has been called, and steps any rotation begun by rotate. It then paints
 * the trail copies and finally the shape itself. redrawBufferBitmap rebuilds the cached bitmap
 * whenever the shape, the fade alpha or the rotation frame changes, and shows a ghost rounded
 * rectangle instead of the SVG while hidden. changeShapeAddingTrail queues a copy of the old shape
 * before switching to the new one.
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
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

import com.prilevik.encadena.constants.ColorConstants;
import com.prilevik.encadena.enums.TypeShape;
import com.prilevik.encadena.events.DropEvent;
import com.prilevik.encadena.utils.SvgSizer;
import com.prilevik.encadena.utils.SvgUtils;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Vector;

@SuppressLint({ "ViewConstructor", "DefaultLocale" })
public class ControlledShape extends View  {
	
	protected Vector<DropEvent>	_listeners;	
	public Bitmap bufferBitmap;
	private Canvas bufferCanvas;
	private int screenW;
	private int screenH;
	public int width;
	public int height;
	private long timeRotatingStart;
	private long timeRotatingDuration;
	private boolean animating = false;
	private boolean rotating = false;
	private boolean hidden = false;
	private int targetAngleX = 0;
	private int targetAngleY = 0;
	public int targetX;
	public int targetY;
	public boolean upsideDown;

	private long animatingSpeedMillisPerXScreen = 0;
	private int animatingSpeedTotalXScreen = 0;
	private int sizerBorderX;
	private int sizerBorderY;
	private int border;
	// Pixels added to the position on every onDraw call while animating, so the real speed depends
	// on how often the view is drawn, not on elapsed time.
	private PointF shapeSpd = new PointF();
	// Copies of the previous shapes kept below this one; each fades by 50 of 255 in alpha.
	private static final int TRAIL_LENGTH = 5;
	// X positions from the most recent onDraw calls, oldest at the head, capped at TRAIL_LENGTH*5
	// (25) entries by AddTrailPosition.
	Queue<Integer> trailHistoryPosX = new LinkedList<Integer>();
	// Snapshots of earlier shapes, oldest at the head; changeShapeAddingTrail drops the head once
	// more than TRAIL_LENGTH are queued.
	Queue<ControlledShape> trailObjects = new LinkedList<ControlledShape>();
	private int bgAlpha=0;
	public GameShapeProperties gameShapeProperties = new GameShapeProperties();
	public float currentX;
	public float currentY;
	
	public ControlledShape(Context context, int posx, int posy, int width, int height, TypeShape typeShape, int color, boolean upsideDown, int screenWidth, int screenHeight) {
		
		super(context);
		gameShapeProperties.typeShape = typeShape;
		gameShapeProperties.color = color;
		screenH = screenHeight;
		screenW = screenWidth;
		this.width = width;
		this.height = height;
		this.upsideDown = upsideDown;
		// An upside-down shape starts hidden, so the first bitmap built below is the ghost
		// rectangle until a rotation passes 90 degrees.
		this.hidden = upsideDown;
		// Extra room the SVG needs beyond width and height, from the size factor SvgSizer gives
		// the type; a factor of 1.2 with width 100 gives 20.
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
		// Recorded before any move, so the newest history entry is the position this frame started
		// from.
		AddTrailPosition(currentX);
		canvas.save();
		if (animating) {	
			Log.d("COMETAMOVING", " timeDelta: , animatingSpeedMillisPerXScreen: "+animatingSpeedMillisPerXScreen+", animatingSpeedTotalXScreen:"+animatingSpeedTotalXScreen+", shapeSpd.x:"+shapeSpd.x);
			ImgPosX = currentX + shapeSpd.x;
			ImgPosY = currentY + shapeSpd.y;
			// X is held between 0 and screenW - height, but y wraps around: with screenH 800, y
			// 795 and speed 10, the new y of 805 becomes 0.
			if (ImgPosX > screenW - height){
				ImgPosX = screenW - height;
			}
			if (ImgPosY > screenH){
				ImgPosY = 0;
			}
			if (ImgPosX < 0){
				ImgPosX = 0;
			}
			if (ImgPosY < 0){
				ImgPosY = screenH;
			}
			currentX = ImgPosX;
			currentY = ImgPosY;
		}
		if (rotating) {			
			long currentTime = System.currentTimeMillis();
			float timeElapse = currentTime - timeRotatingStart;
			Matrix matriz;
			// The final frame renders the full target angles and clears hidden, so the SVG shows
			// even if no axis reached 90 degrees.
			if (timeElapse < timeRotatingDuration){				
				matriz = getMatrixRotateCamera(timeElapse);
				redrawBufferBitmap(matriz);
			}else{
				hidden = false;			
				matriz = getMatrixRotateCamera(timeRotatingDuration);
				redrawBufferBitmap(matriz);
				rotating = false;
			}
			
			currentX = ImgPosX;
			currentY = ImgPosY;			
		}
		//draw trail objects
		// The i-th copy below follows the x this shape had 5*i frames ago, or its oldest one.
		int i = trailObjects.size();
		// Iteration runs oldest first, so the oldest copy gets the largest i: it is drawn lowest
		// (i quarter-heights below) and most faded.
		for (ControlledShape b : trailObjects) {
			// With 25 recorded positions and i = 2 the index is 14, ten frames before the newest;
			// while the history is short the index is clamped to 0.
			int trailPosX = (Integer) trailHistoryPosX.toArray()[Math.max(0, trailHistoryPosX.size()-1-i*5)];
			int trailPosY = (int) (currentY+(i*(height*0.25f)));
			// The copy's opacity is 255 minus this, so i = 1 draws at 205 and i = 5 at 5.
			int alpha = i*50;
			canvas.drawBitmap(b.getBitmap(alpha),trailPosX,trailPosY, null);
			i=i-1;
		}
		//draw main object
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
		// Only positive targets rotate; a target of 0 or below leaves that axis at its starting
		// angle.
		if (targetAngleX > 0){
			newAngleX = (int)(targetAngleX * porciento);
			// At 90 degrees the face is edge-on, which is where the ghost rectangle gives way to
			// the SVG.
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
		// The Y angle runs down from 180: with targetAngleY 180, halfway gives rotateY(90) and the
		// end gives rotateY(0), the unrotated face.
		camera.rotateY(180-newAngleY);
		camera.getMatrix(matriz);
		camera.restore();
		// Translating before and back after makes the camera rotate about ((width+border)/2,
		// (height+border)/2) rather than the bitmap origin.
		matriz.preTranslate(-((width+border)/2), -((height+border)/2));
		matriz.postTranslate(((width+border)/2), ((height+border)/2));			
		return matriz;
	}

	// Only records the timing and targets; onDraw renders the frames, and calling it again
	// restarts the timing from now.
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
	
	// Leaves bufferBitmap null, so this is for a shape that will no longer be drawn.
	public void recycle(){
		bufferCanvas = null;
		bufferBitmap.recycle();
		bufferBitmap = null;
	}
	
	// Nothing in this class clears animating, so the shape keeps moving on every frame from here
	// on.
	public void setSpeed(float spdX, float spdY) {
		shapeSpd.x = spdX;
		shapeSpd.y = spdY;
		animating = true;
	}
	public Bitmap getBitmap(int alpha) {
		
		// The bitmap is rebuilt only when a different alpha is asked for, so a trail copy at a
		// steady fade reuses its buffer.
		if(bgAlpha!=alpha)
		{			
			bgAlpha=alpha;
			redrawBufferBitmap(null);
		}
		return bufferBitmap;
	}
	
	public void changeShapeAddingTrail(GameShapeProperties gameShapeProperties) {
		// The copy takes the current type and color before they change below and is never hidden;
		// onDraw places it from the trail history, not from 0,0.
		ControlledShape ObjectTrail = new ControlledShape(this.getContext(), 0, 0, width, height, this.gameShapeProperties.typeShape, this.gameShapeProperties.color,false,this.screenW,this.screenH);
		
		trailObjects.add(ObjectTrail);
		if(trailObjects.size()>TRAIL_LENGTH){
			trailObjects.remove();
		}
		this.gameShapeProperties.typeShape = gameShapeProperties.typeShape;
		this.gameShapeProperties.color = gameShapeProperties.color;
		sizerBorderX = (int) (SvgSizer.getSvgSize(gameShapeProperties.typeShape)*width-width);
		sizerBorderY = (int) (SvgSizer.getSvgSize(gameShapeProperties.typeShape)*height-height);
		
		redrawBufferBitmap(null);
	}
	
	public void changeTypeShape(TypeShape newTypeShape) {
		gameShapeProperties.typeShape = newTypeShape;
		sizerBorderX = (int) (SvgSizer.getSvgSize(gameShapeProperties.typeShape)*width-width);
		sizerBorderY = (int) (SvgSizer.getSvgSize(gameShapeProperties.typeShape)*height-height);
		redrawBufferBitmap(null);
	}
	
	@SuppressLint("DefaultLocale")
	private void redrawBufferBitmap(Matrix matrix) {		
		// A fresh bitmap on every call, taller by sizerBorderY only when the SVG will be drawn.
		bufferBitmap = Bitmap.createBitmap(width+border*2, height+border*2+(hidden?0:sizerBorderY), Bitmap.Config.ARGB_8888);		
		bufferCanvas = new Canvas(bufferBitmap);
		// bgAlpha is how far the shape is faded: 0 draws it opaque.
		bufferCanvas.saveLayerAlpha(null, 255-bgAlpha);
		// The matrix is applied before drawing, so the ghost and the SVG rotate alike.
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
			// The SVG name is the enum constant's name in lower case.
			String svgName = gameShapeProperties.typeShape.toString().toLowerCase();			
			// Widened by half of sizerBorderX on each side and extended down by sizerBorderY; with
			// border 5, width 100 and sizerBorderX 20 it spans x from -5 to 115.
			rect.set(border-sizerBorderX/2, border, width+border+sizerBorderX/2, height+border+sizerBorderY);
			bufferCanvas.drawPicture(SvgUtils.getSvgPicture(getContext(), svgName, 0), rect);
		}
		// Restoring composites the faded layer into bufferBitmap.
		bufferCanvas.restore();
	}
	
	public void AddTrailPosition(float posX) {
		trailHistoryPosX.add((int)posX);
		if(trailHistoryPosX.size()>TRAIL_LENGTH*5){
			trailHistoryPosX.remove();
		}
	}
}
