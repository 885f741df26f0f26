/*
 * Plain mutable holder for one app entry: icon, package, title, intent, system flag and screen and
 * cell indexes that default to -1.
 */
package com.qi.gsmobileqijian.launcher.data;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class ApplicationInfo {
	
	public Drawable iconView;
	public String pkg;
	public String title;
	public Intent intent;
	public boolean fromsystem = false;
	public int screenIndex = -1;
	public int cellIndex = -1;
	public String bg = null;
	public String icon = null;
	public String portrait = "false";
	public String enTitleString;

}
