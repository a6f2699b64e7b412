package com.qualara.security.nativestore.xml;

/**
 * Class ObsoleteItem.
 */
public class ObsoleteItem implements java.io.Serializable {
    
    
      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/
    
    private Object _choiceValue;
    
    /**
     * Either this or _group is expected to be set; the most recent setter decides _choiceValue.
     */
    private String _user;
    
    /**
     * Setting group after user does not clear _user. Only _choiceValue moves to the group value.
     */
    private String _group;
    
    

      //----------------/
     //- Constructors -/
    //----------------/

    public ObsoleteItem() {
        super();
    } //-- com.qualara.security.nativestore.xml.ObsoleteItem()

    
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
        // Holds whichever of user or group was set last, or null if neither has been set.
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
     * Returns the value of field 'user'.
     * 
     * @return the value of field 'user'.
     */
    public String getUser(
    ) {
        return this._user;
    } //-- String getUser() 

    /**
     * Sets the value of field 'group'.
     * 
     * @param group the value of field 'group'.
     */
    public void setGroup(String group) {
        this._group = group;
        // Keeps the choice value in step with this branch. It is overwritten by a later setUser.
        _choiceValue = group;
    } //-- void setGroup(String) 

    /**
     * Sets the value of field 'user'.
     * 
     * @param user the value of field 'user'.
     */
    public void setUser(String user) {
        this._user = user;
        // Records user as the current choice, replacing any earlier group value in _choiceValue.
        _choiceValue = user;
    } //-- void setUser(String) 

}
