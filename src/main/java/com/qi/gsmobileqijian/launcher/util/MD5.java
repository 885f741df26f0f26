package com.qi.gsmobileqijian.launcher.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5 {
	/** True only when the file exists and its MD5 in hex is md5, case aside. */
	public static boolean checkMd5(String md5, String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return false;
		}
		try (InputStream in = new FileInputStream(file)) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0) {
				digest.update(buffer, 0, count);
			}
			return String.format("%032x", new BigInteger(1, digest.digest())).equalsIgnoreCase(md5);
		} catch (Exception e) {
			return false;
		}
	}
}
