package com.qualara.security.nativestore.xml;

import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Castor-bound container holding an ordered list of ObsoleteItem entries.
 */
public class Obsolete implements java.io.Serializable {
    
    
      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/
    
    private java.util.Vector _items;
    
    

      //----------------/
     //- Constructors -/
    //----------------/

    public Obsolete() {
        super();
        // Starts with an empty list, never null.
        _items = new Vector();
    } //-- com.qualara.security.nativestore.xml.Obsolete()

    
      //-----------/
     //- Methods -/
    //-----------/
    
    /**
     * Method addObsoleteItem
     * 
     * 
     * 
     * @param vObsoleteItem
     */
    public void addObsoleteItem(com.qualara.security.nativestore.xml.ObsoleteItem vObsoleteItem)
        throws java.lang.IndexOutOfBoundsException
    {
        _items.addElement(vObsoleteItem);
    } //-- void addObsoleteItem(com.qualara.security.nativestore.xml.ObsoleteItem) 

    /**
     * Method addObsoleteItem
     * 
     * 
     * 
     * @param index
     * @param vObsoleteItem
     */
    public void addObsoleteItem(int index, com.qualara.security.nativestore.xml.ObsoleteItem vObsoleteItem)
        throws java.lang.IndexOutOfBoundsException
    {
        // Inserts at index and shifts later items up. Valid indexes are 0..size; size appends.
        _items.add(index, vObsoleteItem);
    } //-- void addObsoleteItem(int, com.qualara.security.nativestore.xml.ObsoleteItem) 

    /**
     * Method enumerateObsoleteItem
     * 
     * 
     * 
     * @return Enumeration
     */
    public java.util.Enumeration enumerateObsoleteItem(
    ) {
        // Live enumeration backed by the list; do not change the list while iterating.
        return _items.elements();
    } //-- java.util.Enumeration enumerateObsoleteItem() 

    /**
     * Method getObsoleteItem
     * 
     * 
     * 
     * @param index
     * @return ObsoleteItem
     */
    public com.qualara.security.nativestore.xml.ObsoleteItem getObsoleteItem(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= _items.size())) {
            // The message shows the valid range; an empty list reports [0..-1].
            throw new IndexOutOfBoundsException("getObsoleteItem: Index value '" + index + "' not in range [0.." + (_items.size() - 1) + "]");
        }
        
        return (com.qualara.security.nativestore.xml.ObsoleteItem) _items.get(index);
    } //-- com.qualara.security.nativestore.xml.ObsoleteItem getObsoleteItem(int) 

    /**
     * Method getObsoleteItem
     * 
     * 
     * 
     * @return ObsoleteItem
     */
    public com.qualara.security.nativestore.xml.ObsoleteItem[] getObsoleteItem(
    ) {
        com.qualara.security.nativestore.xml.ObsoleteItem[] array = new com.qualara.security.nativestore.xml.ObsoleteItem[0];
        // Returns a new array containing the same item instances.
        return (com.qualara.security.nativestore.xml.ObsoleteItem[]) _items.toArray(array);
    } //-- com.qualara.security.nativestore.xml.ObsoleteItem[] getObsoleteItem() 

    /**
     * Method getObsoleteItemCount
     * 
     * 
     * 
     * @return int
     */
    public int getObsoleteItemCount(
    ) {
        return _items.size();
    } //-- int getObsoleteItemCount() 

    /**
     * Method isValid
     * 
     * 
     * 
     * @return boolean
     */
    public boolean isValid(
    ) {
        // Validation failure is reported as false and its details are discarded.
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    } //-- boolean isValid() 

    /**
     * Method marshal
     * 
     * 
     * 
     * @param out
     */
    public void marshal(
            java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Writes this object as XML using Castor's mapping for the class.
        Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 

    /**
     * Method marshal
     * 
     * 
     * 
     * @param handler
     */
    public void marshal(
            org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 

    /**
     * Method removeAllObsoleteItem
     * 
     */
    public void removeAllObsoleteItem(
    ) {
        _items.clear();
    } //-- void removeAllObsoleteItem() 

    /**
     * Method removeObsoleteItem
     * 
     * 
     * 
     * @param vObsoleteItem
     * @return the value of really removed
     */
    public boolean removeObsoleteItem(com.qualara.security.nativestore.xml.ObsoleteItem vObsoleteItem) {
        // Removes the first element equal to the argument and reports whether anything was
        // removed.
        return _items.remove(vObsoleteItem);
    } //-- boolean removeObsoleteItem(com.qualara.security.nativestore.xml.ObsoleteItem) 

    /**
     * Method removeObsoleteItemAt
     * 
     * 
     * 
     * @param index
     * @return the element removed from the collection
     */
    public com.qualara.security.nativestore.xml.ObsoleteItem removeObsoleteItemAt(int index) {
        // There is no explicit range check; Vector's own exception covers a bad index.
        java.lang.Object obj = _items.remove(index);
        return (com.qualara.security.nativestore.xml.ObsoleteItem) obj;
    } //-- com.qualara.security.nativestore.xml.ObsoleteItem removeObsoleteItemAt(int) 

    /**
     * Method setObsoleteItem
     * 
     * 
     * 
     * @param index
     * @param vObsoleteItem
     */
    public void setObsoleteItem(int index, com.qualara.security.nativestore.xml.ObsoleteItem vObsoleteItem)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= _items.size())) {
            // Replacement is limited to existing positions.
            throw new IndexOutOfBoundsException("setObsoleteItem: Index value '" + index + "' not in range [0.." + (_items.size() - 1) + "]");
        }
        
        _items.set(index, vObsoleteItem);
    } //-- void setObsoleteItem(int, com.qualara.security.nativestore.xml.ObsoleteItem) 

    /**
     * Method setObsoleteItem
     * 
     * 
     * 
     * @param vObsoleteItemArray
     */
    public void setObsoleteItem(com.qualara.security.nativestore.xml.ObsoleteItem[] vObsoleteItemArray) {
        //-- copy array
        _items.clear();
        
        // Clears first, so a null array leaves the list empty before the exception is thrown.
        for (int i = 0; i < vObsoleteItemArray.length; i++) {
                _items.add(vObsoleteItemArray[i]);
        }
    } //-- void setObsoleteItem(com.qualara.security.nativestore.xml.ObsoleteItem[]) 

    /**
     * Method unmarshal
     * 
     * 
     * 
     * @param reader
     * @return the unmarshaled com.qualara.security.nativestore.xml.Obsolete
     */
    public static com.qualara.security.nativestore.xml.Obsolete unmarshal(
            java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Builds a new Obsolete from XML; errors surface as Castor exceptions.
        return (com.qualara.security.nativestore.xml.Obsolete) Unmarshaller.unmarshal(com.qualara.security.nativestore.xml.Obsolete.class, reader);
    } //-- com.qualara.security.nativestore.xml.Obsolete unmarshal(java.io.Reader) 

    /**
     * Method validate
     * 
     */
    public void validate(
    )
        throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        // Checks the Castor descriptor constraints for this object.
        validator.validate(this);
    } //-- void validate() 

}
