/*
 * Gives the local copy of an audio file under Constants.FILE_PATH. When a non-empty copy is
 * already there, it answers at once on the caller's thread; otherwise it downloads on a new thread
 * into a ".part" file and renames that into place only after the full body is copied. The
 * download's onSucceed or onFail is posted to the main looper. The id the caller passes in comes
 * back unchanged with the path.
 */
package cn.talraro.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Gives the local copy of an audio file in Constants.FILE_PATH, downloading it first when it is
 * not there. Results reach the listener on the main thread.
 */
public class DownLoadUtil {

	public interface OnDownloadListener {
		void onSucceed(String path, int id);

		void onFail(String error);
	}

	private static DownLoadUtil instance;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized DownLoadUtil getInstance() {
		if (instance == null) {
			instance = new DownLoadUtil();
		}
		return instance;
	}

	public void getFilePath(Context context, final String url, String fileName, final int id,
			final OnDownloadListener listener) {
		final File file = new File(Constants.FILE_PATH, fileName);
		// A zero-length file counts as missing, so an empty leftover is fetched again. This branch
		// calls the listener directly on the calling thread, not through the handler.
		if (file.exists() && file.length() > 0) {
			listener.onSucceed(file.getPath(), id);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				String error = null;
				File part = new File(file.getPath() + ".part");
				try {
					file.getParentFile().mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new Exception("HTTP " + conn.getResponseCode() + " " + url);
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(part);
					try {
						Utils.copyStream(in, out);
					} finally {
						in.close();
						out.close();
					}
					// Renaming only after the whole body is copied keeps a partial download from
					// ever passing the exists-and-non-empty check above.
					if (!part.renameTo(file)) {
						throw new Exception("rename failed: " + file);
					}
				} catch (Exception e) {
					// Any failure here (a non-200 status, a timeout, an I/O error or a failed
					// rename) drops the partial file and reports the exception's toString.
					part.delete();
					error = e.toString();
				}
				final String result = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result == null) {
							listener.onSucceed(file.getPath(), id);
						} else {
							listener.onFail(result);
						}
					}
				});
			}
		}.start();
	}
}
