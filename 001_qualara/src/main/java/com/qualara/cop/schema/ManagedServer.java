/*
 * Holds a managed server's name, service type and an ordered list of property values. Values can
 * be appended or inserted at a position, and are read back as an array copy.
 */
package com.qualara.cop.schema;

import java.util.ArrayList;
import java.util.List;

/**
 * A server the service manages: its name, service type and property values.
 */
public class ManagedServer {
    private String name, serviceType;
    private final List<PropertyValue> propertyValues = new ArrayList<>();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getServiceType() { return serviceType; }
    public void setServiceType(String serviceType) { this.serviceType = serviceType; }

    /**
     * Inserts at the given position and shifts later values one place right. An index below 0 or
     * above the current count throws IndexOutOfBoundsException.
     */
    public void addPropertyValue(int index, PropertyValue value) { propertyValues.add(index, value); }
    public void addPropertyValue(PropertyValue value) { propertyValues.add(value); }
    /**
     * Builds a fresh array on each call, so changing the returned array leaves the list untouched.
     */
    public PropertyValue[] getPropertyValue() { return propertyValues.toArray(new PropertyValue[0]); }
}
