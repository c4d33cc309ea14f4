/*
 * Serializable enum of two zone cuts, TK and NY, each carrying a full city name; toString and
 * valueOf both use the short name.
 */
package com.db.reflex.messages.options;

import java.util.Vector;

public class ZoneCut extends com.db.reflex.messages.serialize.Enum
{
  private static final long serialVersionUID = 3;
  
  private static Vector values = new Vector();

  public static final ZoneCut TK = new ZoneCut(1, "TK", "Tokyo");
  public static final ZoneCut NY = new ZoneCut(2, "NY", "New York");

  private String fullName;
  
  private ZoneCut(int ordinal, String name, String fullName)
  {
    super(values, name, ordinal);
    // These null checks run only after the superclass constructor has already received the name.
    if(name == null)
      throw new IllegalArgumentException("name is null.");
    
    if(fullName == null)
      throw new IllegalArgumentException("full name is null.");

    this.fullName = fullName;
  }

  public String getFullName()
  {
    return fullName;
  }

  public String toString()
  {
    return getName();
  }

  public static ZoneCut valueOf(String textualZoneCut)
  {
    return (ZoneCut) get(values, textualZoneCut);
  }
}
