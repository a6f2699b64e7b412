package com.qualara.configsys.internal.xml.definition.types;

import java.util.Hashtable;

/**
 * Class Visibility: where a configuration item is shown (stored in the low two bits of USAGE).
 */
@SuppressWarnings("serial")
public class Visibility implements java.io.Serializable {

    public static final int VISIBLE_TYPE = 0;
    public static final Visibility VISIBLE = new Visibility(VISIBLE_TYPE, "visible");
    public static final int ADVANCED_TYPE = 1;
    public static final Visibility ADVANCED = new Visibility(ADVANCED_TYPE, "advanced");
    public static final int READONLY_TYPE = 2;
    public static final Visibility READONLY = new Visibility(READONLY_TYPE, "readonly");
    public static final int HIDDEN_TYPE = 3;
    public static final Visibility HIDDEN = new Visibility(HIDDEN_TYPE, "hidden");

    private static Hashtable _memberTable;

    private final int type;
    private final java.lang.String stringValue;

    private Visibility(final int type, final java.lang.String value) {
        this.type = type;
        this.stringValue = value;
        if (_memberTable == null) {
            _memberTable = new Hashtable();
        }
        _memberTable.put(value, this);
    }

    public int getType() {
        return this.type;
    }

    public java.lang.String toString() {
        return this.stringValue;
    }

    public static Visibility valueOf(final java.lang.String string) {
        java.lang.Object obj = string == null ? null : _memberTable.get(string);
        if (obj == null) {
            throw new IllegalArgumentException("'" + string + "' is not a valid Visibility");
        }
        return (Visibility) obj;
    }
}
