/*
 * One category's data: its headlines, position, type and the cells it holds.
 */
package com.qi.gsmobileqijian.launcher.data;

import java.util.ArrayList;

public class Category {
	public String headline;
	public String enHeadlineString;
	public int position;
	public int type;
	public ArrayList<CellInfo> cellInfoList;
}
