/*
 * Text view that fixes its paint in the constructor and only positions the text in onDraw. When an
 * outline is drawn, it is stroked first, so the filled text covers its inner half.
 */
package com.prilevik.encadena.shapes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A line of text drawn inside its box, optionally centred and outlined in the first shape color.
 * The text size shrinks when the text would be wider than the box.
 */
@SuppressLint("ViewConstructor")
public class TextShape extends View {
	private final int x, y, width, height;
	private final String text;
	private final int[] shapeColor;
	private final boolean centered, outlined;
	private final Paint paint = new Paint();

	public TextShape(Context context, int x, int y, int textColor, int width, int height, String text, int angle,
			int[] shapeColor, boolean centered, boolean animated, boolean outlined, int textSize, boolean shadow) {
		super(context);
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.text = text;
		this.shapeColor = shapeColor;
		this.centered = centered;
		this.outlined = outlined;
		paint.setAntiAlias(true);
		paint.setFakeBoldText(true);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		if (paint.measureText(text) > width) {
			// Example: size 40 text measuring 300 px in a 240 px box drops to 32, about 240 px
			// wide.
			paint.setTextSize(textSize * width / paint.measureText(text));
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		float left = centered ? x + (width - paint.measureText(text)) / 2 : x;
		// Places the baseline so that a cap height of about 0.7 of the text size is centred in the
		// box: for height 100 and size 40 it lands at y + 64.
		float baseline = y + (height + paint.getTextSize() * 0.7f) / 2;
		if (outlined && shapeColor.length > 0) {
			// Copying the paint keeps size and typeface while the stroke settings stay off the
			// fill paint; a new Paint is made each frame.
			Paint outline = new Paint(paint);
			outline.setStyle(Paint.Style.STROKE);
			outline.setStrokeWidth(paint.getTextSize() / 8);
			outline.setColor(shapeColor[0]);
			canvas.drawText(text, left, baseline, outline);
		}
		canvas.drawText(text, left, baseline, paint);
	}
}
