package com.work.widget;

import android.support.v4.view.ViewPager;

/**
 * A view that shows which page of a ViewPager is on screen.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

	/**
	 * Follows this pager from now on.
	 */
	void setViewPager(ViewPager view);

	/**
	 * Receives the pager's page changes after the indicator.
	 */
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
