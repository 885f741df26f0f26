/*
 * Plain mutable record for one grid cell: index, title, two numeric type codes, package and class
 * names, image names and colour, with defaults.
 */
package com.qi.gsmobileqijian.launcher.data;

public class CellInfo {
	public int index = -1;
	public String title = null;
	public int type = 0;
	public int mtype = 0;
	public String packageName = null;
	public String className = null;
	public String icon = null;
	public String illustration = null;
	public String backgroundPic = null;
	public String backgroundColour = null;
	public String portrait = "false";
	public String enTitleString = null;
}
