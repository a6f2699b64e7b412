package com.qualara.vis.engine.converter.parser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One element of the older chart XML: its name (the type), its attributes and its child
 * elements in document order. The converters walk this tree to build the current specification.
 */
public class ChartItem {

    /** The element name, e.g. "frame", "element", "statistic". */
    public final String type;

    /**
     * Null only for the root; getTop follows these links upward.
     */
    private final ChartItem parent;
    /**
     * LinkedHashMap keeps attributes in insertion order, which toString shows. Setting a name
     * again replaces its value but keeps its first position.
     */
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private final List<ChartItem> children = new ArrayList<>();

    public ChartItem(String type, ChartItem parent) {
        this.type = type;
        this.parent = parent;
    }

    /** Makes a new child of the given type, appends it and returns it. */
    public ChartItem addChild(String childType) {
        ChartItem child = new ChartItem(childType, this);
        children.add(child);
        return child;
    }

    /**
     * Iterates the live list, so remove() on the iterator removes the child from this item.
     */
    public Iterator<ChartItem> childIterator() {
        return children.iterator();
    }

    /** @return the first child of the type, or null */
    public ChartItem getChild(String childType) {
        for (ChartItem child : children) {
            if (child.type.equals(childType)) {
                return child;
            }
        }
        return null;
    }

    /** @return the children of the type, in document order; empty when there are none */
    public List<ChartItem> getChildren(String childType) {
        List<ChartItem> result = new ArrayList<>();
        for (ChartItem child : children) {
            if (child.type.equals(childType)) {
                result.add(child);
            }
        }
        return result;
    }

    /** @return every item of the type below this one, depth first */
    public List<ChartItem> findDecendentsByType(String descendantType) {
        List<ChartItem> result = new ArrayList<>();
        for (ChartItem child : children) {
            if (child.type.equals(descendantType)) {
                result.add(child);
            }
            result.addAll(child.findDecendentsByType(descendantType));
        }
        return result;
    }

    /** @return the attribute's value, or null when it is not set */
    public String getAttribute(String name) {
        return attributes.get(name);
    }

    /**
     * Only a missing attribute gives the default; any value that is present is returned unchanged.
     */
    public String getAttribute(String name, String defaultValue) {
        String value = attributes.get(name);
        return value == null ? defaultValue : value;
    }

    /** @return the attribute as an int; 0 when it is not set */
    public int getAttributeAsInt(String name) {
        String value = attributes.get(name);
        // Surrounding whitespace is trimmed. A non-integer or out-of-range value throws
        // NumberFormatException.
        return value == null ? 0 : Integer.parseInt(value.trim());
    }

    /**
     * Returns the live map, so changes made through it change this item.
     */
    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public String getId() {
        return attributes.get("id");
    }

    public String getIdType() {
        return type;
    }

    public ChartItem getParent() {
        return parent;
    }

    /** @return the root item of the tree this item belongs to */
    public ChartItem getTop() {
        ChartItem item = this;
        while (item.parent != null) {
            item = item.parent;
        }
        return item;
    }

    @Override
    public String toString() {
        // For example, "frame{id=f1}".
        return type + attributes;
    }
}
