/*
 * Describes a local file for display by its File, its lowercase extension, a FileType code and its
 * size in megabytes. Both static getFileExtroInfo factories build an instance; the Uri version
 * first resolves the Uri to a path with ImageSaveUtil. The type code selects an icon through
 * FileInfo, and equality compares file paths.
 */
package com.evrinor.web.model.ResponseModel.material;

import android.content.Context;
import android.net.Uri;

import com.evrinor.web.util.ImageSaveUtil;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import com.evrinor.web.model.ResponseModel.onlinefile.FileType;

import java.io.File;
import java.io.Serializable;

public class LocalFileExtraInfo implements FileType, Serializable {

	private float fileSizeWithMB;

	public float getFileSizeWithMB() {
		return fileSizeWithMB;
	}

	public void setFileSizeWithMB(float fileSizeWithMB) {
		this.fileSizeWithMB = fileSizeWithMB;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	private File file;

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	private int fileType;

	public String getDat() {
		return dat;
	}

	public void setDat(String dat) {
		this.dat = dat;
	}

	private String dat;

	/**
	 * Turns the Uri into a filesystem path with ImageSaveUtil, then classifies the resulting File
	 * exactly as the File overload does.
	 */
	public static LocalFileExtraInfo getFileExtroInfo(Context context, Uri uri) {
		System.out.println("getFileExtroInfo uri:" + uri);
		File file = new File(new ImageSaveUtil(context).getPathFromUri(uri));
		return getFileExtroInfo(file);
	}

	public static LocalFileExtraInfo getFileExtroInfo(File file) {
		String filePath = file.getPath();
		// Takes the text after the last dot and lowercases it; with no dot, lastIndexOf returns
		// -1, so the whole path becomes the suffix, e.g. "/a/readme" stays "/a/readme" and ends as
		// TYPE_UNKOWN.
		String suffix = filePath.substring(filePath.lastIndexOf(".") + 1).toLowerCase();

		int fileType = TYPE_UNKOWN;

		if (isImageType(suffix)) {
			fileType = TYPE_IMAGE;
		} else if (isVideoType(suffix)) {
			fileType = TYPE_VIDEO;
		} else if (suffix.equals("xls") || suffix.equals("xlsx")) {
			fileType = TYPE_EXCEL;
		} else if (suffix.equals("pdf")) {
			fileType = TYPE_PDF;
		} else if (suffix.equals("txt")) {
			fileType = TYPE_TXT;
		} else if (suffix.equals("doc") || suffix.equals("docx")) {
			fileType = TYPE_WORD;
		} else if (suffix.contains("ppt") || suffix.contains("pot")){
			fileType = TYPE_PPT;
		}
		// length() is a long, so the first division truncates to whole kilobytes before the float
		// division: 1,572,864 bytes gives 1536 / 1024.0 = 1.5, and any file under 1024 bytes gives
		// 0.
		float fileszie = file.length() / 1024 / 1024.0f;
		LocalFileExtraInfo info = new LocalFileExtraInfo();
		info.setFileSizeWithMB(fileszie);
		System.out.println("intent file size:"+file.length());
		info.setFileType(fileType);
		info.setFile(file);
		info.setDat(suffix);
		return info;
	}

	/**
	 * 根据文件类型获取图标
	 */
	public int getDrawableResourceIdWithType() {

		return FileInfo.getDrawableResourceIdWithType(fileType);
	}

	private static final String[] MIME_IMAGES = {"bmp", "gif", "jpe", "jpeg", "jpg", "png", "svg"};
	private static final String[] MIME_VIDEO = {"flv", "mp4", "m3u8", "ts", "3gp", "mov", "avi", "wmv", "movie"};

	public static boolean isImageType(String type) {
		boolean ret = false;
		for (String _type : MIME_IMAGES) {
			// The argument must already be lowercase, because only the table entry is lowercased
			// before the exact comparison.
			if (_type.toLowerCase().equals(type)) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	public static boolean isVideoType(String type) {
		boolean ret = false;
		for (String _type : MIME_VIDEO) {
			if (_type.toLowerCase().equals(type)) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * 按文件路径判断是否相等
	 */
	@Override
	public boolean equals(Object obj) {

		// Returns false when this object has no file or obj is another type, so two instances that
		// both lack a file are never equal.
		if ( getFile() == null || !(obj instanceof LocalFileExtraInfo)) return false;

		File file = ((LocalFileExtraInfo) obj).getFile();
		if (file != null) {
			return getFile().getPath().equals(file.getPath());
		}
		return false;
	}
}
