package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Stand-in for 47 Degrees' SwipeListView, which no package registry serves: a ListView whose rows
 * hold a back view under a front view (the row's first and last child). In mode LEFT with action
 * REVEAL a left swipe on a row, or a long press when that is on, slides the front view aside to
 * show the back view, leaving offsetLeft pixels of the front in sight.
 */
public class SwipeListView extends ListView {

	public static final int SWIPE_MODE_NONE = 0;
	public static final int SWIPE_MODE_LEFT = 1;
	public static final int SWIPE_ACTION_NONE = 0;
	public static final int SWIPE_ACTION_REVEAL = 1;

	private int swipeMode = SWIPE_MODE_LEFT;
	private int swipeActionLeft = SWIPE_ACTION_REVEAL;
	private float offsetLeft;
	private long animationTime;
	private boolean swipeOpenOnLongPress;

	private final int touchSlop;
	private float downX, downY;
	private int downPosition = INVALID_POSITION;
	private boolean swiping;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View row, int position, long id) {
				if (!swipeOpenOnLongPress || !revealsLeft()) {
					return false;
				}
				open(row);
				return true;
			}
		});
	}

	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
	}

	public void setSwipeActionLeft(int swipeActionLeft) {
		this.swipeActionLeft = swipeActionLeft;
	}

	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	public void setAnimationTime(long animationTime) {
		this.animationTime = animationTime;
	}

	public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
		this.swipeOpenOnLongPress = swipeOpenOnLongPress;
	}

	/** Slides every open row back. */
	public void closeOpenedItems() {
		for (int i = 0; i < getChildCount(); i++) {
			slide(getChildAt(i), false);
		}
	}

	/** Called by the adapter for each row it binds: a reused row is shown closed. */
	public void recycle(View row, int position) {
		ViewGroup group = (ViewGroup) row;
		// The position argument is ignored and every reused row is shown closed, unlike the
		// library, which keeps track of open positions and restores a reused row to its open or
		// closed state.
		group.getChildAt(group.getChildCount() - 1).setTranslationX(0);
		group.getChildAt(0).setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return trackSwipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return trackSwipe(ev) || super.onTouchEvent(ev);
	}

	/** Follows one gesture; true once it is a left swipe that this list takes over. */
	private boolean trackSwipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			swiping = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!swiping && revealsLeft() && downPosition != INVALID_POSITION
					&& downX - ev.getX() > touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
				swiping = true;
			}
			return swiping;
		case MotionEvent.ACTION_UP:
			if (swiping) {
				swiping = false;
				open(getChildAt(downPosition - getFirstVisiblePosition()));
				return true;
			}
			return false;
		default:
			return swiping;
		}
	}

	private boolean revealsLeft() {
		return swipeMode == SWIPE_MODE_LEFT && swipeActionLeft == SWIPE_ACTION_REVEAL;
	}

	private void open(View row) {
		if (row != null) {
			slide(row, true);
		}
	}

	private void slide(View row, boolean open) {
		ViewGroup group = (ViewGroup) row;
		View front = group.getChildAt(group.getChildCount() - 1);
		group.getChildAt(0).setVisibility(open ? View.VISIBLE : View.INVISIBLE);
		front.animate().translationX(open ? offsetLeft - front.getWidth() : 0).setDuration(animationTime);
	}
}
