package com.qualara.security.schema;

import java.io.Serializable;
import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

/**
 * Class AssociatedPrincipals.
 */

@SuppressWarnings("serial")
@Deprecated
public class AssociatedPrincipals implements Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field principalInfoList.
     */
    private java.util.Vector<PrincipalInfo> principalInfoList;


      //----------------/
     //- Constructors -/
    //----------------/

    public AssociatedPrincipals() {
        super();
        // The Vector is assigned once here and never replaced, so accessors can use it without a
        // null check; a new instance holds no principals.
        principalInfoList = new Vector<PrincipalInfo>();
    } //-- com.qualara.security.schema.AssociatedPrincipals()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * 
     * 
     * @param vPrincipalInfo
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addPrincipalInfo(PrincipalInfo vPrincipalInfo)
        throws java.lang.IndexOutOfBoundsException
    {
        // Appends with no upper limit; null entries are accepted.
        principalInfoList.addElement(vPrincipalInfo);
    } //-- void addPrincipalInfo(PrincipalInfo) 

    /**
     * 
     * 
     * @param index
     * @param vPrincipalInfo
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addPrincipalInfo(int index, PrincipalInfo vPrincipalInfo)
        throws java.lang.IndexOutOfBoundsException
    {
        // Index may equal the current size to append; negative or larger indexes make Vector throw
        // IndexOutOfBoundsException.
        principalInfoList.add(index, vPrincipalInfo);
    } //-- void addPrincipalInfo(int, PrincipalInfo) 

    /**
     * Method enumeratePrincipalInfo.
     * 
     * @return an Enumeration over all
     * com.qualara.security.schema.PrincipalInfo elements
     */
    public java.util.Enumeration<? extends PrincipalInfo> enumeratePrincipalInfo()
    {
        // The Enumeration is live over the Vector, so changes during iteration are visible.
        return principalInfoList.elements();
    } //-- java.util.Enumeration<? extends PrincipalInfo> enumeratePrincipalInfo() 

    /**
     * 
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the PrincipalInfo at the given index
     */
    public PrincipalInfo getPrincipalInfo(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= principalInfoList.size())) {
            // The range in the message is size minus one, so an empty list reports [0..-1].
            throw new IndexOutOfBoundsException("getPrincipalInfo: Index value '" + index + "' not in range [0.." + (principalInfoList.size() - 1) + "]");
        }
        
        return principalInfoList.get(index);
    } //-- PrincipalInfo getPrincipalInfo(int) 

    /**
     * Method getPrincipalInfo.Returns the contents of the
     * collection in an Array.
     * 
     * @return this collection as an Array
     */
    public PrincipalInfo[] getPrincipalInfo()
    {
        PrincipalInfo[] array = new PrincipalInfo[0];
        // The zero-length array makes toArray return a new array of exactly the list size,
        // separate from the stored list.
        return this.principalInfoList.toArray(array);
    } //-- PrincipalInfo[] getPrincipalInfo() 

    /**
     * Method getPrincipalInfoCount.
     * 
     * @return the size of this collection
     */
    public int getPrincipalInfoCount()
    {
        return this.principalInfoList.size();
    } //-- int getPrincipalInfoCount() 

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
            // Only ValidationException maps to false; any other exception reaches the caller.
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
     * Method removeAllPrincipalInfo.
     */
    public void removeAllPrincipalInfo()
    {
        principalInfoList.clear();
    } //-- void removeAllPrincipalInfo() 

    /**
     * 
     * 
     * @param vPrincipalInfo
     * @return true if the object was removed from the collection.
     */
    public boolean removePrincipalInfo(PrincipalInfo vPrincipalInfo)
    {
        // Removes the first equal element only; duplicates need one call each.
        return principalInfoList.remove(vPrincipalInfo);
    } //-- boolean removePrincipalInfo(PrincipalInfo) 

    /**
     * 
     * 
     * @param index
     * @return the element removed from the collection
     */
    public PrincipalInfo removePrincipalInfoAt(int index)
    {
        // The Vector's own bounds check applies here, without the formatted message.
        java.lang.Object obj = principalInfoList.remove(index);
        return (PrincipalInfo) obj;
    } //-- PrincipalInfo removePrincipalInfoAt(int) 

    /**
     * 
     * 
     * @param index
     * @param vPrincipalInfo
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setPrincipalInfo(int index, PrincipalInfo vPrincipalInfo)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= principalInfoList.size())) {
            throw new IndexOutOfBoundsException("setPrincipalInfo: Index value '" + index + "' not in range [0.." + (principalInfoList.size() - 1) + "]");
        }
        
        principalInfoList.set(index, vPrincipalInfo);
    } //-- void setPrincipalInfo(int, PrincipalInfo) 

    /**
     * 
     * 
     * @param vPrincipalInfoArray
     */
    public void setPrincipalInfo(PrincipalInfo[] vPrincipalInfoArray)
    {
        //-- copy array
        principalInfoList.clear();
        
        // The list is cleared before copying, so a null array leaves it empty before the
        // NullPointerException.
        for (int i = 0; i < vPrincipalInfoArray.length; i++) {
                principalInfoList.add(vPrincipalInfoArray[i]);
        }
    } //-- void setPrincipalInfo(PrincipalInfo[]) 

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @return the unmarshaled com.qualara.security.schema.AssociatedPrincipals
     */
    public static com.qualara.security.schema.AssociatedPrincipals unmarshal(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        return (com.qualara.security.schema.AssociatedPrincipals) Unmarshaller.unmarshal(com.qualara.security.schema.AssociatedPrincipals.class, reader);
    } //-- com.qualara.security.schema.AssociatedPrincipals unmarshal(java.io.Reader) 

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
