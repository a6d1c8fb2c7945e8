package com.norbevia.jsmcommon.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class implements a mapping of keys to list of values.  Every mapping key
 * can be associated with a list of objects.
 * 
 * The intent of this class is to be sure clients work with Lists of Objects, not null values.<BR>
 * The list knows how big it is and how big it's component lists are.<BR>
 * Where possible, HashList's should be cast as IHashList within the code in order to verify that the HashList is used
 * according to the interface.
 * 
 */

public class HashList<K,V> implements com.norbevia.jsmcommon.util.IHashList<K,V> {
	
	/**
	 * Construct a HashList that ensure all collections on the key are Lists, not individual objects.
	 */
	public HashList() {
		m_map = new HashMap<K,List<V>>();
	}
	
	/**
	 * Construct a HashList that ensures all collections on the key are Lists, not individual objects.
	 * 
	 * @param size initial size of allocated the HashMap
	 */
	public HashList(int size) {
		m_map = new HashMap<K,List<V>>(size);
	}



	/**
	 * Constructs a mapping of keys to list of values backed by the specified map.
	 * 
	 * @param map the map of the hashed list to hold.  All values must be Lists.  If null, an empty map is used.
	 */
	public HashList(Map<K,List<V>> map) {
		if(map != null) {
			// The given map is held directly, so changes through either reference show in the
			// other.
			m_map = map;
		}
		else
			m_map = new HashMap<K,List<V>>();
	}

	/**
	 * Gets a value according to the specified key and index.
	 * 
	 * @param key the key
	 * @param index the index
	 * @return value associated with the key and index.
	 */
	public V get(K key, int index) {
		// Throws IndexOutOfBoundsException for a bad index. For an absent key an empty list is
		// stored first.
		return getList(key).get(index);
	}
	/**
	 * Gets size of the list associated with this key.
	 * 
	 * @param key the key to use
	 * @return size of the list associated with this key.  If no components are in the list or if no list is associated with this key, 0 is returned (not null).
	 */
	public int getSize(K key) {
		return getList(key).size();
	}
	/**
	 * Associate a list with this key.
	 * 
	 * @param key the key
	 * @param list the list to associate.
	 */
	public void put(K key, List<V> list) {
		m_map.put(key, list);
	}
	/**
	 * Associate a key and a value.
	 * 
	 * @param key to associate with this component
	 * @param index index to put the object at
	 * @param value value to associate with this key.
	 */
	public void put(K key, V value, int index) {
		// index must lie between 0 and the list size inclusive, so only 0 works on a new key.
		getList(key).add(index, value);
	}
	
	/**
	 * Clears the collection associated with this key.
	 * 
	 * @param key the key
	 */
	public void clear(K key) {
		getList(key).clear();
	}
	
	/**
	 * Remove the object in the list at this index
	 * 
	 * @param key the key
	 * @param index the index
	 * @return removed object or null
	 */
	public V remove(K key, int index) {
		V obj = null;
		List<V> list = getList(key);
		// Empty lists are dropped, so the key count reflects only keys that still have values.
		obj = list.remove(index);
		if(list.isEmpty() ) {
			m_map.remove(key);
		}
		return obj;
	}
	
	/**
	 * Remove an object from the list.
	 * 
	 * @param key the key
	 * @param object object to remove
	 * @return removed object
	 */
	public V remove(K key, V object) {
		V obj = null;
		List<V> list = getList(key);
		// null is returned both when the value was absent and when the removed value was itself
		// null.
		if(list.remove(object)) {
			obj = object;
		}
		if(list.isEmpty() ) {
			m_map.remove(key);
		}
		return obj;
	}
	
	/**
	 * Gets the <b>key</b> count in the map
	 * 
	 * @return the size of the map
	 */
	public int size() {
		return m_map.size();
	}
	
	/**
	 * Gets the total size of all the lists.
	 * 
	 * @return the sum total of all the numbers in the lists associated with each key.
	 */
	public int totalSize() {
		Set<K> keys = m_map.keySet();
		int total = 0;
		
		// getList adds a key only when it is absent, so calling getSize here adds no entries to
		// the set being iterated.
		for( K key : keys) {
			total += getSize(key);
		}
		
		return total;
	}
	/**
	 * Gets whether the key set is empty.
	 * 
	 * @return whether the map is empty
	 */
	public boolean isEmpty() {
		return m_map.size() == 0;
	}
	
	/**
	 * Gets whether the list at this key is empty.
	 * 
	 * @param key the key
	 * @return whether the list at this key is empty
	 */
	public boolean isEmpty(K key) {
		return getList(key).size() == 0;
	}
	
	/**
	 * Gets whether this key exists.
	 * 
	 * @param key the key key to search for
	 * @return whether key exists
	 */
	public boolean containsKey(Object key) {
		return m_map.containsKey(key);
	}

	/**
	 * Gets whether the specified list is associated with any key in the map.
	 * 
	 * @param list the list to search for
	 * @return whether list exists
	 */	
	public boolean containsValue(Object list) {
		return m_map.containsValue(list);
	}
	/**
	 * Searches the list associated with the key for this object.
	 * 
	 * @param key the key
	 * @param value the value to search for
	 * @return whether list exists and object exists in the list
	 */
	public boolean contains(K key, V value) {
		boolean contains = m_map.containsKey(key);
		// The containsKey check keeps this lookup from storing an empty list for an unknown key.
		if(contains) contains = getList(key).contains(value);
		return contains;
	}

	/**
	 * Gets the values associated with this key.
	 * 
	 * @param key the key
	 * @return list of values associated with the key, otherwise an empty collection.  Never null.  
	 */
	public List<V> get(K key) {
		// The returned list is the stored one, so changes to it change this HashList.
		return getList(key);
	}

	
	/**
	 * Associate a key/value pair with this component.  If a list already exists, this value will be appended to it.
	 * 
	 * @param key the key
	 * @param value the value to associate with this key
	 */
	public void put(K key, V value) {
		List<V> list = getList(key);
		list.add(value);
	}
	
	
	/**
	 * Removes this key and its list from the map.
	 * 
	 * @param key the key
	 * @return the removed element or null if none existed
	 */
	public Object remove(Object key) {
		return m_map.remove(key);
	}
	
	/**
	 * Removes the last value from the list associated with this key.
	 * If the last value is removed from the list, the list is also removed. 
	 * 
	 * @param key the key
	 * @return the removed element or null if none existed
	 */
	public V removeLast(K key) {
		V object_return = null;
		List<V> list = getList(key);
		int last_index = list.size() - 1;

		// An empty list gives null, and the key is still removed below, undoing the entry getList
		// may have added.
		if(last_index >= 0) {
			object_return = list.remove(last_index);
		}
		if(list.isEmpty()) {
			m_map.remove(key);
		}		
		return object_return;
	}
	
	/**
	 * Get first value for this key.
	 * @param key the key
	 * @return the up front object or null if none existed
	 */
	public V getFirst(K key) {
		V object_return = null;
		List<V> list = getList(key);
		if(list.size() > 0) {
			object_return = list.get(0);
		}
		return object_return;
	}
	
	/**
	 * Gets first objects for all lists in the map
	 * @return List of first objects
	 */
	public List<V> getFirstValues() {
		List<V> firstList = new ArrayList<V>();
		Set<K> keyset = keySet();
		for (K key : keyset) {
			// Keys with empty lists contribute null, so the result holds exactly one element per
			// key.
			firstList.add(getFirst(key));			
		}
		return firstList;
	}
	
	/**
	 * Get last value for this key.
	 * 
	 * @param key the key
	 * @return the up back object or null if none existed
	 */
	public V getLast(K key) {
		V object_return = null;
		List<V> list = getList(key);
		int last_index = list.size() - 1;
		if(last_index >= 0) {
			object_return = list.get(last_index);
		}
		return object_return;
	}

	/** 
	 * Removes the first value from the list associated with this key.
	 * If the last value is removed from the list, the list is also removed. 
	 * 
	 * @param key the key
	 * @return the upfront object or null if the list is empty
	 */
	public V removeFirst(K key) {
		V object_return = null;
		List<V> list = getList(key);
		if(list.size() > 0) {
			object_return = list.remove(0);
		}
		if(list.isEmpty()) {
			m_map.remove(key);
		}		
		return object_return;
	}
	
	/**
	 * Checks index if it falls in range of the list associated with this key. 
	 *   
	 * @param key the key
	 * @param index the index
	 * @return returns true if the index in the range and false otherwise.
	 */
	public boolean validateIndex(K key, int index) {
		return index >= 0 && index < getList(key).size();
	}
	
	/**
	 * Puts all lists associated with the values of this map into the new hash list.
	 * If one of the new map entries has a list with the same key as one in the hashlist, the map entry is overwritten.
	 * 
	 * @param t the map to insert. The map must contain only lists.
	 */
	public void putAll(Map<K,List<V>> t) {
		Iterator<Map.Entry<K,List<V>>> iter = t.entrySet().iterator();
				
		while(iter.hasNext()) { 
			Map.Entry<K,List<V>> entry = iter.next();
			// With generic types this fails only for raw or unchecked maps, and for a null value,
			// since instanceof is false for null.
			if(!(entry.getValue() instanceof List)) {
				throw new UnsupportedOperationException("The map entries in a noticecast.util.HashList must be java.util.List");
			}
			// Lists are stored by reference and replace any existing list for the key rather than
			// being merged.
			m_map.put(entry.getKey(), entry.getValue());
		}		
	}

	/**
	 * Clear this map of all contents.
	 */
	public void clear() {
		m_map.clear();
	}
	
	/** 
	 * Gets the set of keys contained by this <i>HashList</i>
	 * 
	 * @return set of keys
	 */
	public Set<K> keySet() {
		// The returned set reflects the map, including keys left with empty lists by getList.
		return m_map.keySet();
	}
	
	/**
	 * Returns a list of all of the objects in this hashlist.  If there are multiple keys which map to the same 
	 * object instance, that object will appear twice in the collection.
	 * 
	 * @return list of values in this HashList.  This list is guaranteed to be composed of the actual components contained directly within this Map's constituent lists.  
	 */
	public Collection<V> values() {
		// A new flat list: changing it does not change the stored lists, though the elements are
		// the same instances.
		ArrayList<V> contents_list = new ArrayList<V>();
		Iterator<List<V>> map_iter = m_map.values().iterator();
		while(map_iter.hasNext()) {
			List<V> entry_list = map_iter.next();
			Iterator<V> hashed_list_iter = entry_list.iterator();
			while(hashed_list_iter.hasNext()) {
				contents_list.add(hashed_list_iter.next());
			}			
		}
		return contents_list;
	}
	
	/**
	 * Gets set of entries contained by this map.
	 * 
	 * @return set of Map.Entry items
	 */
	public Set<Map.Entry<K,List<V>>> entrySet() {
		return m_map.entrySet();
	}

	/**
	 * Gets list associated with this key.
	 * 
	 * @param key the key
	 * @return the list associated with a key.  If the key does not exist, a new list will be created and put into the map.
	 */
	public List<V> getList(K key) {
		// Side effect: an absent key gets a new empty list stored in the map. Every read that goes
		// through here (get, getSize, isEmpty(key), clear(key), getFirst and others) therefore
		// adds the key, and size(), keySet() and isEmpty() then count it.
		List<V> list = m_map.get(key);
		if(list == null) {
			list = new ArrayList<V>();
			m_map.put(key, list);
		}
		return list;
		
	}
	
	/**
	 * Converts the list associated with this key to an array
	 * 
	 * @param key the key
	 * @param array to pass into the list
	 * @return converted array
	 */
	public V[] getArray(K key, V[] array) {
		List<V> list = getList(key);
		return list.toArray(array);
	}

	/**
	 * String representation of this object
	 * 
	 * @return the string
	 */	
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		Iterator<Map.Entry<K,List<V>>> iter = m_map.entrySet().iterator();
		while(iter.hasNext()) { 
			Map.Entry<K,List<V>> item = iter.next();
			List<V> values = item.getValue();
			Object key = item.getKey();
			buffer.append("\nKey: ");
			buffer.append(key);
			for (int i = 0; values != null && i < values.size(); i++) {
				buffer.append("\nValue " + i + ": ");
				buffer.append(values.get(i));
				buffer.append(", ");
			}
			buffer.append("\n ");
		}
		
		return buffer.toString();
	}

	/**
	 * Converts list of values to an array.
	 * 
	 * @return list of values
	 */
	public V[] toArray(V[] array) {
		// Values come in map iteration order, with each key's list in list order.
		return values().toArray(array);
	}
	
	private Map<K,List<V>> m_map = null;

}
