package com.qualara.security.schema;

import java.io.Serializable;
import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

/**
 * Class Actions.
 */

@SuppressWarnings("serial")
@Deprecated
public class Actions implements Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field actionList.
     */
    private java.util.Vector<Action> actionList;


      //----------------/
     //- Constructors -/
    //----------------/

    public Actions() {
        super();
        // The Vector is assigned once in the constructor, so every accessor can rely on it being
        // non-null; a new instance holds zero actions.
        actionList = new Vector<Action>();
    } //-- com.qualara.security.schema.Actions()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * 
     * 
     * @param vAction
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addAction(Action vAction)
        throws java.lang.IndexOutOfBoundsException
    {
        actionList.addElement(vAction);
    } //-- void addAction(Action) 

    /**
     * 
     * 
     * @param index
     * @param vAction
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addAction(int index, Action vAction)
        throws java.lang.IndexOutOfBoundsException
    {
        // The index may equal the current size, which appends; a negative index or one past the
        // size makes Vector throw IndexOutOfBoundsException.
        actionList.add(index, vAction);
    } //-- void addAction(int, Action) 

    /**
     * Method enumerateAction.
     * 
     * @return an Enumeration over all com.qualara.security.schema.Action
     * elements
     */
    public java.util.Enumeration<? extends Action> enumerateAction()
    {
        // The returned Enumeration is backed by the live Vector, so it reflects changes made while
        // iterating.
        return actionList.elements();
    } //-- java.util.Enumeration<? extends Action> enumerateAction() 

    /**
     * 
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return the value of the Action at the given index
     */
    public Action getAction(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= actionList.size())) {
            // With an empty list the message shows the range as [0..-1], because the upper bound
            // is size minus one.
            throw new IndexOutOfBoundsException("getAction: Index value '" + index + "' not in range [0.." + (actionList.size() - 1) + "]");
        }
        
        return actionList.get(index);
    } //-- Action getAction(int) 

    /**
     * Method getAction.Returns the contents of the collection in
     * an Array.
     * 
     * @return this collection as an Array
     */
    public Action[] getAction()
    {
        Action[] array = new Action[0];
        // The zero-length argument makes toArray return a new array sized to the list, so changes
        // to it do not touch the stored list.
        return this.actionList.toArray(array);
    } //-- Action[] getAction() 

    /**
     * Method getActionCount.
     * 
     * @return the size of this collection
     */
    public int getActionCount()
    {
        return this.actionList.size();
    } //-- int getActionCount() 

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
            // Only a ValidationException maps to false; other exceptions from validation reach the
            // caller.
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
     * @param vAction
     * @return true if the object was removed from the collection.
     */
    public boolean removeAction(Action vAction)
    {
        // Removes the first equal element only, so duplicates need repeated calls.
        return actionList.remove(vAction);
    } //-- boolean removeAction(Action) 

    /**
     * 
     * 
     * @param index
     * @return the element removed from the collection
     */
    public Action removeActionAt(int index)
    {
        // No bounds message is built here; an invalid index throws the Vector's own exception.
        java.lang.Object obj = actionList.remove(index);
        return (Action) obj;
    } //-- Action removeActionAt(int) 

    /**
     * Method removeAllAction.
     */
    public void removeAllAction()
    {
        actionList.clear();
    } //-- void removeAllAction() 

    /**
     * 
     * 
     * @param index
     * @param vAction
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setAction(int index, Action vAction)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= actionList.size())) {
            throw new IndexOutOfBoundsException("setAction: Index value '" + index + "' not in range [0.." + (actionList.size() - 1) + "]");
        }
        
        actionList.set(index, vAction);
    } //-- void setAction(int, Action) 

    /**
     * 
     * 
     * @param vActionArray
     */
    public void setAction(Action[] vActionArray)
    {
        //-- copy array
        actionList.clear();
        
        // The list is cleared first, so passing null loses the previous contents before the
        // NullPointerException.
        for (int i = 0; i < vActionArray.length; i++) {
                actionList.add(vActionArray[i]);
        }
    } //-- void setAction(Action[]) 

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @return the unmarshaled com.qualara.security.schema.Actions
     */
    public static com.qualara.security.schema.Actions unmarshal(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        return (com.qualara.security.schema.Actions) Unmarshaller.unmarshal(com.qualara.security.schema.Actions.class, reader);
    } //-- com.qualara.security.schema.Actions unmarshal(java.io.Reader) 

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
