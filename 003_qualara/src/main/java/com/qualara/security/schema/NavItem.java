package com.qualara.security.schema;

/**  
  * Class NavItem.
  */
public class NavItem implements java.io.Serializable {

    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    /**
     * internal content storage
     */
    private String _locus;

    /**
     * internal content storage
     */
    private String _name;

    /**
     * internal content storage
     */
    private String _group;

    /**
     * internal content storage
     */
    private int _order;

    /**
     * keeps track of state for field: _order
     */
    private boolean _has_order;


      //----------------/
     //- Constructors -/
    //----------------/

    public NavItem() {
        // Castor XML binding for one navigation entry. locus, name and group start null, and order
        // starts unset.
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    public void deleteOrder()
    {
        // Only the flag is cleared. The last order value stays and getOrder still returns it, so
        // callers should test hasOrder first.
        this._has_order = false;
    }

    /**
     * Returns the value of field 'group'.
     * 
     * @return String
     * @return the value of field 'group'.
     */
    public java.lang.String getGroup()
    {
        return this._group;
    }

    /**
     * Returns the value of field 'locus'.
     * 
     * @return String
     * @return the value of field 'locus'.
     */
    public java.lang.String getLocus()
    {
        return this._locus;
    }

    /**
     * Returns the value of field 'name'.
     * 
     * @return String
     * @return the value of field 'name'.
     */
    public java.lang.String getName()
    {
        return this._name;
    }

    /**
     * Returns the value of field 'order'.
     * 
     * @return int
     * @return the value of field 'order'.
     */
    public int getOrder()
    {
        // Returns 0 when order was never set. Only hasOrder tells that apart from an explicit 0.
        return this._order;
    }

    /**
     * Method hasOrder
     * 
     * 
     * 
     * @return boolean
     */
    public boolean hasOrder()
    {
        // False until setOrder is called, and false again after deleteOrder.
        return this._has_order;
    }

    /**
     * Method isValid
     * 
     * 
     * 
     * @return boolean
     */
    public boolean isValid()
    {
        try {
            // Validation failures become false; other exceptions propagate.
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Method marshal
     * 
     * 
     * 
     * @param out
     */
    public void marshal(final java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    /**
     * Method marshal
     * 
     * 
     * 
     * @param handler
     */
    public void marshal(final org.xml.sax.ContentHandler handler)
    throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    /**
     * Sets the value of field 'group'.
     * 
     * @param group the value of field 'group'.
     */
    public void setGroup(final java.lang.String group)
    {
        this._group = group;
    }

    /**
     * Sets the value of field 'locus'.
     * 
     * @param locus the value of field 'locus'.
     */
    public void setLocus(final java.lang.String locus)
    {
        this._locus = locus;
    }

    /**
     * Sets the value of field 'name'.
     * 
     * @param name the value of field 'name'.
     */
    public void setName(final java.lang.String name)
    {
        this._name = name;
    }

    /**
     * Sets the value of field 'order'.
     * 
     * @param order the value of field 'order'.
     */
    public void setOrder(final int order)
    {
        this._order = order;
        // An int field cannot be null, so this flag is what marks order as present. For example,
        // setOrder(0) gives hasOrder true with getOrder 0.
        this._has_order = true;
    }

    /**
     * Method unmarshal
     * 
     * 
     * 
     * @param reader
     * @return NavItem
     */
    public static com.qualara.security.schema.NavItem unmarshal(final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Reads one entry from the XML on the reader into a new instance.
        return (com.qualara.security.schema.NavItem) org.exolab.castor.xml.Unmarshaller.unmarshal(com.qualara.security.schema.NavItem.class, reader);
    }

    /**
     * Method validate
     */
    public void validate()
    throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
