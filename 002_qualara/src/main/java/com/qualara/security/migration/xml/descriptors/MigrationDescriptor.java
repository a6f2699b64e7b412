/*
 * Describes to Castor how a Migration object maps to a "migration" XML element whose content is a
 * sequence of zero or more addActionToRole child elements. The constructor builds one field
 * descriptor for that list. Its anonymous handler reads the list through getAddActionToRole,
 * appends each unmarshalled child through addAddActionToRole, clears the list through
 * removeAllAddActionToRole and supplies fresh AddActionToRole instances. The getters then report
 * the element name, the bound Java class, the namespace fields and this descriptor as its own
 * validator.
 */
package com.qualara.security.migration.xml.descriptors;

import com.qualara.security.migration.xml.AddActionToRole;
import com.qualara.security.migration.xml.Migration;

import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

public class MigrationDescriptor extends XMLClassDescriptorImpl {

    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    private boolean _elementDefinition;

    /**
     * Nothing in this class assigns _nsPrefix or _nsURI, so both stay null and the element is
     * described without a namespace.
     */
    private java.lang.String _nsPrefix;

    private java.lang.String _nsURI;

    private java.lang.String _xmlName;

    /**
     * Never assigned here, so getIdentity returns null and the mapping has no identity field.
     */
    private org.exolab.castor.xml.XMLFieldDescriptor _identity;


    //----------------/
    //- Constructors -/
    //----------------/

    public MigrationDescriptor() {
        super();
        _xmlName = "migration";
        _elementDefinition = true;

        // Child elements must follow the order in which they are added with addSequenceElement;
        // here there is only addActionToRole.
        setCompositorAsSequence();
        XMLFieldDescriptorImpl  desc           = null;
        XMLFieldHandler         handler        = null;
        FieldValidator          fieldValidator = null;

        //-- initialize element descriptors

        //-- _addActionToRole
        desc = new XMLFieldDescriptorImpl(com.qualara.security.migration.xml.AddActionToRole.class, "_addActionToRoleList", "addActionToRole", NodeType.Element);
        // Bridges Castor and Migration, casting the untyped object argument to Migration in each
        // callback.
        handler = new XMLFieldHandler() {
            @Override
            public java.lang.Object getValue( java.lang.Object object ) throws IllegalStateException
            {
                Migration target = (Migration) object;
                return target.getAddActionToRole();
            }
            @Override
            public void setValue( java.lang.Object object, java.lang.Object value) throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Migration target = (Migration) object;
                    // Called once per addActionToRole element, so repeated elements accumulate in
                    // the list rather than replacing one another. Any failure, such as a value of
                    // the wrong type, is rethrown as IllegalStateException carrying only the
                    // original exception's text.
                    target.addAddActionToRole( (AddActionToRole) value);
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            @Override
            public void resetValue(Object object) throws IllegalStateException, IllegalArgumentException {
                try {
                    Migration target = (Migration) object;
                    // Empties the whole list at once, not a single entry.
                    target.removeAllAddActionToRole();
                } catch (Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            @Override
            public java.lang.Object newInstance( java.lang.Object parent ) {
                // The parent argument is ignored; the unmarshaller fills this empty child before
                // passing it to setValue.
                return new AddActionToRole();
            }
        };
        desc.setSchemaType("list");
        desc.setComponentType("com.qualara.security.migration.xml.AddActionToRole");
        desc.setHandler(handler);
        // Multivalued tells Castor that getValue yields a collection and setValue takes one item
        // at a time.
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        // The descriptor is registered both as a field and as a member of the sequence compositor;
        // both calls are needed for it to be read in order.
        addSequenceElement(desc);
        //-- validation code for: _addActionToRole
        fieldValidator = new FieldValidator();
        // A minimum of zero lets an empty migration element validate.
        fieldValidator.setMinOccurs(0);
        desc.setValidator(fieldValidator);
    }//-- com.qualara.security.migration.xml.descriptors.MigrationDescriptor()


    //-----------/
    //- Methods -/
    //-----------/

    /**
     * Method getAccessMode
     */
    @Override
    public org.exolab.castor.mapping.AccessMode getAccessMode() {
        return null;
    }//-- org.exolab.castor.mapping.AccessMode getAccessMode()

    /**
     * Method getIdentity
     */
    @Override
    public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
        return _identity;
    }//-- org.exolab.castor.mapping.FieldDescriptor getIdentity()

    /**
     * Method getJavaClass
     */
    @Override
    public java.lang.Class getJavaClass() {
        return com.qualara.security.migration.xml.Migration.class;
    }//-- java.lang.Class getJavaClass()

    /**
     * Method getNameSpacePrefix
     */
    @Override
    public java.lang.String getNameSpacePrefix() {
        return _nsPrefix;
    }//-- java.lang.String getNameSpacePrefix()

    /**
     * Method getNameSpaceURI
     */
    @Override
    public java.lang.String getNameSpaceURI() {
        return _nsURI;
    }//-- java.lang.String getNameSpaceURI()

    /**
     * Method getValidator
     */
    @Override
    public org.exolab.castor.xml.TypeValidator getValidator() {
        // The descriptor serves as its own TypeValidator, so validating a Migration goes through
        // the field validators set up in the constructor.
        return this;
    }//-- org.exolab.castor.xml.TypeValidator getValidator()

    /**
     * Method getXMLName
     */
    @Override
    public java.lang.String getXMLName() {
        return _xmlName;
    }//-- java.lang.String getXMLName()

    /**
     * Method isElementDefinition
     */
    @Override
    public boolean isElementDefinition() {
        return _elementDefinition;
    }//-- boolean isElementDefinition()

}
