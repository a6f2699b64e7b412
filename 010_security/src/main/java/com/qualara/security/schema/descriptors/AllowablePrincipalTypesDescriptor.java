/*
 * Tells Castor how an AllowablePrincipalTypes object maps to an allowablePrincipalTypes element
 * holding up to three principalType children, each an enumerated PrincipalType value. A plain
 * field handler reads the object's list, appends to it and clears it. That handler is then wrapped
 * in an EnumFieldHandler, so element text is converted to PrincipalType constants before it
 * reaches the inner setValue. Validation runs through the descriptor itself and enforces the
 * occurrence bounds set at the end of the constructor.
 */
package com.qualara.security.schema.descriptors;

import com.qualara.security.schema.AllowablePrincipalTypes;
import com.qualara.security.schema.types.PrincipalType;

/**
 * Deprecated class.
 * 
 * @deprecated This class is deprecated and should not be used
 */
@Deprecated
public class AllowablePrincipalTypesDescriptor extends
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

    public AllowablePrincipalTypesDescriptor() {
        super();
        _nsURI = "http://xml.qualara.com/security"; //$NON-NLS-1$
        _xmlName = "allowablePrincipalTypes"; //$NON-NLS-1$
        _elementDefinition = true;
        // Children are matched in the order they are added with addSequenceElement. Here that is
        // only the principalType list.
        setCompositorAsSequence();
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
        org.exolab.castor.mapping.FieldHandler handler = null;
        org.exolab.castor.xml.FieldValidator fieldValidator = null;
        // -- initialize element descriptors
        // -- principalTypeList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
                com.qualara.security.schema.types.PrincipalType.class, "principalTypeList", //$NON-NLS-1$
                "principalType", org.exolab.castor.xml.NodeType.Element); //$NON-NLS-1$
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
            public Object getValue(
                    final Object object) throws IllegalStateException {
                final AllowablePrincipalTypes target = (AllowablePrincipalTypes) object;
                return target.getPrincipalType();
            }

            @Override
            public void setValue(
                    final Object object,
                    final Object value) throws IllegalStateException,
                    IllegalArgumentException {
                try {
                    final AllowablePrincipalTypes target = (AllowablePrincipalTypes) object;
                    // Receives a PrincipalType already converted by the enum wrapper, one per
                    // element, and appends it. A value of another type fails the cast and is
                    // rethrown as IllegalStateException with the original exception's text.
                    target.addPrincipalType((PrincipalType) value);
                } catch (final Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }

            @Override
            public void resetValue(
                    final Object object) throws IllegalStateException,
                    IllegalArgumentException {
                try {
                    final AllowablePrincipalTypes target = (AllowablePrincipalTypes) object;
                    target.removeAllPrincipalType();
                } catch (final Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }

            @Override
            public Object newInstance(
                    final Object parent) {
                // Returns null because enum values are not created empty and filled in. The field
                // is marked immutable, and its value comes from the wrapper converting the element
                // text.
                return null;
            }
        };
        // Reassigns handler so the descriptor uses the enum wrapper. The wrapper passes converted
        // values on to the anonymous handler above, which does the storing.
        handler = new org.exolab.castor.xml.handlers.EnumFieldHandler(
                PrincipalType.class, handler);
        desc.setImmutable(true);
        desc.setSchemaType("list");//$NON-NLS-1$
        desc.setComponentType("com.qualara.security.schema.types.PrincipalType");//$NON-NLS-1$
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://xml.qualara.com/security"); //$NON-NLS-1$
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        addSequenceElement(desc);
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(0);
        // Together with the minimum of 0, this allows between zero and three principalType
        // elements. For example, an element holding four principalType children fails validation.
        fieldValidator.setMaxOccurs(3);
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
        return AllowablePrincipalTypes.class;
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
        // The descriptor is its own type validator, so the zero-to-three bound above is checked
        // whenever the owning object is validated.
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
