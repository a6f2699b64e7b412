/*
 * Describes a variable whose value is an expression string, with an optional language attribute
 * and value-map entry children. When written to XML, the superclass's children are emitted first
 * and the value-map entries after them, both under one read lock.
 */
package com.qualara.vis.specification.data;

import java.util.Collections;
import java.util.concurrent.locks.Lock;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class DerivedVariableSpecification extends VariableSpecification {

    private static final String VALUE = "value";
    private static final String LANGUAGE = "language";
    
    public DerivedVariableSpecification() {
    	this(null, null);
    }
    
    public DerivedVariableSpecification(String value) {
        this(value, null);
    }
    
    public DerivedVariableSpecification(String value, boolean isCategorical) {
        // Boxed so that the private constructor can also take null, which the one-argument
        // constructor uses to leave the flag unset.
        this(value, Boolean.valueOf(isCategorical));
    }
    
    private DerivedVariableSpecification(String value, Boolean isCategorical)
    {
        // An empty key collection goes to the superclass before the value and the categorical flag
        // are set as attributes.
        super(Collections.EMPTY_LIST);
        setValue(value);
        setCategorical(isCategorical);
    }

    public void addValueMap(ValueMapEntrySpecification valueMap)
    {
        add(valueMap);
    }
    
    public ValueMapEntrySpecification[] getValueMapChildren()
    {
        return getChildrenAsArray(ValueMapEntrySpecification.class);
    }
    
    public void setLanguage(String language)
    {
        setAttribute(LANGUAGE, language);
    }
    
    public String getLanguage()
    {
        return getAttributeAsString(LANGUAGE);
    }

    public void setValue(String value)
    {
        setAttribute(VALUE, value);
    }

    public String getValue() 
    {
        return getAttributeAsString(VALUE);
    }

    @Override
    protected void addChildren(Element parent, Document document)
	{
		// Both passes list children under the same read lock, so no locked writer can change the
		// children between them.
		Lock lock = getLock().readLock();
		lock.lock();
		try {
			super.addChildren(parent, document);
			// Value-map entries are appended after whatever the superclass wrote, so they come
			// last under the parent element.
			addChildren(getMatchingChildrenOfType(ValueMapEntrySpecification.class), parent, document);
		} finally {
			lock.unlock();
		}
	}
}
