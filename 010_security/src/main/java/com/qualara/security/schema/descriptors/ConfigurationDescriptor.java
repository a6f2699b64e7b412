/*
 * Tells Castor how a Configuration object maps to a configuration element made of repeated
 * configItem children. The handler of the single field descriptor creates an empty ConfigItem per
 * parsed child, appends it through addConfigItem, clears the list on reset and returns the full
 * list for marshalling. Validation runs through the descriptor itself, against the occurrence rule
 * set at the end of the constructor.
 */
package com.qualara.security.schema.descriptors;

import com.qualara.security.schema.Configuration;

/**
 * Deprecated class.
 * 
 * @deprecated This class is deprecated and should not be used
 */
@Deprecated
public class ConfigurationDescriptor extends
        org.exolab.castor.xml.util.XMLClassDescriptorImpl {
    /**
     * The prefix and identity fields are never assigned, so getNameSpacePrefix and getIdentity
     * return null.
     */
    private String _nsURI;
    private String _xmlName;
    private String _nsPrefix;
    private org.exolab.castor.xml.XMLFieldDescriptor _identity;
    private boolean _elementDefinition;

    public ConfigurationDescriptor() {
        super();
        _nsURI = "http://xml.qualara.com/security"; //$NON-NLS-1$
        _xmlName = "configuration"; //$NON-NLS-1$
        _elementDefinition = true;
        setCompositorAsSequence();
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
        org.exolab.castor.mapping.FieldHandler handler = null;
        org.exolab.castor.xml.FieldValidator fieldValidator = null;
        // -- initialize element descriptors
        // -- configItemList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
                com.qualara.security.schema.ConfigItem.class, "configItemList", //$NON-NLS-1$
                "configItem", org.exolab.castor.xml.NodeType.Element); //$NON-NLS-1$
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
            public Object getValue(
                    final Object object) throws IllegalStateException {
                final Configuration target = (Configuration) object;
                // Returns the whole list. Because the field is multivalued, Castor writes one
                // configItem element per entry.
                return target.getConfigItem();
            }

            @Override
            public void setValue(
                    final Object object,
                    final Object value) throws IllegalStateException,
                    IllegalArgumentException {
                try {
                    final Configuration target = (Configuration) object;
                    // Called once per configItem element, so items accumulate in document order.
                    // Any failure, such as a value that is not a ConfigItem, is rethrown as
                    // IllegalStateException holding the original exception's text.
                    target.addConfigItem((com.qualara.security.schema.ConfigItem) value);
                } catch (final Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }

            @Override
            public void resetValue(
                    final Object object) throws IllegalStateException,
                    IllegalArgumentException {
                try {
                    final Configuration target = (Configuration) object;
                    // Removes every item so the object can be refilled from scratch.
                    target.removeAllConfigItem();
                } catch (final Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }

            @Override
            public Object newInstance(
                    final Object parent) {
                // Returns a new ConfigItem for each child, which Castor populates from the element
                // before setValue receives it.
                return new com.qualara.security.schema.ConfigItem();
            }
        };
        desc.setSchemaType("list");//$NON-NLS-1$
        desc.setComponentType("com.qualara.security.schema.ConfigItem");//$NON-NLS-1$
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://xml.qualara.com/security"); //$NON-NLS-1$
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        // Registering the descriptor both as a field and as a sequence element makes configItem
        // part of the ordered content checked on validation.
        addSequenceElement(desc);
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // Zero items are allowed and no maximum is set, so an empty configuration element
        // validates.
        fieldValidator.setMinOccurs(0);
        desc.setValidator(fieldValidator);
    }

    @Override
    public org.exolab.castor.mapping.AccessMode getAccessMode() {
        return null;
    }

    @Override
    public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
        return _identity;
    }

    @Override
    public Class getJavaClass() {
        return Configuration.class;
    }

    @Override
    public String getNameSpacePrefix() {
        return _nsPrefix;
    }

    @Override
    public String getNameSpaceURI() {
        return _nsURI;
    }

    @Override
    public org.exolab.castor.xml.TypeValidator getValidator() {
        // Validation uses this descriptor as the type validator, applying the rule above.
        return this;
    }

    @Override
    public String getXMLName() {
        return _xmlName;
    }

    @Override
    public boolean isElementDefinition() {
        return _elementDefinition;
    }
}
