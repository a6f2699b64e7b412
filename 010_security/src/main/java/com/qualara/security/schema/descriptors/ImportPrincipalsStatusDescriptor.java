/*
 * Castor class descriptor that maps ImportPrincipalsStatus to the importPrincipalsStatus element
 * in the security namespace and declares no fields of its own. The constructor registers a
 * StatusDetailsDescriptor as the type it extends without flattening, so the fields that are
 * marshalled come from that descriptor.
 */
package com.qualara.security.schema.descriptors;

import com.qualara.security.schema.ImportPrincipalsStatus;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;

@Deprecated
@SuppressWarnings("unused")
public class ImportPrincipalsStatusDescriptor extends StatusDetailsDescriptor {
	
	private boolean			_elementDefinition;
	
	private String			_nsPrefix;
	private String			_nsURI;
	private String			_xmlName;

	private XMLFieldDescriptor					_identity;


	public ImportPrincipalsStatusDescriptor() {
		super();
		
		setExtendsWithoutFlatten(new StatusDetailsDescriptor());
		_nsURI			= "http://xml.qualara.com/security";
		_xmlName		= "importPrincipalsStatus";
		_elementDefinition			= true;
	
	}

	public AccessMode getAccessMode() {
		return null;
	}

	/**
	 * Nothing in this class assigns _identity, so this returns the parent descriptor's identity.
	 */
	public FieldDescriptor getIdentity() {
		if (_identity == null) {
			return super.getIdentity();
		}		
		return _identity;
	}

	public Class getJavaClass() {
		return ImportPrincipalsStatus.class;
	}

	public String getNameSpacePrefix() {
		return _nsPrefix;
	}

	public String getNameSpaceURI() {
		return _nsURI;
	}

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
