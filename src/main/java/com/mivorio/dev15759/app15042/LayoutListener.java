/*
 * Registered on the list's ViewTreeObserver, it acts on the first layout pass only and judges from
 * the laid-out rows.
 */
package com.mivorio.dev15759.app15042;

import android.view.ViewTreeObserver;
import android.widget.ListView;

/**
 * After the list's first layout, adds the footer ad when not every row fits on the screen.
 */
public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final Audio734 activity;

	public LayoutListener(Audio734 audio734) {
		activity = audio734;
	}

	@Override
	public void onGlobalLayout() {
		ListView list = activity.getListView();
		// Removed at once, so later layouts, including the one the footer itself causes, cannot
		// add a second footer.
		list.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		int shown = list.getChildCount();
		// Either some items have no child view yet, or the last child's bottom edge lies below the
		// list's height.
		if (shown < list.getCount() || shown > 0 && list.getChildAt(shown - 1).getBottom() > list.getHeight())
			activity.addFooterAdView();
	}
}
