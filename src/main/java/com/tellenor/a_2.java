package com.tellenor;

import android.graphics.Bitmap;

import java.util.Collection;
import java.util.Comparator;

public class a_2 implements com.nostra13.universalimageloader.a.b.a_2 {

	private final com.nostra13.universalimageloader.a.b.a_2 a;
	private final Comparator<String> b;

	public a_2(com.nostra13.universalimageloader.a.b.a_2 cache, Comparator<String> keyComparator) {
		this.a = cache;
		this.b = keyComparator;
	}

	/**
	 * Before delegating, this removes at most one stored key that the comparator treats as equal
	 * to the new key, so equivalent keys do not pile up. The scan holds the wrapped object's lock.
	 */
	@Override
	public boolean a(String key, Bitmap value) {
		// Search equal key and remove this entry
		synchronized (a) {
			String keyToRemove = null;
			for (String cacheKey : a.a()) {
				if (b.compare(key, cacheKey) == 0) {
					keyToRemove = cacheKey;
					break;
				}
			}
			if (keyToRemove != null) {
				a.b(keyToRemove);
			}
		}
		return a.a(key, value);
	}

	@Override
	public Bitmap a(String key) {
		return a.a(key);
	}

	@Override
	public void b(String key) {
		a.b(key);
	}

	@Override
	public Collection<String> a() {
		return a.a();
	}

}
