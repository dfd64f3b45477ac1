/*
 * Contract of a key-to-value memory cache: store, look up, remove, list keys.
 */
package com.nostra13.universalimageloader.cache.memory;

import java.util.Collection;

@Deprecated
public interface MemoryCacheAware<K, V> {

	boolean put(K key, V value);

	V get(K key);

	void remove(K key);

	Collection<K> keys();
}
