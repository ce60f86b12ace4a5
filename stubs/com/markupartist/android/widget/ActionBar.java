package com.markupartist.android.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the action bar widget, with the members the app calls: a horizontal bar
 * holding a home button and a title.
 */
public class ActionBar extends LinearLayout implements View.OnClickListener {
	final ImageButton home;
	final TextView title;
	Intent homeIntent;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		home = new ImageButton(context);
		home.setVisibility(GONE);
		home.setOnClickListener(this);
		addView(home);
		title = new TextView(context);
		addView(title);
	}

	/** Sets the title from a string resource. */
	public void setTitle(int resId) {
		title.setText(resId);
	}

	/** Creates a new action. */
	public Action newAction() {
		return new Action();
	}

	/** Shows the home button for the action. */
	public void setHomeAction(Action action) {
		home.setImageResource(action.icon);
		homeIntent = action.intent;
		home.setVisibility(VISIBLE);
	}

	public void b() {
	}

	public void c() {
	}

	public void c(int visibility) {
	}

	public void e() {
	}

	@Override
	public void onClick(View v) {
		if (homeIntent != null)
			getContext().startActivity(homeIntent);
	}

	public static class Action {
		int icon;
		Intent intent;

		public Action setIcon(int icon) {
			this.icon = icon;
			return this;
		}

		public Action setIntent(Intent intent) {
			this.intent = intent;
			return this;
		}
	}
}
