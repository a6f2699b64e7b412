/*
 * Castor class descriptor for PrincipalDataChoice, which holds one of two child elements,
 * principalDataRole or principalDataUser, in the security namespace. It sets no XML name and
 * isElementDefinition is false, so it describes content rather than an element of its own.
 * PrincipalDataDescriptor embeds it as a container field, so the chosen child appears directly
 * inside principalData. Each branch gets its own field descriptor, with a handler that reads or
 * writes the matching PrincipalDataChoice property.
 */
package com.qualara.security.schema.descriptors;

import com.qualara.security.schema.PrincipalDataChoice;
import com.qualara.security.schema.PrincipalDataRole;
import com.qualara.security.schema.PrincipalDataUser;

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

@Deprecated
@SuppressWarnings("unused")
public class PrincipalDataChoiceDescriptor
extends XMLClassDescriptorImpl {
	
	private boolean			_elementDefinition;
	
	private String			_nsPrefix;
	private String			_nsURI;
	/**
	 * Never assigned, so getXMLName returns null; the content has no element name of its own.
	 */
	private String			_xmlName;

	private XMLFieldDescriptor					_identity;


	public PrincipalDataChoiceDescriptor() {
		super();
		
		_nsURI			= "http://xml.qualara.com/security";
		// False because this descriptor stands for a choice group inside another element, not for
		// an element.
		_elementDefinition			= false;
		// Choice compositor: the content is expected to be one of the registered children rather
		// than all of them in order.
		setCompositorAsChoice();
		
		XMLFieldDescriptorImpl  desc           = null;
		FieldHandler            handler        = null;
		FieldValidator          fieldValidator = null;

		//-- _principalDataRole;
			desc = new XMLFieldDescriptorImpl(PrincipalDataRole.class, "principalDataRole", "principalDataRole", NodeType.Element);
		handler = new XMLFieldHandler() {
		
				// Returns null when the role branch is not the one present, which is how the
				// marshaller can tell the two branches apart.
				public Object getValue(Object object) throws IllegalStateException {
					PrincipalDataChoice target = (PrincipalDataChoice) object;
						return target.getPrincipalDataRole();
				}
		
				public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					PrincipalDataChoice target = (PrincipalDataChoice) object;
					target.setPrincipalDataRole( (PrincipalDataRole) value);
				} catch (Exception ex) {
						throw new IllegalStateException(ex.toString());
				}
				}
		
		
				public Object newInstance(Object parent) {
					return new PrincipalDataRole();
				}
		
		};
		desc.setSchemaType("com.qualara.security.schema.PrincipalDataRole");
		desc.setHandler(handler);
		desc.setNameSpaceURI("http://xml.qualara.com/security");
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		// Adds the role branch to the compositor's members; the user branch is added the same way
		// below.
		addSequenceElement(desc);
		
			fieldValidator = new FieldValidator();
			// No minimum is set on either branch, since in a choice only one of the two is present
			// at a time.
			desc.setValidator(fieldValidator);
		//-- _principalDataUser;
			desc = new XMLFieldDescriptorImpl(PrincipalDataUser.class, "principalDataUser", "principalDataUser", NodeType.Element);
		handler = new XMLFieldHandler() {
		
				public Object getValue(Object object) throws IllegalStateException {
					PrincipalDataChoice target = (PrincipalDataChoice) object;
						return target.getPrincipalDataUser();
				}
		
				public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					PrincipalDataChoice target = (PrincipalDataChoice) object;
					target.setPrincipalDataUser( (PrincipalDataUser) value);
				} catch (Exception ex) {
						throw new IllegalStateException(ex.toString());
				}
				}
		
		
				public Object newInstance(Object parent) {
					// A fresh PrincipalDataUser for the unmarshaller to fill from the
					// principalDataUser element before setValue stores it.
					return new PrincipalDataUser();
				}
		
		};
		desc.setSchemaType("com.qualara.security.schema.PrincipalDataUser");
		desc.setHandler(handler);
		desc.setNameSpaceURI("http://xml.qualara.com/security");
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		addSequenceElement(desc);
		
			fieldValidator = new FieldValidator();
			desc.setValidator(fieldValidator);
	}

	public AccessMode getAccessMode() {
		return null;
	}

	public FieldDescriptor getIdentity() {
		return _identity;
	}

	public Class getJavaClass() {
		return com.qualara.security.schema.PrincipalDataChoice.class;
	}

	public String getNameSpacePrefix() {
		return _nsPrefix;
	}

	public String getNameSpaceURI() {
		return _nsURI;
	}

	/**
	 * Returns this descriptor, so validation runs through the two branch validators registered
	 * above.
	 */
	public TypeValidator getValidator() {
		return this;
	}

	public String getXMLName() {
		return _xmlName;
	}

	public boolean isElementDefinition() {
		return _elementDefinition;
	}

}
