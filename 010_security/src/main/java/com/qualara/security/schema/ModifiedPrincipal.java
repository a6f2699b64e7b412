/*
 * Castor-bound XML holder for a modified principal: an ID, a password string, a dummy string, an
 * optional AdditionalAttributeList and an ordered list of associated principal IDs. Only the ID
 * list is created by the constructor; every scalar field and the attribute list stay null until
 * set. List methods all work on that one Vector, and the marshal, unmarshal and validate methods
 * move the whole object to and from XML through Castor.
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
public class ModifiedPrincipal implements java.io.Serializable {
    private String dummy;

    private String principalID;

    private String userPassword;

    /**
     * Never null after construction; holds IDs in index order and accepts null or repeated
     * strings.
     */
    private java.util.Vector<String> associatedPrincipalIDList;

    /**
     * Null until setAdditionalAttributeList is called; the getter returns the same reference, so
     * edits through it change this object.
     */
    private AdditionalAttributeList additionalAttributeList;

    public ModifiedPrincipal() {
        super();
        associatedPrincipalIDList = new java.util.Vector<String>();
    }

    public void addAssociatedPrincipalID(String vAssociatedPrincipalID) throws java.lang.IndexOutOfBoundsException {
        associatedPrincipalIDList.addElement(vAssociatedPrincipalID);
    }

    /**
     * Valid insert positions are 0 to size inclusive; with an empty list only index 0 is accepted.
     */
    public void addAssociatedPrincipalID(int index, String vAssociatedPrincipalID) throws java.lang.IndexOutOfBoundsException {
        associatedPrincipalIDList.add(index, vAssociatedPrincipalID);
    }

    /**
     * Backed directly by the vector, so additions made while enumerating are seen by the
     * enumeration.
     */
    public Enumeration<? extends String> enumerateAssociatedPrincipalID() {
        return associatedPrincipalIDList.elements();
    }

    public AdditionalAttributeList getAdditionalAttributeList() { return additionalAttributeList; }

    public String getAssociatedPrincipalID(int index) throws java.lang.IndexOutOfBoundsException {
        // With 2 IDs stored, index 2 fails with range "[0..1]"; negative indexes are rejected by
        // the same test.
        if (index < 0 || index >= associatedPrincipalIDList.size()) {
            throw new IndexOutOfBoundsException(
                    "getAssociatedPrincipalID: Index value '" + index + "' not in range [0.." + (associatedPrincipalIDList.size() - 1) + "]");
        }

        return associatedPrincipalIDList.get(index);
    }

    public String[] getAssociatedPrincipalID() {
        // Returns a fresh array sized to the list; changing it does not touch the stored IDs.
        String[] array = new String[0];
        return associatedPrincipalIDList.toArray(array);
    }

    public int getAssociatedPrincipalIDCount() {
        return associatedPrincipalIDList.size();
    }

    public String getDummy() { return dummy; }

    public String getPrincipalID() { return principalID; }

    public String getUserPassword() { return userPassword; }

    /**
     * Wraps validate so callers get a boolean; a passing check returns true.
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
     * Matches by String.equals and drops only the first equal ID, so a repeated ID must be removed
     * once per copy.
     */
    public boolean removeAssociatedPrincipalID(String vAssociatedPrincipalID) {
        return associatedPrincipalIDList.remove(vAssociatedPrincipalID);
    }

    /**
     * Out-of-range indexes fall through to Vector.remove, which throws
     * ArrayIndexOutOfBoundsException rather than the message used by the getter.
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
     * Replaces all IDs in array order; because of the clear, a null array empties the list before
     * failing with NullPointerException.
     */
    public void setAssociatedPrincipalID(String[] vAssociatedPrincipalIDArray) {
        associatedPrincipalIDList.clear();

        for (int i = 0; i < vAssociatedPrincipalIDArray.length; i++) {
            associatedPrincipalIDList.add(vAssociatedPrincipalIDArray[i]);
        }
    }

    public void setDummy(String dummy) { this.dummy = dummy; }

    public void setPrincipalID(String principalID) { this.principalID = principalID; }

    public void setUserPassword(String userPassword) { this.userPassword = userPassword; }

    /**
     * Castor reads the reader's XML into a new instance; malformed or non-matching input surfaces
     * as MarshalException or ValidationException.
     */
    public static ModifiedPrincipal unmarshal(java.io.Reader reader) throws MarshalException, ValidationException {
        return (ModifiedPrincipal) Unmarshaller.unmarshal(ModifiedPrincipal.class, reader);
    }

    /**
     * Each call builds a new Validator and checks this object against Castor's class descriptor
     * constraints.
     */
    public void validate() throws ValidationException {
        Validator validator = new Validator();
        validator.validate(this);
    }
}
