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

import com.qualara.configsys.internal.xml.definition.BaseType;

/**
 * 
 * 
 * @version $Revision$ $Date$
 */
public class BaseTypeDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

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
     * Builds the map Castor uses to read and write a BaseType as XML. It has eight attribute
     * fields (key, name, description, group, allowMultiple, preserve, visibility, exposeToClient)
     * and one repeated element, default. Each field gets a handler that reads from or writes to
     * the BaseType, and a FieldValidator that enforces how often the field occurs and what type it
     * has. Every field descriptor is added in the constructor, so the mapping is complete as soon
     * as the object exists.
     */
    public BaseTypeDescriptor() {
        super();
        // "baseType" is the name getXMLName reports. With _elementDefinition false,
        // isElementDefinition returns false, which marks this class as a named schema type rather
        // than a global or anonymous element.
        _xmlName = "baseType";
        _elementDefinition = false;

        //-- set grouping compositor
        setCompositorAsSequence();
        // These three locals are reused for every field in turn. Each block overwrites desc,
        // handler and fieldValidator, so each field must be fully set up and added with
        // addFieldDescriptor before the next block reassigns them.
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.mapping.FieldHandler             handler        = null;
        org.exolab.castor.xml.FieldValidator               fieldValidator = null;
        //-- initialize attribute descriptors

        //-- key
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "key", "key", org.exolab.castor.xml.NodeType.Attribute);
        desc.setImmutable(true);
        // Castor passes the object being read or written as a plain Object, and the handler casts
        // it to BaseType. A failed cast in getValue propagates unchanged. setValue catches any
        // exception, including a bad cast of value to String, and rethrows it as
        // IllegalStateException carrying only ex.toString().
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                BaseType target = (BaseType) object;
                return target.getKey();
            }
            @Override
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    BaseType target = (BaseType) object;
                    target.setKey( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            @Override
            @SuppressWarnings("unused")
            public java.lang.Object newInstance(java.lang.Object parent) {
                // Returns null because the key value is a String built from the attribute text, so
                // this handler has no child object to create.
                return null;
            }
        };
        desc.setSchemaType("string");
        desc.setHandler(handler);
        // setRequired(true) together with setMinOccurs(1) below means a BaseType whose key
        // attribute is absent fails validate, so isValid returns false for it.
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: key
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            fieldValidator.setValidator(typeValidator);
            // With "preserve", the attribute text is kept and checked exactly as written. For
            // example " a b " keeps its leading and trailing spaces rather than being trimmed or
            // collapsed.
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);
        //-- name
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "name", "name", org.exolab.castor.xml.NodeType.Attribute);
        desc.setImmutable(true);
        // Same read/write pattern as key, routed to getName and setName. Failures in setValue are
        // rewrapped in the same way.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                BaseType target = (BaseType) object;
                return target.getName();
            }
            @Override
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    BaseType target = (BaseType) object;
                    target.setName( (java.lang.String) value);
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
        // name is required like key: a missing name attribute fails validation through minOccurs 1
        // below.
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: name
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            fieldValidator.setValidator(typeValidator);
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);
        //-- description
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "description", "description", org.exolab.castor.xml.NodeType.Attribute);
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                BaseType target = (BaseType) object;
                return target.getDescription();
            }
            @Override
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    BaseType target = (BaseType) object;
                    target.setDescription( (java.lang.String) value);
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
        // description has no setRequired call, and its validator below sets no minOccurs, so the
        // attribute may be left out. Only whitespace preservation is applied to it.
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
        //-- group
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "group", "group", org.exolab.castor.xml.NodeType.Attribute);
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                BaseType target = (BaseType) object;
                return target.getGroup();
            }
            @Override
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    BaseType target = (BaseType) object;
                    target.setGroup( (java.lang.String) value);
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
        // group is required like key and name, so all three must appear for a BaseType to
        // validate.
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: group
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            fieldValidator.setValidator(typeValidator);
            typeValidator.setWhiteSpace("preserve");
        }
        desc.setValidator(fieldValidator);
        //-- allowMultiple
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Boolean.TYPE, "allowMultiple", "allowMultiple", org.exolab.castor.xml.NodeType.Attribute);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                BaseType target = (BaseType) object;
                // Returning null when no value was set keeps the attribute out of the output
                // instead of writing "false". For example, a new BaseType with no setAllowMultiple
                // call is written with no allowMultiple attribute at all.
                if (!target.hasAllowMultiple()) { return null; }
                return (target.getAllowMultiple() ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE);
            }
            @Override
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    BaseType target = (BaseType) object;
                    // if null, use delete method for optional primitives 
                    if (value == null) {
                        // deleteAllowMultiple clears the presence flag. After that, getValue
                        // returns null again and the attribute is left out when the object is
                        // written.
                        target.deleteAllowMultiple();
                        return;
                    }
                    // The value arrives as a Boolean already converted from the attribute text.
                    // setAllowMultiple stores the unboxed value and marks it as present.
                    target.setAllowMultiple( ((java.lang.Boolean) value).booleanValue());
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
        // BooleanValidator below checks only the type. No minOccurs is set, so leaving out
        // allowMultiple is valid.
        desc.setSchemaType("boolean");
        desc.setHandler(handler);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: allowMultiple
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            org.exolab.castor.xml.validators.BooleanValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.BooleanValidator();
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
        //-- preserve
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Boolean.TYPE, "preserve", "preserve", org.exolab.castor.xml.NodeType.Attribute);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                BaseType target = (BaseType) object;
                // Same presence check as allowMultiple: an unset preserve flag gives null, so no
                // attribute is written rather than a default false.
                if (!target.hasPreserve()) { return null; }
                return (target.getPreserve() ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE);
            }
            @Override
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    BaseType target = (BaseType) object;
                    // if null, use delete method for optional primitives 
                    if (value == null) {
                        // Clearing through deletePreserve keeps the presence flag in step with a
                        // null value, so the next read reports the attribute as absent.
                        target.deletePreserve();
                        return;
                    }
                    target.setPreserve( ((java.lang.Boolean) value).booleanValue());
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
        desc.setSchemaType("boolean");
        desc.setHandler(handler);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: preserve
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            org.exolab.castor.xml.validators.BooleanValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.BooleanValidator();
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
        //-- visibility
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(com.qualara.configsys.internal.xml.definition.types.Visibility.class, "visibility", "visibility", org.exolab.castor.xml.NodeType.Attribute);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                BaseType target = (BaseType) object;
                return target.getVisibility();
            }
            @Override
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    BaseType target = (BaseType) object;
                    // default value supplied; as such, do not inject null values
                    if (value == null) {
                        // Returning without calling setVisibility leaves whatever visibility the
                        // BaseType already holds. An explicit null therefore never overwrites the
                        // default value.
                        return;
                    }

                    target.setVisibility( (com.qualara.configsys.internal.xml.definition.types.Visibility) value);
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
        // EnumFieldHandler wraps the handler above and converts between the attribute text and a
        // Visibility value. desc receives the wrapper, so the inner getValue and setValue only
        // ever see Visibility objects.
        handler = new org.exolab.castor.xml.handlers.EnumFieldHandler(com.qualara.configsys.internal.xml.definition.types.Visibility.class, handler);
        desc.setImmutable(true);
        desc.setSchemaType("Visibility");
        desc.setHandler(handler);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: visibility
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
        }
        // This validator has no type validator and no minOccurs. visibility is optional, and any
        // value the enum handler accepts passes validation.
        desc.setValidator(fieldValidator);
        //-- exposeToClient
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.Boolean.TYPE, "exposeToClient", "exposeToClient", org.exolab.castor.xml.NodeType.Attribute);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                BaseType target = (BaseType) object;
                // exposeToClient follows the same optional-primitive pattern: null when never set,
                // so the attribute is left out when written.
                if (!target.hasExposeToClient()) { return null; }
                return (target.getExposeToClient() ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE);
            }
            @Override
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    BaseType target = (BaseType) object;
                    // if null, use delete method for optional primitives 
                    if (value == null) {
                        // deleteExposeToClient resets the presence flag, matching the handling of
                        // allowMultiple and preserve.
                        target.deleteExposeToClient();
                        return;
                    }
                    target.setExposeToClient( ((java.lang.Boolean) value).booleanValue());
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
        desc.setSchemaType("boolean");
        desc.setHandler(handler);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);

        //-- validation code for: exposeToClient
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        { //-- local scope
            org.exolab.castor.xml.validators.BooleanValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.BooleanValidator();
            fieldValidator.setValidator(typeValidator);
        }
        desc.setValidator(fieldValidator);
        //-- initialize element descriptors

        //-- _defaultList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_defaultList", "default", org.exolab.castor.xml.NodeType.Element);
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                BaseType target = (BaseType) object;
                // getValue hands Castor whatever getDefault returns. Castor uses that value to
                // write every default element when the object is marshalled.
                return target.getDefault();
            }
            @Override
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    BaseType target = (BaseType) object;
                    target.addDefault( (java.lang.String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            // resetValue empties the collection through removeAllDefault, so Castor can clear
            // every stored default in one call. Any failure is rewrapped as IllegalStateException,
            // like setValue.
            public void resetValue(Object object) throws IllegalStateException, IllegalArgumentException {
                try {
                    BaseType target = (BaseType) object;
                    target.removeAllDefault();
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
        // Schema type "list" with component type "string" declares the element as a sequence of
        // string values, matching the per-element addDefault calls.
        desc.setSchemaType("list");
        desc.setComponentType("string");
        desc.setHandler(handler);
        desc.setRequired(true);
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        // addSequenceElement registers default under the sequence compositor chosen at the start
        // of the constructor. It is the only element added, so it is the whole of that sequence.
        addSequenceElement(desc);

        //-- validation code for: _defaultList
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // minOccurs 1 with no maximum set: zero default elements fail validation, while one, two
        // or more pass.
        fieldValidator.setMinOccurs(1);
        { //-- local scope
            org.exolab.castor.xml.validators.StringValidator typeValidator;
            typeValidator = new org.exolab.castor.xml.validators.StringValidator();
            fieldValidator.setValidator(typeValidator);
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
        // This descriptor specifies no access mode and returns null.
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
        // The constructor never assigns _identity, so this returns null, which the javadoc reads
        // as the class having no identity field.
        return _identity;
    }

    /**
     * Method getJavaClass.
     * 
     * @return the Java class represented by this descriptor.
     */
    @Override()
    public java.lang.Class getJavaClass() {
        // The class returned here must match the BaseType cast made in every handler above;
        // objects of any other class would make those casts fail.
        return com.qualara.configsys.internal.xml.definition.BaseType.class;
    }

    /**
     * Method getNameSpacePrefix.
     * 
     * @return the namespace prefix to use when marshaling as XML.
     */
    @Override()
    public java.lang.String getNameSpacePrefix() {
        // _nsPrefix is not set in the constructor, so this returns null and no namespace prefix is
        // declared.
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
        // _nsURI is likewise left unset, so the mapped attributes and the default element carry no
        // namespace URI from this descriptor.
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
        // The descriptor acts as its own TypeValidator. Validator.validate therefore applies the
        // field validators attached in the constructor, which is how the required and minOccurs
        // rules take effect.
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
        // Returns the flag fixed to false in the constructor, so callers always see BaseType
        // described as a type rather than an element.
        return _elementDefinition;
    }

}
