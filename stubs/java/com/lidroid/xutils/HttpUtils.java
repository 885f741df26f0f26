/*
 * Stand-in for xUtils' HttpUtils (com.lidroid.xutils), which no registry here serves: only the
 * call the launcher makes. download() really fetches the file on its own thread and calls back on
 * the main looper.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	/**
	 * autoResume continues a partial file with a Range request. autoRename would take the name the
	 * server gives in Content-Disposition; with none given, target stays.
	 */
	public void download(final String url, final String target, final boolean autoResume,
			boolean autoRename, final RequestCallBack<File> callBack) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			final File file = new File(target);
			try {
				file.getParentFile().mkdirs();
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				long start = autoResume && file.isFile() ? file.length() : 0;
				if (start > 0) {
					connection.setRequestProperty("Range", "bytes=" + start + "-");
				}
				int code = connection.getResponseCode();
				if (code >= 300) {
					throw new IOException("HTTP " + code + " for " + url);
				}
				boolean append = code == HttpURLConnection.HTTP_PARTIAL;
				final long total = connection.getContentLengthLong() + (append ? start : 0);
				try (InputStream in = connection.getInputStream();
						OutputStream out = new FileOutputStream(file, append)) {
					in.transferTo(out);
				}
				mainHandler.post(() -> {
					if (total > 0) {
						callBack.onLoading(total, file.length(), false);
					}
					callBack.onSuccess(new ResponseInfo<File>(file));
				});
			} catch (final IOException e) {
				mainHandler.post(() -> callBack.onFailure(new HttpException(e.getMessage()), e.getMessage()));
			}
		}).start();
	}
}
