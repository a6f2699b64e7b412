package com.qualara.security.provider.internal.xml.descriptors;

import com.qualara.security.provider.internal.xml.RemoteLocal;

/**
 * Class RemoteLocalDescriptor.
 */
public class RemoteLocalDescriptor extends
		org.exolab.castor.xml.util.XMLClassDescriptorImpl {

	// --------------------------/
	// - Class/Member Variables -/
	// --------------------------/

	private boolean _elementDefinition;

	private String _nsPrefix;

	private String _nsURI;

	private String _xmlName;

	private org.exolab.castor.xml.XMLFieldDescriptor _identity;

	// ----------------/
	// - Constructors -/
	// ----------------/

	public RemoteLocalDescriptor() {
		super();
		// Root element name; it must match the XML exactly, case included, for unmarshalling to
		// find this descriptor.
		_xmlName = "RemoteLocal";
		_elementDefinition = true;

		//-- set grouping compositor
		setCompositorAsSequence();
		org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc =
				null;
		org.exolab.castor.mapping.FieldHandler handler =
				null;
		org.exolab.castor.xml.FieldValidator fieldValidator =
				null;

		//-- initialize element descriptors

		//-- _PUserList
		desc =
				new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
						com.qualara.security.provider.internal.xml.PUser.class,
						"_PUserList", "PUser",
						org.exolab.castor.xml.NodeType.Element);
		handler =
				new org.exolab.castor.xml.XMLFieldHandler() {
					public Object getValue(Object object)
							throws IllegalStateException {
						RemoteLocal target = (RemoteLocal) object;
						// Returns an array copy, so Castor iterates a snapshot while marshalling.
						return target.getPUser();
					}

					public void setValue(Object object, Object value)
							throws IllegalStateException,
							IllegalArgumentException {
						try {
							RemoteLocal target = (RemoteLocal) object;
							// Castor calls this once per PUser element read, so each call appends
							// one entry rather than replacing the list.
							target.addPUser((com.qualara.security.provider.internal.xml.PUser) value);
						} catch (Exception ex) {
							// Failures are rethrown as IllegalStateException with only the text of
							// the cause, so the original stack trace is not kept.
							throw new IllegalStateException(ex.toString());
						}
					}

					public void resetValue(Object object)
							throws IllegalStateException,
							IllegalArgumentException {
						try {
							RemoteLocal target = (RemoteLocal) object;
							// Lets Castor empty the list before refilling it, so values are not
							// doubled on reuse.
							target.removeAllPUser();
						} catch (Exception ex) {
							throw new IllegalStateException(ex.toString());
						}
					}

					// Called for each PUser element so Castor has a fresh object to fill before
					// setValue adds it.
					public Object newInstance(Object parent) {
						return new com.qualara.security.provider.internal.xml.PUser();
					}
				};
		desc.setSchemaType("list");
		desc
				.setComponentType("com.qualara.security.provider.internal.xml.PUser");
		desc.setHandler(handler);
		// Multivalued makes Castor call setValue once per element instead of setting the field
		// once.
		desc.setMultivalued(true);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

		//-- validation code for: _PUserList
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		// Minimum of zero: a RemoteLocal with no PUser elements still passes validation.
		fieldValidator.setMinOccurs(0);
		desc.setValidator(fieldValidator);
		//-- _PGroupList
		desc =
				new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
						com.qualara.security.provider.internal.xml.PGroup.class,
						"_PGroupList", "PGroup",
						org.exolab.castor.xml.NodeType.Element);
		handler =
				new org.exolab.castor.xml.XMLFieldHandler() {
					public Object getValue(Object object)
							throws IllegalStateException {
						RemoteLocal target = (RemoteLocal) object;
						// Array copy of the groups, as for users.
						return target.getPGroup();
					}

					public void setValue(Object object, Object value)
							throws IllegalStateException,
							IllegalArgumentException {
						try {
							RemoteLocal target = (RemoteLocal) object;
							// One call per PGroup element, each appending to the list.
							target.addPGroup((com.qualara.security.provider.internal.xml.PGroup) value);
						} catch (Exception ex) {
							throw new IllegalStateException(ex.toString());
						}
					}

					public void resetValue(Object object)
							throws IllegalStateException,
							IllegalArgumentException {
						try {
							RemoteLocal target = (RemoteLocal) object;
							target.removeAllPGroup();
						} catch (Exception ex) {
							throw new IllegalStateException(ex.toString());
						}
					}

					public Object newInstance(Object parent) {
						return new com.qualara.security.provider.internal.xml.PGroup();
					}
				};
		desc.setSchemaType("list");
		desc
				.setComponentType("com.qualara.security.provider.internal.xml.PGroup");
		desc.setHandler(handler);
		desc.setMultivalued(true);
		addFieldDescriptor(desc);
		// Added after the PUser descriptor, so PGroup elements are expected after all PUser
		// elements.
		addSequenceElement(desc);

		//-- validation code for: _PGroupList
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		// Minimum of zero: a document with no PGroup elements is valid.
		fieldValidator.setMinOccurs(0);
		desc.setValidator(fieldValidator);
	}

	// -----------/
	// - Methods -/
	// -----------/

	/**
	 * Method getAccessMode.
	 * 
	 * @return the access mode specified for this class.
	 */
	public org.exolab.castor.mapping.AccessMode getAccessMode() {
		// Returning null leaves the access mode unset, so Castor's own default applies.
		return null;
	} //-- org.exolab.castor.mapping.AccessMode getAccessMode() 

	/**
	 * Method getIdentity.
	 * 
	 * @return the identity field, null if this class has no identity.
	 */
	public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
		// Never assigned in this class, so it stays null and the class has no identity field.
		return _identity;
	} //-- org.exolab.castor.mapping.FieldDescriptor getIdentity() 

	/**
	 * Method getJavaClass.
	 * 
	 * @return the Java class represented by this descriptor.
	 */
	public java.lang.Class getJavaClass() {
		return com.qualara.security.provider.internal.xml.RemoteLocal.class;
	} //-- java.lang.Class getJavaClass() 

	/**
	 * Method getNameSpacePrefix.
	 * 
	 * @return the namespace prefix to use when marshaling as XML.
	 */
	public java.lang.String getNameSpacePrefix() {
		// Never assigned, so null: elements marshal without a namespace prefix.
		return _nsPrefix;
	} //-- java.lang.String getNameSpacePrefix() 

	/**
	 * Method getNameSpaceURI.
	 * 
	 * @return the namespace URI used when marshaling and
	 * unmarshaling as XML.
	 */
	public java.lang.String getNameSpaceURI() {
		// Also never set, so RemoteLocal is read and written with no namespace.
		return _nsURI;
	} //-- java.lang.String getNameSpaceURI() 

	/**
	 * Method getValidator.
	 * 
	 * @return a specific validator for the class described by this
	 * ClassDescriptor.
	 */
	public org.exolab.castor.xml.TypeValidator getValidator() {
		// The descriptor is its own TypeValidator, checking the field validators set up in the
		// constructor.
		return this;
	} //-- org.exolab.castor.xml.TypeValidator getValidator() 

	/**
	 * Method getXMLName.
	 * 
	 * @return the XML Name for the Class being described.
	 */
	public java.lang.String getXMLName() {
		return _xmlName;
	} //-- java.lang.String getXMLName() 

	/**
	 * Method isElementDefinition.
	 * 
	 * @return true if XML schema definition of this Class is that
	 * of a global
	 * element or element with anonymous type definition.
	 */
	public boolean isElementDefinition() {
		return _elementDefinition;
	} //-- boolean isElementDefinition() 

}
