/*
 * Type-safe enumeration of save set layouts with a single member, monolithic, which is looked up
 * by its string value and kept unique across serialization.
 */
package com.qualara.setup.saverestore.xml.types;

import java.util.Hashtable;

/**
 * Class Kind: how a save set is laid out. "monolithic" is a single set.
 */
@SuppressWarnings("serial")
public class Kind implements java.io.Serializable {

    public static final int MONOLITHIC_TYPE = 0;

    public static final Kind MONOLITHIC = new Kind(MONOLITHIC_TYPE, "monolithic");

    /**
     * Must stay declared after MONOLITHIC: static fields initialize in order, init puts MONOLITHIC
     * into the table, and a Hashtable refuses a null value.
     */
    private static Hashtable _memberTable = init();

    private final int type;

    private java.lang.String stringValue = null;

    private Kind(final int type, final java.lang.String value) {
        super();
        this.type = type;
        this.stringValue = value;
    }

    public int getType() {
        return this.type;
    }

    private static Hashtable init() {
        Hashtable members = new Hashtable();
        members.put("monolithic", MONOLITHIC);
        return members;
    }

    /**
     * Swaps a deserialized copy for the shared constant, so == comparisons keep working.
     */
    private java.lang.Object readResolve() {
        return valueOf(this.stringValue);
    }

    public java.lang.String toString() {
        return this.stringValue;
    }

    /**
     * Example: valueOf("monolithic") gives MONOLITHIC, while null or "Monolithic" throws
     * IllegalArgumentException, since the match is exact.
     */
    public static Kind valueOf(final java.lang.String string) {
        java.lang.Object obj = null;
        if (string != null) {
            obj = _memberTable.get(string);
        }
        if (obj == null) {
            throw new IllegalArgumentException("'" + string + "' is not a valid Kind");
        }
        return (Kind) obj;
    }
}
