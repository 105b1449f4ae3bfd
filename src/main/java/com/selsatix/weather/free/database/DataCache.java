/*
 * Holds objects in memory for the life of the process in one shared instance, with three maps: one
 * keyed by class, one by int and one by string. push creates its map on first use. pop returns an
 * entry and removes it, while get leaves it in place.
 */
package com.selsatix.weather.free.database;

import java.util.HashMap;
import java.util.Map;

public class DataCache {
    private static DataCache instance = null;
    private Map<Class<?>, Object> dataMap;
    private Map<Integer, Object> intKeyedMap;
    private Map<String, Object> stringKeyedMap;

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static DataCache getInstance() {
        if (instance == null) {
            synchronized (DataCache.class) {
                if (instance == null) {
                    instance = new DataCache();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null until the first string-keyed push.
     */
    public Map<String, Object> getStringKeyedMap() {
        return stringKeyedMap;
    }

    public <T> void push(T object) {
        if (dataMap == null) {
            dataMap = new HashMap<>();
        }
        // Entries are keyed by the object's runtime class. A second push of the same class
        // replaces the first, and a subclass instance is not found by pop or get with its
        // superclass.
        dataMap.put(object.getClass(), object);
    }

    /**
     * The map is only created by push, so calling pop or get before any class-keyed push throws
     * NullPointerException. Asking for the wrong type T fails with a ClassCastException at the
     * caller's assignment.
     */
    public <T> T pop(Class classForData) {
        Object object = dataMap.get(classForData);
        dataMap.remove(classForData);
        return (T) object;
    }

    public <T> T get(Class classForData) {
        Object object = dataMap.get(classForData);
        return (T) object;
    }

    public <T> void push(int key, T object) {
        if (intKeyedMap == null) {
            intKeyedMap = new HashMap<>();
        }
        intKeyedMap.put(key, object);
    }

    /**
     * Like the class-keyed pop: it throws NullPointerException before any int-keyed push, and
     * returns null for a missing key.
     */
    public <T> T pop(int key) {
        Object object = intKeyedMap.get(key);
        intKeyedMap.remove(key);
        return (T) object;
    }

    public <T> T get(int key) {
        Object object = intKeyedMap.get(key);
        return (T) object;
    }

    public <T> void push(String key, T object) {
        if (stringKeyedMap == null) {
            stringKeyedMap = new HashMap<>();
        }
        stringKeyedMap.put(key, object);
    }

    /**
     * It throws NullPointerException before any string-keyed push, and returns null for a missing
     * key.
     */
    public <T> T pop(String key) {
        Object object = stringKeyedMap.get(key);
        stringKeyedMap.remove(key);
        return (T) object;
    }

    public <T> T get(String key) {
        Object object = stringKeyedMap.get(key);
        return (T) object;
    }
}
