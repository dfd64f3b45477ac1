package com.nostra13.universalimageloader.a.b;

import java.util.Collection;

/**
 * Only signatures are declared here, so each implementation decides what the boolean result means.
 */
@Deprecated
public interface b_2<K, V> {

	boolean a(K key, V value);

	V a(K key);

	void b(K key);

	Collection<K> a();
}
