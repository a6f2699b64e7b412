package com.qualara.security.schema;

import java.io.Serializable;
import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

/**
 * Class AdditionalAttributeList.
 */

@SuppressWarnings("serial")
@Deprecated
public class AdditionalAttributeList implements Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field additionalAttributeList.
     */
    private java.util.Vector<AdditionalAttribute> additionalAttributeList;

    /**
     * Field reserve.
     */
    private java.lang.String reserve;


      //----------------/
     //- Constructors -/
    //----------------/

    public AdditionalAttributeList() {
        super();
        // The Vector is created once here and never reassigned, so accessors never see a null
        // list; reserve starts as null.
        additionalAttributeList = new Vector<AdditionalAttribute>();
    } //-- com.qualara.security.schema.AdditionalAttributeList()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * 
     * 
     * @param vAdditionalAttribute
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addAdditionalAttribute(AdditionalAttribute vAdditionalAttribute)
        throws java.lang.IndexOutOfBoundsException
    {
        // Appends without a size limit; null elements are stored as given.
        additionalAttributeList.addElement(vAdditionalAttribute);
    } //-- void addAdditionalAttribute(AdditionalAttribute) 

    /**
     * 
     * 
     * @param index
     * @param vAdditionalAttribute
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addAdditionalAttribute(int index, AdditionalAttribute vAdditionalAttribute)
        throws java.lang.IndexOutOfBoundsException
    {
        // Vector.add accepts an index from zero up to the current size inclusive; index equal to
        // size appends.
        additionalAttributeList.add(index, vAdditionalAttribute);
    } //-- void addAdditionalAttribute(int, AdditionalAttribute) 

    /**
     * Method enumerateAdditionalAttribute.
     * 
     * @return an Enumeration over all
     * com.qualara.security.schema.AdditionalAttribute elements
     */
    public java.util.Enumeration<? extends AdditionalAttribute> enumerateAdditionalAttribute()
    {
        // The Enumeration reads the live Vector, so concurrent additions or removals show up in
        // it.
        return additionalAttributeList.elements();
    } //-- java.util.Enumeration<? extends AdditionalAttribute> enumerateAdditionalAttribute() 

    /**
     * 
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the AdditionalAttribute at the given
     * index
     */
    public AdditionalAttribute getAdditionalAttribute(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= additionalAttributeList.size())) {
            // The upper bound printed is size minus one, so an empty list reports [0..-1].
            throw new IndexOutOfBoundsException("getAdditionalAttribute: Index value '" + index + "' not in range [0.." + (additionalAttributeList.size() - 1) + "]");
        }
        
        return additionalAttributeList.get(index);
    } //-- AdditionalAttribute getAdditionalAttribute(int) 

    /**
     * Method getAdditionalAttribute.Returns the contents of the
     * collection in an Array.
     * 
     * @return this collection as an Array
     */
    public AdditionalAttribute[] getAdditionalAttribute()
    {
        AdditionalAttribute[] array = new AdditionalAttribute[0];
        // A zero-length array makes toArray allocate a correctly sized copy, so an empty list
        // gives an empty array, never null.
        return this.additionalAttributeList.toArray(array);
    } //-- AdditionalAttribute[] getAdditionalAttribute() 

    /**
     * Method getAdditionalAttributeCount.
     * 
     * @return the size of this collection
     */
    public int getAdditionalAttributeCount()
    {
        return this.additionalAttributeList.size();
    } //-- int getAdditionalAttributeCount() 

    /**
     * Returns the value of field 'reserve'.
     * 
     * @return the value of field 'Reserve'.
     */
    public java.lang.String getReserve()
    {
        return this.reserve;
    } //-- java.lang.String getReserve() 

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
            // Only ValidationException is turned into false; other runtime failures escape.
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
     * 
     * 
     * @param vAdditionalAttribute
     * @return true if the object was removed from the collection.
     */
    public boolean removeAdditionalAttribute(AdditionalAttribute vAdditionalAttribute)
    {
        // Removes only the first matching element by equals; remaining duplicates stay.
        return additionalAttributeList.remove(vAdditionalAttribute);
    } //-- boolean removeAdditionalAttribute(AdditionalAttribute) 

    /**
     * 
     * 
     * @param index
     * @return the element removed from the collection
     */
    public AdditionalAttribute removeAdditionalAttributeAt(int index)
    {
        // This path relies on the Vector's own bounds check rather than the formatted message used
        // by the getter and setter.
        java.lang.Object obj = additionalAttributeList.remove(index);
        return (AdditionalAttribute) obj;
    } //-- AdditionalAttribute removeAdditionalAttributeAt(int) 

    /**
     * Method removeAllAdditionalAttribute.
     */
    public void removeAllAdditionalAttribute()
    {
        additionalAttributeList.clear();
    } //-- void removeAllAdditionalAttribute() 

    /**
     * 
     * 
     * @param index
     * @param vAdditionalAttribute
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setAdditionalAttribute(int index, AdditionalAttribute vAdditionalAttribute)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= additionalAttributeList.size())) {
            throw new IndexOutOfBoundsException("setAdditionalAttribute: Index value '" + index + "' not in range [0.." + (additionalAttributeList.size() - 1) + "]");
        }
        
        // The explicit check above gives a clearer message; set itself replaces the element
        // without changing the list size.
        additionalAttributeList.set(index, vAdditionalAttribute);
    } //-- void setAdditionalAttribute(int, AdditionalAttribute) 

    /**
     * 
     * 
     * @param vAdditionalAttributeArray
     */
    public void setAdditionalAttribute(AdditionalAttribute[] vAdditionalAttributeArray)
    {
        //-- copy array
        additionalAttributeList.clear();
        
        // Clearing happens before the loop, so a null array empties the list and then throws.
        for (int i = 0; i < vAdditionalAttributeArray.length; i++) {
                additionalAttributeList.add(vAdditionalAttributeArray[i]);
        }
    } //-- void setAdditionalAttribute(AdditionalAttribute[]) 

    /**
     * Sets the value of field 'reserve'.
     * 
     * @param reserve the value of field 'reserve'.
     */
    public void setReserve(java.lang.String reserve)
    {
        this.reserve = reserve;
    } //-- void setReserve(java.lang.String) 

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @return the unmarshaled com.qualara.security.schema.AdditionalAttributeList
     */
    public static com.qualara.security.schema.AdditionalAttributeList unmarshal(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Returns a newly built instance; the reader is consumed by Castor.
        return (com.qualara.security.schema.AdditionalAttributeList) Unmarshaller.unmarshal(com.qualara.security.schema.AdditionalAttributeList.class, reader);
    } //-- com.qualara.security.schema.AdditionalAttributeList unmarshal(java.io.Reader) 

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
