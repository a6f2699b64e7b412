package com.qualara.security.schema;

import java.io.Serializable;
import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

/**
 * Class ActionList.
 */

@SuppressWarnings("serial")
@Deprecated
public class ActionList implements Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field actionDetailList.
     */
    private java.util.Vector<ActionDetail> actionDetailList;

    /**
     * Field dummy.
     */
    private java.lang.String dummy;


      //----------------/
     //- Constructors -/
    //----------------/

    public ActionList() {
        // The Vector is created here and never replaced, so the list getters and mutators can
        // assume it is non-null; an instance built this way starts with zero entries.
        super();
        actionDetailList = new Vector<ActionDetail>();
    } //-- com.qualara.security.schema.ActionList()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * 
     * 
     * @param vActionDetail
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addActionDetail(ActionDetail vActionDetail)
        throws java.lang.IndexOutOfBoundsException
    {
        // Appends at the end with no count limit, and a null element is accepted as is.
        actionDetailList.addElement(vActionDetail);
    } //-- void addActionDetail(ActionDetail) 

    /**
     * 
     * 
     * @param index
     * @param vActionDetail
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addActionDetail(int index, ActionDetail vActionDetail)
        throws java.lang.IndexOutOfBoundsException
    {
        // Vector.add checks the index itself, so index may equal the current size to append;
        // anything beyond size or below zero throws IndexOutOfBoundsException.
        actionDetailList.add(index, vActionDetail);
    } //-- void addActionDetail(int, ActionDetail) 

    /**
     * Method enumerateActionDetail.
     * 
     * @return an Enumeration over all
     * com.qualara.security.schema.ActionDetail elements
     */
    public java.util.Enumeration<? extends ActionDetail> enumerateActionDetail()
    {
        // The Enumeration reads the live Vector, so adding or removing entries while it is
        // consumed changes what it returns.
        return actionDetailList.elements();
    } //-- java.util.Enumeration<? extends ActionDetail> enumerateActionDetail() 

    /**
     * 
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the ActionDetail at the given index
     */
    public ActionDetail getActionDetail(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= actionDetailList.size())) {
            // The upper bound in the message is size minus one, so an empty list reports the range
            // as [0..-1], for example when index 0 is requested.
            throw new IndexOutOfBoundsException("getActionDetail: Index value '" + index + "' not in range [0.." + (actionDetailList.size() - 1) + "]");
        }
        
        return actionDetailList.get(index);
    } //-- ActionDetail getActionDetail(int) 

    /**
     * Method getActionDetail.Returns the contents of the
     * collection in an Array.
     * 
     * @return this collection as an Array
     */
    public ActionDetail[] getActionDetail()
    {
        ActionDetail[] array = new ActionDetail[0];
        // Passing a zero-length array makes toArray allocate a new array of the exact size, so
        // callers get a separate array and an empty list yields an empty array rather than null.
        return this.actionDetailList.toArray(array);
    } //-- ActionDetail[] getActionDetail() 

    /**
     * Method getActionDetailCount.
     * 
     * @return the size of this collection
     */
    public int getActionDetailCount()
    {
        return this.actionDetailList.size();
    } //-- int getActionDetailCount() 

    /**
     * Returns the value of field 'dummy'.
     * 
     * @return the value of field 'Dummy'.
     */
    public java.lang.String getDummy()
    {
        return this.dummy;
    } //-- java.lang.String getDummy() 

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
            // Only ValidationException becomes false; any other runtime exception thrown during
            // validation still propagates to the caller.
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
     * @param vActionDetail
     * @return true if the object was removed from the collection.
     */
    public boolean removeActionDetail(ActionDetail vActionDetail)
    {
        // Removes only the first element equal to the argument; later duplicates stay in the list.
        return actionDetailList.remove(vActionDetail);
    } //-- boolean removeActionDetail(ActionDetail) 

    /**
     * 
     * 
     * @param index
     * @return the element removed from the collection
     */
    public ActionDetail removeActionDetailAt(int index)
    {
        // Unlike getActionDetail(int), no message is built here; an out-of-range index gets the
        // Vector's own exception.
        java.lang.Object obj = actionDetailList.remove(index);
        return (ActionDetail) obj;
    } //-- ActionDetail removeActionDetailAt(int) 

    /**
     * Method removeAllActionDetail.
     */
    public void removeAllActionDetail()
    {
        actionDetailList.clear();
    } //-- void removeAllActionDetail() 

    /**
     * 
     * 
     * @param index
     * @param vActionDetail
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setActionDetail(int index, ActionDetail vActionDetail)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= actionDetailList.size())) {
            throw new IndexOutOfBoundsException("setActionDetail: Index value '" + index + "' not in range [0.." + (actionDetailList.size() - 1) + "]");
        }
        
        actionDetailList.set(index, vActionDetail);
    } //-- void setActionDetail(int, ActionDetail) 

    /**
     * 
     * 
     * @param vActionDetailArray
     */
    public void setActionDetail(ActionDetail[] vActionDetailArray)
    {
        //-- copy array
        actionDetailList.clear();
        
        // The list is cleared before copying, so a null array throws after the old contents are
        // already gone, leaving the list empty.
        for (int i = 0; i < vActionDetailArray.length; i++) {
                actionDetailList.add(vActionDetailArray[i]);
        }
    } //-- void setActionDetail(ActionDetail[]) 

    /**
     * Sets the value of field 'dummy'.
     * 
     * @param dummy the value of field 'dummy'.
     */
    public void setDummy(java.lang.String dummy)
    {
        this.dummy = dummy;
    } //-- void setDummy(java.lang.String) 

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @return the unmarshaled com.qualara.security.schema.ActionList
     */
    public static com.qualara.security.schema.ActionList unmarshal(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        return (com.qualara.security.schema.ActionList) Unmarshaller.unmarshal(com.qualara.security.schema.ActionList.class, reader);
    } //-- com.qualara.security.schema.ActionList unmarshal(java.io.Reader) 

    /**
     * Method validate.
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        // A fresh Validator is created on every call, so no validation state is kept between
        // calls.
        Validator validator = new Validator();
        validator.validate(this);
    } //-- void validate() 

}
