/*
 * Tells Castor how an ImportPrincipals object maps to an importPrincipals element that carries one
 * required mode attribute of the enumerated ImportPrincipalsModeType. The attribute's handler
 * reads and sets the object's mode. It is wrapped in an EnumFieldHandler that converts the
 * attribute text into a mode constant. The element has no child elements, so no compositor is set.
 */
package com.qualara.security.schema.descriptors;

import com.qualara.security.schema.ImportPrincipals;
import com.qualara.security.schema.types.ImportPrincipalsModeType;

/**
 * Deprecated class.
 * 
 * @deprecated This class is deprecated and should not be used
 */
@Deprecated
public class ImportPrincipalsDescriptor extends
        org.exolab.castor.xml.util.XMLClassDescriptorImpl {
    /**
     * The prefix and identity fields are never assigned, so their getters return null.
     */
    private String _nsURI;
    private String _xmlName;
    private String _nsPrefix;
    private org.exolab.castor.xml.XMLFieldDescriptor _identity;
    private boolean _elementDefinition;

    public ImportPrincipalsDescriptor() {
        super();
        _nsURI = "http://xml.qualara.com/security"; //$NON-NLS-1$
        _xmlName = "importPrincipals"; //$NON-NLS-1$
        _elementDefinition = true;
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
        org.exolab.castor.mapping.FieldHandler handler = null;
        org.exolab.castor.xml.FieldValidator fieldValidator = null;
        // -- initialize attribute descriptors
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
                com.qualara.security.schema.types.ImportPrincipalsModeType.class,
                "mode", "mode", org.exolab.castor.xml.NodeType.Attribute); //$NON-NLS-1$ //$NON-NLS-2$
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
            public Object getValue(
                    final Object object) throws IllegalStateException {
                final ImportPrincipals target = (ImportPrincipals) object;
                return target.getMode();
            }

            @Override
            public void setValue(
                    final Object object,
                    final Object value) throws IllegalStateException,
                    IllegalArgumentException {
                try {
                    final ImportPrincipals target = (ImportPrincipals) object;
                    // Receives the mode already converted by the enum wrapper and replaces any
                    // earlier value. A value of another type is rethrown as IllegalStateException
                    // with the original exception's text.
                    target.setMode((ImportPrincipalsModeType) value);
                } catch (final Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }

            @Override
            public Object newInstance(
                    final Object parent) {
                // Mode values are not built empty here; the wrapper creates them from the
                // attribute text.
                return null;
            }
        };
        handler = new org.exolab.castor.xml.handlers.EnumFieldHandler(
                ImportPrincipalsModeType.class, handler);
        // The mode is treated as a single whole value, not as an object filled in piece by piece.
        desc.setImmutable(true);
        desc.setSchemaType("ImportPrincipalsModeType"); //$NON-NLS-1$
        desc.setHandler(handler);
        // Required, together with a minimum occurrence of 1, means validating an ImportPrincipals
        // whose mode was never set fails. Exactly one non-list attribute value is expected.
        desc.setRequired(true);
        desc.setMultivalued(false);
        addFieldDescriptor(desc);
        fieldValidator = new org.exolab.castor.xml.FieldValidator();
        fieldValidator.setMinOccurs(1);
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
        return ImportPrincipals.class;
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
        // The descriptor is its own type validator, so the required mode is checked on validation.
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
