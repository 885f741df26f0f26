/*
 * Groups the widgets that make up one cell so they can be passed around together; every field
 * starts null until assigned.
 */
package com.qi.gsmobileqijian.launcher.data;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.qi.gsmobileqijian.launcher.view.iLinearLayout;

public class CellViews {
	public iLinearLayout iLayout = null;
	public ImageView iconView = null;
	public ImageView insetView = null;
	public ImageButton imgView = null;
	public TextView textView = null;
}
