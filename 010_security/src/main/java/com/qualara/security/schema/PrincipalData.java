/*
 * Plain holder for a principal's name together with its PrincipalInfo, a PrincipalDataChoice,
 * associated principals and the allowed principal types, with XML conversion done by Castor. Each
 * setter stores the reference as given, with no copying or checks, so callers share the objects
 * they pass in. marshal writes the current field values, and unmarshal builds a new instance from
 * a Reader.
 */
package com.qualara.security.schema;

import java.io.Reader;
import java.io.Writer;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

@Deprecated
public class PrincipalData implements java.io.Serializable {
	/**
	 * All five fields start as null, since the constructor sets nothing, so readers must expect
	 * null for any part never set.
	 */
	private String name;

	private PrincipalDataChoice principalDataChoice;

	private PrincipalInfo principalInfo;

	private AssociatedPrincipals associatedPrincipals;

	private AllowablePrincipalTypes allowablePrincipalTypes;

	public PrincipalData() {
		super();
	}

	public AllowablePrincipalTypes getAllowablePrincipalTypes() {
		return allowablePrincipalTypes;
	}

	public AssociatedPrincipals getAssociatedPrincipals() {
		return associatedPrincipals;
	}

	public String getName() {
		return name;
	}

	public PrincipalDataChoice getPrincipalDataChoice() {
		return principalDataChoice;
	}

	public PrincipalInfo getPrincipalInfo() {
		return principalInfo;
	}

	public boolean isValid() {
		// Only a ValidationException is turned into false; other runtime failures raised during
		// the check still propagate.
		try {
			validate();
		} catch (ValidationException vex) {
			return false;
		}
		return true;
	}

	public void marshal(Writer out) throws MarshalException, ValidationException {
		Marshaller.marshal(this, out);
	}

	public void marshal(ContentHandler handler) throws java.io.IOException, MarshalException, ValidationException {
		Marshaller.marshal(this, handler);
	}

	public void setAllowablePrincipalTypes(AllowablePrincipalTypes allowablePrincipalTypes) {
		this.allowablePrincipalTypes = allowablePrincipalTypes;
	}

	public void setAssociatedPrincipals(AssociatedPrincipals associatedPrincipals) {
		this.associatedPrincipals = associatedPrincipals;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrincipalDataChoice(PrincipalDataChoice principalDataChoice) {
		this.principalDataChoice = principalDataChoice;
	}

	public void setPrincipalInfo(PrincipalInfo principalInfo) {
		this.principalInfo = principalInfo;
	}

	public static com.qualara.security.schema.PrincipalData unmarshal(Reader reader) throws MarshalException,
			ValidationException {
		// The cast matches the class handed to Castor, so the result is an instance of this type.
		return (com.qualara.security.schema.PrincipalData) Unmarshaller.unmarshal(
				com.qualara.security.schema.PrincipalData.class, reader);
	}

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}

}
