package com.qualara.security.provider.siteminder.xml.descriptors;

/**
 * Class ProviderDescriptor.
 * 
 */
@SuppressWarnings("all")
public class ProviderDescriptor extends com.qualara.security.provider.siteminder.xml.descriptors.ProviderTypeDescriptor {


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

    public ProviderDescriptor() {
        // Castor descriptor for the "provider" element; the field inherited from the provider type
        // is registered through the extended descriptor instead of being copied into this one.
        super();
        
        // Without flattening, fields of the provider type stay in their own descriptor and
        // getIdentity falls back to it.
        this.setExtendsWithoutFlatten(new com.qualara.security.provider.siteminder.xml.descriptors.ProviderTypeDescriptor());
        _xmlName = "provider";
        _elementDefinition = true;
        // Sequence compositor: child elements are expected in the order they are added with
        // addSequenceElement.
        setCompositorAsSequence();
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.mapping.FieldHandler             handler        = null;
        org.exolab.castor.xml.FieldValidator               fieldValidator = null;
        //-- initialize element descriptors
        
        //-- _connectionList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.qualara.security.provider.siteminder.xml.Connection.class, "_connectionList", "connection", org.exolab.castor.xml.NodeType.Element);        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            // Returns the whole connection collection; the multivalued flag below makes Castor
            // iterate it when marshaling.
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                com.qualara.security.provider.siteminder.xml.Provider target = (com.qualara.security.provider.siteminder.xml.Provider) object;
                return target.getConnection();
            }
            // Called once per unmarshaled connection element, so values accumulate through
            // addConnection rather than replacing the list.
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    com.qualara.security.provider.siteminder.xml.Provider target = (com.qualara.security.provider.siteminder.xml.Provider) object;
                    target.addConnection( (com.qualara.security.provider.siteminder.xml.Connection) value);
                } catch (java.lang.Exception ex) {
                    // Any failure in the cast or the add surfaces as IllegalStateException
                    // carrying only the original message text.
                    throw new IllegalStateException(ex.toString());
                }
            }
            public void resetValue(Object object) throws IllegalStateException, IllegalArgumentException {
                try {
                    com.qualara.security.provider.siteminder.xml.Provider target = (com.qualara.security.provider.siteminder.xml.Provider) object;
                    // Reset clears every connection so a later unmarshal does not append to stale
                    // entries.
                    target.removeAllConnection();
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            // Gives the unmarshaler a fresh Connection to populate for each element.
            public java.lang.Object newInstance(java.lang.Object parent) {
                return new com.qualara.security.provider.siteminder.xml.Connection();
            }
        } );
        desc.setSchemaType("list");
        desc.setComponentType("com.qualara.security.provider.siteminder.xml.Connection");        desc.setHandler(handler);
        // Required plus minOccurs 1 below: validation fails when a provider has no connection
        // element.
        desc.setRequired(true);
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        
        //-- validation code for: _connectionList
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            fieldValidator.setMinOccurs(1);
        }
        desc.setValidator(fieldValidator);
        // Registers the field in the sequence; must follow addFieldDescriptor so the same
        // descriptor is used for ordering and handling.
        addSequenceElement(desc);
    } //-- com.qualara.security.provider.siteminder.xml.descriptors.ProviderDescriptor()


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
     * @return the identity field, falling back to the identity of
     * the extended descriptor if this class has none.
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity(
    ) {
        if (_identity == null) {
            return super.getIdentity();
        }
        return _identity;
        }

    /**
     * Method getJavaClass.
     * 
     * @return the Java class represented by this descriptor.
     */
    public java.lang.Class getJavaClass(
    ) {
        return com.qualara.security.provider.siteminder.xml.Provider.class;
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
