package com.qualara.parser;

/**
 * The values of the variables while an expression is evaluated, by name or by position.
 */
public class Data {

    private final String[] names;
    private final Object[] values;

    /**
     * The arrays are kept, not copied: set writes straight into the caller's values array, and
     * Executer.run returns that same array.
     */
    Data(String[] names, Object[] values) {
        this.names = names;
        this.values = values;
    }

    /** @return the value of the named variable; null when there is no such variable */
    public Object get(String name) {
        for (int i = 0; i < names.length; i++) {
            // Names match case-sensitively and the first match wins. A null entry in names throws
            // here.
            if (names[i].equals(name)) {
                return values[i];
            }
        }
        return null;
    }

    Object get(int index) {
        return values[index];
    }

    void set(int index, Object value) {
        values[index] = value;
    }
}
