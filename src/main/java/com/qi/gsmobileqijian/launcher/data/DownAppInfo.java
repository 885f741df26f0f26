/*
 * Holds a download's url, md5 string and type, all initially null.
 */
package com.qi.gsmobileqijian.launcher.data;

public class DownAppInfo {
	
	public String url;
	public String md5;

	
	public String type;
}
