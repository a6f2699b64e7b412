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

import com.qualara.rdm.connection.xml.rdmcon.Datasources;

/**
 * 
 * 
 * @version $Revision$ $Date$
 */
public class DatasourcesDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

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
     * Describes the <datasources> root element. Its only field, "_items", is a list of
     * DatasourcesItem objects. Each item holds one child element.
     */
    public DatasourcesDescriptor() {
        super();
        _xmlName = "datasources";
        _elementDefinition = false;
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.mapping.FieldHandler             handler        = null;
        org.exolab.castor.xml.FieldValidator               fieldValidator = null;
        //-- initialize attribute descriptors

        //-- initialize element descriptors

        //-- _items
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.qualara.rdm.connection.xml.rdmcon.DatasourcesItem.class, "_items", (java.lang.String) null, org.exolab.castor.xml.NodeType.Element);
        // getValue returns the whole item list. setValue is called once per child during
        // unmarshalling and appends to that list, so the items keep document order.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Datasources target = (Datasources) object;
                return target.getDatasourcesItem();
            }
            @Override
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Datasources target = (Datasources) object;
                    target.addDatasourcesItem( (com.qualara.rdm.connection.xml.rdmcon.DatasourcesItem) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            // Clears every item through removeAllDatasourcesItem, so the list is reset rather than
            // appended to.
            public void resetValue(Object object) throws IllegalStateException, IllegalArgumentException {
                try {
                    Datasources target = (Datasources) object;
                    target.removeAllDatasourcesItem();
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            @Override
            @SuppressWarnings("unused")
            public java.lang.Object newInstance(java.lang.Object parent) {
                // The parent is ignored. Each child gets a fresh DatasourcesItem, and
                // DatasourcesItemDescriptor then decides whether it holds a driver or a
                // datasource.
                return new com.qualara.rdm.connection.xml.rdmcon.DatasourcesItem();
            }
        };
        desc.setSchemaType("list");
        desc.setComponentType("com.qualara.rdm.connection.xml.rdmcon.DatasourcesItem");
        desc.setHandler(handler);
        // Container fields have no XML element of their own, matching the null XML name given
        // above. This is why <driver> and <datasource> sit directly under <datasources>, with no
        // wrapper element.
        desc.setContainer(true);
        desc.setClassDescriptor(new com.qualara.rdm.connection.xml.rdmcon.descriptors.DatasourcesItemDescriptor());
        // Multivalued, so the handler is called once per matching child rather than once for the
        // field.
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        addSequenceElement(desc);

        //-- validation code for: _items
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // A minimum of 0 makes an empty <datasources/> valid. No maximum is set here.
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
        // _identity is never assigned, so this always returns null and the class has no identity
        // field.
        return _identity;
    }

    /**
     * Method getJavaClass.
     * 
     * @return the Java class represented by this descriptor.
     */
    @Override()
    public java.lang.Class getJavaClass() {
        return com.qualara.rdm.connection.xml.rdmcon.Datasources.class;
    }

    /**
     * Method getNameSpacePrefix.
     * 
     * @return the namespace prefix to use when marshaling as XML.
     */
    @Override()
    public java.lang.String getNameSpacePrefix() {
        // _nsPrefix is never assigned, so this is always null and no prefix is written.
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
        // _nsURI is never assigned, so elements are read and written without a namespace.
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
        // The descriptor is its own TypeValidator, so validation runs against the field validators
        // registered in the constructor.
        return this;
    }

    /**
     * Method getXMLName.
     * 
     * @return the XML Name for the Class being described.
     */
    @Override()
    public java.lang.String getXMLName() {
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
        return _elementDefinition;
    }

}
