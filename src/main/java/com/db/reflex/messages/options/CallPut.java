package com.db.reflex.messages.options;

import java.util.Vector;

/**
 * An object of this class can have call/put information.
 *
 */
public class CallPut extends com.db.reflex.messages.serialize.Enum
{
	/**
	 * The version of the serialized form.
	 */
	private static final long serialVersionUID = 1;
	/**
	 * The value of enum type.
	 */
	private static Vector values = new Vector();
	/**
	 * The constant instance for call for java world.
	 */
	public static final CallPut CALL = new CallPut("CALL", 0,"C");
	/**
	 * The constant instance for put for java world.
	 */
	public static final CallPut PUT = new CallPut("PUT", 1,"P");
  
	/**
	 * The letter abbreviation for this instance.
	 */
  private String oneLetterAbbreviation;

    /**
     * Constructor private for preventing direct instantiation, append new instances in
     * order like enum type in C.
     */
    private CallPut(String name, int ordinal, String oneLetterAbbreviation)
    {
      super(values, name, ordinal);
      this.oneLetterAbbreviation = oneLetterAbbreviation;
    }

  /**
   *Get the vector to describe the instance of this class include information of call and put
   * @return the registered instances
   */
    public static Vector getValues()
    {
        return values;
    }
    /**
     * Return the enum definition corresponding to the specified name.
     */
    public static CallPut valueOf(String name)
    {
        // Looks the instance up by its name, "CALL" or "PUT".
        return(CallPut) get(values, name);
    }
    /**
     * Return the enum definition corresponding to the specified ordinal number.
     */
    public static CallPut valueOf(int ordinal)
    {
        return(CallPut) get(values, ordinal);
    }
    /**
     * Resolves specific instance of enum while deserializing.
    * @return the appropriate instance
     */
    private Object readResolve()
    {
        // Deserialization yields the shared constant with the same ordinal, so comparisons against
        // CALL and PUT keep working.
        return get(values, this.getOrdinal());
    }
    
    /**
     * "C" for CALL, "P" for PUT.
     */
    public String getOneLetterAbbreviation()
    {
      return oneLetterAbbreviation;
    }
    /**
     * Returns a call value if the input is put and put value if the input is 
	 * call.
     * @return an inverted value of this instance
     */
    public CallPut invert()
    {
      // Any instance other than CALL gives CALL. With only CALL and PUT, this swaps the two.
      return equals(CALL)?PUT:CALL;
    }

}
