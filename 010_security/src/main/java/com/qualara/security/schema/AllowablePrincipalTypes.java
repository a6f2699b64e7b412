package com.qualara.security.schema;

import com.qualara.security.schema.types.PrincipalType;

import java.io.Serializable;
import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

/**
 * Class AllowablePrincipalTypes.
 */

@SuppressWarnings("serial")
@Deprecated
public class AllowablePrincipalTypes implements Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field principalTypeList.
     */
    private java.util.Vector<PrincipalType> principalTypeList;


      //----------------/
     //- Constructors -/
    //----------------/

    public AllowablePrincipalTypes() {
        super();
        // The Vector is created once here, so the list is never null and a new instance holds zero
        // principal types.
        principalTypeList = new Vector<PrincipalType>();
    } //-- com.qualara.security.schema.AllowablePrincipalTypes()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * 
     * 
     * @param vPrincipalType
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addPrincipalType(PrincipalType vPrincipalType)
        throws java.lang.IndexOutOfBoundsException
    {
        // check for item count limitation
        if (principalTypeList.size() >= 3) {
            // The limit counts current entries, so a fourth add fails while the list already holds
            // three; duplicates count toward the three.
            throw new IndexOutOfBoundsException("addPrincipalType has a maximum of 3");
        }      
        principalTypeList.addElement(vPrincipalType);
    } //-- void addPrincipalType(PrincipalType) 

    /**
     * 
     * 
     * @param index
     * @param vPrincipalType
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addPrincipalType(int index, PrincipalType vPrincipalType)
        throws java.lang.IndexOutOfBoundsException
    {
        // check for item count limitation
        if (principalTypeList.size() >= 3) {
            // The limit is checked before the index, so a full list throws the count message even
            // for an index that would also be out of range.
            throw new IndexOutOfBoundsException("addPrincipalType has a maximum of 3");
        }      
        // Index may equal the current size to append; beyond that Vector throws.
        principalTypeList.add(index, vPrincipalType);
    } //-- void addPrincipalType(int, PrincipalType) 

    /**
     * Method enumeratePrincipalType.
     * 
     * @return an Enumeration over all
     * com.qualara.security.schema.types.PrincipalType elements
     */
    public java.util.Enumeration<? extends PrincipalType> enumeratePrincipalType()
    {
        return principalTypeList.elements();
    } //-- java.util.Enumeration<? extends PrincipalType> enumeratePrincipalType() 

    /**
     * 
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the PrincipalType at the given index
     */
    public PrincipalType getPrincipalType(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= principalTypeList.size())) {
            // With an empty list the message range reads [0..-1].
            throw new IndexOutOfBoundsException("getPrincipalType: Index value '" + index + "' not in range [0.." + (principalTypeList.size() - 1) + "]");
        }
        
        return principalTypeList.get(index);
    } //-- PrincipalType getPrincipalType(int) 

    /**
     * Method getPrincipalType.Returns the contents of the
     * collection in an Array.
     * 
     * @return this collection as an Array
     */
    public PrincipalType[] getPrincipalType()
    {
        PrincipalType[] array = new PrincipalType[0];
        return this.principalTypeList.toArray(array);
    } //-- PrincipalType[] getPrincipalType() 

    /**
     * Method getPrincipalTypeCount.
     * 
     * @return the size of this collection
     */
    public int getPrincipalTypeCount()
    {
        return this.principalTypeList.size();
    } //-- int getPrincipalTypeCount() 

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid()
    {
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            // Only ValidationException becomes false; other exceptions propagate.
            return false;
        }
        return true;
    } //-- boolean isValid() 

    /**
     * Method marshal.
     * 
     * @param out
     */
    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 

    /**
     * Method marshal.
     * 
     * @param handler
     */
    public void marshal(org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 

    /**
     * Method removeAllPrincipalType.
     */
    public void removeAllPrincipalType()
    {
        principalTypeList.clear();
    } //-- void removeAllPrincipalType() 

    /**
     * 
     * 
     * @param vPrincipalType
     * @return true if the object was removed from the collection.
     */
    public boolean removePrincipalType(PrincipalType vPrincipalType)
    {
        return principalTypeList.remove(vPrincipalType);
    } //-- boolean removePrincipalType(PrincipalType) 

    /**
     * 
     * 
     * @param index
     * @return the element removed from the collection
     */
    public PrincipalType removePrincipalTypeAt(int index)
    {
        java.lang.Object obj = principalTypeList.remove(index);
        // Removing by index frees a slot, so a later add succeeds again under the limit of three.
        return (PrincipalType) obj;
    } //-- PrincipalType removePrincipalTypeAt(int) 

    /**
     * 
     * 
     * @param index
     * @param vPrincipalType
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setPrincipalType(int index, PrincipalType vPrincipalType)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= principalTypeList.size())) {
            throw new IndexOutOfBoundsException("setPrincipalType: Index value '" + index + "' not in range [0.." + (principalTypeList.size() - 1) + "]");
        }
        
        // Replacing by index keeps the count unchanged, so it is allowed even when the list holds
        // three entries.
        principalTypeList.set(index, vPrincipalType);
    } //-- void setPrincipalType(int, PrincipalType) 

    /**
     * 
     * 
     * @param vPrincipalTypeArray
     */
    public void setPrincipalType(PrincipalType[] vPrincipalTypeArray)
    {
        //-- copy array
        principalTypeList.clear();
        
        for (int i = 0; i < vPrincipalTypeArray.length; i++) {
                // This bulk setter does not apply the limit of three, so an array with more
                // entries is copied in full.
                principalTypeList.add(vPrincipalTypeArray[i]);
        }
    } //-- void setPrincipalType(PrincipalType[]) 

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @return the unmarshaled
     * com.qualara.security.schema.AllowablePrincipalTypes
     */
    public static com.qualara.security.schema.AllowablePrincipalTypes unmarshal(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        return (com.qualara.security.schema.AllowablePrincipalTypes) Unmarshaller.unmarshal(com.qualara.security.schema.AllowablePrincipalTypes.class, reader);
    } //-- com.qualara.security.schema.AllowablePrincipalTypes unmarshal(java.io.Reader) 

    /**
     * Method validate.
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        Validator validator = new Validator();
        validator.validate(this);
    } //-- void validate() 

}
