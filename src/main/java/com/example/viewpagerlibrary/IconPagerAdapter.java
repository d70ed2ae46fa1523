package com.example.viewpagerlibrary;

/**
 * IconPagerAdapter:
 * Adapter to be used with CirclePageIndicator in order to place a title string
 * or an icon above each circle.
 */
public interface IconPagerAdapter {
	/**
	 * Get icon representing the page at {@code index} in the adapter.
	 */
	int getIconResId(int index);

	// From PagerAdapter
	/**
	 * Return the number of views available.
	 */
	int getCount();
}
