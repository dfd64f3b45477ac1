/*
 * Describes an app version record: a download URL, TermialType, update time, detail text, the
 * IsPrompt and MandatoryUpgrade ints, VerId, a version string, a boxed SystemTime, an MD5 string
 * and a file version. It can be built empty or through a nine-argument constructor, and its
 * toString prints most but not all fields.
 */
package com.evrinor.web.model.ResponseModel;

import java.io.Serializable;

public class AppVersion implements Serializable {
	/**
	 * Fixed at 1L, so Java serialization keeps reading earlier serialized copies after compatible
	 * field changes. Added fields then read back as their defaults.
	 */
	private static final long serialVersionUID = 1L;
	private String DownloadUrl;
	private String TermialType;
	private String UpdateTime;
	private String VersionDetail;
	private int IsPrompt;
	private int VerId;
	private String Version;
	/**
	 * A boxed Long, so it is null after the no-argument constructor, and unboxing it into a long
	 * then throws NullPointerException.
	 */
	private Long SystemTime;
	private String MD5;
	private String FileVersion;
	private int MandatoryUpgrade;

	public int getMandatoryUpgrade() {
        return MandatoryUpgrade;
    }

    public void setMandatoryUpgrade(int mandatoryUpgrade) {
        MandatoryUpgrade = mandatoryUpgrade;
    }

    public AppVersion() {
	}
	
	/**
	 * Leaves IsPrompt and MandatoryUpgrade at 0; callers must set them afterwards when needed.
	 */
	public AppVersion(String downloadUrl, String termialType, String updateTime, String versionDetail, int verId,
			String version, Long systemTime, String mD5, String fileVersion) {
		super();
		DownloadUrl = downloadUrl;
		TermialType = termialType;
		UpdateTime = updateTime;
		VersionDetail = versionDetail;
		VerId = verId;
		Version = version;
		SystemTime = systemTime;
		MD5 = mD5;
		FileVersion = fileVersion;
	}

	public int getIsPrompt() {
		return IsPrompt;
	}
	public void setIsPrompt(int isPrompt) {
		IsPrompt = isPrompt;
	}
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	public String getDownloadUrl() {
		return DownloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		DownloadUrl = downloadUrl;
	}
	public String getTermialType() {
		return TermialType;
	}
	public void setTermialType(String termialType) {
		TermialType = termialType;
	}
	public String getUpdateTime() {
		return UpdateTime;
	}
	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}
	public String getVersionDetail() {
		return VersionDetail;
	}
	public void setVersionDetail(String versionDetail) {
		VersionDetail = versionDetail;
	}
	public int getVerId() {
		return VerId;
	}
	public void setVerId(int verId) {
		VerId = verId;
	}
	public String getVersion() {
		return Version;
	}
	public void setVersion(String version) {
		Version = version;
	}
	public Long getSystemTime() {
		return SystemTime;
	}
	public void setSystemTime(Long systemTime) {
		SystemTime = systemTime;
	}
	public String getMD5() {
		return MD5;
	}
	/**
	 * The parameter is named md, and it is stored into MD5 as given with no format check.
	 */
	public void setMD5(String md) {
		MD5 = md;
	}
	public String getFileVersion() {
		return FileVersion;
	}
	public void setFileVersion(String fileVersion) {
		FileVersion = fileVersion;
	}

	@Override
	public String toString() {
		// Omits IsPrompt and MandatoryUpgrade, so two objects that differ only in those fields
		// print the same text.
		return "AppVersion{" +
				"DownloadUrl='" + DownloadUrl + '\'' +
				", TermialType='" + TermialType + '\'' +
				", UpdateTime='" + UpdateTime + '\'' +
				", VersionDetail='" + VersionDetail + '\'' +
				", VerId=" + VerId +
				", Version='" + Version + '\'' +
				", SystemTime=" + SystemTime +
				", MD5='" + MD5 + '\'' +
				", FileVersion='" + FileVersion + '\'' +
				'}';
	}
}
