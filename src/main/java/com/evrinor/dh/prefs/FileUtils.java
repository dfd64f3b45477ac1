/*
 * Static helpers for folders under a path: creating them, measuring their size and clearing them.
 * Also reads and writes UTF-8 text files, finds the external storage path and checks file names.
 * clearFolder and getFolderBytes walk the tree recursively.
 */
package com.evrinor.dh.prefs;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class FileUtils {

	public final static String TAG = FileUtils.class.getSimpleName();

	public static void createFolder(final String path) {

		System.out.println("CreateFolder video:" + path);
		final File dbPathFile = new File(path);
		if (!dbPathFile.exists()) {
			System.out.println("!dbPathFile.exists()");

			final boolean mkDir = dbPathFile.mkdirs();
			if (mkDir) {

				System.out.println("success dbPathFile.exists()");
			}
		}
	}

	/**
	 * 获取SDCard路径
	 */
	public static String getExternalStoragePath() {
		// A read-only mount is not MEDIA_MOUNTED, so it also yields null.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		File sdDir = sdCardExist ? Environment.getExternalStorageDirectory()
				: null;
		return sdDir == null ? null : sdDir.toString();
	}

	public static long getFolderSize(java.io.File file) {
		long size = 0;
		File[] fileList = file.listFiles();

		Log.i(TAG, "file:" + file.getAbsolutePath());
		// Expects a listable directory, since the array from listFiles is used without a null
		// check.
		for (int i = 0; i < fileList.length; i++) {
			if (fileList[i].isDirectory()) {
				size = size + getFolderBytes(fileList[i]);

			} else {
				size = size + fileList[i].length();

			}
			Log.i(TAG, "size:" + size);
		}
		Log.i(TAG, "size M:" + size / (1024 * 1024));
		// Integer division truncates to whole MiB. For example, 3,000,000 bytes gives 2.
		return size / (1024 * 1024);
	}

	private static long getFolderBytes(File file) {
		long size = 0;
		File[] fileList = file.listFiles();
		for (File f : fileList) {
			size = size + (f.isDirectory() ? getFolderBytes(f) : f.length());
		}
		return size;
	}

	public static void clearFolder(String filePath, boolean deleteDir,
			boolean delHalf) {
		// deleteDir true:清空文件夹后，删除文件夹 false:只清空文件夹
		// delHalf true:删除文件夹下一半的文件
		if (TextUtils.isEmpty(filePath))
			return;

		File file = new File(filePath);
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			int loopLen = files.length;
			if (delHalf)
				loopLen = loopLen / 2;
			for (int i = 0; i < loopLen; i++) {
				clearFolder(files[i].getAbsolutePath(), deleteDir, delHalf);
			}
		}

		// Plain files are always deleted. A folder goes only when deleteDir is set and it is empty
		// after clearing, so a half-cleared folder survives.
		if (deleteDir || !file.isDirectory()) {
			if (!file.isDirectory()) {
				file.delete();
			} else if (file.listFiles().length == 0) {
				file.delete();
			}
		}
	}

	/** The text of dir/name, or "" when it can't be read. */
	public static String readFile(String dir, String name) {
		File file = new File(dir, name);
		// Sized from the length at this moment. A missing file or one that shrinks before reading
		// throws an IOException, so the method returns "".
		byte[] bytes = new byte[(int) file.length()];
		try (java.io.DataInputStream in = new java.io.DataInputStream(new java.io.FileInputStream(file))) {
			in.readFully(bytes);
			return new String(bytes, "UTF-8");
		} catch (java.io.IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** Writes head followed by content to dir/name (UTF-8), creating dir; false when it fails. */
	public static Boolean writeFile(String head, String content, String dir, String name) {
		createFolder(dir);
		// Overwrites any existing file rather than appending.
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(new File(dir, name))) {
			out.write((head + content).getBytes("UTF-8"));
			return true;
		} catch (java.io.IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** True when the name holds a character a file name can't have: \ / : * ? < > | */
	public static boolean hasIllegalChar(String name) {
		// The four backslashes in source become two in the regex, matching one literal backslash.
		return name.matches(".*[\\\\/:*?<>|].*");
	}
}
