package com.qi.gsmobileqijian.launcher.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.qi.gsmobileqijian.launcher.data.Constants;

import java.io.File;

/**
 * Pictures the device puts in its override folder; null where it has none.
 */
public class ImageUtils {
	public static Drawable getBackground(Context context, int index) {
		return getShortcutIconFromSys(context, "launcher_bg" + index + ".png");
	}

	public static Drawable getShortcutIconFromSys(Context context, String icon) {
		File file = new File(Constants.PATH_SYSTEM_ETC + icon);
		if (!file.isFile()) {
			return null;
		}
		return Drawable.createFromPath(file.getPath());
	}
}
