package com.norbevia.jsmcommon.util;

import java.util.List;
import java.util.Set;

/**
 * Interface contract for implementations of the HashList data structure.
 *
 */
public interface IHashList<K, V>
{
  /**
   * Returns the first values for all the keys in the HashList.
   * 
   * @return
   */
  public List<V> getFirstValues();

  /**
   * Returns the key set for the HashList.
   * 
   * @return
   */
  public Set<K> keySet();

  /**
   * Whether or not the HashList has a key/value entry.
   * 
   * @param key
   * @param value
   * @return
   */
  public boolean contains(K key, V value);

  /**
   * A key can hold several values; index picks one of them, as in the index forms of put and
   * remove.
   */
  public V get(K key, int index);

  public List<V> get(K key);

  public V getFirst(K key);

  public V getLast(K key);

  /**
   * Number of values stored under the key.
   */
  public int getSize(K key);

  public void put(K key, V value, int index);

  public void put(K key, V value);

  public void clear(K key);

  public V remove(K key, int index);

  public V remove(K key, V value);

  public boolean isEmpty(K key);

  public V removeLast(K key);

  public V removeFirst(K key);

}
