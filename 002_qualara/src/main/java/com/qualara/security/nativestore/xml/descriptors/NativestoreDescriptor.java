package com.qualara.security.nativestore.xml.descriptors;

import com.qualara.security.nativestore.xml.Nativestore;
import com.qualara.security.nativestore.xml.Obsolete;
import com.qualara.security.nativestore.xml.User;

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
 * Class NativestoreDescriptor.
 */
@SuppressWarnings("unused")
public class NativestoreDescriptor extends XMLClassDescriptorImpl {

	/** Field _elementDefinition. */
	private boolean _elementDefinition;

	/** Field _nsPrefix. */
	private String _nsPrefix;

	/** Field _nsURI. */
	private String _nsURI = "spssnative";

	/** Field _xmlName. */
	private String _xmlName = "nativestore";

	/** Field _identity. */
	private XMLFieldDescriptor _identity;

	/**
	 * Method NativestoreDescriptor.
	 */
	public NativestoreDescriptor() {
		// Marks this descriptor as describing a global element, so the root tag is named by
		// getXMLName and qualified by the namespace set below.
		_elementDefinition = true;

		// Child elements are marshaled and expected in the order they are added with
		// addSequenceElement: the user list first, then obsolete.
		setCompositorAsSequence();
		XMLFieldDescriptorImpl desc = null;
		FieldHandler handler = null;
		FieldValidator fieldValidator = null;
		// -- initialize element descriptors

		desc = new XMLFieldDescriptorImpl(User.class, "_userList", "user", //$NON-NLS-1$ //$NON-NLS-2$
				NodeType.Element);
		// The handler maps the repeated "user" element onto the Nativestore list; each unmarshaled
		// element is appended, so the document's order is kept.
		handler = new XMLFieldHandler() {
			public Object getValue(Object object) throws IllegalStateException {
				Nativestore target = (Nativestore) object;
				return target.getUser();
			}

			// Called once per "user" element rather than once per list, so it must append and
			// never replace.
			public void setValue(Object object, Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					Nativestore target = (Nativestore) object;
					target.addUser((User) value);
				} catch (Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			// Clears every user before the list is refilled; without it, a reset would leave old
			// entries mixed with new ones.
			public void resetValue(Object object) throws IllegalStateException,
					IllegalArgumentException {
				try {
					Nativestore target = (Nativestore) object;
					target.removeAllUser();
				} catch (Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			public Object newInstance(Object parent) {
				return new User();
			}
		};
		// Declared as a multivalued list of User elements, in the same namespace as the root.
		desc.setSchemaType("list"); //$NON-NLS-1$
		desc.setComponentType("com.qualara.security.nativestore.xml.User"); //$NON-NLS-1$
		desc.setHandler(handler);
		desc.setNameSpaceURI("spssnative"); //$NON-NLS-1$
		desc.setMultivalued(true);
		addFieldDescriptor(desc);
		addSequenceElement(desc);
		fieldValidator = new FieldValidator();
		// Zero users is valid, so a store with no user elements still passes validation.
		fieldValidator.setMinOccurs(0);
		desc.setValidator(fieldValidator);

		desc = new XMLFieldDescriptorImpl(Obsolete.class, "_obsolete", //$NON-NLS-1$
				"obsolete", NodeType.Element); //$NON-NLS-1$
		// The obsolete element is single-valued; a second occurrence replaces the first through
		// setObsolete.
		handler = new XMLFieldHandler() {
			public Object getValue(Object object) throws IllegalStateException {
				Nativestore target = (Nativestore) object;
				return target.getObsolete();
			}

			public void setValue(Object object, Object value)
					throws IllegalStateException, IllegalArgumentException {
				try {
					Nativestore target = (Nativestore) object;
					target.setObsolete((Obsolete) value);
				} catch (Exception ex) {
					throw new IllegalStateException(ex.toString());
				}
			}

			public Object newInstance(Object parent) {
				return new Obsolete();
			}
		};
		desc.setSchemaType("com.qualara.security.nativestore.xml.Obsolete"); //$NON-NLS-1$
		desc.setHandler(handler);
		desc.setNameSpaceURI("spssnative"); //$NON-NLS-1$
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);
		// The validator keeps its default occurrence limits.
		fieldValidator = new FieldValidator();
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
		// No access mode is defined for this class.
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
		return com.qualara.security.nativestore.xml.Nativestore.class;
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
		// The descriptor acts as its own type validator, checking the field validators set in the
		// constructor.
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
