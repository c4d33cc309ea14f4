package com.db.reflex.messages.serialize;

import java.io.Serializable;
import java.util.Vector;

/**
 * Base class for type-safe enumerations identified by a unique name and ordinal.
 */
public abstract class Enum implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String name;
    private int ordinal;

    /**
     * Constructs new Enum instance.
     * Automatically checks for uniqueness of passed ordinal and enum string representation.
     * @param values vector of already defined enum values
     * @param name string representation of enum
     * @param ordinal number (internal representation) of enum
     */
    protected Enum(Vector values, String name, int ordinal)
    {
        this.name = name;
        this.ordinal = ordinal;
        if (containsOrdinal(values, ordinal) || containsName(values, name))
        {
            throw new IllegalArgumentException(new StringBuffer()
                    .append("Enumeration '")
                    .append(name)
                    .append("' with ordinal ")
                    .append(ordinal)
                    .append(" has duplicate name or ordinal")
                    .toString());
        }
        else
        {
            values.addElement(this);
        }
    }

    protected boolean containsOrdinal(Vector v, int ordinal)
    {
        for (int i = 0; i < v.size(); i++)
        {
            Enum e = (Enum)v.elementAt(i);
            if (e.ordinal == ordinal)
                return true;
        }
        return false;
    }

    protected boolean containsName(Vector v, String name)
    {
        for (int i = 0; i < v.size(); i++)
        {
            Enum e = (Enum)v.elementAt(i);
            if (e.name.equals(name))
                return true;
        }
        return false;
    }

    /**
     * Gets enumeration by its ordinal.
     * @param values vector of already defined enum values
     * @param ordinal number of enum
     * @return instance of <code>Enum</code> for given <code>ordinal</code>, if found
     * @throws IllegalArgumentException if the <code>ordinal</code> is unknown (not defined)
     */
    protected static Enum get(Vector values, int ordinal)
    {
        for (int i = 0; i < values.size(); i++)
        {
            Enum e = (Enum)values.elementAt(i);
            if (e.ordinal == ordinal)
                return e;
        }
        throw new IllegalArgumentException(new StringBuffer().append("Ordinal ").append(ordinal).append(" not known").toString());
    }

    /**
     * Gets enumeration by its name.
     * @param values vector of already defined enum values
     * @param name string representation of <code>enum</code>
     * @return instance of <code>Enum</code> for given <code>name</code>, if found
     * @throws IllegalArgumentException if the <code>name</code> is unknown (not defined)
     */
    protected static Enum get(Vector values, String name)
    {
        for (int i = 0; i < values.size(); i++)
        {
            Enum e = (Enum)values.elementAt(i);
            if (e.name.equals(name))
                return e;
        }
        throw new IllegalArgumentException(new StringBuffer().append("Name '").append(name).append("' not known").toString());
    }

    /**
     * Gets numeric (internal) representation of <code>enum</code>.
     * @return numeric value of <code>enum</code>
     */
    public int getOrdinal()
    {
        return ordinal;
    }

    /**
     * Gets string representation of <code>enum</code>.
     * @return string representation of <code>enum</code>
     */
    public String getName()
    {
        return name;
    }

    /**
     * Gets string representation of <code>enum</code>.
     * @return string representation of <code>enum</code>
     */
    public String toString()
    {
        return getName();
    }

    /**
     * Cloning always throws, so each value stays a single instance.
     */
    protected final Object clone() throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException();
    }

    /**
     * Equal only for the exact same class and the same ordinal; a subclass instance with the same
     * ordinal is not equal.
     */
    public final boolean equals(Object o)
    {
        return o != null && o.getClass() == this.getClass() && compareTo(o)==0;
    }

    /**
     * The ordinal is the hash, which keeps it consistent with equals.
     */
    public final int hashCode()
    {
        return ordinal;
    }

    /**
     * Sorts by descending ordinal, because it returns other minus this; e.g. this 2 against other
     * 5 gives 3. Null or a different class throws ClassCastException.
     */
    public final int compareTo(Object o)
    {
        if (o == null)
        {
            throw new ClassCastException("object is null");
        }
        else if (o.getClass() != this.getClass())
        {
            throw new ClassCastException();
        }
        else
        {
            return ((Enum)o).ordinal - this.ordinal;
        }
    }
}
