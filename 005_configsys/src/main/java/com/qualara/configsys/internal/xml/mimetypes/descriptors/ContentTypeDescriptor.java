/*
 * This class was automatically generated with 
 * <a href="http://www.castor.org">Castor 1.4.1</a>, using an XML
 * Schema.
 * $Id$
 */

package com.qualara.configsys.internal.xml.mimetypes.descriptors;

  //---------------------------------/
 //- Imported classes and packages -/
//---------------------------------/

import com.qualara.configsys.internal.xml.mimetypes.ContentType;

/**
 * 
 * 
 * @version $Revision$ $Date$
 */
public class ContentTypeDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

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
     * Registers the complete XML mapping for ContentType with Castor. It maps four string
     * attributes (mimeType, description, smallIcon, largeIcon) and one repeated child element
     * named "extension". Each field gets a descriptor, a handler that reads or writes the
     * ContentType bean, and a field validator. Marshalling, unmarshalling and validation of
     * ContentType all rely on this table, so a field added to ContentType is ignored in XML until
     * a matching block is added here.
     */
    public ContentTypeDescriptor() {
        super();
        // This name must match the child element name that ContenttypesDescriptor gives its
        // contentTypeList field ("contentType"), or nested entries would not be recognised.
        _xmlName = "contentType";
        _elementDefinition = true;

        //-- set grouping compositor
        setCompositorAsSequence();
        // These three locals are reused for every field in turn. Each block must attach its
        // handler and validator before the next block reassigns them, or the settings would land
        // on the wrong field.
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.mapping.FieldHandler             handler        = null;
        org.exolab.castor.xml.FieldValidator               fieldValidator = null;
        //-- initialize attribute descriptors

        //-- mimeType
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "mimeType", "mimeType", org.exolab.castor.xml.NodeType.Attribute);
        desc.setImmutable(true);
        // getValue returns the current mimeType. setValue casts the incoming value to String and
        // stores it.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                ContentType target = (ContentType) object;
                return target.getMimeType();
            }
            @Override
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    ContentType target = (ContentType) object;
                    target.setMimeType( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    // Any failure in the setter, such as a ClassCastException from a non-String
                    // value, is rethrown as an IllegalStateException. Only the original
                    // exception's text is kept; its cause and stack trace are dropped.
                    throw new IllegalStateException(ex.toString());
                }
            }
            @Override
            @SuppressWarnings("unused")
            public java.lang.Object newInstance(java.lang.Object parent) {
                // Returns null because a string attribute has no child object to create.
                // ContenttypesDescriptor, by contrast, returns a new ContentType for each of its
                // element entries.
                return null;
            }
        };
        desc.setSchemaType("string");
        desc.setHandler(handler);
        // mimeType is the only attribute marked required. Together with minOccurs 1 below, a
        // ContentType without a mimeType fails validation.
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: mimeType
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            fieldValidator.setValidator(typeValidator);
            // With "preserve" the attribute text is kept exactly as written, with no trimming or
            // collapsing. For example, " text/html " keeps both of its spaces.
            typeValidator.setWhiteSpace("preserve");
        }
        // The validator is attached after addFieldDescriptor, but to the same desc object that was
        // just registered, before desc is reassigned.
        desc.setValidator(fieldValidator);
        //-- description
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "description", "description", org.exolab.castor.xml.NodeType.Attribute);
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                ContentType target = (ContentType) object;
                return target.getDescription();
            }
            @Override
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    ContentType target = (ContentType) object;
                    target.setDescription( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    // Same wrapping as the mimeType setter: a bad value type surfaces as an
                    // IllegalStateException carrying only the message.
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

        //-- validation code for: description
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            fieldValidator.setValidator(typeValidator);
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);
        //-- smallIcon
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "smallIcon", "smallIcon", org.exolab.castor.xml.NodeType.Attribute);
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                ContentType target = (ContentType) object;
                return target.getSmallIcon();
            }
            @Override
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    ContentType target = (ContentType) object;
                    target.setSmallIcon( (java.lang.String) value);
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

        //-- validation code for: smallIcon
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            fieldValidator.setValidator(typeValidator);
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);
        //-- largeIcon
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "largeIcon", "largeIcon", org.exolab.castor.xml.NodeType.Attribute);
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                ContentType target = (ContentType) object;
                return target.getLargeIcon();
            }
            @Override
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    ContentType target = (ContentType) object;
                    target.setLargeIcon( (java.lang.String) value);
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

        //-- validation code for: largeIcon
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            fieldValidator.setValidator(typeValidator);
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);
        //-- initialize element descriptors

        //-- extensionList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "extensionList", "extension", org.exolab.castor.xml.NodeType.Element);
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                ContentType target = (ContentType) object;
                // getValue hands back all extensions at once for marshalling. setValue below
                // receives them one element at a time.
                return target.getExtension();
            }
            @Override
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    ContentType target = (ContentType) object;
                    // Each unmarshalled extension element is appended through addExtension, so two
                    // extension elements produce two calls and the values are added in document
                    // order.
                    target.addExtension( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            // resetValue empties the extension list through removeAllExtension. This lets a reset
            // start from no extensions instead of adding to existing ones.
            public void resetValue(Object object) throws IllegalStateException, IllegalArgumentException {
                try {
                    ContentType target = (ContentType) object;
                    target.removeAllExtension();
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
        // The schema type is a list whose items are strings. This pairs with the multivalued flag
        // set below.
        desc.setSchemaType("list");
        desc.setComponentType("string");
        desc.setHandler(handler);
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        // extensionList is the only field added as a sequence element. The four attributes are not
        // part of the element sequence set up by setCompositorAsSequence.
        addSequenceElement(desc);

        //-- validation code for: extensionList
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // A minimum of zero means a contentType with no extension children is valid. No maximum is
        // set, so any number is accepted.
        fieldValidator.setMinOccurs(0);
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            fieldValidator.setValidator(typeValidator);
            // Each extension string keeps its whitespace exactly, as with the attributes.
            typeValidator.setWhiteSpace("preserve");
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
        // No access mode is specified for this class, so null is returned.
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
        // _identity is never assigned in this class, so this returns null and ContentType has no
        // identity field.
        return _identity;
    }

    /**
     * Method getJavaClass.
     * 
     * @return the Java class represented by this descriptor.
     */
    @Override()
    public java.lang.Class getJavaClass() {
        return com.qualara.configsys.internal.xml.mimetypes.ContentType.class;
    }

    /**
     * Method getNameSpacePrefix.
     * 
     * @return the namespace prefix to use when marshaling as XML.
     */
    @Override()
    public java.lang.String getNameSpacePrefix() {
        // _nsPrefix is never assigned here, so the prefix is null.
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
        // _nsURI is also never assigned, so contentType elements are mapped without a namespace
        // URI.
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
        // The descriptor is its own type validator, so class-level checks use the field validators
        // configured in the constructor.
        return this;
    }

    /**
     * Method getXMLName.
     * 
     * @return the XML Name for the Class being described.
     */
    @Override()
    public java.lang.String getXMLName() {
        // Returns "contentType", as set in the constructor.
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
        // Always true, because the constructor sets it and nothing in this class changes it.
        return _elementDefinition;
    }

}
