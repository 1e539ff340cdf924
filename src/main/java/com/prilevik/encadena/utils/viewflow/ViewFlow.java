/*
 * Pages through an adapter's views by toggling visibility instead of scrolling. setAdapter makes
 * every item a child once. setSelection leaves only the chosen child VISIBLE and passes the index
 * and child count to an optional CircleFlowIndicator. Every child is laid out over the full
 * bounds, so the visible one fills the view. onInterceptTouchEvent and onTouchEvent share downX
 * and downY, and together they turn a long horizontal drag into a setSelection call.
 */
package com.prilevik.encadena.utils.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Holds every page of its adapter as a child and shows one of them. A horizontal drag of more
 * than a quarter of its width shows the next or previous page.
 */
public class ViewFlow extends ViewGroup {
	private int currentIndex = 0;
	private float downX, downY;
	private CircleFlowIndicator indicator;

	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(Adapter adapter) {
		removeAllViews();

		// getView gets no convertView, so every page is a new view that stays attached. An empty
		// adapter leaves no children, and the selection still becomes 0.
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}

		setSelection(0);
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		this.indicator = indicator;
		// Re-applying the current selection hands the new indicator the page count at once.
		setSelection(currentIndex);
	}

	/**
	 * Shows the page at index, hides the others and tells the indicator.
	 */
	public void setSelection(int index) {
		currentIndex = index;

		for (int i = 0; i < getChildCount(); i++) {
			// There is no range check, so an index outside 0 to count-1 leaves every child GONE.
			getChildAt(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
		}

		if (indicator != null) {
			indicator.setPage(index, getChildCount());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		}

		// Takes over a drag that goes sideways, so a page's list keeps its vertical scrolling.
		float dx = Math.abs(ev.getX() - downX);
		return ev.getAction() == MotionEvent.ACTION_MOVE && dx > ViewConfiguration.get(getContext()).getScaledTouchSlop() && dx > Math.abs(ev.getY() - downY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;

			// A page change needs both a leftward move of more than width / 4 (integer division:
			// width 1080 gives 270) and a later page to exist. A shorter drag changes nothing.
			// downX comes from the ACTION_DOWN here or, when a child took that down, from
			// onInterceptTouchEvent.
			if (dx < -getWidth() / 4 && currentIndex < getChildCount() - 1) {
				setSelection(currentIndex + 1);
			} else if (dx > getWidth() / 4 && currentIndex > 0) {
				setSelection(currentIndex - 1);
			}
		}

		// Returning true keeps the rest of the gesture, including ACTION_UP, coming to this view.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child is measured to exactly this view's size, matching the full-bounds layout
		// below.
		measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, 0, r - l, b - t);
		}
	}
}
