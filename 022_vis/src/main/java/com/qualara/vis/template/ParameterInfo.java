package com.qualara.vis.template;

import java.lang.reflect.Array;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.util.StringUtilities;

/**
 * A constructor argument of a template action, as written in the template: a type name and a
 * value. The value is read as that type: int, double, boolean, a specification (by id), an array
 * (X[], items separated by ';'), or any class with a constructor from a String; a nested action is
 * given as it is.
 */
class ParameterInfo {

    private final String type;
    private final Object value;

    ParameterInfo(String type, String value, VisualizationSpecification specification) {
        this.type = type;
        // The type is trimmed only for reading the value; getType returns it as given.
        this.value = convert(type.trim(), value, specification);
    }

    ParameterInfo(String type, SpecificationAction action) {
        this.type = type;
        this.value = action;
    }

    String getType() {
        return type;
    }

    Object getValue() {
        return value;
    }

    /** @return the specification of the given id; null when there is none */
    static Specification findSpecification(String id, VisualizationSpecification specification) {
        return specification == null ? null : specification.getSpecification(id);
    }

    /**
     * The class of a type name that is no array: int, double and boolean are the primitives, any
     * other name must be a fully qualified class name.
     */
    static Class<?> typeClass(String type) throws ClassNotFoundException {
        // Any other name goes to Class.forName, so it must be fully qualified: "java.lang.String",
        // not "String".
        return type.equals("int") ? int.class : type.equals("double") ? double.class
                : type.equals("boolean") ? boolean.class : Class.forName(type);
    }

    private static Object convert(String type, String text, VisualizationSpecification specification) {
        if (type.equals("int")) {
            // A bad number throws NumberFormatException here, outside the try below, so it is not
            // wrapped.
            return Integer.valueOf(text.trim());
        }
        if (type.equals("double")) {
            return Double.valueOf(StringUtilities.parseDoubleWithSpecials(text));
        }
        if (type.equals("boolean")) {
            // Never fails: any text other than "true" in any case gives false.
            return Boolean.valueOf(text.trim());
        }
        try {
            if (type.endsWith("[]")) {
                // "double[]" gives the component "double"; the text "1;2;3" gives a double[3].
                // Each item is read by this same method, so specification ids inside arrays are
                // looked up too.
                String componentType = type.substring(0, type.length() - 2);
                Class<?> component = typeClass(componentType);
                String[] items = StringUtilities.toArray(text, ';', true);
                Object array = Array.newInstance(component, items.length);
                for (int i = 0; i < items.length; i++) {
                    Array.set(array, i, convert(componentType, items[i], specification));
                }
                return array;
            }
            Class<?> c = Class.forName(type);
            if (c == String.class) {
                return text;
            }
            if (Specification.class.isAssignableFrom(c)) {
                // Null when the id is not found; no error is raised.
                return findSpecification(text, specification);
            }
            // The class needs a public constructor taking one String; a missing one ends in the
            // IllegalArgumentException below.
            return c.getConstructor(String.class).newInstance(text);
        } catch (ReflectiveOperationException e) {
            // An exception thrown inside that constructor also arrives here, wrapped as a
            // ReflectiveOperationException.
            throw new IllegalArgumentException("Cannot read '" + text + "' as " + type, e);
        }
    }
}
