package com.mivorio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

/**
 * Stand-in for the dashboard grid layout, which no registry serves: a two-column grid of its
 * children.
 */
public class ScrollableDashboardLayout extends GridLayout {
	public ScrollableDashboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setColumnCount(2);
	}
}
