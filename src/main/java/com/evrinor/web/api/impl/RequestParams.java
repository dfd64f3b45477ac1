package com.evrinor.web.api.impl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Map view over a String-to-String HashMap, so it can be passed wherever a raw Map is expected.
 * Keys are unique, so adding an existing key replaces its value. Iteration follows HashMap order,
 * not insertion order.
 */
public class RequestParams implements Map {

    private Map<String, String> params = new HashMap<String, String>();

    @Override
    public Object get(Object key) {
        return getParam(key);
    }

    @Override
    public Object put(Object key, Object value) {
        // Both key and value are cast, so a non-String key or value throws ClassCastException
        // here.
        return putParam((String) key, (String) value);
    }

    @Override
    public Object remove(Object object) {
        return removeParam(object);
    }

    /**
     * Removes all of the mappings from this map.
     */
    @Override
    public void clear() {
        params.clear();
    }

    /**
     * Returns true if this map contains a binding for <code>key</code>.
     */
    @Override
    public boolean containsKey(Object key) {
        return params.containsKey(key);
    }

    /**
     * Returns true if this map contains <code>value</code> for one or more
     * keys.
     */
    @Override
    public boolean containsValue(Object value) {
        return params.containsValue(value);
    }

    /**
     * Returns a Set of the mappings contained in this map. Each element in the
     * set is a Map.Entry. The set is backed by this map so changes to one are
     * reflected by the other.
     */
    @Override
    public Set<java.util.Map.Entry<String, String>> entrySet() {
        return params.entrySet();
    }

    /**
     * Returns the specified mapping, or null if it is not set.
     */
    public String getParam(Object key) {
        return params.get(key);
    }

    /**
     * Returns true if this map is empty.
     */
    @Override
    public boolean isEmpty() {
        return params.isEmpty();
    }

    /**
     * Returns a set of the keys. The set is backed by this map so changes to
     * one are reflected by the other. The set does not support adding.
     */
    @Override
    public Set<String> keySet() {
        return params.keySet();
    }

    /**
     * Maps the specified key to the specified value.
     */
    public String putParam(String key, String value) {
        return params.put(key, value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void putAll(Map map) {
        // Entries are copied without type checks. A non-String key or value only fails later, when
        // it is read as a String, as in toQueryString.
        params.putAll(map);
    }

    /**
     * Removes the mapping with <code>key</code> if such a mapping exists.
     */
    public String removeParam(Object object) {
        return params.remove(object);
    }

    /**
     * Returns the number of mappings contained in this map.
     */
    @Override
    public int size() {
        return params.size();
    }

    /**
     * Returns a collection of the values in this map. The collection is backed
     * by this map so changes to one are reflected by the other. The collection
     * does not support adding.
     */
    @Override
    public Collection<String> values() {
        return params.values();
    }

    /**
     * Adds a specified key/value pair to these HTTP request parameters and
     * returns the result.
     *
     * @param key   The key
     * @param value The value
     * @return The new set of HTTP parameters (for call chaining)
     */
    public RequestParams addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * Converts the HTTP parameters set into a URL-style query string
     * (not including the '?').
     *
     * @return The query string
     */
    public String toQueryString() {
        StringBuilder builder = new StringBuilder();
        // Only values are URL-encoded; keys are written as they are. For example, pageIndex=1 and
        // keyword "a b" give pageIndex=1&keyword=a+b, in either order. An empty map gives an empty
        // string.
        for (String key : params.keySet()) {
            if (builder.length() > 0) builder.append("&");
            builder.append(key);
            String value = params.get(key);
            // A null value writes the key alone, with no '='.
            if (value != null) {
                builder.append("=");
                try {
                    builder.append(URLEncoder.encode(value, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
					/* Should theoretically never happen */
                }
            }
        }

        return builder.toString();
    }
}
