package com.norbevia.jsmcommon.util;

public class HexFormatter {
  /** 
   * Converts the 8 bit value of variable b from an int in base 10 to base 16
   * @param b
   * @return string represented as base 16 (hex) of variable b.
   */  
  public static String toHex(byte b, int length) {
    // Masking drops sign extension, e.g. (byte)-1 becomes 255, printed as "ff".
    return formatLength( Integer.toString(b & 0xff, 16), length);
  }

  /** 
   * Converts the 16 bit value of variable s from an int in base 10 to base 16
   * @param s
   * @return string represented as base 16 (hex) of variable s.
   */  
  public static String toHex(short s, int length) {
    return formatLength( Integer.toString(s & 0xffff, 16), length);
  }

  /** 
   * Converts the 32 bit value of variable i from an int in base 10 to base 16
   * @param i
   * @return string represented as base 16 (hex) of variable i.
   */  
  public static String toHex(int i, int length) {
    return formatLength( Long.toString(i & 0xffffffffL, 16), length);
  }

  /** 
   * Converts the 64 bit value of variable l from an int in base 10 to base 16
   * @param l
   * @return string represented as base 16 (hex) of variable l.
   */  
  public static String toHex(long l, int length) {
    String value;
    // The top four bits are printed alone and the low 60 bits padded to 15 digits. E.g. -1 gives
    // "f" followed by fifteen "f".
    if ((l & 0xf000000000000000L) != 0L) {
      // format the top nibble separately so negative values are not printed with a sign
      value = Long.toString(l >>> 60, 16)+toHex(l & 0xfffffffffffffffL, 15);
    }
    else {
      value = Long.toString(l, 16);
    }
    return formatLength(value, length);
  }

  /**
   * Pads with leading zeros or keeps only the rightmost length digits. E.g. "ff" with length 4
   * gives "00ff", and "1234" with length 2 gives "34".
   */
  private static String formatLength(final String s, final int length) {
    StringBuffer buffer = new StringBuffer();
    if (s.length() < length) {
      for (int i = 0; i < length - s.length(); i++) {
        buffer.append("0");
      }
      buffer.append( s );
    }
    else if (s.length() > length) {
      buffer.append( s.substring(s.length() - length) );
    }
    else {
      buffer.append(s);
    }
    return buffer.toString();
  }

}
