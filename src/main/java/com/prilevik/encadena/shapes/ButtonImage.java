/*
 * Renders the button once in the constructor into an ARGB bitmap; onDraw then only copies that
 * bitmap to x and y on whatever canvas it is given. getBitmap exposes the same bitmap for use
 * elsewhere.
 */
package com.prilevik.encadena.shapes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.prilevik.encadena.enums.TypeButton;

/**
 * A button drawn once into a bitmap: a rounded square in its color with its label in the label
 * color. A button given no label shows its type's name.
 */
@SuppressLint("ViewConstructor")
public class ButtonImage extends View {
	public int x, y, width, height;
	private final Bitmap bufferBitmap;

	public ButtonImage(Context context, int x, int y, int width, int height, TypeButton typeButton, int color, int labelColor, String label) {
		super(context);
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		// label must not be null, since isEmpty is called on it.
		String text = label.isEmpty() ? typeButton.name() : label;

		bufferBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bufferBitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		// Corner radii are 20% of each side, for example 40 px on a 200 px button.
		canvas.drawRoundRect(new RectF(0, 0, width, height), width * 0.2f, height * 0.2f, paint);

		paint.setColor(labelColor);
		paint.setFakeBoldText(true);
		paint.setTextSize(height * 0.25f);
		// Example: a 200 px wide, 100 px high button starts at text size 25; a label measuring 240
		// px is scaled by 180/240 to size 18.75.
		if (paint.measureText(text) > width * 0.9f) {
			paint.setTextSize(paint.getTextSize() * width * 0.9f / paint.measureText(text));
		}
		canvas.drawText(text, (width - paint.measureText(text)) / 2, (height + paint.getTextSize() * 0.7f) / 2, paint);
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawBitmap(bufferBitmap, x, y, null);
	}

	public Bitmap getBitmap() {
		return bufferBitmap;
	}
}
