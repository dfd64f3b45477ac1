// Stand-in for the pinyin search library's search helper under its shrunk name (com.tellenor.search.a_2),
// not served by any registry. Subclasses give c() (the items, read off the main thread) and a(search)
// (filter a into b). b() loads the items in the background, gives each its sort key (pinyin), sorts them
// (e), hands them to a(list) and tells the a_3 listeners. Fields: a all items, b the current results,
// c_3 the first input that found nothing; comparators e (by sort key) and f (by match place, then length).
package com.tellenor.search;

import android.os.AsyncTask;

import com.tellenor.util.PinyinUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

public abstract class a_2<T extends BaseSearch> {

    public interface a_3 {
        /** Items loaded. */
        void a();

        /** The load gave no items. */
        void b();

        /** The load failed. */
        void c();
    }

    private static final Collator COLLATOR = Collator.getInstance(Locale.CHINA);

    public static final Comparator<BaseSearch> e = new Comparator<BaseSearch>() {
        @Override
        public int compare(BaseSearch x, BaseSearch y) {
            if (x.mSortKey == null || y.mSortKey == null) {
                return x.mSortKey == null ? (y.mSortKey == null ? 0 : -1) : 1;
            }
            return COLLATOR.compare(x.mSortKey, y.mSortKey);
        }
    };

    public static final Comparator<BaseSearch> f = new Comparator<BaseSearch>() {
        @Override
        public int compare(BaseSearch x, BaseSearch y) {
            int diff = x.mMatchStartIndex - y.mMatchStartIndex;
            return diff != 0 ? diff : y.mMatchLength - x.mMatchLength;
        }
    };

    protected List<T> a = new ArrayList<>();
    protected List<T> b = new ArrayList<>();
    protected StringBuffer c_3 = new StringBuffer();
    private final List<a_3> listeners = new ArrayList<>();
    private AsyncTask<Object, Object, List<T>> loadTask;
    private boolean needsReload = true;

    public abstract List<T> c();

    public abstract void a(String search);

    public void a(List<T> items) {
    }

    public synchronized void a(a_3 listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public List<T> getItems() {
        return b;
    }

    public boolean needsReload() {
        return needsReload;
    }

    /** Loads the items again when they have not been loaded yet. */
    public void resume() {
        if (needsReload) {
            b();
        }
    }

    /** Starts a background load; false when one is already running. */
    public boolean b() {
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            return false;
        }
        loadTask = new AsyncTask<Object, Object, List<T>>() {
            @Override
            protected List<T> doInBackground(Object... params) {
                return c();
            }

            @Override
            protected void onPostExecute(List<T> result) {
                loadTask = null;
                onLoaded(result);
            }
        };
        loadTask.executeOnExecutor(Executors.newCachedThreadPool());
        return true;
    }

    @SuppressWarnings("unchecked")
    private void onLoaded(List<T> result) {
        List<a_3> targets = new ArrayList<>(listeners);
        if (result == null) {
            for (a_3 listener : targets) {
                listener.c();
            }
            return;
        }
        if (result.isEmpty()) {
            for (a_3 listener : targets) {
                listener.b();
            }
        }
        a = result;
        for (T item : a) {
            String pinyin = PinyinUtil.getSortPinyin(item.getNameTelleNorUnit());
            if (pinyin != null) {
                item.setSortKey(toSortKey(pinyin.toUpperCase(Locale.ROOT)));
            }
        }
        Collections.sort((List) a, e);
        a(a);
        for (a_3 listener : targets) {
            listener.a();
        }
        needsReload = false;
    }

    /** A key that does not start with a latin letter is put under '#'. */
    private static String toSortKey(String key) {
        if (key.length() == 0) {
            return null;
        }
        char first = key.charAt(0);
        return first >= 'A' && first <= 'Z' ? key : '#' + key;
    }
}
