/*
 * Gives StatusDetails, whose fields it inherits and does not add to, Castor XML binding. The
 * marshal methods write the object to a Writer or SAX handler, and unmarshal builds one from a
 * Reader. validate runs Castor's Validator over the object, and isValid turns that check into a
 * boolean.
 */
package com.qualara.security.schema;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

public class ImportPrincipalsStatus extends com.qualara.security.schema.StatusDetails
implements java.io.Serializable {


      //----------------/
     //- Constructors -/
    //----------------/

    public ImportPrincipalsStatus() {
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * 
     * 
     * @return boolean
     */
    public boolean isValid()
    {
        try {
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            // Any ValidationException becomes false and its message is dropped, so call validate
            // directly when the reason is needed.
            return false;
        }
        return true;
    }

    /**
     * 
     * 
     * @param out
     */
    public void marshal(final java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, out);
    }

    /**
     * 
     * 
     * @param handler
     */
    public void marshal(final org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, handler);
    }

    /**
     * @param reader
     * @return the unmarshaled StatusDetails
     */
    public static com.qualara.security.schema.StatusDetails unmarshal(final java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The class literal asks Castor for an ImportPrincipalsStatus, though the declared return
        // type is the wider StatusDetails, so callers cast to reach the subclass.
        return (com.qualara.security.schema.StatusDetails) Unmarshaller.unmarshal(com.qualara.security.schema.ImportPrincipalsStatus.class, reader);
    }

    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        // A fresh Validator is made on every call, so no validator state is shared between calls.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
