package com.qi.gsmobileqijian.launcher.data;

public class Constants {
	/** The device's override folder for default_category.xml and launcher_cfg.xml. */
	public static final String PATH_SYSTEM_ETC = "/system/etc/";
}
