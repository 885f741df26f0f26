/*
 * Holds an update's url, integer version, md5 string and type.
 */
package com.qi.gsmobileqijian.launcher.data;

public class UpdateInfo {

	public String url;
	public int	version;
	public String md5;

	
	public String type;
}
