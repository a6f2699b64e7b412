/*
 * Describes VersionsTypeType to Castor's XML framework: it names the Java class, gives the XML
 * name "VersionsTypeType" and marks the type as not an element definition. Namespace prefix,
 * namespace URI and identity are never assigned, so their getters return null.
 */
package com.qualara.setup.component.jarinv.versions.xml.types.descriptors;

/**
 * Class VersionsTypeTypeDescriptor.
 */
public class VersionsTypeTypeDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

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
     * Field _elementDefinition
     */
    private boolean _elementDefinition;

    /**
     * Field _identity
     */
    private org.exolab.castor.xml.XMLFieldDescriptor _identity;


      //----------------/
     //- Constructors -/
    //----------------/

    public VersionsTypeTypeDescriptor() {
        super();
        _xmlName = "VersionsTypeType";
        // isElementDefinition reports this false value to Castor.
        _elementDefinition = false;
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method getAccessMode
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode(
    ) {
        return null;
    }

    /**
     * Method getIdentity
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity(
    ) {
        return _identity;
    }

    /**
     * Method getJavaClass
     */
    public java.lang.Class getJavaClass(
    ) {
        // This is what ties the descriptor to VersionsTypeType when Castor looks up how to handle
        // that class.
        return com.qualara.setup.component.jarinv.versions.xml.types.VersionsTypeType.class;
    }

    /**
     * Method getNameSpacePrefix
     */
    public java.lang.String getNameSpacePrefix(
    ) {
        return _nsPrefix;
    }

    /**
     * Method getNameSpaceURI
     */
    public java.lang.String getNameSpaceURI(
    ) {
        return _nsURI;
    }

    /**
     * Method getValidator
     */
    public org.exolab.castor.xml.TypeValidator getValidator(
    ) {
        // The descriptor itself is returned as the TypeValidator, which compiles because
        // XMLClassDescriptorImpl implements that interface.
        return this;
    }

    /**
     * Method getXMLName
     */
    public java.lang.String getXMLName(
    ) {
        return _xmlName;
    }

    /**
     * Method isElementDefinition
     */
    public boolean isElementDefinition(
    ) {
        return _elementDefinition;
    }

}
