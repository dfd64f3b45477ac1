package cn.com.beltebex.lib.download;

/**
 * Per-URL download record kept by DownloadService. State is 0 when queued, 4 while downloading,
 * then one of HttpDownloader's result codes (1, 2, 3 or 5).
 */
public class DownloadFile {
	private String fileName;
	/**
	 * contentLength and downedLength have no setters and are only read by toString.
	 */
	private int contentLength;
	private int downedLength;
	private int state;
	private int fileType;
	
	

	/**
	 * @return the fileType
	 */
	public int getFileType() {
		return fileType;
	}

	/**
	 * @param fileType the fileType to set
	 */
	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	
	/**
	 * @return the state
	 */
	public int getState() {
		return state;
	}

	/**
	 * @param state the state to set
	 */
	public void setState(int state) {
		this.state = state;
	}

	@Override
	public String toString() {
		return "DownloadFile [fileName=" + fileName + ", contentLength="
				+ contentLength + ", downedLength=" + downedLength + ", state="
				+ state + ", fileType=" + fileType + "]";
	}
	
	
	
}
