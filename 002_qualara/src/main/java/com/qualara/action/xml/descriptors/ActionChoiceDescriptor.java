package com.qualara.action.xml.descriptors;

import com.qualara.action.xml.ActionChoice;

/**
 * Class ActionChoiceDescriptor.
 */
@SuppressWarnings("unchecked")
public class ActionChoiceDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private boolean _elementDefinition;

    /**
     * Field _nsPrefix
     */
    private java.lang.String _nsPrefix;

    /**
     * Field _nsURI
     */
    private java.lang.String _nsURI;

    /**
     * Field _xmlName
     */
    private java.lang.String _xmlName;

    /**
     * Field _identity
     */
    private org.exolab.castor.xml.XMLFieldDescriptor _identity;


      //----------------/
     //- Constructors -/
    //----------------/

    public ActionChoiceDescriptor() {
        super();
        // Stays false, so isElementDefinition reports that this descriptor was generated from a
        // type and not from a global or anonymous element.
        _elementDefinition = false;
        //-- set grouping compositor
        setCompositorAsChoice();
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.mapping.FieldHandler             handler        = null;
        org.exolab.castor.xml.FieldValidator               fieldValidator = null;

        //-- initialize element descriptors

        //-- _link
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.qualara.action.xml.Link.class, "_link", "link", org.exolab.castor.xml.NodeType.Element);
        // Anonymous handler that binds the "link" element to ActionChoice.getLink and setLink
        // without reflection.
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
            public java.lang.Object getValue(java.lang.Object object) 
                throws java.lang.IllegalStateException
            {
                ActionChoice target = (ActionChoice) object;
                return target.getLink();
            }
            @Override
            public void setValue(java.lang.Object object, java.lang.Object value) 
                throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
            {
                try {
                    ActionChoice target = (ActionChoice) object;
                    target.setLink( (com.qualara.action.xml.Link) value);
                } catch (java.lang.Exception ex) {
                    // Any failure from the cast or the setter reaches the caller as
                    // IllegalStateException, carrying only the message text of the original
                    // exception.
                    throw new java.lang.IllegalStateException(ex.toString());
                }
            }
            @Override
            public java.lang.Object newInstance(java.lang.Object parent) {
                // Called by the unmarshaller to create the child object before its content is
                // filled in; the parent is not used.
                return new com.qualara.action.xml.Link();
            }
        } );
        desc.setSchemaType("com.qualara.action.xml.Link");
        desc.setHandler(handler);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        
        // Recorded in the compositor's element list as well as the field list; the validator uses
        // that list to check the choice.
        addSequenceElement(desc);
        // A default FieldValidator with no explicit bounds is attached to the field.
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        desc.setValidator(fieldValidator);
        //-- _gateway
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.qualara.action.xml.Gateway.class, "_gateway", "gateway", org.exolab.castor.xml.NodeType.Element);
        // Same wiring as for link, this time for the "gateway" element and the Gateway type.
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
            public java.lang.Object getValue(java.lang.Object object) 
                throws java.lang.IllegalStateException
            {
                ActionChoice target = (ActionChoice) object;
                return target.getGateway();
            }
            @Override
            public void setValue(java.lang.Object object, java.lang.Object value) 
                throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
            {
                try {
                    ActionChoice target = (ActionChoice) object;
                    target.setGateway( (com.qualara.action.xml.Gateway) value);
                } catch (java.lang.Exception ex) {
                    throw new java.lang.IllegalStateException(ex.toString());
                }
            }
            @Override
            public java.lang.Object newInstance(java.lang.Object parent) {
                return new com.qualara.action.xml.Gateway();
            }
        } );
        desc.setSchemaType("com.qualara.action.xml.Gateway");
        desc.setHandler(handler);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        
        addSequenceElement(desc);
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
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
        // Null means no access mode is declared for this class.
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
        // Never assigned in this class, so this returns null, meaning the class has no identity
        // field.
        return _identity;
    }

    /**
     * Method getJavaClass.
     * 
     * @return the Java class represented by this descriptor.
     */
    public java.lang.Class getJavaClass(
    ) {
        return com.qualara.action.xml.ActionChoice.class;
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
        // The descriptor is its own TypeValidator, so validation of ActionChoice goes through the
        // inherited implementation.
        return this;
    }

    /**
     * Method getXMLName.
     * 
     * @return the XML Name for the Class being described.
     */
    public java.lang.String getXMLName(
    ) {
        // Never assigned here, so this stays null unless a subclass or caller sets it.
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
