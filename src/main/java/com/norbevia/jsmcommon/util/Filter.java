package com.norbevia.jsmcommon.util;

/**
 * Implementations may receive null. The string filters in FilterFactory match null only against a
 * null pattern.
 */
public interface Filter {
  /**
   * A method that will return true if the the object that is passed is
   * acceptable, and false if not.
   * 
   * @param object
   *          to be filtered
   * @return Boolean value
   */
  public boolean accept(Object object);
}
