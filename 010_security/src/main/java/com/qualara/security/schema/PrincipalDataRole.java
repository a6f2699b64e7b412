/*
 * Describes a role entry as an admin switch plus an ordered list of ActionDetail items, converted
 * to and from XML by Castor. The admin value is paired with a has-flag so code can tell an
 * explicit false from a value never set: setAdmin turns the flag on and deleteAdmin turns it off.
 * The action list is edited by position or value, or replaced whole from an array.
 */
package com.qualara.security.schema;

import java.io.Reader;
import java.io.Writer;
import java.util.Enumeration;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

@Deprecated
public class PrincipalDataRole implements java.io.Serializable {
	/**
	 * Meaningful only while hasadmin is true; defaults to false.
	 */
	private boolean admin;

	/**
	 * Tracks whether admin was ever set; deleteAdmin clears only this flag.
	 */
	private boolean hasadmin;

	private java.util.Vector<ActionDetail> actionDetailList;

	public PrincipalDataRole() {
		super();
		actionDetailList = new java.util.Vector<ActionDetail>();
	}

	public void addActionDetail(ActionDetail vActionDetail) throws IndexOutOfBoundsException {
		actionDetailList.addElement(vActionDetail);
	}

	public void addActionDetail(int index, ActionDetail vActionDetail) throws IndexOutOfBoundsException {
		actionDetailList.add(index, vActionDetail);
	}

	public void deleteAdmin() {
		// The stored admin value stays in place, e.g. after setAdmin(true) then deleteAdmin,
		// hasAdmin returns false while isAdmin still returns true.
		this.hasadmin = false;
	}

	public Enumeration<? extends ActionDetail> enumerateActionDetail() {
		return actionDetailList.elements();
	}

	public ActionDetail getActionDetail(int index) throws IndexOutOfBoundsException {
		// Both ends are checked before reading; on a list of three, index 3 fails with range
		// [0..2].
		if ((index < 0) || (index >= actionDetailList.size())) {
			throw new IndexOutOfBoundsException("getActionDetail: Index value '" + index + "' not in range [0.."
					+ (actionDetailList.size() - 1) + "]");
		}
		return actionDetailList.get(index);
	}

	public ActionDetail[] getActionDetail() {
		ActionDetail[] array = new ActionDetail[0];
		return actionDetailList.toArray(array);
	}

	public int getActionDetailCount() {
		return actionDetailList.size();
	}

	public boolean getAdmin() {
		return this.admin;
	}

	public boolean hasAdmin() {
		return this.hasadmin;
	}

	/**
	 * Same value as getAdmin; both read the field directly without looking at the has-flag.
	 */
	public boolean isAdmin() {
		return this.admin;
	}

	public boolean isValid() {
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

	public boolean removeActionDetail(ActionDetail vActionDetail) {
		return actionDetailList.remove(vActionDetail);
	}

	public ActionDetail removeActionDetailAt(int index) {
		// No range check of its own; a bad index throws from the Vector before the cast.
		Object obj = actionDetailList.remove(index);
		return (ActionDetail) obj;
	}

	public void removeAllActionDetail() {
		actionDetailList.clear();
	}

	public void setActionDetail(int index, ActionDetail vActionDetail) throws IndexOutOfBoundsException {
		if ((index < 0) || (index >= actionDetailList.size())) {
			throw new IndexOutOfBoundsException("setActionDetail: Index value '" + index + "' not in range [0.."
					+ (actionDetailList.size() - 1) + "]");
		}
		actionDetailList.set(index, vActionDetail);
	}

	public void setActionDetail(ActionDetail[] vActionDetailArray) {

		// The list is emptied first, so a null array leaves it empty before the length read
		// throws.
		actionDetailList.clear();
		for (int i = 0; i < vActionDetailArray.length; i++) {
			actionDetailList.add(vActionDetailArray[i]);
		}
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
		// Any value, false included, marks admin as present.
		this.hasadmin = true;
	}

	public static com.qualara.security.schema.PrincipalDataRole unmarshal(Reader reader) throws MarshalException,
			ValidationException {
		return (com.qualara.security.schema.PrincipalDataRole) Unmarshaller.unmarshal(
				com.qualara.security.schema.PrincipalDataRole.class, reader);
	}

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}

}
