/*
 * Runs HTTP downloads as an Android service, keyed by URL. onStartCommand reads an action_code
 * from each start intent: 101 registers a DownloadFile in the downloads map with state 0 and
 * starts a DownloadTask, and 100 marks an entry in state 4 as cancelled (state 2). Each task sets
 * its entry to 4, calls HttpDownloader.download on a background thread, stores the returned state,
 * and reports it by broadcast unless mode is 2. Cancelling works only through this shared state,
 * because the task's listener polls its entry for state 2. When a finished task finds no entry
 * left in state 0 or 4, the service stops itself.
 */
package cn.com.beltebex.lib.download;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DownloadService extends Service {
	private static final String TAG = DownloadService.class.getSimpleName();
	/**
	 * Maps each URL to its DownloadFile. Entries are never removed, so a finished URL keeps its
	 * last state and a new 101 request for it replaces the entry.
	 */
	private HashMap<String, DownloadFile> downloads = new HashMap<String, DownloadFile>();

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients can only start this service, not bind to it.
		return null;
	}

	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "come onStartCommand!");
		int i = super.onStartCommand(intent, flags, startId);
		if (intent != null) {
			int action_code = intent.getIntExtra("action_code", 101);
			String url = intent.getStringExtra("url");
			// With no external cache directory, no download starts and a state-2 broadcast is sent
			// for the URL, whatever the action code.
			if (getExternalCacheDir() == null) {
				Toast.makeText(getApplicationContext(), "sd卡不存在", Toast.LENGTH_SHORT).show();
				sendStateBroadcast(url, 2, 0);
			} else if (action_code == 101) {
				String name = intent.getStringExtra("name");
				int mode = intent.getIntExtra("mode", 1);
				int file_type = intent.getIntExtra("download_file_type",
						0);
				DownloadFile downloadFile = downloads.get(url);
				// Only an entry in state 4 counts as a repeat. An entry in state 0, whose task has
				// not yet begun downloading, is overwritten and a second task is started.
				if ((downloadFile != null) && (downloadFile.getState() == 4)) {
					Intent intent2 = new Intent(
							"com.ytsoft.fxtx.httpdownloader");
					intent2.putExtra("url", url);
					intent2.putExtra("download_state", 6);
					sendBroadcast(intent2);
					Log.i(TAG, "repeat download");
				} else {
					DownloadFile downloadFile2 = new DownloadFile();
					downloadFile2.setFileName(name);
					downloadFile2.setState(0);
					downloadFile2.setFileType(file_type);
					synchronized (downloads) {
						downloads.put(url, downloadFile2);
					}
					// A mode 2 task carries a notification id, 303 by default. It cancels that
					// notification on success instead of sending broadcasts.
					if (mode == 2) {
						int notifyId = intent.getIntExtra("notify_id", 303);
						new DownloadTask(notifyId, mode, url).execute(new Void[0]);
					} else {
						new DownloadTask(mode, url).execute(new Void[0]);
					}
				}
			} else if (action_code == 100) {
				Log.i(TAG, "setCancelState!!!");
				DownloadFile downloadFile = downloads.get(url);
				// Cancelling only changes the state. The running task sees it through its
				// listener's isCancelled and stops reading, and handleResult then deletes the
				// partial file.
				if ((downloadFile != null) && (downloadFile.getState() == 4)) {
					downloadFile.setState(2);
				}
			}
		} 
		return i;
	}

	private void sendStateBroadcast(String url, int state, int percent) {
		Intent intent = new Intent("com.ytsoft.fxtx.httpdownloader");
		intent.putExtra("url", url);
		intent.putExtra("download_state", state);
		intent.putExtra("percent", percent);
		sendBroadcast(intent);
	}

	private void deleteLocalFile(String filename) {
		File file = new File(filename);
		if ((file != null) && (file.exists()))
			file.delete();
	}

	public static void installApk(Context context, String filename) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(new File(filename)),
				"application/vnd.android.package-archive");

		// The flag is needed because the context passed in can be the service rather than an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private class DownloadTask extends AsyncTask<Void, Integer, Integer> {
		private int notificationId;
		private int mode;
		private String url;
		private long lastUpdateTime;

		public DownloadTask(int mode, String url) {
			this.mode = mode;
			this.url = url;
		}
		

		public DownloadTask(int notificationId, int mode, String url) {
			this.notificationId = notificationId;
			this.mode = mode;
			this.url = url;
		}

		@Override
		protected Integer doInBackground(Void... voids) {
			return download(voids);
		}


		@Override
		protected void onPostExecute(Integer result) {
			handleResult(result);
		}

		/**
		 * @return 1：仍有任务在下载  0：所有任务执行完毕
		 */
		protected Integer download(Void... voids) {
			Log.i(TAG, "download url: " + url);
			final DownloadFile downloadFile;
			synchronized (downloads) {
				downloadFile = downloads.get(url);
			}
			downloadFile.setState(4);

			int state = HttpDownloader.download(url, downloadFile.getFileName(),new HttpDownloader.DownloadListener() {
						@Override
						public void onProgress(int percent) {
							// Progress broadcasts go out only when more than 1000 ms have passed
							// since the last one. lastUpdateTime starts at 0, so the first
							// callback always passes.
							if (System.currentTimeMillis() - lastUpdateTime > 1000l) {
								lastUpdateTime = System.currentTimeMillis();
								if (mode != 2) {
									sendStateBroadcast(url, 4, percent);
								}
							}
						}

						@Override
						public boolean isCancelled() {
							if (downloadFile.getState() == 2)
								Log.i(TAG, "isCanceled!!!");
							return downloadFile.getState() == 2;
						}
					});
			Log.i(TAG, "download state: " + state);
			// The returned code (1, 2, 3 or 5) replaces 4, which lets the scan below treat this
			// entry as finished.
			downloadFile.setState(state);
			if (mode == 2) {
				if (state == 1) {
					NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					notificationManager.cancel(notificationId);
				}
			} else {
				sendStateBroadcast(url, state, 0);
			}
			// A file type of 1 sends a successful download to the package installer as an APK.
			if ((state == 1) && (downloadFile.getFileType() == 1)) {
				installApk(DownloadService.this, downloadFile.getFileName());
			}
			int b=0;
			// The result is 1 if any entry is still in state 0 or 4, else 0. handleResult stops
			// the service only on 0.
			synchronized (downloads) {
			Iterator<Map.Entry<String, DownloadFile>> iterator = downloads.entrySet().iterator();
			while(iterator.hasNext()) {
				 Map.Entry<String, DownloadFile> next=iterator.next();
				if(next.getValue()!=null && (next.getValue().getState()==4 || next.getValue().getState()==0)){
					b=1;
					break;
				}
			}
			}
			return b;
		}


		protected void handleResult(Integer result) {
			DownloadFile downloadFile = downloads.get(url);
			if (mode == 2) {
				if (downloadFile.getState() == 5) {
					Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
				} else if (downloadFile.getState() == 3) {
					Toast.makeText(getApplicationContext(), "该资源不能下载", Toast.LENGTH_SHORT).show();
				}
			}
			if ((downloadFile.getState() == 5)
					|| (downloadFile.getState() == 2)) {
				deleteLocalFile(downloadFile.getFileName());
			}
			if (result == 0) {
				DownloadService.this.stopSelf();
			}
		}

	}
}
