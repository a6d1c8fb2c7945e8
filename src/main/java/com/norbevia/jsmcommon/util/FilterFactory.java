package com.norbevia.jsmcommon.util;

/**
 * Factory class for filter objects. Filters can be passed on as parameters and
 * used by other classes to filter lists of objects. The interface used by all
 * filters is com.norbevia.jsmcommon.util.Filter.
 * 
 * You can create filter objects from the following types:
 * <ul>
 * <li>FilterList</li>
 * </ul>
 * 
 * 
 */

public class FilterFactory {

  /**
   * Creates a filter list based on the string arrays that represent accepts and
   * rejects.
   * 
   * @param acceptStrings
   *          accepted string
   * @param rejectStrings
   *          rejected string
   * @return A filter object.
   */
  public static Filter getFilter(String[] acceptStrings, String[] rejectStrings) {
    // Both arrays must be non-null. Reject filters are added before accept filters, and FilterList
    // decides how they combine.
    FilterList fList = new FilterList();
    for (int i = 0; i < rejectStrings.length; i++) {
      fList.addFilter(new StringFilter(rejectStrings[i], false));
    }

    for (int i = 0; i < acceptStrings.length; i++) {
      fList.addFilter(new StringFilter(acceptStrings[i], true));
    }
    return fList;
  }

  private static class StringFilter implements Filter {
    private String match = null;
    private boolean accept;

    public StringFilter(String string, boolean accept) {
      this.accept = accept;
      match = string;
    }

    /**
     * A null object matches only a null pattern, whatever the accept flag. Otherwise toString() is
     * compared exactly, and a reject filter passes everything that differs.
     */
    public boolean accept(Object object) {
      if (object == null) {
        return match == null;
      }

      return accept ? object.toString().equals(match) : !object.toString().equals(match);
    }
  }
}
