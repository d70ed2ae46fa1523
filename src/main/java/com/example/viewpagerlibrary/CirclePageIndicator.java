/*
 * Draws a row of dots for a ViewPager, filling the one at mCurrentPage and outlining the rest.
 * onDraw reads the adapter's page count on every pass and centres the row in the view.
 * setViewPager installs this view as the pager's page-change listener, so onPageSelected moves
 * mCurrentPage and redraws; all three pager callbacks are then passed on to the outer listener
 * given to setOnPageChangeListener, when there is one. setCurrentItem uses the bound pager, so
 * setViewPager has to come first.
 */
package com.example.viewpagerlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one circle per page of the bound ViewPager, the current page's filled and the others as
 * outlines, and redraws as the page changes.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private final Paint pageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pageStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		pageFill.setStyle(Paint.Style.FILL);
		pageFill.setColor(0xFF1E88E5);
		pageStroke.setStyle(Paint.Style.STROKE);
		pageStroke.setColor(0xFF607D8B);
		// The outline is 2dp wide, scaled to pixels by density: at density 2 it is 4 px.
		pageStroke.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no pager or adapter bound there is no page count, so nothing is drawn.
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		int count = mViewPager.getAdapter().getCount();
		float radius = 4 * getResources().getDisplayMetrics().density;
		float gap = radius * 3;
		// Centres the row, with dot centres gap apart: at density 1, radius is 4 and gap 12, so 5
		// pages in a 100 px view give left = (100 - 48) / 2 = 26 and centres at 26, 38, 50, 62,
		// 74.
		float left = (getWidth() - (count - 1) * gap) / 2f;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * gap, cy, radius, i == mCurrentPage ? pageFill : pageStroke);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// This replaces any listener already on the pager, so other code gets page events only
		// through setOnPageChangeListener.
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = view.getCurrentItem();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
