/*
 * Draws a centred row of circles, one per page of the followed ViewPager: the current page's
 * circle is filled and the others are outlined. setViewPager puts the indicator in the pager's
 * page-change listener slot. It records the selected page, redraws, and passes every event on to
 * an optional second listener. All sizes come from one radius of 4 dp, and circle centres sit 3
 * radii apart.
 */
package com.work.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One circle a page, in a row; the circle of the current page is filled.
 */
public class CirclePageIndicator extends View implements PageIndicator {
	private final float radius;
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 4 * getResources().getDisplayMetrics().density;
		fillPaint.setColor(Color.WHITE);
		strokePaint.setColor(Color.WHITE);
		strokePaint.setStyle(Paint.Style.STROKE);
		// The outline is a third of the radius wide: at density 2 the radius is 8 px and the
		// stroke is about 2.7 px.
		strokePaint.setStrokeWidth(radius / 3);
	}

	@Override
	public void setViewPager(ViewPager view) {
		viewPager = view;
		viewPager.setOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 3 radii per circle plus one radius of width and 3 radii of height. For example,
		// 5 pages at radius 8 ask for 128 by 24 px before resolveSize fits them to the specs.
		int count = viewPager == null ? 0 : viewPager.getAdapter().getCount();
		setMeasuredDimension(resolveSize((int) (count * 3 * radius + radius), widthMeasureSpec),
				resolveSize((int) (3 * radius), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewPager == null) {
			return;
		}
		int count = viewPager.getAdapter().getCount();
		// From the first circle's left edge to the last one's right edge the row spans (count*3-1)
		// radii. Half the spare width centres the row, and adding one radius gives the first
		// centre.
		float left = (getWidth() - (count * 3 - 1) * radius) / 2 + radius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * 3 * radius, getHeight() / 2f, radius,
					i == currentPage ? fillPaint : strokePaint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
