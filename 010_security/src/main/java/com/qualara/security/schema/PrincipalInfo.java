/*
 * Carries the details of one principal (ID, display name, type name, a PrincipalType, extra
 * attributes, and user, group and role switches) and moves them to and from XML with Castor. Each
 * switch has a companion has-flag, set to true by its setter and cleared by its delete method,
 * which lets callers tell an unset switch from an explicit false. Nothing here keeps the switches
 * and the PrincipalType consistent with each other.
 */
package com.qualara.security.schema;

import com.qualara.security.schema.types.PrincipalType;

import java.io.Reader;
import java.io.Writer;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

@Deprecated
public class PrincipalInfo implements java.io.Serializable {
	private String ID;

	/**
	 * Read through getIsUser or isIsUser; only meaningful while hasisUser is true.
	 */
	private boolean isUser;

	/**
	 * Cleared by deleteIsUser without resetting isUser, so the old value can still be read
	 * afterwards.
	 */
	private boolean hasisUser;

	private boolean isGroup;

	private boolean hasisGroup;

	private boolean isRole;

	private boolean hasisRole;

	private PrincipalType principalType;

	private String displayName;

	private String typeName;

	private AdditionalAttributeList additionalAttributeList;

	public PrincipalInfo() {
		super();
	}

	public void deleteIsGroup() {
		// Only the flag changes; e.g. after setIsGroup(true) and deleteIsGroup, hasIsGroup returns
		// false yet getIsGroup still returns true.
		this.hasisGroup = false;
	}

	public void deleteIsRole() {
		this.hasisRole = false;
	}

	public void deleteIsUser() {
		this.hasisUser = false;
	}

	public AdditionalAttributeList getAdditionalAttributeList() {
		return additionalAttributeList;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getID() {
		return ID;
	}

	public boolean getIsGroup() {
		return this.isGroup;
	}

	public boolean getIsRole() {
		return this.isRole;
	}

	public boolean getIsUser() {
		return this.isUser;
	}

	public PrincipalType getPrincipalType() {
		return principalType;
	}

	public String getTypeName() {
		return typeName;
	}

	public boolean hasIsGroup() {
		return this.hasisGroup;
	}

	public boolean hasIsRole() {
		return this.hasisRole;
	}

	public boolean hasIsUser() {
		return this.hasisUser;
	}

	/**
	 * Same field as getIsGroup; neither name checks hasisGroup.
	 */
	public boolean isIsGroup() {
		return this.isGroup;
	}

	public boolean isIsRole() {
		return this.isRole;
	}

	public boolean isIsUser() {
		return this.isUser;
	}

	public boolean isValid() {
		// A failed Castor check returns false; other runtime exceptions still escape.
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

	public void setAdditionalAttributeList(AdditionalAttributeList additionalAttributeList) {
		this.additionalAttributeList = additionalAttributeList;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public void setIsGroup(boolean isGroup) {
		// Setting any value, false included, marks the switch as present.
		this.isGroup = isGroup;
		this.hasisGroup = true;
	}

	public void setIsRole(boolean isRole) {
		this.isRole = isRole;
		this.hasisRole = true;
	}

	public void setIsUser(boolean isUser) {
		this.isUser = isUser;
		this.hasisUser = true;
	}

	public void setPrincipalType(PrincipalType principalType) {
		this.principalType = principalType;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public static com.qualara.security.schema.PrincipalInfo unmarshal(Reader reader) throws MarshalException,
			ValidationException {
		return (com.qualara.security.schema.PrincipalInfo) Unmarshaller.unmarshal(
				com.qualara.security.schema.PrincipalInfo.class, reader);
	}

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}

}
