/*
 * Castor-bound XML holder for a new principal: a PrincipalType, provider ID, user ID, password
 * string, dummy string, optional AdditionalAttributeList and an ordered list of associated
 * principal IDs. Only the ID list is created by the constructor; every other field stays null
 * until its setter runs. List methods all edit that one Vector in place, and the marshal,
 * unmarshal and validate methods carry the whole object to and from XML through Castor.
 */
package com.qualara.security.schema;

import java.util.Enumeration;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

@Deprecated
public class NewPrincipal implements java.io.Serializable {
    private String dummy;

    /**
     * Null until setType is called; nothing here gives it a default.
     */
    private com.qualara.security.schema.types.PrincipalType type;

    private String providerID;

    private String userID;

    private String userPassword;

    /**
     * Never null after construction; IDs keep index order, and null or repeated strings are stored
     * as given.
     */
    private java.util.Vector<String> associatedPrincipalIDList;

    /**
     * Null until set; the getter hands back the stored reference, so changes made through it
     * affect this object.
     */
    private AdditionalAttributeList additionalAttributeList;

    public NewPrincipal() {
        super();
        associatedPrincipalIDList = new java.util.Vector<String>();
    }

    public void addAssociatedPrincipalID(String vAssociatedPrincipalID) throws java.lang.IndexOutOfBoundsException {
        associatedPrincipalIDList.addElement(vAssociatedPrincipalID);
    }

    /**
     * Accepts indexes 0 through size; with 3 IDs, index 3 appends and index 4 throws.
     */
    public void addAssociatedPrincipalID(int index, String vAssociatedPrincipalID) throws java.lang.IndexOutOfBoundsException {
        associatedPrincipalIDList.add(index, vAssociatedPrincipalID);
    }

    /**
     * Reads the backing vector directly instead of a copy, so edits during enumeration are
     * visible.
     */
    public Enumeration<? extends String> enumerateAssociatedPrincipalID() {
        return associatedPrincipalIDList.elements();
    }

    public AdditionalAttributeList getAdditionalAttributeList() { return additionalAttributeList; }

    public String getAssociatedPrincipalID(int index) throws java.lang.IndexOutOfBoundsException {
        // Explicit check gives a message naming this method; with 1 ID, index 1 reports "[0..0]".
        if (index < 0 || index >= associatedPrincipalIDList.size()) {
            throw new IndexOutOfBoundsException(
                    "getAssociatedPrincipalID: Index value '" + index + "' not in range [0.." + (associatedPrincipalIDList.size() - 1) + "]");
        }

        return associatedPrincipalIDList.get(index);
    }

    public String[] getAssociatedPrincipalID() {
        // The empty array only fixes the element type; toArray returns a new array of exact size,
        // so callers may change it freely.
        String[] array = new String[0];
        return associatedPrincipalIDList.toArray(array);
    }

    public int getAssociatedPrincipalIDCount() {
        return associatedPrincipalIDList.size();
    }

    public String getDummy() { return dummy; }

    public String getProviderID() { return providerID; }

    public com.qualara.security.schema.types.PrincipalType getType() { return type; }

    public String getUserID() { return userID; }

    public String getUserPassword() { return userPassword; }

    /**
     * Returns false only when validate throws ValidationException; other exceptions propagate.
     */
    public boolean isValid() {
        try {
            validate();
        } catch (ValidationException vex) {
            return false;
        }

        return true;
    }

    public void marshal(java.io.Writer out) throws MarshalException, ValidationException {
        Marshaller.marshal(this, out);
    }

    public void marshal(ContentHandler handler) throws java.io.IOException, MarshalException, ValidationException {
        Marshaller.marshal(this, handler);
    }

    public void removeAllAssociatedPrincipalID() {
        associatedPrincipalIDList.clear();
    }

    /**
     * Compares with String.equals and removes the first equal entry only.
     */
    public boolean removeAssociatedPrincipalID(String vAssociatedPrincipalID) {
        return associatedPrincipalIDList.remove(vAssociatedPrincipalID);
    }

    /**
     * Relies on Vector.remove for bounds, which throws ArrayIndexOutOfBoundsException, and shifts
     * later IDs left.
     */
    public String removeAssociatedPrincipalIDAt(int index) {
        Object obj = associatedPrincipalIDList.remove(index);
        return (String) obj;
    }

    public void setAdditionalAttributeList(AdditionalAttributeList additionalAttributeList) { this.additionalAttributeList = additionalAttributeList; }

    public void setAssociatedPrincipalID(int index, String vAssociatedPrincipalID) throws java.lang.IndexOutOfBoundsException {
        if (index < 0 || index >= associatedPrincipalIDList.size()) {
            throw new IndexOutOfBoundsException(
                    "setAssociatedPrincipalID: Index value '" + index
                            + "' not in range [0.."
                            + (associatedPrincipalIDList.size() - 1) + "]");
        }

        associatedPrincipalIDList.set(index, vAssociatedPrincipalID);
    }

    /**
     * Clears first, so a null array empties the list before the NullPointerException.
     */
    public void setAssociatedPrincipalID(String[] vAssociatedPrincipalIDArray) {
        associatedPrincipalIDList.clear();

        for (int i = 0; i < vAssociatedPrincipalIDArray.length; i++) {
            associatedPrincipalIDList.add(vAssociatedPrincipalIDArray[i]);
        }
    }

    public void setDummy(String dummy) { this.dummy = dummy; }

    public void setProviderID(String providerID) { this.providerID = providerID; }

    public void setType(com.qualara.security.schema.types.PrincipalType type) { this.type = type; }

    public void setUserID(String userID) { this.userID = userID; }

    public void setUserPassword(String userPassword) { this.userPassword = userPassword; }

    /**
     * Castor builds a fresh instance of this class from the reader; the cast cannot fail for a
     * successful result.
     */
    public static NewPrincipal unmarshal(java.io.Reader reader) throws MarshalException, ValidationException {
        return (NewPrincipal) Unmarshaller.unmarshal(NewPrincipal.class, reader);
    }

    /**
     * Checks this object against Castor's class descriptor constraints with a new Validator each
     * call.
     */
    public void validate() throws ValidationException {
        Validator validator = new Validator();
        validator.validate(this);
    }
}
