/*
 * Draws one dot per page for a paged view. setPage stores the current index and the page count,
 * then invalidates. onDraw lays pageCount circles in a row centred across the width, filling the
 * current one with fillPaint and outlining the rest with strokePaint.
 */
package com.prilevik.encadena.utils.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One circle per page of a ViewFlow, the current page's filled and the others outlined.
 */
public class CircleFlowIndicator extends View {
	private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int currentPage = 0;
	private int pageCount = 0;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Dark circles, as the screen's black text, over the light background.
		fillPaint.setColor(Color.DKGRAY);
		fillPaint.setStyle(Paint.Style.FILL);
		strokePaint.setColor(Color.DKGRAY);
		strokePaint.setStyle(Paint.Style.STROKE);
		// The stroke is 1.5 dp, turned into pixels with the screen density; at density 2 it is 3
		// px.
		strokePaint.setStrokeWidth(getResources().getDisplayMetrics().density * 1.5f);
	}

	public void setPage(int currentPage, int pageCount) {
		this.currentPage = currentPage;
		this.pageCount = pageCount;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is a quarter of the height and the spacing is four radii, so neighbouring
		// dots have one diameter of gap. For example, with height 40, width 200 and three pages:
		// radius 10, spacing 40, left (200 - 80) / 2 = 60, giving centres at 60, 100 and 140. A
		// pageCount of 0 draws nothing.
		float radius = getHeight() / 4f;
		float spacing = radius * 4;
		float left = (getWidth() - spacing * (pageCount - 1)) / 2;

		for (int i = 0; i < pageCount; i++) {
			canvas.drawCircle(left + i * spacing, getHeight() / 2f, radius, i == currentPage ? fillPaint : strokePaint);
		}
	}
}
