package com.qualara.security.nativestore.xml;

/**
 * Class UserItem.
 */
public class UserItem implements java.io.Serializable {
    
    
      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/
    
    private Object _choiceValue;
    
    /**
     * Either this or _role is expected to be set; the most recent setter decides _choiceValue.
     */
    private String _group;
    
    /**
     * Setting role after group does not clear _group. Only _choiceValue changes.
     */
    private String _role;
    
    

      //----------------/
     //- Constructors -/
    //----------------/

    public UserItem() {
        super();
    } //-- com.qualara.security.nativestore.xml.UserItem()

    
      //-----------/
     //- Methods -/
    //-----------/
    
    /**
     * Returns the value of field 'choiceValue'.
     * 
     * @return the value of field 'choiceValue'.
     */
    public Object getChoiceValue(
    ) {
        // Holds whichever of group or role was set last, or null if neither has been set.
        return this._choiceValue;
    } //-- Object getChoiceValue() 

    /**
     * Returns the value of field 'group'.
     * 
     * @return the value of field 'group'.
     */
    public String getGroup(
    ) {
        return this._group;
    } //-- String getGroup() 

    /**
     * Returns the value of field 'role'.
     * 
     * @return the value of field 'role'.
     */
    public String getRole(
    ) {
        return this._role;
    } //-- String getRole() 

    /**
     * Sets the value of field 'group'.
     * 
     * @param group the value of field 'group'.
     */
    public void setGroup(String group) {
        this._group = group;
        // Moves the current choice to group, replacing any earlier role value in _choiceValue.
        _choiceValue = group;
    } //-- void setGroup(String) 

    /**
     * Sets the value of field 'role'.
     * 
     * @param role the value of field 'role'.
     */
    public void setRole(String role) {
        this._role = role;
        // Moves the current choice to role. A later setGroup overwrites it.
        _choiceValue = role;
    } //-- void setRole(String) 

}
