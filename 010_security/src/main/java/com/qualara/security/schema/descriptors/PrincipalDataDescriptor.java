/*
 * Castor class descriptor that maps PrincipalData to the principalData element. The element has a
 * required name attribute followed by a sequence of children: the role-or-user choice,
 * principalInfo, associatedPrincipals and allowablePrincipalTypes. For each one the constructor
 * builds a field descriptor and an anonymous handler that reads or writes the matching
 * PrincipalData property. It then registers the descriptor and attaches a validator whose
 * minOccurs marks whether that part is mandatory. The choice is delegated to
 * PrincipalDataChoiceDescriptor as a container, so its child sits directly inside principalData
 * with no wrapper element.
 */
package com.qualara.security.schema.descriptors;

import com.qualara.security.schema.AllowablePrincipalTypes;
import com.qualara.security.schema.AssociatedPrincipals;
import com.qualara.security.schema.PrincipalData;
import com.qualara.security.schema.PrincipalDataChoice;
import com.qualara.security.schema.PrincipalInfo;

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
import org.exolab.castor.xml.validators.StringValidator;

@Deprecated
@SuppressWarnings("unused")
public class PrincipalDataDescriptor extends XMLClassDescriptorImpl {
	
	private boolean			_elementDefinition;
	
	private String			_nsPrefix;
	private String			_nsURI;
	private String			_xmlName;

	/**
	 * Nothing in this class assigns it, so getIdentity returns null.
	 */
	private XMLFieldDescriptor					_identity;


	public PrincipalDataDescriptor() {
		super();
		
		_nsURI			= "http://xml.qualara.com/security";
		_xmlName		= "principalData";
		_elementDefinition			= true;
		// The order of the addSequenceElement calls below (choice, principalInfo,
		// associatedPrincipals, allowablePrincipalTypes) is the child order the sequence expects,
		// so reordering these blocks changes the accepted XML; the name attribute is not part of
		// the sequence.
		setCompositorAsSequence();
		
		XMLFieldDescriptorImpl  desc           = null;
		FieldHandler            handler        = null;
		FieldValidator          fieldValidator = null;

		//-- _name;
			desc = new XMLFieldDescriptorImpl(String.class, "name", "name", NodeType.Attribute);
			desc.setImmutable(true);
		handler = new XMLFieldHandler() {
		
				public Object getValue(Object object) throws IllegalStateException {
					PrincipalData target = (PrincipalData) object;
						return target.getName();
				}
		
				public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					PrincipalData target = (PrincipalData) object;
					target.setName( (String) value);
				} catch (Exception ex) {
						throw new IllegalStateException(ex.toString());
				}
				}
		
		
				public Object newInstance(Object parent) {
					// Returns null because the attribute's value is built from its text rather
					// than from an object to populate.
					return null;
				}
		
		};
		desc.setSchemaType("string");
		desc.setHandler(handler);
			// Together with minOccurs 1 below, this makes a principalData element without a name
			// attribute fail validation.
			desc.setRequired(true);
		desc.setMultivalued(false);
		this.addFieldDescriptor(desc);
		
			fieldValidator = new FieldValidator();
			fieldValidator.setMinOccurs(1);
		{ //-- local scope
		  StringValidator typeValidator = new StringValidator();
		  fieldValidator.setValidator(typeValidator);
		  // Whitespace in the name is kept as written, so " admin " and "admin" stay distinct
		  // values.
		  typeValidator.setWhiteSpace("preserve");
		}
			desc.setValidator(fieldValidator);
		//-- _principalDataChoice;
			desc = new XMLFieldDescriptorImpl(PrincipalDataChoice.class, "principalDataChoice", "-error-if-this-is-used-", NodeType.Element);
		handler = new XMLFieldHandler() {
		
				// The whole PrincipalDataChoice object is read and written at once; the branch
				// fields inside it are handled by the nested descriptor.
				public Object getValue(Object object) throws IllegalStateException {
					PrincipalData target = (PrincipalData) object;
						return target.getPrincipalDataChoice();
				}
		
				public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					PrincipalData target = (PrincipalData) object;
					target.setPrincipalDataChoice( (PrincipalDataChoice) value);
				} catch (Exception ex) {
						throw new IllegalStateException(ex.toString());
				}
				}
		
		
				public Object newInstance(Object parent) {
					return new PrincipalDataChoice();
				}
		
		};
		desc.setSchemaType("com.qualara.security.schema.PrincipalDataChoice");
		desc.setHandler(handler);
		// As a container, the field has no wrapper element: the fields of PrincipalDataChoice are
		// read and written as if they were children of principalData.
		desc.setContainer(true);
		// Supplies the nested descriptor whose two branch fields describe the container's content;
		// each PrincipalDataDescriptor creates its own instance.
		desc.setClassDescriptor(new com.qualara.security.schema.descriptors.PrincipalDataChoiceDescriptor());
		desc.setNameSpaceURI("http://xml.qualara.com/security");
		desc.setMultivalued(false);
		this.addFieldDescriptor(desc);
		addSequenceElement(desc);
		
			fieldValidator = new FieldValidator();
			// Sets no minimum, so this validator alone does not require either branch to be
			// present.
			desc.setValidator(fieldValidator);
		//-- _principalInfo;
			desc = new XMLFieldDescriptorImpl(PrincipalInfo.class, "principalInfo", "principalInfo", NodeType.Element);
		handler = new XMLFieldHandler() {
		
				public Object getValue(Object object) throws IllegalStateException {
					PrincipalData target = (PrincipalData) object;
						return target.getPrincipalInfo();
				}
		
				public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					PrincipalData target = (PrincipalData) object;
					target.setPrincipalInfo( (PrincipalInfo) value);
				} catch (Exception ex) {
						throw new IllegalStateException(ex.toString());
				}
				}
		
		
				public Object newInstance(Object parent) {
					return new PrincipalInfo();
				}
		
		};
		desc.setSchemaType("com.qualara.security.schema.PrincipalInfo");
		desc.setHandler(handler);
		// principalInfo is optional: its validator sets no minimum and the field is not marked
		// required, unlike the two children that follow.
		desc.setNameSpaceURI("http://xml.qualara.com/security");
		desc.setMultivalued(false);
		this.addFieldDescriptor(desc);
		addSequenceElement(desc);
		
			fieldValidator = new FieldValidator();
			desc.setValidator(fieldValidator);
		//-- _associatedPrincipals;
			desc = new XMLFieldDescriptorImpl(AssociatedPrincipals.class, "associatedPrincipals", "associatedPrincipals", NodeType.Element);
		handler = new XMLFieldHandler() {
		
				public Object getValue(Object object) throws IllegalStateException {
					PrincipalData target = (PrincipalData) object;
						return target.getAssociatedPrincipals();
				}
		
				public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					PrincipalData target = (PrincipalData) object;
					target.setAssociatedPrincipals( (AssociatedPrincipals) value);
				} catch (Exception ex) {
						throw new IllegalStateException(ex.toString());
				}
				}
		
		
				public Object newInstance(Object parent) {
					return new AssociatedPrincipals();
				}
		
		};
		desc.setSchemaType("com.qualara.security.schema.AssociatedPrincipals");
		desc.setHandler(handler);
		desc.setNameSpaceURI("http://xml.qualara.com/security");
			// Required, and minOccurs 1 below makes validation fail when associatedPrincipals is
			// absent.
			desc.setRequired(true);
		desc.setMultivalued(false);
		this.addFieldDescriptor(desc);
		addSequenceElement(desc);
		
			fieldValidator = new FieldValidator();
			fieldValidator.setMinOccurs(1);
			desc.setValidator(fieldValidator);
		//-- _allowablePrincipalTypes;
			desc = new XMLFieldDescriptorImpl(AllowablePrincipalTypes.class, "allowablePrincipalTypes", "allowablePrincipalTypes", NodeType.Element);
		handler = new XMLFieldHandler() {
		
				public Object getValue(Object object) throws IllegalStateException {
					PrincipalData target = (PrincipalData) object;
						return target.getAllowablePrincipalTypes();
				}
		
				public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					PrincipalData target = (PrincipalData) object;
					target.setAllowablePrincipalTypes( (com.qualara.security.schema.AllowablePrincipalTypes) value);
				} catch (Exception ex) {
						throw new IllegalStateException(ex.toString());
				}
				}
		
		
				public Object newInstance(Object parent) {
					return new AllowablePrincipalTypes();
				}
		
		};
		desc.setSchemaType("com.qualara.security.schema.AllowablePrincipalTypes");
		desc.setHandler(handler);
		desc.setNameSpaceURI("http://xml.qualara.com/security");
			// Also mandatory: a principalData element is accepted only when both
			// associatedPrincipals and allowablePrincipalTypes are present.
			desc.setRequired(true);
		desc.setMultivalued(false);
		this.addFieldDescriptor(desc);
		addSequenceElement(desc);
		
			fieldValidator = new FieldValidator();
			fieldValidator.setMinOccurs(1);
			desc.setValidator(fieldValidator);
	}

	public AccessMode getAccessMode() {
		return null;
	}

	public FieldDescriptor getIdentity() {
		return _identity;
	}

	public Class getJavaClass() {
		return com.qualara.security.schema.PrincipalData.class;
	}

	public String getNameSpacePrefix() {
		return _nsPrefix;
	}

	public String getNameSpaceURI() {
		return _nsURI;
	}

	/**
	 * Returns this descriptor, so validating a PrincipalData applies each field validator
	 * registered in the constructor, including the minOccurs checks.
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
