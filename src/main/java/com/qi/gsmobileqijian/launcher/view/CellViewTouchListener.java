/*
 * Fades a cell to half opacity on press and back to full on release or cancel, each fade over 100
 * ms. Returning false leaves the event to the view, so its click still fires.
 */
package com.qi.gsmobileqijian.launcher.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Fades a home-screen cell while it is pressed; the click itself still happens.
 */
public class CellViewTouchListener implements View.OnTouchListener {
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			fade(view, 1.0f, 0.5f);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			fade(view, 0.5f, 1.0f);
			break;
		}
		return false;
	}

	private void fade(View view, float from, float to) {
		AlphaAnimation animation = new AlphaAnimation(from, to);
		animation.setDuration(100);
		// setFillAfter keeps the end alpha, so the cell stays faded until release. clearAnimation
		// first stops any running fade, so fades never overlap.
		animation.setFillAfter(true);
		view.clearAnimation();
		view.startAnimation(animation);
	}
}
