/*
 * Walks view trees depth first. addLayout descends through ViewGroups until it meets an
 * iLinearLayout, records it as one CellViews and goes no deeper. fillCellViews then searches that
 * cell's subtree for its button, icons and text. Results accumulate across calls, so one instance
 * collects the cells of every layout passed to it.
 */
package com.qi.gsmobileqijian.launcher.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.qi.gsmobileqijian.launcher.data.CellViews;
import com.qi.gsmobileqijian.launcher.view.iLinearLayout;

import java.util.ArrayList;

/**
 * Collects the home-screen cells (iLinearLayout) of the layouts it is given, in tree order.
 */
public class LayoutTraverserUtil {
	private ArrayList<CellViews> mCellViewsList = new ArrayList<CellViews>();

	public void addLayout(ViewGroup layout) {
		// A cell nested inside another cell is never recorded, because a cell's subtree is used
		// only to fill its views.
		if (layout instanceof iLinearLayout) {
			CellViews cellViews = new CellViews();
			cellViews.iLayout = (iLinearLayout) layout;
			fillCellViews(cellViews, layout);
			mCellViewsList.add(cellViews);
			return;
		}
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			if (child instanceof ViewGroup) {
				addLayout((ViewGroup) child);
			}
		}
	}

	private void fillCellViews(CellViews cellViews, ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// ImageButton is tested first because it is an ImageView subclass; otherwise it would
			// be taken as an icon.
			if (child instanceof ImageButton) {
				cellViews.imgView = (ImageButton) child;
			} else if (child instanceof ImageView) {
				// The first plain ImageView is the icon and the second the inset; e.g. with three
				// in tree order, the third is dropped.
				if (cellViews.iconView == null) {
					cellViews.iconView = (ImageView) child;
				} else if (cellViews.insetView == null) {
					cellViews.insetView = (ImageView) child;
				}
			} else if (child instanceof TextView) {
				// Only the first TextView in tree order is kept.
				if (cellViews.textView == null) {
					cellViews.textView = (TextView) child;
				}
			} else if (child instanceof ViewGroup) {
				// Other groups are searched into the same CellViews, so views at any depth inside
				// the cell count.
				fillCellViews(cellViews, (ViewGroup) child);
			}
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<CellViews> getCellViewsList() {
		return mCellViewsList;
	}
}
