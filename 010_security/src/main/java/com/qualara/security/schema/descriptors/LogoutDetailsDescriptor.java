/*
 * Castor class descriptor that maps LogoutDetails to the logoutDetails element with two
 * attributes: loginStamp as an XML dateTime and duration as an XML duration. For each attribute
 * the constructor builds a field descriptor and an anonymous handler that reads or writes the
 * LogoutDetails property. It then registers the descriptor and attaches a validator for its schema
 * type. The getters return the fixed names set in the constructor.
 */
package com.qualara.security.schema.descriptors;

import com.qualara.security.schema.LogoutDetails;

import java.util.Date;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.mapping.FieldHandler;
import org.exolab.castor.types.Duration;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.handlers.DateFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;
import org.exolab.castor.xml.validators.DateTimeValidator;
import org.exolab.castor.xml.validators.DurationValidator;

@Deprecated
@SuppressWarnings("unused")
public class LogoutDetailsDescriptor extends XMLClassDescriptorImpl {
	
	private boolean			_elementDefinition;
	
	private String			_nsPrefix;
	private String			_nsURI;
	private String			_xmlName;

	/**
	 * Nothing in this class assigns it, so getIdentity returns null and the class has no identity
	 * field.
	 */
	private XMLFieldDescriptor					_identity;


	public LogoutDetailsDescriptor() {
		super();
		
		_nsURI			= "http://xml.qualara.com/security";
		_xmlName		= "logoutDetails";
		_elementDefinition			= true;
	
		
		// Reused for each field in turn; each block replaces the descriptor, handler and validator
		// before registering the new field.
		XMLFieldDescriptorImpl  desc           = null;
		FieldHandler            handler        = null;
		FieldValidator          fieldValidator = null;

		//-- _loginStamp;
			desc = new XMLFieldDescriptorImpl(Date.class, "loginStamp", "loginStamp", NodeType.Attribute);
		handler = new XMLFieldHandler() {
		
				public Object getValue(Object object) throws IllegalStateException {
					LogoutDetails target = (LogoutDetails) object;
						return target.getLoginStamp();
				}
		
				public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				// Any failure, such as a value that is not a Date, is rethrown as
				// IllegalStateException carrying only the original exception's text, so its stack
				// trace is lost.
				try {
					LogoutDetails target = (LogoutDetails) object;
						target.setLoginStamp( (Date) value);
				} catch (Exception ex) {
						throw new IllegalStateException(ex.toString());
				}
				}
		
		
				public Object newInstance(Object parent) {
					return new Date();
				}
		
		};
		// Wraps the property handler in Castor's DateFieldHandler, which converts between the
		// dateTime text and java.util.Date, so the inner setValue only has to cast to Date.
		handler = new DateFieldHandler(handler);
			desc.setImmutable(true);
		desc.setSchemaType("dateTime");
		desc.setHandler(handler);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		
			fieldValidator = new FieldValidator();
		
		{ //-- local scope
		  // Checks the attribute text against the dateTime lexical form before it is accepted.
		  DateTimeValidator typeValidator = new DateTimeValidator();
		  fieldValidator.setValidator(typeValidator);
		}
			desc.setValidator(fieldValidator);
		//-- _duration;
			desc = new XMLFieldDescriptorImpl(Duration.class, "duration", "duration", NodeType.Attribute);
		handler = new XMLFieldHandler() {
		
				public Object getValue(Object object) throws IllegalStateException {
					LogoutDetails target = (LogoutDetails) object;
						return target.getDuration();
				}
		
				public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					LogoutDetails target = (LogoutDetails) object;
				
						// Unlike loginStamp, no wrapping handler converts this value, so setValue
						// receives the raw attribute text and parses it itself: "PT1H30M" becomes
						// a Duration of one hour thirty minutes, while malformed text throws and
						// is rethrown as IllegalStateException.
						target.setDuration(Duration.parseDuration( (String) value));
				
				} catch (Exception ex) {
						throw new IllegalStateException(ex.toString());
				}
				}
		
		
				public Object newInstance(Object parent) {
					return new Duration();
				}
		
		};
		desc.setSchemaType("duration");
		desc.setHandler(handler);
		desc.setMultivalued(false);
		addFieldDescriptor(desc);
		
			fieldValidator = new FieldValidator();
		
		{ //-- local scope
		  // Checks the text against the duration lexical form.
		  DurationValidator typeValidator = new DurationValidator();
		  fieldValidator.setValidator(typeValidator);
		}
			desc.setValidator(fieldValidator);
	}

	public AccessMode getAccessMode() {
		return null;
	}

	public FieldDescriptor getIdentity() {
		return _identity;
	}

	public Class getJavaClass() {
		return com.qualara.security.schema.LogoutDetails.class;
	}

	public String getNameSpacePrefix() {
		return _nsPrefix;
	}

	public String getNameSpaceURI() {
		return _nsURI;
	}

	/**
	 * Returns this descriptor, so validation of a LogoutDetails runs through the field validators
	 * registered in the constructor.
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
