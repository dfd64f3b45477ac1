/*
 * Wraps another cache so that storing a key first removes a stored key the comparator calls equal.
 * get, remove and keys pass straight through. The search and removal run while holding the wrapped
 * cache's lock, but the put itself runs after that lock is released.
 */
package com.tellenor;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;

import java.util.Collection;
import java.util.Comparator;

public class FuzzyKeyMemoryCache implements MemoryCacheAware<String, Bitmap> {

	private final MemoryCacheAware<String, Bitmap> cache;
	private final Comparator<String> keyComparator;

	public FuzzyKeyMemoryCache(MemoryCacheAware<String, Bitmap> cache, Comparator<String> keyComparator) {
		this.cache = cache;
		this.keyComparator = keyComparator;
	}

	@Override
	public boolean put(String key, Bitmap value) {
		// Search equal key and remove this entry
		synchronized (cache) {
			String keyToRemove = null;
			for (String cacheKey : cache.keys()) {
				// A compare result of zero decides the match, not equals, and only the first match
				// is removed.
				if (keyComparator.compare(key, cacheKey) == 0) {
					keyToRemove = cacheKey;
					break;
				}
			}
			if (keyToRemove != null) {
				cache.remove(keyToRemove);
			}
		}
		return cache.put(key, value);
	}

	@Override
	public Bitmap get(String key) {
		return cache.get(key);
	}

	@Override
	public void remove(String key) {
		cache.remove(key);
	}

	@Override
	public Collection<String> keys() {
		return cache.keys();
	}

}
