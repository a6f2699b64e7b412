/*
 * Reuses everything from StatusDetails and redeclares the Castor hooks, so marshalling, validation
 * and the static unmarshal work with this subclass as the concrete type.
 */
package com.qualara.security.schema;

import java.io.Serializable;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;

@Deprecated
public class ImportPrincipalsStatus extends StatusDetails implements Serializable
{
    @Override
    public boolean isValid()
    {
        try {
            // Only ValidationException is turned into false; other failures propagate.
            validate();
        } catch (ValidationException vex) {
            return false;
        }
        return true;
    }

    @Override
    public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, out);
    }

    @Override
    public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        Marshaller.marshal(this, handler);
    }

    public static ImportPrincipalsStatus unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Asks Castor for an ImportPrincipalsStatus specifically, so the result can be cast to
        // this class rather than to StatusDetails.
        return (ImportPrincipalsStatus) Unmarshaller.unmarshal(ImportPrincipalsStatus.class, reader);
    }

    @Override
    public void validate() throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }
}
