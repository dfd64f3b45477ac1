package cn.com.talrolor.lib.util;

import android.content.Context;
import android.util.Log;

import com.evrinor.dh.prefs.DiskCache;
import com.evrinor.dh.prefs.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ConcurrentModificationException;
import java.util.HashMap;

/**
 * Downloads queued URLs to disk on one background worker that polls every five seconds until
 * nothing is left queued.
 */
public class ImageCache {

    public interface CacheListener {
        void onCached(String url, String filePath);

        void onCacheFailed(String url, String filePath);
    }

    private final static String TAG = ImageCache.class.getSimpleName();

    /**
     * Created lazily by initQueue, so the worker must not start before addToCache has run it.
     */
    private HashMap<String, String> cacheQueue = null;
    private HashMap<String, String> pendingQueue = null;
    private Thread workerThread = null;
    private Boolean stopped = false;
    private Boolean paused = false;

    private Context context = null;
    private CacheListener listener = null;
    private DiskCache cacheStore = null;
    private String cacheDir = null;

    /**
     * Compared against the folder size reported by FileUtils; the unit is whatever getFolderSize
     * returns.
     */
    private float maxCacheSize = 150;

    Boolean enabled = true;

    private class CacheWorker implements Runnable {
        @Override
        public void run() {
            while (!stopped) {
                if (!paused) {
                    // Holding the working queue lock for the whole pass keeps entries from being
                    // added while it is iterated.
                    synchronized (cacheQueue) {
                        for (String url : cacheQueue.keySet()) {
                            Log.i(TAG, url + "|begin cache url:" + cacheQueue.get(url) + "|mCachePath:" + cacheDir);
                            // A fresh DiskCache per URL picks up the current enabled flag, which
                            // setEnabled may change between passes.
                            DiskCache disk = new DiskCache(context, enabled);
                            disk.setCachePath(cacheDir);
                            Boolean result = disk.downloadIfAbsent(url, cacheQueue.get(url));
                            if (listener != null) {
                                if (result) {
                                    listener.onCached(url, cacheQueue.get(url));
                                } else {
                                    listener.onCacheFailed(url, cacheQueue.get(url));
                                }
                            }
                        }
                        // Cleared even on failed downloads, so a failed URL is not retried unless
                        // it is queued again.
                        cacheQueue.clear();
                        // move the pending entries into the working queue
                        synchronized (pendingQueue) {
                            try {
                                if (pendingQueue.size() > 0) {
                                    cacheQueue.putAll(pendingQueue);
                                    pendingQueue.clear();
                                }
                            } catch (ConcurrentModificationException e) {
                            }
                            // nothing left: the worker ends, and the next addToCache starts another
                            if (cacheQueue.isEmpty()) {
                                workerThread = null;
                                break;
                            }
                        }

                    }
                }
                try {
                    // Sleeps between passes and even when paused, so a new URL can wait up to five
                    // seconds before it is fetched.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Log.i(TAG, "stop runable!");
        }
    }

    public ImageCache(Context ctx, String cachePath, CacheListener l) {
        context = ctx;
        listener = l;
        this.cacheDir = cachePath;
        cacheStore = new DiskCache(context);
        cacheStore.setCachePath(cacheDir);
        pendingQueue = new HashMap<String, String>();
    }

    public void clearIfOversized() {
        try {
            Log.i(TAG, cacheDir + "foldersize:" + FileUtils.getFolderSize(new File(cacheDir)));
            double size = FileUtils.getFolderSize(new File(cacheDir));
            // Clearing runs on its own thread so the caller is not blocked by deleting files.
            if (size >= maxCacheSize) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            FileUtils.clearFolder(cacheDir, true, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.i(TAG, "doClear()");
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initQueue() {
        if (null == cacheQueue) {
            cacheQueue = new HashMap<String, String>();
        }
    }

    public String getCachePath(String url) {
        return this.cacheStore.getCacheFilePath(url);
    }

    public synchronized Boolean isCached(String url) {
        return cacheStore.isCached(url);
    }

    /**
     * Queues the url for caching and starts the worker thread if needed.
     *
     * @param url
     * @param cachePath
     */
    public synchronized void addToCache(String url, String cachePath) {
        // The working queue must exist before the worker starts, since the worker locks on it.
        this.initQueue();
        this.queueUrl(url, cachePath);
        this.startWorker();
    }

    public void startWorker() {
        // Only one worker runs at a time: while it runs, later calls add to its queue without a new
        // thread; it clears workerThread when it ends.
        if (pendingQueue.size() > 0 && workerThread == null) {
            stopped = false;
            paused = false;
            workerThread = new Thread(new CacheWorker());
            workerThread.start();
        }
    }

    /**
     * Adds the url to the pending queue unless it is already cached or its
     * target path is already queued.
     *
     * @param url
     * @param cachePath
     */
    public synchronized void queueUrl(String url, String cachePath) {
        // Deduplicates by target path, not URL: two URLs mapped to the same file are queued once.
        synchronized (pendingQueue) {
            if (!cacheStore.isCached(url) && !pendingQueue.containsValue(cachePath)) {
                Log.i(TAG, "not containURL:" + cachePath + "|key:" + url);
                pendingQueue.put(url, cachePath);
            }
        }
    }

    public void setEnabled(Boolean enable) {
        this.enabled = enable;
        // Changes the key scheme, so files cached under the previous setting may no longer be
        // found.
        cacheStore.setUseMd5Key(enable);
    }

}
