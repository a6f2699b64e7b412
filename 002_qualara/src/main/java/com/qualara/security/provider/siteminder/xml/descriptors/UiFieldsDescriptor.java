package com.qualara.security.provider.siteminder.xml.descriptors;

/**
 * Class UiFieldsDescriptor.
 * 
 */
@SuppressWarnings("all")
public class UiFieldsDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _nsURI.
     */
    private java.lang.String _nsURI;

    /**
     * Field _xmlName.
     */
    private java.lang.String _xmlName;

    /**
     * Field _elementDefinition.
     */
    private boolean _elementDefinition;

    /**
     * Field _nsPrefix.
     */
    private java.lang.String _nsPrefix;

    /**
     * Field _identity.
     */
    private org.exolab.castor.xml.XMLFieldDescriptor _identity;


      //----------------/
     //- Constructors -/
    //----------------/

    public UiFieldsDescriptor() {
        // Descriptor for the "uiFields" element: one uiMode attribute plus a list of at least one
        // field element, in sequence.
        super();
        _xmlName = "uiFields";
        _elementDefinition = true;
        setCompositorAsSequence();
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.mapping.FieldHandler             handler        = null;
        org.exolab.castor.xml.FieldValidator               fieldValidator = null;
        //-- initialize attribute descriptors
        
        //-- _uiMode
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.qualara.security.provider.siteminder.xml.types.UiFieldsUiModeType.class, "_uiMode", "uiMode", org.exolab.castor.xml.NodeType.Attribute);        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            // Returns the UiFieldsUiModeType instance; the enum handler below converts it to and
            // from its text form.
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                com.qualara.security.provider.siteminder.xml.UiFields target = (com.qualara.security.provider.siteminder.xml.UiFields) object;
                return target.getUiMode();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    com.qualara.security.provider.siteminder.xml.UiFields target = (com.qualara.security.provider.siteminder.xml.UiFields) object;
                    target.setUiMode( (com.qualara.security.provider.siteminder.xml.types.UiFieldsUiModeType) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            // Returns null because enum values are never constructed; they are resolved by valueOf
            // through the enum handler.
            public java.lang.Object newInstance(java.lang.Object parent) {
                return null;
            }
        } );
        // Wraps the plain handler so attribute text such as "view" is turned into the matching
        // constant; an unknown value makes valueOf throw IllegalArgumentException.
        handler = new org.exolab.castor.xml.handlers.EnumFieldHandler(com.qualara.security.provider.siteminder.xml.types.UiFieldsUiModeType.class, handler);
        // Immutable because the enum constants are shared instances that must not be modified in
        // place.
        desc.setImmutable(true);
        desc.setSchemaType("UiFieldsUiModeType");
        desc.setHandler(handler);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        
        //-- validation code for: _uiMode
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // Empty validator: uiMode is not marked required, so a missing attribute leaves the value
        // null.
        desc.setValidator(fieldValidator);
        //-- initialize element descriptors
        
        //-- _fieldList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.qualara.security.provider.siteminder.xml.Field.class, "_fieldList", "field", org.exolab.castor.xml.NodeType.Element);        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                com.qualara.security.provider.siteminder.xml.UiFields target = (com.qualara.security.provider.siteminder.xml.UiFields) object;
                return target.getField();
            }
            // Invoked once per field element; each call appends through addField.
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    com.qualara.security.provider.siteminder.xml.UiFields target = (com.qualara.security.provider.siteminder.xml.UiFields) object;
                    target.addField( (com.qualara.security.provider.siteminder.xml.Field) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            // Clears all fields before re-population so repeated unmarshals do not mix lists.
            public void resetValue(Object object) throws IllegalStateException, IllegalArgumentException {
                try {
                    com.qualara.security.provider.siteminder.xml.UiFields target = (com.qualara.security.provider.siteminder.xml.UiFields) object;
                    target.removeAllField();
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance(java.lang.Object parent) {
                return new com.qualara.security.provider.siteminder.xml.Field();
            }
        } );
        desc.setSchemaType("list");
        desc.setComponentType("com.qualara.security.provider.siteminder.xml.Field");        desc.setHandler(handler);
        // Together with minOccurs 1 below, a uiFields element without any field fails validation.
        desc.setRequired(true);
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        
        //-- validation code for: _fieldList
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            fieldValidator.setMinOccurs(1);
        }
        desc.setValidator(fieldValidator);
        // Ordering entry for the sequence compositor; only the element field is added, since
        // attributes have no order.
        addSequenceElement(desc);
    } //-- com.qualara.security.provider.siteminder.xml.descriptors.UiFieldsDescriptor()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method getAccessMode.
     * 
     * @return the access mode specified for this class.
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode(
    ) {
        return null;
    }

    /**
     * Method getIdentity.
     * 
     * @return the identity field, null if this class has no
     * identity.
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity(
    ) {
        return _identity;
        }

    /**
     * Method getJavaClass.
     * 
     * @return the Java class represented by this descriptor.
     */
    public java.lang.Class getJavaClass(
    ) {
        return com.qualara.security.provider.siteminder.xml.UiFields.class;
    }

    /**
     * Method getNameSpacePrefix.
     * 
     * @return the namespace prefix to use when marshaling as XML.
     */
    public java.lang.String getNameSpacePrefix(
    ) {
        return _nsPrefix;
    }

    /**
     * Method getNameSpaceURI.
     * 
     * @return the namespace URI used when marshaling and
     * unmarshaling as XML.
     */
    public java.lang.String getNameSpaceURI(
    ) {
        return _nsURI;
    }

    /**
     * Method getValidator.
     * 
     * @return a specific validator for the class described by this
     * ClassDescriptor.
     */
    public org.exolab.castor.xml.TypeValidator getValidator(
    ) {
        return this;
    }

    /**
     * Method getXMLName.
     * 
     * @return the XML Name for the Class being described.
     */
    public java.lang.String getXMLName(
    ) {
        return _xmlName;
    }

    /**
     * Method isElementDefinition.
     * 
     * @return true if XML schema definition of this Class is that
     * of a global
     * element or element with anonymous type definition.
     */
    public boolean isElementDefinition(
    ) {
        return _elementDefinition;
    }

}
