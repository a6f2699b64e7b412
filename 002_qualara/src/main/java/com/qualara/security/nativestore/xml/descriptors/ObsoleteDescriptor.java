package com.qualara.security.nativestore.xml.descriptors;

import com.qualara.security.nativestore.xml.Obsolete;
import com.qualara.security.nativestore.xml.ObsoleteItem;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.mapping.FieldHandler;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Class ObsoleteDescriptor.
 */
@SuppressWarnings("unused")
public class ObsoleteDescriptor extends XMLClassDescriptorImpl {

	/** Field _elementDefinition. */
	private boolean _elementDefinition;

	/** Field _nsPrefix. */
	private String _nsPrefix;

	/** Field _nsURI. */
	private String _nsURI;

	/** Field _xmlName. */
	private String _xmlName = "obsolete"; //$NON-NLS-1$

	/** Field _identity. */
	private XMLFieldDescriptor _identity;

	/**
	 * Method ObsoleteDescriptor.
	 */
	public ObsoleteDescriptor() {
		// Not a global element: Obsolete is only marshaled nested inside its parent element, so it
		// uses no namespace of its own.
		_elementDefinition = false;

		XMLFieldDescriptorImpl desc = null;
		FieldHandler handler = null;
		FieldValidator fieldValidator = null;
		// -- initialize element descriptors

		desc = new XMLFieldDescriptorImpl(ObsoleteItem.class, "_items", null, //$NON-NLS-1$
				NodeType.Element);
		handler = new XMLFieldHandler() {
			public Object getValue(Object object) throws IllegalStateException {
				Obsolete target = (Obsolete) object;
				return target.getObsoleteItem();
			}

			// Called for each item read, so it must append to the list.
			public void setValue(Object object, Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					Obsolete target = (Obsolete) object;
					target.addObsoleteItem((ObsoleteItem) value);
				} catch (Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			// Empties the item list before it is refilled.
			public void resetValue(Object object) throws IllegalStateException,
					IllegalArgumentException {
				try {
					Obsolete target = (Obsolete) object;
					target.removeAllObsoleteItem();
				} catch (Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			public Object newInstance(Object parent) {
				return new ObsoleteItem();
			}
		};
		desc.setSchemaType("list"); //$NON-NLS-1$
		desc.setComponentType("com.qualara.security.nativestore.xml.ObsoleteItem"); //$NON-NLS-1$
		desc.setHandler(handler);
		// Marks this field as a container, so its members are read through the ObsoleteItem
		// descriptor given below rather than through a named element.
		desc.setContainer(true);
		desc.setClassDescriptor(new com.qualara.security.nativestore.xml.descriptors.ObsoleteItemDescriptor());
		desc.setMultivalued(true);
		addFieldDescriptor(desc);
		addSequenceElement(desc);
		fieldValidator = new FieldValidator();
		// An obsolete element with no items is valid.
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
	public AccessMode getAccessMode() {
		return null;
	}

	/**
	 * Method getIdentity.
	 * 
	 * @return the identity field, null if this class has no identity.
	 */
	public FieldDescriptor getIdentity() {
		return _identity;
	}

	/**
	 * Method getJavaClass.
	 * 
	 * @return the Java class represented by this descriptor.
	 */
	public Class getJavaClass() {
		return com.qualara.security.nativestore.xml.Obsolete.class;
	}

	/**
	 * Method getNameSpacePrefix.
	 * 
	 * @return the namespace prefix to use when marshaling as XML.
	 */
	public String getNameSpacePrefix() {
		return _nsPrefix;
	}

	/**
	 * Method getNameSpaceURI.
	 * 
	 * @return the namespace URI used when marshaling and unmarshaling as XML.
	 */
	public String getNameSpaceURI() {
		return _nsURI;
	}

	/**
	 * Method getValidator.
	 * 
	 * @return a specific validator for the class described by this
	 *         ClassDescriptor.
	 */
	public TypeValidator getValidator() {
		return this;
	}

	/**
	 * Method getXMLName.
	 * 
	 * @return the XML Name for the Class being described.
	 */
	public String getXMLName() {
		return _xmlName;
	}

	/**
	 * Method isElementDefinition.
	 * 
	 * @return true if XML schema definition of this Class is that of a global
	 *         element or element with anonymous type definition.
	 */
	public boolean isElementDefinition() {
		return _elementDefinition;
	}

}
