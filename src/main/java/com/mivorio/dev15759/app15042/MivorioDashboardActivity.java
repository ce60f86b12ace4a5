/*
 * Home screen that launches activities from a ScrollableDashboardLayout of buttons. Each button's
 * index among the layout's children picks the class name at that index in the activity_classes
 * array. On create it can replace the background bitmap layer with a copy scaled to the screen
 * width or height, keeping the image's aspect ratio. On destroy it walks the view tree to detach
 * background callbacks and empty each group. Other screens reach it through createIntent.
 */
package com.mivorio.dev15759.app15042;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.mivorio.widget.ScrollableDashboardLayout;
import com.markupartist.android.widget.ActionBar;

import junit.framework.Assert;

public class MivorioDashboardActivity extends Activity implements
		View.OnClickListener {

	private boolean scaleBackground = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mivorio_dashboard);

		if (scaleBackground) {		
			// Scale the background image
			LayerDrawable backgroundLayers = (LayerDrawable) findViewById(R.id.dashboard_layout).getBackground();
			BitmapDrawable backgroundDrawable = (BitmapDrawable) backgroundLayers.findDrawableByLayerId(R.id.dashboard_background_image_layer);
			int backgroundGravity = backgroundDrawable.getGravity();
			// A gravity counts as filling only when every bit of the fill constant is set; width
			// takes priority when both are set.
			boolean fillWidth = (backgroundGravity  & Gravity.FILL_HORIZONTAL) == Gravity.FILL_HORIZONTAL;
			boolean fillHeight = (backgroundGravity  & Gravity.FILL_VERTICAL) == Gravity.FILL_VERTICAL;
			
			if (fillWidth) {
				// Fill screen width first then fill in remaining height using background aspect ratio to maintain it's uniformity
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				int containerWidth = metrics.widthPixels;
				float intrinsicWidth = backgroundDrawable.getIntrinsicWidth();
				// Example: a 480x800 image on a 720-pixel-wide screen gives newHeight = 800 * 720
				// / 480 = 1200.
				int newHeight = (int)((float)backgroundDrawable.getIntrinsicHeight() * containerWidth / intrinsicWidth);
				setScaledBackground(backgroundLayers, backgroundDrawable.getBitmap(), containerWidth, newHeight, backgroundGravity);
			}
			else if (fillHeight) {
				// Fill screen height first then fill in remaining width using background aspect ratio to maintain it's uniformity
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				int actionBarHeight = (int)getResources().getDimension(R.dimen.actionbar_height); 
                // The action bar height is subtracted first. Example: a 1280-pixel screen with a
                // 96-pixel bar gives 1184, and a 480x800 image then gets width 480 * 1184 / 800 =
                // 710 after truncation.
                int containerHeight = metrics.heightPixels - actionBarHeight;
				int newWidth = (int)((float)backgroundDrawable.getIntrinsicWidth() * containerHeight / backgroundDrawable.getIntrinsicHeight());
				setScaledBackground(backgroundLayers, backgroundDrawable.getBitmap(), newWidth, containerHeight, backgroundGravity);
			}
		}
		
		// GINGERBREAD_MR1 is API level 10, so the custom transition applies only on that level and
		// below.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) 
			// Custom back/home transitions up to API level 10, default after that
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right); // Custom animation on activity back or home
		
		final ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		if (actionBar != null) {
            actionBar.e();
            actionBar.setHomeAction(actionBar.newAction()
                .setIcon(R.drawable.ic_title_home_default)
                .setIntent(null));
            actionBar.c();
            actionBar.b();
		}	
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	    // Requires RootView to exist; releaseViews dereferences its argument without a null check.
	    releaseViews(this.findViewById(R.id.RootView));
		System.gc();
	}
	
	/**
	 * Depth-first: each child is released before its parent group calls removeAllViews, so no
	 * descendant is skipped.
	 */
	private void releaseViews(View view) {
	    if (view.getBackground() != null) {
	        view.getBackground().setCallback(null);  
	    }
	    if (view instanceof ViewGroup) {
	        for (int i =0 ; i < ((ViewGroup)view).getChildCount() ; i++) { 
	            releaseViews(((ViewGroup)view).getChildAt(i));
	        }
	        ((ViewGroup)view).removeAllViews();
	    }
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d = null;
		switch (id) {
		case (0):
			try {
				d = DialogFactory.createDialog(this);
			} catch (PackageManager.NameNotFoundException e) {
			}
			break;
		default:
			d = super.onCreateDialog(id);
			break;
		}

		return d;
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.default_options_menu, menu);
        return true;
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        switch (item.getItemId()) {
		case R.id.about:
			showDialog(0);
			break;
		case R.id.actionbar_item_home:
			int actionBarHeight = (int)getResources().getDimension(R.dimen.actionbar_height); 
			Toast toast = Toast.makeText(this, R.string.dashboard_home_msg, Toast.LENGTH_LONG);
			// Places the toast at the top left, 5 pixels in and 5 pixels below the action bar.
			toast.setGravity(Gravity.TOP | Gravity.LEFT, 5, 5 + actionBarHeight);
			toast.show();
			retVal = true;
			break;
		default:
            retVal = super.onOptionsItemSelected(item);
            break;
        }
        
        return retVal;
    }

	@Override
	public void onClick(View v) {

		String packageName = getPackageName();
		
		// Only buttons placed directly inside the dashboard layout launch anything.
		if (v instanceof Button && v.getParent() instanceof ScrollableDashboardLayout) {
			Resources res = getResources();
			String[] activityTitles = res.getStringArray(R.array.activity_titles);
			String[] activityClasses = res.getStringArray(R.array.activity_classes); // activities to launch
			
			ScrollableDashboardLayout layout = (ScrollableDashboardLayout) findViewById(R.id.dashboard_layout);
			int position = layout.indexOfChild(v); // find out what position this view is based on the container
			// assertTrue throws AssertionFailedError when the index is past the end of
			// activity_classes.
			Assert.assertTrue("Calculated item position too large for number of items in activity_classes array.", position < activityClasses.length);
			if (position < activityClasses.length) { // set a maximum upper bound on some level of paranoia
				// Array entries are class names relative to the application's package name, joined
				// with a dot.
				String className = packageName + "." + activityClasses[position];
				try {
					Class<?> clazz = Class.forName(className);
					Intent intent = new Intent(this, clazz);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
					startActivity(intent);
				} catch (ClassNotFoundException e) {
					// Couldn't find the activity
				}
			}
		}
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP returns to an existing dashboard and finishes the activities above
	 * it, rather than stacking a new copy.
	 */
	public static Intent createIntent(Context context){
		Intent i= new Intent(context, MivorioDashboardActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return i;
	}
	
	/**
	 * Builds a filtered scaled copy of the bitmap, keeps the old gravity, and swaps it into the
	 * same layer. A null copy leaves the background unchanged.
	 */
	private void setScaledBackground(final LayerDrawable layers, final Bitmap bitmap, final int width, final int height, final int gravity) {
		Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		if (newBitmap != null) {
			BitmapDrawable newBackgroundDrawable = new BitmapDrawable(getResources(), newBitmap);
			newBackgroundDrawable.setGravity(gravity);
			layers.setDrawableByLayerId(R.id.dashboard_background_image_layer, newBackgroundDrawable);
		}
	}
}
