/*
 * Maps each key to a LinkedList of values: put appends, creating the list on first use, and get
 * returns that stored list itself, or null for an unknown key.
 */
package com.jb.reader.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/*
	like a java.util.Map, have multi-value for an key.
 */

public class MultiMap<K, V> implements Serializable {

	private Map map = new HashMap();

	public List<V> get(K key) {
		return (List) map.get(key);
	}

	public void clear(){map.clear();}

	public void put(K key, V value) {
		List<V> valueList = get(key);
		if (valueList != null) {
			valueList.add(value);
		} else {
			List<V> newValueList = new LinkedList<V>();
			newValueList.add(value);
			map.put(key, newValueList);
		}
	}

}
