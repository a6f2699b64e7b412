/*
 * Tells the Castor XML framework how to turn a StatusDetails bean into XML and back. The
 * constructor builds one XMLFieldDescriptorImpl for each mapped field (success, statusItem and
 * dummy). Each one gets an anonymous XMLFieldHandler that reads or writes the bean through its
 * accessors, and is then registered with the class descriptor. Only the two element fields are
 * also added as sequence elements. The overridden getters report the XML name, namespace and Java
 * class that Castor uses to match statusDetails elements to this class.
 */
package com.qualara.security.schema.descriptors;

import com.qualara.security.schema.StatusDetails;
import com.qualara.security.schema.StatusItem;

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
 * Castor descriptor for StatusDetails: the success attribute, any number of statusItem elements
 * and the dummy element.
 */
@Deprecated
@SuppressWarnings("unused")
public class StatusDetailsDescriptor extends XMLClassDescriptorImpl {

	private boolean			_elementDefinition;

	private String			_nsPrefix;
	private String			_nsURI;
	private String			_xmlName;

	private XMLFieldDescriptor					_identity;


	public StatusDetailsDescriptor() {
		super();

		_nsURI			= "http://xml.qualara.com/security";
		_xmlName		= "statusDetails";
		_elementDefinition			= false;
		// Under a sequence compositor, child elements must follow the order of the
		// addSequenceElement calls below: every statusItem first, then dummy. Swapping those calls
		// changes the document order Castor expects.
		setCompositorAsSequence();

		XMLFieldDescriptorImpl  desc           = null;
		FieldHandler            handler        = null;

		//-- _success;
			desc = new XMLFieldDescriptorImpl(Boolean.TYPE, "success", "success", NodeType.Attribute);
		// The primitive boolean is mapped through its has/delete flag. getValue returns null when
		// success was never set, so the attribute can be left out. setValue with null clears the
		// flag rather than storing false.
		handler = new XMLFieldHandler() {

				public Object getValue(Object object) throws IllegalStateException {
					StatusDetails target = (StatusDetails) object;
					if (!target.hasSuccess()) { return null; }
					return (target.getSuccess() ? Boolean.TRUE : Boolean.FALSE);
				}

				public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					StatusDetails target = (StatusDetails) object;
					if (value == null) {
						target.deleteSuccess();
						return;
					}
					// A value that is not a Boolean fails the cast. That failure, like any other
					// here, is rethrown as an IllegalStateException that carries only
					// ex.toString().
					target.setSuccess( ((Boolean) value).booleanValue());
				} catch (Exception ex) {
						throw new IllegalStateException(ex.toString());
				}
				}

				public Object newInstance(Object parent) {
					return null;
				}
		};
		desc.setSchemaType("boolean");
		desc.setHandler(handler);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);

		//-- _statusItem;
			desc = new XMLFieldDescriptorImpl(StatusItem.class, "statusItemList", "statusItem", NodeType.Element);
		// This handler is multivalued. getValue hands Castor the whole collection from
		// getStatusItem, and setValue appends one item for each statusItem element read.
		// resetValue empties the list, so items accumulate on the bean until a reset.
		handler = new XMLFieldHandler() {

				public Object getValue(Object object) throws IllegalStateException {
					StatusDetails target = (StatusDetails) object;
						return target.getStatusItem();
				}

				public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					StatusDetails target = (StatusDetails) object;
					target.addStatusItem( (StatusItem) value);
				} catch (Exception ex) {
						throw new IllegalStateException(ex.toString());
				}
				}

				public void resetValue(Object object) throws IllegalStateException, IllegalArgumentException {
				try {
					StatusDetails target = (StatusDetails) object;
					target.removeAllStatusItem();
				} catch (Exception ex) {
						throw new IllegalStateException(ex.toString());
				}
				}

				// Supplies the empty StatusItem that Castor fills from each statusItem element
				// before it passes the object to setValue.
				public Object newInstance(Object parent) {
					return new StatusItem();
				}
		};
		desc.setSchemaType("list");
		desc.setComponentType("com.qualara.security.schema.StatusItem");
		desc.setHandler(handler);
		desc.setNameSpaceURI("http://xml.qualara.com/security");
		desc.setMultivalued(true);
		addFieldDescriptor(desc);
		addSequenceElement(desc);

			FieldValidator fieldValidator = new FieldValidator();
		// With minOccurs 0, a StatusDetails that has no statusItem elements still passes
		// validation.
		fieldValidator.setMinOccurs(0);
			desc.setValidator(fieldValidator);

		//-- _dummy;
			desc = new XMLFieldDescriptorImpl(String.class, "dummy", "dummy", NodeType.Element);
		// The dummy field is a single string element. getValue returns whatever getDummy holds,
		// and setValue casts the unmarshalled text to String.
		handler = new XMLFieldHandler() {

				public Object getValue(Object object) throws IllegalStateException {
					StatusDetails target = (StatusDetails) object;
						return target.getDummy();
				}

				public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					StatusDetails target = (StatusDetails) object;
						target.setDummy( (String) value);
				} catch (Exception ex) {
						throw new IllegalStateException(ex.toString());
				}
				}

				public Object newInstance(Object parent) {
					return null;
				}
		};
		desc.setSchemaType("string");
		desc.setHandler(handler);
		desc.setNameSpaceURI("http://xml.qualara.com/security");
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		// Registered last, so the sequence expects dummy after all statusItem elements.
		addSequenceElement(desc);
	}

	public AccessMode getAccessMode() {
		return null;
	}

	public FieldDescriptor getIdentity() {
		return _identity;
	}

	public Class getJavaClass() {
		return StatusDetails.class;
	}

	public String getNameSpacePrefix() {
		return _nsPrefix;
	}

	public String getNameSpaceURI() {
		return _nsURI;
	}

	/**
	 * Returning this works because XMLClassDescriptorImpl is itself a TypeValidator, so validation
	 * of StatusDetails runs through the base class.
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
