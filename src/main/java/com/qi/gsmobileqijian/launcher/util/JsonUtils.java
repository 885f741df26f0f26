package com.qi.gsmobileqijian.launcher.util;

import com.google.gson.Gson;

public class JsonUtils {
	/**
	 * Parses with a new Gson per call; Gson returns null for empty input.
	 */
	public static <T> T object(String json, Class<T> clazz) {
		return new Gson().fromJson(json, clazz);
	}
}
