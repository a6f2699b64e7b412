/*
 * Castor-bound XML holder pairing a role name with an ordered list of action IDs. The constructor
 * creates the action list, and every list method reads or edits that same Vector in place.
 * Marshal, unmarshal and validate move the object to and from XML through Castor.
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
public class NewRoleDefinition implements java.io.Serializable {
    private String name;

    /**
     * Never null after construction; keeps action IDs in index order and stores null or duplicates
     * as given.
     */
    private java.util.Vector<String> actionIDList;

    public NewRoleDefinition() {
        super();
        actionIDList = new java.util.Vector<String>();
    }

    public void addActionID(String vActionID) throws java.lang.IndexOutOfBoundsException {
        actionIDList.addElement(vActionID);
    }

    /**
     * Inserting at index shifts later entries right; index equal to size appends, and anything
     * beyond throws.
     */
    public void addActionID(int index, String vActionID) throws java.lang.IndexOutOfBoundsException {
        actionIDList.add(index, vActionID);
    }

    public Enumeration<? extends String> enumerateActionID() {
        return actionIDList.elements();
    }

    public String getActionID(int index) throws java.lang.IndexOutOfBoundsException {
        // With 2 action IDs, index 2 fails and the message reports "[0..1]"; an empty list reports
        // "[0..-1]".
        if (index < 0 || index >= actionIDList.size()) {
            throw new IndexOutOfBoundsException("getActionID: Index value '" + index + "' not in range [0.." + (actionIDList.size() - 1) + "]");
        }

        return actionIDList.get(index);
    }

    public String[] getActionID() {
        // toArray copies into a new array of exact size, so an empty list returns a zero-length
        // array.
        String[] array = new String[0];
        return actionIDList.toArray(array);
    }

    public int getActionIDCount() { return actionIDList.size(); }

    public String getName() { return name; }

    /**
     * Catches only ValidationException and turns it into false.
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
     * Removes the first equal string and reports whether one was found.
     */
    public boolean removeActionID(String vActionID) {
        return actionIDList.remove(vActionID);
    }

    /**
     * A bad index throws ArrayIndexOutOfBoundsException from Vector.remove.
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
     * After the clear, a null array leaves the list empty and throws NullPointerException.
     */
    public void setActionID(String[] vActionIDArray) {
        actionIDList.clear();

        for (int i = 0; i < vActionIDArray.length; i++) {
            actionIDList.add(vActionIDArray[i]);
        }
    }

    public void setName(String name) { this.name = name; }

    /**
     * Builds a new instance of this class from the reader's XML through Castor.
     */
    public static NewRoleDefinition unmarshal(java.io.Reader reader) throws MarshalException, ValidationException {
        return (NewRoleDefinition) Unmarshaller.unmarshal(NewRoleDefinition.class, reader);
    }

    public void validate() throws ValidationException {
        Validator validator = new Validator();
        validator.validate(this);
    }
}
