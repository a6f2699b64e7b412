/*
 * Castor-bound XML holder pairing a principal ID with an ordered list of action IDs. The
 * constructor creates the action list, and all list methods read or edit that one Vector in place.
 * Marshal, unmarshal and validate move the pair to and from XML through Castor.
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
public class ModifiedRoleDefinition implements java.io.Serializable {
    private String principalID;

    /**
     * Never null after construction; order follows the adds and index inserts, and null or
     * duplicate IDs are kept as given.
     */
    private java.util.Vector<String> actionIDList;

    public ModifiedRoleDefinition() {
        super();
        actionIDList = new java.util.Vector<String>();
    }

    public void addActionID(String vActionID) throws java.lang.IndexOutOfBoundsException {
        actionIDList.addElement(vActionID);
    }

    /**
     * Inserts before the element now at index, shifting the rest right; index equal to size
     * appends.
     */
    public void addActionID(int index, String vActionID) throws java.lang.IndexOutOfBoundsException {
        actionIDList.add(index, vActionID);
    }

    public Enumeration<? extends String> enumerateActionID() {
        return actionIDList.elements();
    }

    public String getActionID(int index) throws java.lang.IndexOutOfBoundsException {
        // With 4 action IDs, index 4 fails reporting "[0..3]"; an empty list reports "[0..-1]" for
        // any index.
        if (index < 0 || index >= actionIDList.size()) {
            throw new IndexOutOfBoundsException("getActionID: Index value '" + index + "' not in range [0.." + (actionIDList.size() - 1) + "]");
        }

        return actionIDList.get(index);
    }

    public String[] getActionID() {
        // toArray allocates a fresh array of exact size from this empty template, so an empty list
        // yields an empty array.
        String[] array = new String[0];
        return actionIDList.toArray(array);
    }

    public int getActionIDCount() { return actionIDList.size(); }

    public String getPrincipalID() { return principalID; }

    /**
     * Turns a ValidationException into false; other runtime failures from validate are not caught.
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

    /**
     * Removes just the first equal string and reports whether anything was removed.
     */
    public boolean removeActionID(String vActionID) {
        return actionIDList.remove(vActionID);
    }

    /**
     * Vector.remove does its own bounds check and throws ArrayIndexOutOfBoundsException for a bad
     * index.
     */
    public String removeActionIDAt(int index) {
        Object obj = actionIDList.remove(index);
        return (String) obj;
    }

    public void removeAllActionID() {
        actionIDList.clear();
    }

    public void setActionID(int index, String vActionID) throws java.lang.IndexOutOfBoundsException {
        if (index < 0 || index >= actionIDList.size()) {
            throw new IndexOutOfBoundsException(
                    "setActionID: Index value '" + index + "' not in range [0.." + (actionIDList.size() - 1) + "]");
        }

        actionIDList.set(index, vActionID);
    }

    /**
     * Clearing runs first, so the old IDs are gone even if the array is null and the loop then
     * throws.
     */
    public void setActionID(String[] vActionIDArray) {
        actionIDList.clear();

        for (int i = 0; i < vActionIDArray.length; i++) {
            actionIDList.add(vActionIDArray[i]);
        }
    }

    public void setPrincipalID(String principalID) { this.principalID = principalID; }

    /**
     * The cast is sound because Castor is asked to build this exact class from the reader's XML.
     */
    public static ModifiedRoleDefinition unmarshal(java.io.Reader reader) throws MarshalException, ValidationException {
        return (ModifiedRoleDefinition) Unmarshaller.unmarshal(ModifiedRoleDefinition.class, reader);
    }

    public void validate() throws ValidationException {
        Validator validator = new Validator();
        validator.validate(this);
    }
}
