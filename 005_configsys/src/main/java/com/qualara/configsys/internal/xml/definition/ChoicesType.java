/*
 * This class was automatically generated with 
 * <a href="http://www.castor.org">Castor 1.4.1</a>, using an XML
 * Schema.
 * $Id$
 */

package com.qualara.configsys.internal.xml.definition;

/**
 * 
 * 
 * @version $Revision$ $Date$
 */
@SuppressWarnings("serial")
public class ChoicesType extends com.qualara.configsys.internal.xml.definition.BaseType 
implements java.io.Serializable
{

    /**
     * Assigned an empty list in the constructor and never reassigned, so it is never null. Null
     * elements and duplicates are kept as given.
     */
    private java.util.List<com.qualara.configsys.internal.xml.definition.Choice> choiceList;

    public ChoicesType() {
        super();
        // ArrayList keeps insertion order, and every accessor below returns choices in that order.
        this.choiceList = new java.util.ArrayList<com.qualara.configsys.internal.xml.definition.Choice>();
    }

    /**
     * 
     * 
     * @param vChoice
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addChoice(final com.qualara.configsys.internal.xml.definition.Choice vChoice) throws java.lang.IndexOutOfBoundsException {
        // Appends at the end. A null or repeated Choice is stored as it is, and the declared
        // IndexOutOfBoundsException cannot occur here.
        this.choiceList.add(vChoice);
    }

    /**
     * 
     * 
     * @param index
     * @param vChoice
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addChoice(final int index,final com.qualara.configsys.internal.xml.definition.Choice vChoice) throws java.lang.IndexOutOfBoundsException {
        // The index may equal the size, which appends. Below 0 or above the size, ArrayList throws
        // IndexOutOfBoundsException. Later elements shift up by one.
        this.choiceList.add(index, vChoice);
    }

    /**
     * Method enumerateChoice.
     * 
     * @return an Enumeration over all possible elements of this
     * collection
     */
    public java.util.Enumeration<? extends com.qualara.configsys.internal.xml.definition.Choice> enumerateChoice() {
        // Backed by the live list, not a copy. Changing the list while enumerating can make the
        // next step throw ConcurrentModificationException.
        return java.util.Collections.enumeration(this.choiceList);
    }

    /**
     * Method getChoice.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the
     * com.qualara.configsys.internal.xml.definition.Choice at the
     * given index
     */
    public com.qualara.configsys.internal.xml.definition.Choice getChoice(final int index) throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this.choiceList.size()) {
            // The upper bound is size minus one, so with an empty list the message reads "not in
            // range [0..-1]".
            throw new IndexOutOfBoundsException("getChoice: Index value '" + index + "' not in range [0.." + (this.choiceList.size() - 1) + "]");
        }

        // Returns the stored reference itself, so changes made to it are seen through this list.
        return choiceList.get(index);
    }

    /**
     * Method getChoice.Returns the contents of the collection in
     * an Array.  <p>Note:  Just in case the collection contents
     * are changing in another thread, we pass a 0-length Array of
     * the correct type into the API call.  This way we <i>know</i>
     * that the Array returned is of exactly the correct length.
     * 
     * @return this collection as an Array
     */
    public com.qualara.configsys.internal.xml.definition.Choice[] getChoice() {
        com.qualara.configsys.internal.xml.definition.Choice[] array = new com.qualara.configsys.internal.xml.definition.Choice[0];
        // With a zero-length array, toArray allocates a new array of exactly the list's size. An
        // empty list returns this zero-length array itself. The array is detached from the list,
        // but the elements are shared.
        return this.choiceList.toArray(array);
    }

    /**
     * Method getChoiceCount.
     * 
     * @return the size of this collection
     */
    public int getChoiceCount() {
        return this.choiceList.size();
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        try {
            // Only ValidationException maps to false; other exceptions pass through.
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Method iterateChoice.
     * 
     * @return an Iterator over all possible elements in this
     * collection
     */
    public java.util.Iterator<? extends com.qualara.configsys.internal.xml.definition.Choice> iterateChoice() {
        // A live iterator: its remove() deletes from this list. Any other change to the list
        // during iteration fails fast.
        return this.choiceList.iterator();
    }

    /**
     * 
     * 
     * @param out
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void marshal(final java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    /**
     * 
     * 
     * @param handler
     * @throws java.io.IOException if an IOException occurs during
     * marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     */
    public void marshal(final org.xml.sax.ContentHandler handler) throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    /**
     */
    public void removeAllChoice() {
        this.choiceList.clear();
    }

    /**
     * Method removeChoice.
     * 
     * @param vChoice
     * @return true if the object was removed from the collection.
     */
    public boolean removeChoice(final com.qualara.configsys.internal.xml.definition.Choice vChoice) {
        // Matches with equals and removes only the first match. Returns false and leaves the list
        // unchanged when nothing matches.
        return choiceList.remove(vChoice);
    }

    /**
     * Method removeChoiceAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public com.qualara.configsys.internal.xml.definition.Choice removeChoiceAt(final int index) {
        // Not bounds-checked here. ArrayList throws IndexOutOfBoundsException for an index below 0
        // or at or above the size. Later elements shift down by one.
        java.lang.Object obj = this.choiceList.remove(index);
        return (com.qualara.configsys.internal.xml.definition.Choice) obj;
    }

    /**
     * 
     * 
     * @param index
     * @param vChoice
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setChoice(final int index,final com.qualara.configsys.internal.xml.definition.Choice vChoice) throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this.choiceList.size()) {
            // Unlike the indexed addChoice, an index equal to the size is rejected, because set
            // only replaces and never appends.
            throw new IndexOutOfBoundsException("setChoice: Index value '" + index + "' not in range [0.." + (this.choiceList.size() - 1) + "]");
        }

        this.choiceList.set(index, vChoice);
    }

    /**
     * 
     * 
     * @param vChoiceArray
     */
    public void setChoice(final com.qualara.configsys.internal.xml.definition.Choice[] vChoiceArray) {
        //-- copy array
        choiceList.clear();

        // The list is cleared before the array is read, so a null array leaves the list empty and
        // then throws NullPointerException. Elements are copied one by one, so later writes to the
        // array do not reach the list.
        for (int i = 0; i < vChoiceArray.length; i++) {
                this.choiceList.add(vChoiceArray[i]);
        }
    }

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @return the unmarshaled
     * com.qualara.configsys.internal.xml.definition.ChoicesType
     */
    public static com.qualara.configsys.internal.xml.definition.ChoicesType unmarshal(final java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Static, and hidden by Choices.unmarshal. This one asks for a ChoicesType from the
        // stream.
        return (com.qualara.configsys.internal.xml.definition.ChoicesType) org.exolab.castor.xml.Unmarshaller.unmarshal(com.qualara.configsys.internal.xml.definition.ChoicesType.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate() throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
