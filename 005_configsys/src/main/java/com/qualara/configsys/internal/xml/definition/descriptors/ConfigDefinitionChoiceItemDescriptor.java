/*
 * This class was automatically generated with 
 * <a href="http://www.castor.org">Castor 1.4.1</a>, using an XML
 * Schema.
 * $Id$
 */

package com.qualara.configsys.internal.xml.definition.descriptors;

  //---------------------------------/
 //- Imported classes and packages -/
//---------------------------------/

import com.qualara.configsys.internal.xml.definition.ConfigDefinitionChoiceItem;

/**
 * 
 * 
 * @version $Revision$ $Date$
 */
public class ConfigDefinitionChoiceItemDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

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
     * Builds the Castor description of ConfigDefinitionChoiceItem with seven element fields, bool,
     * freeForm, password, choices, int, file and directory, in that order. Each field gets the
     * same steps: a field descriptor, a handler that reads and writes the matching bean property,
     * schema type, single-valued flag, registration and an empty validator. The order of
     * registration is the order in which the fields are recorded for the compositor.
     */
    public ConfigDefinitionChoiceItemDescriptor() {
        super();
        // Set to false and never changed in this class, so isElementDefinition reports false.
        // Unlike its sibling descriptors, no XML name is assigned here.
        _elementDefinition = false;

        //-- set grouping compositor
        setCompositorAsChoice();
        // These three locals are reused for every field: each block reassigns desc and handler
        // before configuring them, so a block only ever touches the descriptor it just created.
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.mapping.FieldHandler             handler        = null;
        org.exolab.castor.xml.FieldValidator               fieldValidator = null;
        //-- initialize attribute descriptors

        //-- initialize element descriptors

        //-- bool
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.qualara.configsys.internal.xml.definition.Bool.class, "bool", "bool", org.exolab.castor.xml.NodeType.Element);
        // Bridges Castor and the bean for the bool element. getValue reads through getBool,
        // setValue stores through setBool, and newInstance supplies an empty object to fill.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                // The cast sits outside any try, so passing an object that is not a
                // ConfigDefinitionChoiceItem surfaces as a ClassCastException here rather than an
                // IllegalStateException.
                ConfigDefinitionChoiceItem target = (ConfigDefinitionChoiceItem) object;
                return target.getBool();
            }
            @Override
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                // Any failure, whether the cast or the setter, is rethrown as
                // IllegalStateException carrying only ex.toString(). The original exception is not
                // attached as the cause, so its stack trace is lost.
                try {
                    ConfigDefinitionChoiceItem target = (ConfigDefinitionChoiceItem) object;
                    target.setBool( (com.qualara.configsys.internal.xml.definition.Bool) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            @Override
            @SuppressWarnings("unused")
            public java.lang.Object newInstance(java.lang.Object parent) {
                // The parent argument is ignored. Each call returns a fresh, empty Bool, so a new
                // instance is created for every bool element read.
                return new com.qualara.configsys.internal.xml.definition.Bool();
            }
        };
        // The schema type is the fully qualified class name as a string. It must stay in step with
        // the class passed to the descriptor if the bean is renamed.
        desc.setSchemaType("com.qualara.configsys.internal.xml.definition.Bool");
        desc.setHandler(handler);
        // Single-valued: the handler stores exactly one Bool, so a later value set through it
        // replaces the earlier one rather than accumulating.
        desc.setMultivalued(false);
        // addFieldDescriptor makes the field findable by name. addSequenceElement records its
        // position among the choice's elements. Dropping either leaves the field only partly known
        // to Castor.
        addFieldDescriptor(desc);
        addSequenceElement(desc);

        //-- validation code for: bool
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
        }
        // The validator is attached with no occurrence limits or other constraints configured, so
        // nothing beyond the default behaviour applies to bool.
        desc.setValidator(fieldValidator);
        //-- freeForm
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.qualara.configsys.internal.xml.definition.FreeForm.class, "freeForm", "freeForm", org.exolab.castor.xml.NodeType.Element);
        // Same pattern as bool, bound to getFreeForm and setFreeForm. A value passed to setValue
        // that is not a FreeForm fails the cast inside the try and becomes an
        // IllegalStateException.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                ConfigDefinitionChoiceItem target = (ConfigDefinitionChoiceItem) object;
                return target.getFreeForm();
            }
            @Override
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    ConfigDefinitionChoiceItem target = (ConfigDefinitionChoiceItem) object;
                    target.setFreeForm( (com.qualara.configsys.internal.xml.definition.FreeForm) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            @Override
            @SuppressWarnings("unused")
            public java.lang.Object newInstance(java.lang.Object parent) {
                // Returns a new, empty FreeForm on each call, regardless of the parent passed in.
                return new com.qualara.configsys.internal.xml.definition.FreeForm();
            }
        };
        desc.setSchemaType("com.qualara.configsys.internal.xml.definition.FreeForm");
        desc.setHandler(handler);
        desc.setMultivalued(false);
        // Registered second, after bool, so its place in the recorded element order depends on
        // this block's position in the constructor.
        addFieldDescriptor(desc);
        addSequenceElement(desc);

        //-- validation code for: freeForm
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
        }
        desc.setValidator(fieldValidator);
        //-- password
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.qualara.configsys.internal.xml.definition.Password.class, "password", "password", org.exolab.castor.xml.NodeType.Element);
        // Handler for the password element, delegating to getPassword and setPassword. The value
        // is stored as a Password object; no conversion or masking happens here.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                ConfigDefinitionChoiceItem target = (ConfigDefinitionChoiceItem) object;
                return target.getPassword();
            }
            @Override
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    ConfigDefinitionChoiceItem target = (ConfigDefinitionChoiceItem) object;
                    target.setPassword( (com.qualara.configsys.internal.xml.definition.Password) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            @Override
            @SuppressWarnings("unused")
            public java.lang.Object newInstance(java.lang.Object parent) {
                return new com.qualara.configsys.internal.xml.definition.Password();
            }
        };
        desc.setSchemaType("com.qualara.configsys.internal.xml.definition.Password");
        desc.setHandler(handler);
        // Like the other fields, at most one password value is held per item.
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);

        //-- validation code for: password
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
        }
        desc.setValidator(fieldValidator);
        //-- choices
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.qualara.configsys.internal.xml.definition.Choices.class, "choices", "choices", org.exolab.castor.xml.NodeType.Element);
        // Handler for the choices element, using getChoices and setChoices. Unlike the
        // configDefinitionChoice field in ConfigDefinitionDescriptor, no container flag and no
        // nested class descriptor are set, so Choices is described only by its type.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                ConfigDefinitionChoiceItem target = (ConfigDefinitionChoiceItem) object;
                return target.getChoices();
            }
            @Override
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    ConfigDefinitionChoiceItem target = (ConfigDefinitionChoiceItem) object;
                    target.setChoices( (com.qualara.configsys.internal.xml.definition.Choices) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            @Override
            @SuppressWarnings("unused")
            public java.lang.Object newInstance(java.lang.Object parent) {
                return new com.qualara.configsys.internal.xml.definition.Choices();
            }
        };
        desc.setSchemaType("com.qualara.configsys.internal.xml.definition.Choices");
        desc.setHandler(handler);
        // Single-valued even though the type is named Choices. Any repetition lives inside the
        // Choices object, not in this field.
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);

        //-- validation code for: choices
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
        }
        desc.setValidator(fieldValidator);
        //-- _int
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.qualara.configsys.internal.xml.definition.Int.class, "_int", "int", org.exolab.castor.xml.NodeType.Element);
        // This field's Java name is "_int" while its XML name is "int". The handler calls getInt
        // and setInt, so a rename must change the handler methods and the descriptor's Java name
        // together.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                ConfigDefinitionChoiceItem target = (ConfigDefinitionChoiceItem) object;
                return target.getInt();
            }
            @Override
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    ConfigDefinitionChoiceItem target = (ConfigDefinitionChoiceItem) object;
                    target.setInt( (com.qualara.configsys.internal.xml.definition.Int) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            @Override
            @SuppressWarnings("unused")
            public java.lang.Object newInstance(java.lang.Object parent) {
                // Returns a new, empty Int. The element's content is filled in afterwards, not by
                // this method.
                return new com.qualara.configsys.internal.xml.definition.Int();
            }
        };
        desc.setSchemaType("com.qualara.configsys.internal.xml.definition.Int");
        desc.setHandler(handler);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);

        //-- validation code for: _int
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
        }
        desc.setValidator(fieldValidator);
        //-- file
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.qualara.configsys.internal.xml.definition.File.class, "file", "file", org.exolab.castor.xml.NodeType.Element);
        // Handler for the file element, using getFile and setFile. File here is the definition
        // type imported alongside this bean, not java.io.File.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                ConfigDefinitionChoiceItem target = (ConfigDefinitionChoiceItem) object;
                return target.getFile();
            }
            @Override
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    ConfigDefinitionChoiceItem target = (ConfigDefinitionChoiceItem) object;
                    target.setFile( (com.qualara.configsys.internal.xml.definition.File) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            @Override
            @SuppressWarnings("unused")
            public java.lang.Object newInstance(java.lang.Object parent) {
                // A fresh definition File per call, with the parent ignored.
                return new com.qualara.configsys.internal.xml.definition.File();
            }
        };
        desc.setSchemaType("com.qualara.configsys.internal.xml.definition.File");
        desc.setHandler(handler);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        addSequenceElement(desc);

        //-- validation code for: file
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
        }
        desc.setValidator(fieldValidator);
        //-- directory
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.qualara.configsys.internal.xml.definition.Directory.class, "directory", "directory", org.exolab.castor.xml.NodeType.Element);
        // Handler for the directory element, delegating to getDirectory and setDirectory. It is
        // the last of the seven fields registered.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                ConfigDefinitionChoiceItem target = (ConfigDefinitionChoiceItem) object;
                return target.getDirectory();
            }
            @Override
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    ConfigDefinitionChoiceItem target = (ConfigDefinitionChoiceItem) object;
                    target.setDirectory( (com.qualara.configsys.internal.xml.definition.Directory) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            @Override
            @SuppressWarnings("unused")
            public java.lang.Object newInstance(java.lang.Object parent) {
                return new com.qualara.configsys.internal.xml.definition.Directory();
            }
        };
        desc.setSchemaType("com.qualara.configsys.internal.xml.definition.Directory");
        desc.setHandler(handler);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        // Registered last, so directory ends the element sequence recorded for this choice.
        addSequenceElement(desc);

        //-- validation code for: directory
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
        }
        // As with the other six fields, the validator carries no added rules, so validation of
        // this descriptor relies on the choice compositor set at the start.
        desc.setValidator(fieldValidator);
    }

    /**
     * Method getAccessMode.
     * 
     * @return the access mode specified for this class.
     */
    @Override()
    public org.exolab.castor.mapping.AccessMode getAccessMode() {
        // Returns null, so no access mode is specified for this class.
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
        // _identity is never assigned in this class, so this always returns null.
        // ConfigDefinitionChoiceItem has no identity field.
        return _identity;
    }

    /**
     * Method getJavaClass.
     * 
     * @return the Java class represented by this descriptor.
     */
    @Override()
    public java.lang.Class getJavaClass() {
        // Fixed class literal. It ties this descriptor to ConfigDefinitionChoiceItem whatever
        // instance is being handled.
        return com.qualara.configsys.internal.xml.definition.ConfigDefinitionChoiceItem.class;
    }

    /**
     * Method getNameSpacePrefix.
     * 
     * @return the namespace prefix to use when marshaling as XML.
     */
    @Override()
    public java.lang.String getNameSpacePrefix() {
        // _nsPrefix is never assigned here, so the result is null and no namespace prefix is used.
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
        // Also never assigned, so null: the elements described here are handled without a
        // namespace URI.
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
        // The descriptor serves as its own TypeValidator, so validation goes through the
        // XMLClassDescriptorImpl logic over the fields registered in the constructor, including
        // the choice grouping.
        return this;
    }

    /**
     * Method getXMLName.
     * 
     * @return the XML Name for the Class being described.
     */
    @Override()
    public java.lang.String getXMLName() {
        // _xmlName is never set in this class, so this returns null. The item has no XML name of
        // its own, unlike ConfigDefinitionDescriptor, which uses "configDefinition".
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
        // Always false here, as set in the constructor.
        return _elementDefinition;
    }

}
