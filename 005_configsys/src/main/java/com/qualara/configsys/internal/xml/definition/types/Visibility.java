/*
 * This class was automatically generated with 
 * <a href="http://www.castor.org">Castor 1.4.1</a>, using an XML
 * Schema.
 * $Id$
 */

package com.qualara.configsys.internal.xml.definition.types;

/**
 * 
 * 
 * @version $Revision$ $Date$
 */
@SuppressWarnings("serial")
public class Visibility implements java.io.Serializable {

    /**
     * The visible type
     */
    public static final int VISIBLE_TYPE = 0;

    /**
     * The instance of the visible type
     */
    public static final Visibility VISIBLE = new Visibility(VISIBLE_TYPE, "visible");

    /**
     * The advanced type
     */
    public static final int ADVANCED_TYPE = 1;

    /**
     * The instance of the advanced type
     */
    public static final Visibility ADVANCED = new Visibility(ADVANCED_TYPE, "advanced");

    /**
     * The readonly type
     */
    public static final int READONLY_TYPE = 2;

    /**
     * The instance of the readonly type
     */
    public static final Visibility READONLY = new Visibility(READONLY_TYPE, "readonly");

    /**
     * The hidden type
     */
    public static final int HIDDEN_TYPE = 3;

    /**
     * The instance of the hidden type
     */
    public static final Visibility HIDDEN = new Visibility(HIDDEN_TYPE, "hidden");

    /**
     * Field _memberTable.
     */
    private static java.util.Hashtable<Object,Object> _memberTable = init();

    /**
     * Field type.
     */
    private final int type;

    /**
     * Field stringValue.
     */
    private java.lang.String stringValue = null;

    /**
     * The constructor is private, so the four constants are the only instances created directly.
     * readResolve maps deserialized copies back onto them.
     */
    private Visibility(final int type, final java.lang.String value) {
        super();
        this.type = type;
        this.stringValue = value;
    }

    /**
     * Method enumerate.Returns an enumeration of all possible
     * instances of Visibility
     * 
     * @return an Enumeration over all possible instances of
     * Visibility
     */
    public static java.util.Enumeration<? extends java.lang.Object> enumerate() {
        // The enumeration follows Hashtable order, not declaration order.
        return _memberTable.elements();
    }

    /**
     * Method getType.Returns the type of this Visibility
     * 
     * @return the type of this Visibility
     */
    public int getType() {
        return this.type;
    }

    /**
     * Method init.
     * 
     * @return the initialized Hashtable for the member table
     */
    private static java.util.Hashtable<Object,Object> init() {
        // Runs during static initialization. It works only because _memberTable is declared after
        // the four constants; above them, put would receive null values and throw
        // NullPointerException. Each key must equal the text passed to that constant's
        // constructor.
        java.util.Hashtable<Object, Object> members = new java.util.Hashtable<Object, Object>();
        members.put("visible", VISIBLE);
        members.put("advanced", ADVANCED);
        members.put("readonly", READONLY);
        members.put("hidden", HIDDEN);
        return members;
    }

    /**
     * Method readResolve. will be called during deserialization to
     * replace the deserialized object with the correct constant
     * instance.
     * 
     * @return this deserialized object
     */
    private java.lang.Object readResolve() {
        // Swaps a deserialized copy for the shared constant with the same text, so == comparisons
        // keep working. Unknown text throws IllegalArgumentException.
        return valueOf(this.stringValue);
    }

    /**
     * Method toString.Returns the String representation of this
     * Visibility
     * 
     * @return the String representation of this Visibility
     */
    public java.lang.String toString() {
        return this.stringValue;
    }

    /**
     * Method valueOf.Returns a new Visibility based on the given
     * String value.
     * 
     * @param string
     * @return the Visibility value of parameter 'string'
     */
    public static com.qualara.configsys.internal.xml.definition.types.Visibility valueOf(final java.lang.String string) {
        java.lang.Object obj = null;
        // A null string skips the lookup and falls through to the error below. The message then
        // reads "null is not a valid Visibility".
        if (string != null) {
            // The lookup is case-sensitive, so "Visible" fails while "visible" succeeds.
            obj = _memberTable.get(string);
        }
        if (obj == null) {
            String err = "" + string + " is not a valid Visibility";
            throw new IllegalArgumentException(err);
        }
        return (Visibility) obj;
    }

}
