/*
 * Abstract base for a searchable item list: subclasses supply queryItems to fetch data and search
 * to filter it. loadItems runs queryItems through a custom AsyncTask on a new cached thread pool.
 * handleResult builds a sort key from each name's pinyin, sorts allItems ascending with a
 * China-locale Collator, calls the onItemsLoaded hook and then tells listeners. The initialized
 * flag starts true and is cleared after a successful load, so needsReload reports whether a load
 * is still needed. The static comparators asc, desc and match order items by sort key or by match
 * position.
 */
package com.tellenor.search;

import android.util.Log;

import com.tellenor.util.AsyncTask;
import com.tellenor.util.PinyinUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

public abstract class TelleNor<T extends BaseSearch> {

	public abstract void search(String queryString);
	/**
	 * 存储全部选项
	 */
    protected List<T> allItems = null;

    /**
     * loadItems never fills this list; here it is only created or cleared by initItems.
     */
    protected List<T> items = null;

    protected StringBuffer keyBuffer = null;

    /**
     * 后台读取数据
     */
    private AsyncTask<Object, Object, List<T>> loadTask = null;

    /**
     * 监听数据读取情况
     */
    private List<ItemsLoadListener> listeners = null;

    /**
     * 标识是否需要初始化
     */
    private boolean initialized = true;

    /**
     * Only created or cleared here; nothing shown reads or fills it.
     */
    private HashMap<String, T> keyMap = null;

    /**
     * 创建时，初始化allItems, items, keyBuffer
     */
    public TelleNor() {
        initItems();
    }

    private void sortItems(List<T> items, Comparator<BaseSearch> comparator) {
        Collections.sort(items, comparator);
    }

    public interface ItemsLoadListener {
        public void onLoadFinished();
        public void onEmpty();
        public void onLoadFailed();
    }


    public List<T> getItems() {
        return items;
    }

    protected void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean needsReload() {
        return initialized;
    }

    /**
     * Synchronized, and the contains check (by equals) keeps a listener from being added twice;
     * the list is created on first use.
     */
    public synchronized void addListener(ItemsLoadListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<ItemsLoadListener>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(ItemsLoadListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 加载数据
     * 此处利用AsyncTask在后台读取数据，读取后对数据进行排序处理
     */
    public boolean loadItems() {
        // Returns false without starting anything while the last task reports RUNNING; otherwise
        // starts a new load and returns true.
        if (true != isLoading()) {

            System.out.println("starloadItems!");
            loadTask = new AsyncTask<Object, Object, List<T>>() {
                @Override
                protected List<T> queryInBackground(Object... params) {
                    return queryItems();
                }

                @Override
                protected void handleResult(List<T> result) {
                    super.handleResult(result);
                    // A null result means failure: only onLoadFailed fires, and allItems and the
                    // initialized flag stay as they were.
                    if (result == null) {
                        if (listeners != null) {
                            for (ItemsLoadListener listener : listeners) {
                                listener.onLoadFailed();
                            }
                        }
                    } else {
                        // An empty list fires onEmpty, but the code goes on, so listeners then
                        // also get onLoadFinished.
                        if (result.size() < 1 && listeners != null) {
                            for (ItemsLoadListener listener : listeners) {
                                listener.onEmpty();
                            }
                        }

                        allItems = result;
                        //读取并生成排序的关键字，再进行排序
                        for (T item : allItems) {

                            // Keys must be set before sorting because asc compares mSortKey; an
                            // item whose name gives null pinyin keeps its earlier key.
                            String namePinyinStr = PinyinUtil.getSortPinyin(item.getNameTelleNorUnit());
                            if (namePinyinStr != null) {
                            	// Upper-casing before toSortKey gives keys such as "LI" for "li"
                            	// and "#3D" for "3d".
                            	item.setSortKey(toSortKey(namePinyinStr != null?namePinyinStr.toUpperCase():null));
                            	 Log.i("BaseSearchHelper", "ITEM:" + namePinyinStr);
                            }
                            
                        }
                        try {
                        	sortItems(allItems, asc);
						} catch (Exception e) {
						}
                        
                        // Runs after sorting and before the listeners, so an override sees
                        // allItems already in order.
                        onItemsLoaded(allItems);

                        if (listeners != null) {
                            for (ItemsLoadListener listener : listeners) {
                                listener.onLoadFinished();
                            }
                        }
                        // From here needsReload returns false until initItems sets the flag again.
                        setInitialized(false);
                        loadTask = null;
                    }
                }
            }.executeOnExecutor(Executors.newCachedThreadPool(), new Object[]{});
            return true;
        } else {
            return false;
        }
    }

    public void onItemsLoaded(List<T> items) {

    }

    public abstract List<T> queryItems();

    /**
     * Reuses any existing containers by clearing them and marks the data as needing a load; on
     * first use in the constructor, all four are new.
     */
    private void initItems() {
    	
    	Log.i("BaseSearchHelper", "initItemsHelper");
        setInitialized(true);
        if (allItems == null) {
            allItems = new ArrayList<T>();
        } else {
            allItems.clear();
        }
        if (items == null) {
            items = new ArrayList<T>();
        } else {
            items.clear();
        }
        
        if (keyBuffer == null) {
            keyBuffer = new StringBuffer();
        } else {
            keyBuffer.delete(0, keyBuffer.length());
        }

        if (keyMap == null) {
            keyMap = new HashMap<String, T>();
        } else {
            keyMap.clear();
        }
    }


    private boolean isLoading() {
        // A task that has finished or was never started does not count as loading.
        return loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING;
    }

    /**
     * 比较排序关键字
     */
    private static Comparator<Object> collator = Collator.getInstance(Locale.CHINA);

    /**
     * 降序
     */
    public static Comparator<BaseSearch> desc = new Comparator() {
        @Override
        public int compare(Object a, Object b) {
            return compareDesc((BaseSearch) a, (BaseSearch) b);
        }

        public int compareDesc(BaseSearch a, BaseSearch b) {
            // Swapping the arguments reverses the collator order, so "B" comes before "A".
            return collator.compare(b.mSortKey, a.mSortKey);
        }
    };
    /**
     * 升序
     */
    public static Comparator<BaseSearch> asc = new Comparator() {
        @Override
        public int compare(Object a, Object b) {
            return compareAsc((BaseSearch) a, (BaseSearch) b);
        }

        public int compareAsc(BaseSearch a, BaseSearch b) {
            return collator.compare(a.mSortKey, b.mSortKey);
        }
    };

    /**
     * 读取和生成排序关键字，
     * 特殊字符转换
     */
    public static String toSortKey(String input) {
        // Null or empty input gives a null key.
        if (input == null || input.length() <= 0) {
            return null;
        }
        char first = input.charAt(0);
        // A first character outside a–z and A–Z gets a '#' prefix: "3D" becomes "#3D", while "LI"
        // and "li" stay unchanged.
        if (first < 'a' || first > 'z') {
            if (first < 'A' || first > 'Z') {
                return '#' + input;
            }
        }
        return input;
    }

    /**
     * 匹配位置优先，其次匹配长度的比较器
     */
    public static Comparator<BaseSearch> match = new Comparator() {
        @Override
        public int compare(Object a, Object b) {
            return compareMatch((BaseSearch) a, (BaseSearch) b);
        }

        public int compareMatch(BaseSearch a, BaseSearch b) {
            // An earlier match start sorts first, and equal starts put the longer match first:
            // starts 0 and 0 with lengths 2 and 3 give 3-2=1, so b goes before a.
            int diff = a.mMatchStartIndex - b.mMatchStartIndex;
            if (diff == 0) {
                diff = b.mMatchLength - a.mMatchLength;
            }
            return diff;
        }
    };

}
