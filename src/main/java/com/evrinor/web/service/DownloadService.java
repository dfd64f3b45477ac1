/*
 * Service that downloads files by URL, driven by start intents in which action_code 101 (the
 * default) starts a download and 100 cancels one. Each URL maps to a DownloadItem in
 * downloadTasks, and that item's integer state is shared by onStartCommand, the worker AsyncTask
 * and the HttpDownloader listener, which polls it for cancellation. Progress and final states go
 * out as broadcasts; mode 2 instead cancels a notification on success and shows toasts on failure.
 * After each download the task scans the map, and the service stops itself once no entry is queued
 * or running.
 */
package com.evrinor.web.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import cn.com.talrolor.base.download.DownloadItem;
import cn.com.talrolor.base.download.HttpDownloader;
import com.evrinor.web.R;
import com.evrinor.web.util.MessageUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadService extends Service {

    private static final String TAG = DownloadService.class.getSimpleName();

    /**
     * Entries are never removed, so a finished URL keeps its final state, and a later start for it
     * is allowed because only state 4 counts as a repeat.
     */
    private HashMap<String, DownloadItem> downloadTasks = new HashMap<String, DownloadItem>();

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "come onStartCommand!");
        // The superclass result is returned unchanged on every path, including the early return
        // for a repeat.
        int result = super.onStartCommand(intent, flags, startId);

        if (intent != null) {
            int action = intent.getIntExtra("action_code", 101);
            String url = intent.getStringExtra("url");

            // With no external cache dir, both start and cancel requests are refused with a toast
            // and a state-2 broadcast at 0 percent.
            if (getExternalCacheDir() == null) {
                MessageUtil.showLongToast(getApplicationContext(), R.string.sd_not_exist);
                sendDownloadBroadcast(url, 2, 0);
            } else {
                if (action == 101) { // begin download
                    String saveDir = intent.getStringExtra("name");
                    int saveFileType = intent.getIntExtra("download_file_type", 0);
                    int mode = intent.getIntExtra("mode", 1);
                    DownloadItem task = downloadTasks.get(url);
				    // An item in state 4 is already downloading, so the caller gets a state-6
				    // broadcast and no second task starts. An item still in state 0 does not count
				    // and is replaced by a new item.
				    if (task != null && task.getState() == 4) {
                        Intent downloadIntent = new Intent("com.ytsoft.fxtx.httpdownloader");
                        downloadIntent.putExtra("url", url);
                        downloadIntent.putExtra("download_state", 6);
                        sendBroadcast(downloadIntent);
                        Log.i(TAG, "repeat download");
				    	return result;
				    }

					// The item is stored before the task starts because doInBackground looks it up
					// by URL.
					task = new DownloadItem();
					task.setSavePath(saveDir);
					task.setState(0);
					task.setFileType(saveFileType);
					synchronized (downloadTasks) {
						downloadTasks.put(url, task);
					}

                    if (mode == 2) {
                        int notifyId = intent.getIntExtra("notify_id", 303);
						// execute() uses AsyncTask's serial executor, so downloads run one at a
						// time and later ones wait in state 0.
						new DownloadTask(notifyId, mode, url).execute();
                    } else {
						new DownloadTask(mode, url).execute();
                    }
                } else if (action == 100) { // cancel
                    Log.i(TAG, "setCancelState!!!");
                    DownloadItem downloadTask = downloadTasks.get(url);
					// Only a running item can be cancelled; the worker then sees state 2 through
					// isCanceled. A cancel for a state-0 item is ignored.
					if (downloadTask != null && downloadTask.getState() == 4) {
						downloadTask.setState(2);
					}
                }
            }
        }

        return result;
    }

    private void sendDownloadBroadcast(String url, int state, int percent) {
        // sendmsg
        Intent downloadIntent = new Intent("com.ytsoft.fxtx.httpdownloader");
        downloadIntent.putExtra("url", url);
        downloadIntent.putExtra("download_state", state);
        downloadIntent.putExtra("percent", percent);
        sendBroadcast(downloadIntent);
    }

    private void deleteLocalFile(String path) {
        File file = new File(path);
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    private class DownloadTask extends AsyncTask<Void, Integer, Integer> {

        private int notifyId;
        private int mode = 0;
        private String url;

        public DownloadTask(int mode, String url) {
            this.mode = mode;
            this.url = url;
        }

        public DownloadTask(int notifyId, int mode, String url) {
            this.notifyId = notifyId;
            this.mode = mode;
            this.url = url;
        }

        protected Integer doInBackground(Void... params) {

            Log.i(TAG, "download url: " + url);

            final DownloadItem state;
            synchronized (downloadTasks) {
                state = downloadTasks.get(url);
            }
            // Marked running before the transfer, so a new start for this URL counts as a repeat
            // and a cancel can take effect.
            state.setState(4);

            int downloadState = HttpDownloader.download(url, state.getSavePath(), new HttpDownloader.Listener() {
				// Starts at 0, so the first progress call always broadcasts. After that at most
				// one update goes out per second; e.g. calls 0.2 s and 0.9 s after a broadcast are
				// dropped.
				long lastUpdateTime;

                @Override
                public boolean isCanceled() {
                	if (state.getState() == 2) {
                		Log.i(TAG, "isCanceled!!!");
                	}
                    return (state.getState() == 2);
                }

                @Override
                public void onProgress(final int percent) {
                    if (System.currentTimeMillis() - lastUpdateTime > 1000) { // 1 second
                        lastUpdateTime = System.currentTimeMillis();
                        if (mode == 2) {

                        } else {
                            Log.i(TAG, "percent:" + percent);
                            sendDownloadBroadcast(url, 4, percent);
                        }
                    }
                }
			});

            Log.i(TAG, "download state: " + downloadState);

			// The downloader's return value becomes the item's state, which both the scan below
			// and onPostExecute read.
			state.setState(downloadState);

            if (mode == 2) {
                if (downloadState == 1) { // successful
                    NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    nm.cancel(notifyId);
                }
            } else {
                sendDownloadBroadcast(url, downloadState, 0);
            }

			if (downloadState == 1) {
    			if (state.getFileType() == 1) {
    			}
			}

			boolean isRuning = false;
			// Returns 1 while any download is still running or queued, so the service is not
			// stopped under another task.
			synchronized (downloadTasks) {
			    for (Map.Entry<String, DownloadItem> e : downloadTasks.entrySet()) {
			        if (e.getValue() != null && (e.getValue().getState() == 4 || e.getValue().getState() == 0)) {
			            isRuning = true;
			            break;
			        }
			    }
			}

    		return isRuning ? 1 : 0;
        }

        protected void onPostExecute(Integer result) {
            DownloadItem state = downloadTasks.get(url);
            if (mode == 2) {
                if (state.getState() == 5) {
                    MessageUtil.showLongToast(getApplicationContext(), R.string.download_failed);
                } else if (state.getState() == 3) {
                    MessageUtil.showLongToast(getApplicationContext(), R.string.cannot_download);
                }
            }
            // States 5 and 2 remove whatever was written at the save path.
            if (state.getState() == 5 || state.getState() == 2) {
                deleteLocalFile(state.getSavePath());
            }
            if (result == 0) {
                stopSelf();
            }
        }
    }
}
