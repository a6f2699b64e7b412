package com.qualara.action.internal.role.xml;

import java.io.Reader;
import java.io.Writer;
import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

/**
 * Class Role.
 */
public class Role implements java.io.Serializable 
{


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/
    


    private String _principalID;

    private String _name;

    /**
     * Raw Vector of member IDs. getMember casts each element to String, so anything else placed
     * here fails there with ClassCastException.
     */
    private java.util.Vector _memberList;

    /**
     * Raw Vector read back by casting each element to Action.
     */
    private java.util.Vector _actionList;


      //----------------/
     //- Constructors -/
    //----------------/

    public Role() {
        // Both lists start empty, so the array getters return length-0 arrays, never null, for a
        // role with no members or actions.
        super();
        _memberList = new Vector();
        _actionList = new Vector();
    }
    //-- com.qualara.action.internal.role.xml.Role()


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
        _actionList.addElement(vAction);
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
        // A valid index runs from 0 to size inclusive, and an index equal to size appends. Outside
        // that range the Vector throws ArrayIndexOutOfBoundsException, a subclass of the declared
        // exception.
        _actionList.add(index, vAction);
    } //-- void addAction(int, Action) 

    /**
     * 
     * 
     * @param vMember
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addMember(String vMember)
        throws java.lang.IndexOutOfBoundsException
    {
        _memberList.addElement(vMember);
    } //-- void addMember(String) 

    /**
     * 
     * 
     * @param index
     * @param vMember
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addMember(int index, String vMember)
        throws java.lang.IndexOutOfBoundsException
    {
        // Same index rule as addAction(int, Action): 0 to size inclusive.
        _memberList.add(index, vMember);
    } //-- void addMember(int, String) 

    /**
     * Method enumerateAction.
     * 
     * @return Enumeration
     */
    public java.util.Enumeration enumerateAction()
    {
        return _actionList.elements();
    } //-- java.util.Enumeration enumerateAction() 

    /**
     * Method enumerateMember.
     * 
     * @return Enumeration
     */
    public java.util.Enumeration enumerateMember()
    {
        return _memberList.elements();
    } //-- java.util.Enumeration enumerateMember() 

    /**
     * Method getAction.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return Action
     */
    public Action getAction(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= _actionList.size())) {
            // The message shows the valid range. For 3 actions it reads [0..2], and for none it
            // reads [0..-1].
            throw new IndexOutOfBoundsException("getAction: Index value '" + index + "' not in range [0.." + (_actionList.size() - 1) + "]");
        }
        
        return (Action) _actionList.get(index);
    } //-- Action getAction(int) 

    /**
     * Method getAction.Returns the contents of the collection in
     * an Array.  <p>Note:  Just in case the collection contents
     * are changing in another thread, we pass a 0-length Array of
     * the correct type into the API call.  This way we <i>know</i>
     * that the Array returned is of exactly the correct length.
     * 
     * @return Action[]
     */
    public Action[] getAction()
    {
        // toArray fills a new array sized to the contents. The caller can change the array without
        // touching this role, but the Action objects themselves are shared.
        Action[] mArray = new Action[0];
        mArray = (Action[]) _actionList.toArray(mArray);
        return mArray;
    } //-- Action[] getAction() 

    /**
     * Method getActionCount.
     * 
     * @return int
     */
    public int getActionCount()
    {
        return _actionList.size();
    } //-- int getActionCount() 

    /**
     * Method getMember.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     * @return String
     */
    public String getMember(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= _memberList.size())) {
            throw new IndexOutOfBoundsException("getMember: Index value '" + index + "' not in range [0.." + (_memberList.size() - 1) + "]");
        }
        
        return (String) _memberList.get(index);
    } //-- String getMember(int) 

    /**
     * Method getMember.Returns the contents of the collection in
     * an Array.  <p>Note:  Just in case the collection contents
     * are changing in another thread, we pass a 0-length Array of
     * the correct type into the API call.  This way we <i>know</i>
     * that the Array returned is of exactly the correct length.
     * 
     * @return String[]
     */
    public String[] getMember()
    {
        // A new array each call. It is empty when there are no members, never null, so callers may
        // loop over it directly.
        String[] mArray = new String[0];
        mArray = (String[]) _memberList.toArray(mArray);
        return mArray;
    } //-- String[] getMember() 

    /**
     * Method getMemberCount.
     * 
     * @return int
     */
    public int getMemberCount()
    {
        return _memberList.size();
    } //-- int getMemberCount() 

    /**
     * Returns the value of field 'name'.
     * 
     * @return String
     * @return the value of field 'name'.
     */
    public String getName()
    {
        return this._name;
    } //-- String getName() 

    /**
     * Returns the value of field 'principalID'.
     * 
     * @return String
     * @return the value of field 'principalID'.
     */
    public String getPrincipalID()
    {
        return this._principalID;
    } //-- String getPrincipalID() 

    /**
     * Method isValid.
     * 
     * @return boolean
     */
    public boolean isValid()
    {
        // Turns a validation failure into false and drops the exception detail. Call validate() to
        // see the reason.
        try {
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    } //-- boolean isValid() 

    /**
     * Method marshal.
     * 
     * @param out
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void marshal(Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, out);
    } //-- void marshal(Writer) 

    /**
     * Method marshal.
     * 
     * @param handler
     * @throws java.io.IOException if an IOException occurs during
     * marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     */
    public void marshal(ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, handler);
    } //-- void marshal(ContentHandler) 

    /**
     * Method removeAction.
     * 
     * @param vAction
     * @return boolean
     */
    public boolean removeAction(Action vAction)
    {
        return _actionList.remove(vAction);
    } //-- boolean removeAction(Action) 

    /**
     * Method removeActionAt.
     * 
     * @param index
     * @return Action
     */
    public Action removeActionAt(int index)
    {
        // No explicit bounds check here. The Vector throws ArrayIndexOutOfBoundsException for an
        // index outside 0 to size-1.
        Object obj = _actionList.remove(index);
        return (Action) obj;
    } //-- Action removeActionAt(int) 

    /**
     * 
     */
    public void removeAllAction()
    {
        _actionList.clear();
    } //-- void removeAllAction() 

    /**
     * 
     */
    public void removeAllMember()
    {
        _memberList.clear();
    } //-- void removeAllMember() 

    /**
     * Method removeMember.
     * 
     * @param vMember
     * @return boolean
     */
    public boolean removeMember(String vMember)
    {
        // Matches by String equality and removes only the first match.
        return _memberList.remove(vMember);
    } //-- boolean removeMember(String) 

    /**
     * Method removeMemberAt.
     * 
     * @param index
     * @return String
     */
    public String removeMemberAt(int index)
    {
        Object obj = _memberList.remove(index);
        return (String) obj;
    } //-- String removeMemberAt(int) 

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
        if ((index < 0) || (index >= _actionList.size())) {
            // Unlike addAction(int, Action), an index equal to size is rejected, so this only
            // replaces an existing entry and never grows the list.
            throw new IndexOutOfBoundsException("setAction: Index value '" + index + "' not in range [0.." + (_actionList.size() - 1) + "]");
        }
        
        _actionList.set(index, vAction);
    } //-- void setAction(int, Action) 

    /**
     * 
     * 
     * @param vActionArray
     */
    public void setAction(Action[] vActionArray)
    {
        //-- copy array
        _actionList.clear();
        
        // The list is cleared before the array length is read. A null array leaves the role with
        // no actions and then throws NullPointerException. Elements are copied by reference.
        for (int i = 0; i < vActionArray.length; i++) {
                _actionList.add(vActionArray[i]);
        }
    } //-- void setAction(Action) 

    /**
     * 
     * 
     * @param index
     * @param vMember
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setMember(int index, String vMember)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if ((index < 0) || (index >= _memberList.size())) {
            // As with setAction(int, Action), only positions 0 to size-1 can be replaced.
            throw new IndexOutOfBoundsException("setMember: Index value '" + index + "' not in range [0.." + (_memberList.size() - 1) + "]");
        }
        
        _memberList.set(index, vMember);
    } //-- void setMember(int, String) 

    /**
     * 
     * 
     * @param vMemberArray
     */
    public void setMember(String[] vMemberArray)
    {
        //-- copy array
        _memberList.clear();
        
        // Clearing comes first, so a null array empties the member list before the
        // NullPointerException.
        for (int i = 0; i < vMemberArray.length; i++) {
                _memberList.add(vMemberArray[i]);
        }
    } //-- void setMember(String) 

    /**
     * Sets the value of field 'name'.
     * 
     * @param name the value of field 'name'.
     */
    public void setName(String name)
    {
        this._name = name;
    } //-- void setName(String) 

    /**
     * Sets the value of field 'principalID'.
     * 
     * @param principalID the value of field 'principalID'.
     */
    public void setPrincipalID(String principalID)
    {
        this._principalID = principalID;
    } //-- void setPrincipalID(String) 

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @return Role
     */
    public static com.qualara.action.internal.role.xml.Role unmarshal(Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Static: returns a new Role built from the reader rather than filling an existing one.
        return (com.qualara.action.internal.role.xml.Role) Unmarshaller.unmarshal(com.qualara.action.internal.role.xml.Role.class, reader);
    } //-- Role unmarshal(Reader) 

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
