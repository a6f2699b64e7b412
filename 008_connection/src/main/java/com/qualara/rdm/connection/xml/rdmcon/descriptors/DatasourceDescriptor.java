/*
 * This class was automatically generated with 
 * <a href="http://www.castor.org">Castor 1.4.1</a>, using an XML
 * Schema.
 * $Id$
 */

package com.qualara.rdm.connection.xml.rdmcon.descriptors;

  //---------------------------------/
 //- Imported classes and packages -/
//---------------------------------/

import com.qualara.rdm.connection.xml.rdmcon.Datasource;

/**
 * 
 * 
 * @version $Revision$ $Date$
 */
public class DatasourceDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    /**
     * Field _elementDefinition.
     */
    private boolean _elementDefinition;

    /**
     * Field _nsPrefix.
     */
    private java.lang.String _nsPrefix;

    /**
     * Field _nsURI.
     */
    private java.lang.String _nsURI;

    /**
     * Field _xmlName.
     */
    private java.lang.String _xmlName;

    /**
     * Field _identity.
     */
    private org.exolab.castor.xml.XMLFieldDescriptor _identity;

    /**
     * Builds the XML mapping for Datasource: four string attributes (name, javaclass, user and
     * password), then a repeating property element. The locals desc, handler and fieldValidator
     * are reused for each field in turn, so every setter call in a block must target the
     * descriptor created in that same block. Only javaclass is marked required, so a Datasource
     * with a null javaclass fails validate, and its isValid returns false.
     */
    public DatasourceDescriptor() {
        super();
        // This element name is what getXMLName returns, so a Datasource is read from and written
        // as a datasource element.
        _xmlName = "datasource";
        // Reported by isElementDefinition; it is set here and not changed anywhere else in this
        // class.
        _elementDefinition = true;

        //-- set grouping compositor
        setCompositorAsSequence();
        // Declared once and reassigned per field; a value left over from the previous field is
        // overwritten before it is used again.
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.mapping.FieldHandler             handler        = null;
        org.exolab.castor.xml.FieldValidator               fieldValidator = null;
        //-- initialize attribute descriptors

        //-- name
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "name", "name", org.exolab.castor.xml.NodeType.Attribute);
        // Marks the String value as immutable, so a new value is set through the handler rather
        // than being modified in place.
        desc.setImmutable(true);
        // Each handler is an anonymous adapter that routes generic Object access to the matching
        // typed getter or setter on Datasource.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                // The cast is not inside a try block, so an object that is not a Datasource makes
                // getValue throw ClassCastException directly.
                Datasource target = (Datasource) object;
                return target.getName();
            }
            @Override
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                // Any failure, including a bad cast of the target or the value, is rethrown as
                // IllegalStateException carrying only the text of ex.toString(), not the original
                // exception as its cause.
                try {
                    Datasource target = (Datasource) object;
                    target.setName( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            @Override
            @SuppressWarnings("unused")
            public java.lang.Object newInstance(java.lang.Object parent) {
                // Returns null because a String attribute has no child object for the handler to
                // create.
                return null;
            }
        };
        // Declares the schema type of the attribute value as string.
        desc.setSchemaType("string");
        desc.setHandler(handler);
        // Single-valued: one name attribute maps to one String, so a later value replaces an
        // earlier one instead of adding to it.
        desc.setMultivalued(false);
        // Registered as an attribute only; it is not passed to addSequenceElement, so it takes no
        // place in the element sequence.
        addFieldDescriptor(desc);

        //-- validation code for: name
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            // The braces limit typeValidator to this block, so each field can declare its own
            // variable of the same name.
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            fieldValidator.setValidator(typeValidator);
            // With preserve, whitespace in the attribute is kept as written, so a value such as "
            // a " stays three characters long.
            typeValidator.setWhiteSpace("preserve");
        }
        // No minimum occurrence is set for name, so a missing name attribute passes validation.
        desc.setValidator(fieldValidator);
        //-- javaclass
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "javaclass", "javaclass", org.exolab.castor.xml.NodeType.Attribute);
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Datasource target = (Datasource) object;
                return target.getJavaclass();
            }
            @Override
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Datasource target = (Datasource) object;
                    target.setJavaclass( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            @Override
            @SuppressWarnings("unused")
            public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        };
        desc.setSchemaType("string");
        desc.setHandler(handler);
        // The only attribute marked required; user, password and name are optional.
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: javaclass
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // A minimum of 1 means validation fails when javaclass is null, while a present but empty
        // string still meets the count.
        fieldValidator.setMinOccurs(1);
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            fieldValidator.setValidator(typeValidator);
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);
        //-- user
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "user", "user", org.exolab.castor.xml.NodeType.Attribute);
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Datasource target = (Datasource) object;
                return target.getUser();
            }
            @Override
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Datasource target = (Datasource) object;
                    target.setUser( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            @Override
            @SuppressWarnings("unused")
            public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        };
        desc.setSchemaType("string");
        desc.setHandler(handler);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: user
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            fieldValidator.setValidator(typeValidator);
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);
        //-- password
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "password", "password", org.exolab.castor.xml.NodeType.Attribute);
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Datasource target = (Datasource) object;
                return target.getPassword();
            }
            @Override
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Datasource target = (Datasource) object;
                    target.setPassword( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            @Override
            @SuppressWarnings("unused")
            public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        };
        desc.setSchemaType("string");
        desc.setHandler(handler);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: password
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            fieldValidator.setValidator(typeValidator);
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);
        //-- initialize element descriptors

        //-- propertyList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.qualara.rdm.connection.xml.rdmcon.Property.class, "propertyList", "property", org.exolab.castor.xml.NodeType.Element);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Datasource target = (Datasource) object;
                // Returns whatever getProperty gives back, which the marshaller treats as the
                // collection of values for this multivalued field.
                return target.getProperty();
            }
            @Override
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Datasource target = (Datasource) object;
                    // Appends rather than replaces: each property element adds one entry through
                    // addProperty, so three elements produce three entries kept in document order.
                    target.addProperty( (com.qualara.rdm.connection.xml.rdmcon.Property) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            // Clears the whole collection through removeAllProperty, the counterpart of the
            // append-only setValue above.
            public void resetValue(Object object) throws IllegalStateException, IllegalArgumentException {
                try {
                    Datasource target = (Datasource) object;
                    target.removeAllProperty();
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            @Override
            @SuppressWarnings("unused")
            public java.lang.Object newInstance(java.lang.Object parent) {
                // Unlike the attribute handlers, this returns a new empty Property for each
                // element, which is filled from the element and then passed to setValue.
                return new com.qualara.rdm.connection.xml.rdmcon.Property();
            }
        };
        // The list schema type and the Property component type together tell the descriptor that
        // each item of this field is a Property.
        desc.setSchemaType("list");
        desc.setComponentType("com.qualara.rdm.connection.xml.rdmcon.Property");
        desc.setHandler(handler);
        // Multivalued, so repeated property elements accumulate instead of overwriting one
        // another.
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        // The only field added to the sequence set up by setCompositorAsSequence, so the property
        // elements are the content of that sequence.
        addSequenceElement(desc);

        //-- validation code for: propertyList
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // A minimum of 0 lets a datasource with no property elements validate; no maximum is set
        // here.
        fieldValidator.setMinOccurs(0);
        { //-- local scope
        }
        desc.setValidator(fieldValidator);
    }

    /**
     * Method getAccessMode.
     * 
     * @return the access mode specified for this class.
     */
    @Override()
    public org.exolab.castor.mapping.AccessMode getAccessMode() {
        // Null means this descriptor names no access mode of its own.
        return null;
    }

    /**
     * Method getIdentity.
     * 
     * @return the identity field, null if this class has no
     * identity.
     */
    @Override()
    public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
        // _identity is private and never assigned in this class, so this always returns null:
        // Datasource has no identity field.
        return _identity;
    }

    /**
     * Method getJavaClass.
     * 
     * @return the Java class represented by this descriptor.
     */
    @Override()
    public java.lang.Class getJavaClass() {
        // Fixed to Datasource.class; the handlers above cast to this same type.
        return com.qualara.rdm.connection.xml.rdmcon.Datasource.class;
    }

    /**
     * Method getNameSpacePrefix.
     * 
     * @return the namespace prefix to use when marshaling as XML.
     */
    @Override()
    public java.lang.String getNameSpacePrefix() {
        // _nsPrefix is never assigned in this class, so this is null and no namespace prefix is
        // written.
        return _nsPrefix;
    }

    /**
     * Method getNameSpaceURI.
     * 
     * @return the namespace URI used when marshaling and
     * unmarshaling as XML.
     */
    @Override()
    public java.lang.String getNameSpaceURI() {
        // _nsURI is never assigned in this class, so this is null and the element is matched
        // without a namespace.
        return _nsURI;
    }

    /**
     * Method getValidator.
     * 
     * @return a specific validator for the class described by this
     * ClassDescriptor.
     */
    @Override()
    public org.exolab.castor.xml.TypeValidator getValidator() {
        // The descriptor itself acts as the type validator, applying the field validators set up
        // in the constructor, such as the required javaclass.
        return this;
    }

    /**
     * Method getXMLName.
     * 
     * @return the XML Name for the Class being described.
     */
    @Override()
    public java.lang.String getXMLName() {
        // Returns datasource, the value set in the constructor.
        return _xmlName;
    }

    /**
     * Method isElementDefinition.
     * 
     * @return true if XML schema definition of this Class is that
     * of a global
     * element or element with anonymous type definition.
     */
    public boolean isElementDefinition() {
        // Returns the true set in the constructor.
        return _elementDefinition;
    }

}
