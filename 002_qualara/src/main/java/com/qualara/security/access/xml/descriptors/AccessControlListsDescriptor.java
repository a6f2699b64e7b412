package com.qualara.security.access.xml.descriptors;

import com.qualara.security.access.xml.AccessControlLists;

/**
 * Class AccessControlListsDescriptor.
 */
@SuppressWarnings({"unused","unchecked","rawtypes"})
public class AccessControlListsDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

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


      //----------------/
     //- Constructors -/
    //----------------/

    public AccessControlListsDescriptor() {
        super();
        // A global element named "accessControlLists". _nsURI is left null, so the element is
        // expected in no namespace.
        this._xmlName = "accessControlLists";
        this._elementDefinition = true;

        //-- set grouping compositor
        setCompositorAsSequence();
          // These three locals are reused for each field descriptor built below.
          org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
          org.exolab.castor.mapping.FieldHandler             handler        = null;
          org.exolab.castor.xml.FieldValidator               fieldValidator = null;
        //-- initialize element descriptors

        //-- _aclList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.qualara.security.access.xml.Acl.class, "_aclList", "acl", org.exolab.castor.xml.NodeType.Element);
        // Castor calls setValue once per <acl> element while unmarshalling, so each call appends
        // rather than replaces.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( final java.lang.Object object ) 
                throws IllegalStateException
            {
                // getValue hands Castor an array copy, so marshaling sees a snapshot of the list.
                final AccessControlLists target = (AccessControlLists) object;
                return target.getAcl();
            }
            public void setValue( final java.lang.Object object, final java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    final AccessControlLists target = (AccessControlLists) object;
                    target.addAcl( (com.qualara.security.access.xml.Acl) value);
                } catch (final Exception ex) {
                    // Only ex.toString() is kept; the original exception is not attached as the
                    // cause.
                    throw new IllegalStateException(ex.toString());
                }
            }
            public void resetValue(final Object object) 
                    throws IllegalStateException, IllegalArgumentException    {
                try     {
                    final AccessControlLists target = (AccessControlLists) object;
                    // Reset clears every Acl, not just one entry.
                    target.removeAllAcl();
                } catch (final Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance( final java.lang.Object parent ) {
                // A new empty Acl is created for each <acl> element before its children are filled
                // in.
                return new com.qualara.security.access.xml.Acl();
            }
        };
        desc.setSchemaType("list");
        desc.setComponentType("com.qualara.security.access.xml.Acl");
        desc.setHandler(handler);
        // Multivalued, with list schema type: any number of <acl> children map onto the one
        // Vector.
        desc.setMultivalued(true);
        this.addFieldDescriptor(desc);
        // Part of the sequence compositor set above, so element order follows declaration order.
        addSequenceElement(desc);

        //-- validation code for: _aclList
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // A minimum of 0 makes an empty accessControlLists valid. No maximum is set, so the count
        // is unbounded.
        fieldValidator.setMinOccurs(0);
        desc.setValidator(fieldValidator);
    }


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
        return com.qualara.security.access.xml.AccessControlLists.class;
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
     *  element or element with anonymous type definition.
     */
    public boolean isElementDefinition(
    ) {
        return _elementDefinition;
    }

}
