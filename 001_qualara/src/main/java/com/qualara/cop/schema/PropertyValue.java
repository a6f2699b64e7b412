/*
 * Pairs a property name from PropertyNames and a type code from TypeCode with a Value that holds
 * the text. The three are set separately, and nothing here checks that the text suits the type
 * code.
 */
package com.qualara.cop.schema;

import com.qualara.cop.schema.types.PropertyNames;
import com.qualara.cop.schema.types.TypeCode;

/**
 * One named, typed property of a managed server.
 */
public class PropertyValue {
    private PropertyNames name;
    private TypeCode typeCode;
    private Value value;

    public PropertyNames getName() { return name; }
    public void setName(PropertyNames name) { this.name = name; }
    public TypeCode getTypeCode() { return typeCode; }
    public void setTypeCode(TypeCode typeCode) { this.typeCode = typeCode; }
    public Value getValue() { return value; }
    public void setValue(Value value) { this.value = value; }
}
