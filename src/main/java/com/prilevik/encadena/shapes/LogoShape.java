/*
 * Builds a logo bitmap from three SVG animal pictures and draws it at the public currentX and
 * currentY, which callers change to move it.
 */
package com.prilevik.encadena.shapes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.prilevik.encadena.events.DropEvent;
import com.prilevik.encadena.utils.SvgUtils;

import java.util.Vector;

@SuppressLint("ViewConstructor")
public class LogoShape extends View  {
	
	protected Vector<DropEvent>	_listeners;	
	private Bitmap bufferBitmap;
	private Canvas bufferCanvas;
	private int shapeHeight = 0;
	public GameShapeProperties gameShapeProperties;
	public int currentX;
	public int currentY;
	public int lineWidth;
	public LogoShape(Context context, int posx, int posy, int h, int color, long animationTime, long animationFrequency) {
		
		super(context);
		this.shapeHeight = h;
		currentX = posx;
		currentY = posy;
		refreshBitmap();
	}
		
	public Bitmap getBitmap() {
		return bufferBitmap;
	}
	
	public void recycle(){
		bufferCanvas = null;
		bufferBitmap.recycle();
		bufferBitmap = null;
	}	

	public void refreshBitmap() {
		// The bitmap is square.
		int shapeWidth = shapeHeight;
		
		bufferBitmap = Bitmap.createBitmap(shapeWidth, shapeHeight, Bitmap.Config.ARGB_8888);
		bufferCanvas = new Canvas(bufferBitmap);
		// The giraffe fills the top-left quarter; all three pictures sit in the top half, so the
		// lower half stays transparent.
		bufferCanvas.drawPicture(SvgUtils.getSvgPicture(getContext(), "giraffe", 0), new Rect(0, 0, shapeWidth/2, shapeHeight/2)); //left, top, right, bottom
		
		float pigSize = 0.7f;
		// At height 200 the pig spans x 112 to 182 and y 30 to 100; a smaller pigSize keeps its
		// bottom edge at mid-height.
		bufferCanvas.drawPicture(SvgUtils.getSvgPicture(getContext(), "pig", 0), new Rect((int)(shapeWidth*0.8f*pigSize), (int)((shapeHeight/2)*(1f-pigSize)), (int)(shapeWidth*1.3f*pigSize), shapeHeight/2)); //left, top, right, bottom
		
		float hippoSize = 0.8f;
		// Drawn last, the hippo covers any overlap; at height 200 it spans x 56 to 136 and y 20 to
		// 100.
		bufferCanvas.drawPicture(SvgUtils.getSvgPicture(getContext(), "hippo", 0), new Rect((int)(shapeWidth*0.35f*hippoSize), (int)((shapeHeight/2)*(1f-hippoSize)), (int)(shapeWidth*0.85f*hippoSize), shapeHeight/2)); //left, top, right, bottom
		 
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// Nothing in this class calls invalidate, so a change to the position shows at the next
		// redraw.
		canvas.drawBitmap(bufferBitmap, currentX, currentY, null);
	}
}
