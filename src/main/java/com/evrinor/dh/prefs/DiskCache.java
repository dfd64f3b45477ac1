/*
 * Maps a string key to a file under a cache folder and fills that file from a URL when it is
 * missing. The folder starts as the app's internal files directory. The file name is either the
 * key itself or its MD5 in lowercase hex, chosen by useMd5Key. isCached, getCacheFilePath and
 * downloadIfAbsent all build the same path from the current cachePath and flag, so changing either
 * between calls points them at different files.
 */
package com.evrinor.dh.prefs;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DiskCache {

	private static final String TAG = DiskCache.class.getSimpleName();

	private String cachePath = null;
	/**
	 * getCacheKey unboxes this, so it must be non-null before any key is made.
	 */
	private Boolean useMd5Key = null;

	private Context context = null;

	public DiskCache(final Context context, Boolean useMD5) {
		this.context = context;
		setUseMd5Key(useMD5);
		cachePath = this.context.getFilesDir().getAbsolutePath();
	}

	public DiskCache(final Context context) {
		this(context, true);
	}

	public void setUseMd5Key(Boolean useMD5) {
		this.useMd5Key = useMD5;
	}

	public static String md5(String string) {
		String cacheKey = null;
		try {
			MessageDigest mDigest = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so the same key could hash differently
			// under another default.
			mDigest.update(string.getBytes());
			byte[] md5Bytes = mDigest.digest();
			cacheKey = bytesToHex(md5Bytes);
		} catch (NoSuchAlgorithmException e) {
			// Fallback when MD5 is unavailable: the decimal hashCode, which can carry a leading
			// minus sign.
			cacheKey = String.valueOf(string.hashCode());
		}

		Log.i(TAG, "cacheKey:" + cacheKey);
		return cacheKey;
	}

	public String getCacheKey(String url) {
		String cacheKey = useMd5Key ? md5(url) : url;
		return cacheKey;
	}

	private static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// The 0xFF mask turns the signed byte into 0..255. For example, byte -1 gives "ff" and
			// byte 10 gives "a", padded to "0a", so 16 digest bytes always give 32 characters.
			String hex = Integer.toHexString(0xFF & bytes[i]);
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	public void setCachePath(String cachePath) {
		this.cachePath = cachePath;
		// Unlike the constructor's default path, a path set here is created on disk if it does not
		// exist.
		FileUtils.createFolder(this.cachePath);
		Log.i(TAG, "PATH:" + this.cachePath);
	}

	public String getCacheFilePath(String data) {
		String cacheKey = getCacheKey(data);
		return cachePath + File.separator + cacheKey;
	}

	/**
	 * Checks only that the file exists. A partly written download left by a killed process also
	 * counts as cached.
	 */
	public Boolean isCached(String data) {
		String cacheKey = getCacheKey(data);
		File diskCacheFile = new File(cachePath, cacheKey);

		Log.i(TAG, "data:" + data + "|isExists:" + diskCacheFile.exists() + "|path:"
				+ cachePath + "|key:" + cacheKey);

		return diskCacheFile.exists();
	}

	public Boolean downloadIfAbsent(final String data, final String url) {
		String cacheKey = getCacheKey(data);
		File diskCacheFile = new File(cachePath, cacheKey);

		// An existing file that is not writable is downloaded again and overwritten.
		if (diskCacheFile.exists() && diskCacheFile.canWrite()) {
			// file already exists
			Log.i(TAG, "FILE exists!");
			return true;
		} else {
			return downloadToFile(url, diskCacheFile);
		}
	}

	private boolean downloadToFile(String url, File filename) {

		HttpURLConnection urlConnection = null;
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		FileOutputStream fileOutputStream = null;

		try {
			Log.i(TAG, "downloadUrlToStream url:" + url + "|filename:"
					+ filename.getAbsolutePath());

			urlConnection = (HttpURLConnection) new URL(url).openConnection();
			in = new BufferedInputStream(urlConnection.getInputStream(),
					BUFFER_SIZE);
			fileOutputStream = new FileOutputStream(filename);
			out = new BufferedOutputStream(fileOutputStream, BUFFER_SIZE);

			int b;
			// Copies one byte per call; the 8 KB buffers on both sides keep this from touching the
			// network or disk for every byte.
			while ((b = in.read()) != -1) {
				out.write(b);
			}

			Log.i(TAG, "downloadUrlToStream TRUE");

			// The finally block still runs before the caller sees true, closing every stream.
			return true;

		} catch (final Exception e) {

			Log.e(TAG, "Error in downloadBitmap - " + e);

		} finally {

			if (urlConnection != null) {
				urlConnection.disconnect();
			}

			try {
				if (out != null) {
					// out is closed before fileOutputStream so its buffered bytes are flushed into
					// the file first.
					out.close();
				}
				if (in != null) {
					in.close();
				}
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (final IOException e) {
			}
		}

		// Reached only after an exception. If the output file was opened, the partial file is
		// deleted so isCached won't report it.
		if (fileOutputStream != null) {
			filename.delete();
		}
		return false;

	}

	private static final int BUFFER_SIZE = 8 * 1024;

}
