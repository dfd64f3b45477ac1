/*
 * An empty public class with no fields, methods or behaviour.
 */
package com.evrinor.dh.prefs;

public class CacheStub {
}
