/*
 * Exposes an identifier and a display name, and implementations must be Serializable.
 */
package com.norbevia.jsmcommon.util;

import java.io.Serializable;

public interface ITimeZoneDisplayName extends Serializable
{
  public String getId();
  
  public String getDisplayName();
}
