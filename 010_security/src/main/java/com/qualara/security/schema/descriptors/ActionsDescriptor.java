/*
 * Tells Castor how an Actions object maps to an actions element. The constructor registers one
 * repeatable action child element whose handler reads the Actions list, appends to it and clears
 * it. On unmarshalling, Castor builds each child through newInstance and passes it to setValue, so
 * actions accumulate in document order. On marshalling, getValue supplies the whole list.
 */
package com.qualara.security.schema.descriptors;

import com.qualara.security.schema.Actions;

/**
 * Deprecated class.
 * 
 * @deprecated This class is deprecated and should not be used.
 */
@Deprecated
public class ActionsDescriptor extends
        org.exolab.castor.xml.util.XMLClassDescriptorImpl {
    /**
     * The namespace and element name are fixed in the constructor and returned by the getters
     * below. The prefix and identity fields are never assigned, so their getters return null.
     */
    private String _nsURI;
    private String _xmlName;
    private String _nsPrefix;
    private org.exolab.castor.xml.XMLFieldDescriptor _identity;
    private boolean _elementDefinition;

    public ActionsDescriptor() {
        super();
        _nsURI = "http://xml.qualara.com/security"; //$NON-NLS-1$
        _xmlName = "actions"; //$NON-NLS-1$
        _elementDefinition = true;
        setCompositorAsSequence();
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
        org.exolab.castor.mapping.FieldHandler handler = null;
        org.exolab.castor.xml.FieldValidator fieldValidator = null;
        // -- initialize element descriptors
        // -- actionList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
                com.qualara.security.schema.Action.class, "actionList", "action", //$NON-NLS-1$ //$NON-NLS-2$
                org.exolab.castor.xml.NodeType.Element);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
            public Object getValue(
                    final Object object) throws IllegalStateException {
                final Actions target = (Actions) object;
                return target.getAction();
            }

            @Override
            public void setValue(
                    final Object object,
                    final Object value) throws IllegalStateException,
                    IllegalArgumentException {
                try {
                    final Actions target = (Actions) object;
                    // Runs once per parsed action element, so it appends rather than replaces. A
                    // value of another type fails the cast and is rethrown as
                    // IllegalStateException carrying the original exception's text.
                    target.addAction((com.qualara.security.schema.Action) value);
                } catch (final Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }

            @Override
            public void resetValue(
                    final Object object) throws IllegalStateException,
                    IllegalArgumentException {
                try {
                    final Actions target = (Actions) object;
                    target.removeAllAction();
                } catch (final Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }

            @Override
            public Object newInstance(
                    final Object parent) {
                // Gives Castor an empty Action to fill from the child element's content before
                // that Action reaches setValue.
                return new com.qualara.security.schema.Action();
            }
        };
        desc.setSchemaType("list");//$NON-NLS-1$
        desc.setComponentType("com.qualara.security.schema.Action");//$NON-NLS-1$
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://xml.qualara.com/security"); //$NON-NLS-1$
        // Marks the field as a list: getValue reads it as a whole, and setValue receives it one
        // item at a time.
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        addSequenceElement(desc);
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // Zero occurrences are allowed and no maximum is set here, so an actions element with no
        // children still validates.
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
        return Actions.class;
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
        // The descriptor serves as its own type validator, so validating an Actions object checks
        // the field validator registered above.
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
