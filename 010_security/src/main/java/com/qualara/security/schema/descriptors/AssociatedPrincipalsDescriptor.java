/*
 * Tells Castor how an AssociatedPrincipals object maps to an associatedPrincipals element holding
 * any number of principalInfo children. One handler links the descriptor to the object's list.
 * newInstance builds an empty PrincipalInfo for each parsed child, setValue appends it, resetValue
 * empties the list, and getValue hands the whole list back for marshalling.
 */
package com.qualara.security.schema.descriptors;

import com.qualara.security.schema.AssociatedPrincipals;

/**
 * Deprecated class.
 * 
 * @deprecated This class is deprecated and should not be used
 */
@Deprecated
public class AssociatedPrincipalsDescriptor extends
        org.exolab.castor.xml.util.XMLClassDescriptorImpl {
    /**
     * Only the namespace, name and element flag are set in the constructor. The prefix and
     * identity fields stay null, and their getters return that null.
     */
    private String _nsURI;
    private String _xmlName;
    private String _nsPrefix;
    private org.exolab.castor.xml.XMLFieldDescriptor _identity;
    private boolean _elementDefinition;

    public AssociatedPrincipalsDescriptor() {
        super();
        _nsURI = "http://xml.qualara.com/security"; //$NON-NLS-1$
        _xmlName = "associatedPrincipals"; //$NON-NLS-1$
        _elementDefinition = true;
        // Sequence compositor: child elements are validated in the order registered through
        // addSequenceElement.
        setCompositorAsSequence();
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
        org.exolab.castor.mapping.FieldHandler handler = null;
        org.exolab.castor.xml.FieldValidator fieldValidator = null;
        // -- initialize element descriptors
        // -- principalInfoList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
                com.qualara.security.schema.PrincipalInfo.class,
                "principalInfoList", "principalInfo", //$NON-NLS-1$ //$NON-NLS-2$
                org.exolab.castor.xml.NodeType.Element);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
            public Object getValue(
                    final Object object) throws IllegalStateException {
                final AssociatedPrincipals target = (AssociatedPrincipals) object;
                return target.getPrincipalInfo();
            }

            @Override
            public void setValue(
                    final Object object,
                    final Object value) throws IllegalStateException,
                    IllegalArgumentException {
                try {
                    final AssociatedPrincipals target = (AssociatedPrincipals) object;
                    // Appends and never replaces, so after unmarshalling the list keeps the
                    // principalInfo elements in document order. A value that is not a
                    // PrincipalInfo is rethrown as IllegalStateException carrying the cast error's
                    // text.
                    target.addPrincipalInfo((com.qualara.security.schema.PrincipalInfo) value);
                } catch (final Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }

            @Override
            public void resetValue(
                    final Object object) throws IllegalStateException,
                    IllegalArgumentException {
                try {
                    final AssociatedPrincipals target = (AssociatedPrincipals) object;
                    // Clearing the list lets a reset object be refilled without keeping earlier
                    // entries.
                    target.removeAllPrincipalInfo();
                } catch (final Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }

            @Override
            public Object newInstance(
                    final Object parent) {
                // Each call yields a fresh PrincipalInfo, so parsed children never share an
                // instance.
                return new com.qualara.security.schema.PrincipalInfo();
            }
        };
        desc.setSchemaType("list");//$NON-NLS-1$
        desc.setComponentType("com.qualara.security.schema.PrincipalInfo");//$NON-NLS-1$
        desc.setHandler(handler);
        desc.setNameSpaceURI("http://xml.qualara.com/security"); //$NON-NLS-1$
        // Multivalued: Castor reads the whole list through getValue but feeds setValue one element
        // at a time.
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        addSequenceElement(desc);
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        // The lower bound is zero and no maximum is set, so any count of principalInfo elements,
        // including none, passes validation.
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
        return AssociatedPrincipals.class;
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
        // Validating an AssociatedPrincipals object runs through this descriptor and the field
        // validator attached in the constructor.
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
