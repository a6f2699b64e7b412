/*
 * Describes the Kind type to Castor's XML binding: it names Kind as the Java class, gives the XML
 * name "Kind", marks it as not an element definition, and serves as its own type validator. The
 * constructor sets the name and element flag, and the getters only read fields; the namespace
 * prefix, namespace URI and identity fields are never assigned here, so those getters return null.
 */
package com.qualara.setup.saverestore.xml.types.descriptors;

import com.qualara.setup.saverestore.xml.types.Kind;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;

/**
 * Class descriptor.
 */
public class KindDescriptor
extends XMLClassDescriptorImpl {
    
    //-------------------------------------------------------------------------
    // Member variables
    //-------------------------------------------------------------------------

    private boolean _elementDefinition;
    
    private String _nsPrefix;
    
    private String _nsURI;
    
    private String _xmlName;
    
    private XMLFieldDescriptor _identity;

    //-------------------------------------------------------------------------
    // Constructors
    //-------------------------------------------------------------------------

    /** Construct an object. **/
    public KindDescriptor() {
        super();
        // This is the value getXMLName returns.
        _xmlName = "Kind";
        _elementDefinition = false;
    }

    //-------------------------------------------------------------------------
    // Methods
    //-------------------------------------------------------------------------

    public AccessMode getAccessMode() {
        // No access mode is supplied.
        return null;
    }

    public FieldDescriptor getIdentity() {
        return _identity;
    }

    public Class getJavaClass() {
        return Kind.class;
    }

    public String getNameSpacePrefix() {
        return _nsPrefix;
    }

    public String getNameSpaceURI() {
        return _nsURI;
    }

    /**
     * Returning this compiles only because the descriptor is itself a TypeValidator, so validation
     * goes through the same object.
     */
    public TypeValidator getValidator() {
        return this;
    }

    public String getXMLName() {
        return _xmlName;
    }

    public boolean isElementDefinition() {
        return _elementDefinition;
    }
}
