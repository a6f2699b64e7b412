/*
 * Defines a fixed set of three values, war, ear and application, each pairing an int code with the
 * string used in XML. valueOf maps a string to its constant through a static table, and toString
 * gives the string back. readResolve maps a deserialized copy to the same constant, so values can
 * be compared with ==.
 */
package com.qualara.setup.component.jarinv.versions.xml.types;

import java.util.Hashtable;

/**
 * Class VersionsTypeType.
 */
@SuppressWarnings("serial")
public class VersionsTypeType implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field WAR_TYPE
     */
    public static final int WAR_TYPE = 0;

    /**
     * Field WAR
     */
    public static final com.qualara.setup.component.jarinv.versions.xml.types.VersionsTypeType WAR = new VersionsTypeType(WAR_TYPE, "war");

    /**
     * Field EAR_TYPE
     */
    public static final int EAR_TYPE = 1;

    /**
     * Field EAR
     */
    public static final com.qualara.setup.component.jarinv.versions.xml.types.VersionsTypeType EAR = new VersionsTypeType(EAR_TYPE, "ear");

    /**
     * Field APPLICATION_TYPE
     */
    public static final int APPLICATION_TYPE = 2;

    /**
     * Field APPLICATION
     */
    public static final com.qualara.setup.component.jarinv.versions.xml.types.VersionsTypeType APPLICATION = new VersionsTypeType(APPLICATION_TYPE, "application");

    /**
     * Field _memberTable
     */
    private static java.util.Hashtable _memberTable = init();

    /**
     * Field type
     */
    private final int type;

    /**
     * Field stringValue
     */
    private java.lang.String stringValue = null;


      //----------------/
     //- Constructors -/
    //----------------/

    private VersionsTypeType(final int type, final java.lang.String value) {
        super();
        this.type = type;
        this.stringValue = value;
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method enumerate
     */
    public static java.util.Enumeration enumerate(
    ) {
        // Yields the three constants in Hashtable order, which is not the order they are declared
        // in.
        return _memberTable.elements();
    }

    /**
     * Method getType
     */
    public int getType(
    ) {
        // Returns 0, 1 or 2, matching WAR_TYPE, EAR_TYPE and APPLICATION_TYPE.
        return this.type;
    }

    /**
     * Method init
     */
    private static java.util.Hashtable init(
    ) {
        // Runs as the initializer of _memberTable, which is declared after WAR, EAR and
        // APPLICATION, so those constants already exist here; if the table were declared above
        // them, Hashtable.put would get null and throw NullPointerException during class
        // initialization.
        Hashtable members = new Hashtable();
        members.put("war", WAR);
        members.put("ear", EAR);
        members.put("application", APPLICATION);
        return members;
    }

    /**
     * Method readResolve
     */
    private java.lang.Object readResolve(
    ) {
        // Java serialization calls this after reading an object; looking up its string returns the
        // shared constant in place of the new copy.
        return valueOf(this.stringValue);
    }

    /**
     * Method toString
     */
    public java.lang.String toString(
    ) {
        return this.stringValue;
    }

    /**
     * Method valueOf
     * 
     * @param string
     */
    public static com.qualara.setup.component.jarinv.versions.xml.types.VersionsTypeType valueOf(
            final java.lang.String string) {
        java.lang.Object obj = null;
        if (string != null) {
            // The lookup is exact and case-sensitive: "war" finds WAR, but "WAR" finds nothing and
            // falls through to the exception.
            obj = _memberTable.get(string);
        }
        if (obj == null) {
            // For a null argument the message reads "null is not a valid VersionsTypeType".
            String err = "" + string + " is not a valid VersionsTypeType";
            throw new IllegalArgumentException(err);
        }
        return (VersionsTypeType) obj;
    }

}
