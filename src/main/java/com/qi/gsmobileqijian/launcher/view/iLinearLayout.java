/*
 * LinearLayout subtype with no added behaviour; LayoutTraverserUtil uses its class to recognise a
 * cell's root.
 */
package com.qi.gsmobileqijian.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A home-screen cell.
 */
public class iLinearLayout extends LinearLayout {
	public iLinearLayout(Context context) {
		super(context);
	}

	public iLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
