/*
 * Downloads one URL to a local file over HttpURLConnection and returns a state code. A 404
 * response returns 3 before any file is opened. Otherwise the body is copied in 4096-byte chunks,
 * while the caller's DownloadListener is polled for cancellation and given percentages. Any
 * failure to connect or read returns 5.
 */
package cn.com.beltebex.lib.download;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * <p>业务说明：HTTP下载器</p>
 * <p>功能说明：实现通过HTTP协议下载操作 download()</p>
 * <p>调用说明：输入下载URL与下载本地路径名称，即可执行下载操作</p>
 */
public class HttpDownloader {	
	/**
	 * @return 1:下载成功  2:已取消  3:资源不存在  5:下载失败
	 */
	public static int download(String urlStr,String path,DownloadListener listener){
		URL url = null;
		HttpURLConnection urlConn=null;
		// Stays 1 unless the copy loop ends on cancellation (2) or an IOException is caught while
		// copying (5).
		int state=1;
		// 1.创建URL
		try {
			url = new URL(urlStr);
			urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setDoInput(true);
			// Both timeouts are 100 seconds.
			urlConn.setConnectTimeout(100000);
			urlConn.setReadTimeout(100000);
			urlConn.setRequestProperty("accept", "*/*");
			urlConn.connect();
			//获得长度
	        int contentLength = urlConn.getContentLength();  
	        //如果返回404，则代表该文件不存在
	        if(urlConn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND){
	        	return 3;
	        }
	        int read=0;
			// 将资料读取成为byte[]
			InputStream is = null;
			FileOutputStream os = null;
			try {
				is = urlConn.getInputStream();
				os = new FileOutputStream(new File(path));
				byte[] buffer = new byte[4096];
				int total=0;
				// isCancelled is checked before each read, so a cancel takes effect within one
				// chunk. The partial file is left on disk.
				while ( !listener.isCancelled() && (read = is.read(buffer)) != -1) {
					total+=read;
					// 写入数据
					os.write(buffer, 0, read);
					if (contentLength > 0) {
						// The long multiply keeps total*100 from overflowing int. For example,
						// 2048 of 8192 bytes reports 25. When the length is unknown (-1) or zero,
						// no progress is reported.
						listener.onProgress((int) (total*100L/contentLength));
					}
				}
				if(listener.isCancelled()){
					state=2;
				}
			} catch (MalformedURLException e) {
				Log.i("DownloaderHTTP", "MalformedURLException e:" + e.getMessage());
				e.printStackTrace();
				state= 5;
			} catch (IOException e) {
				e.printStackTrace();
				Log.i("DownloaderHTTP", "IOException e:" + e.getMessage());
				state= 5;
			} finally {
				try {
					if (is != null) {
						is.close();
					}
					if (os != null) {
						os.close();
					}
					if (urlConn != null) {
						urlConn.disconnect();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return state;
		} catch (MalformedURLException e) {
			Log.i("DownloaderHTTP", "MalformedURLException e:" + e.getMessage());
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
			Log.i("DownloaderHTTP", "IOException e:" + e1.getMessage());
		} finally {
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
		return 5;
	}
	
	public interface DownloadListener{
		
		void onProgress(int percent);
		
		boolean isCancelled();
	}
}
