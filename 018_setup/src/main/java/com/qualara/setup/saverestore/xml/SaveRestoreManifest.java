package com.qualara.setup.saverestore.xml;

import com.qualara.setup.saverestore.xml.types.Kind;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Date;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

/**
 * Save/restore manifest.
**/
public class SaveRestoreManifest
implements Serializable {
    
    //-------------------------------------------------------------------------
    // Member variables
    //-------------------------------------------------------------------------

    private Kind _kind = Kind.valueOf("monolithic");
    
    private String _annotation;
    
    private String _host;
    
    private String _pesVersion;
    
    private String _userID;
    
    private String _algorithm;
    
    private Date _stamp;

    //-------------------------------------------------------------------------
    // Constructors
    //-------------------------------------------------------------------------

    /** Construct an empty object. **/
    public SaveRestoreManifest() {
        super();
        // Resets the kind to "monolithic" even though the field initializer already did, so a new
        // manifest always starts with that kind.
        setKind(Kind.valueOf("monolithic"));
    }
    
    //-------------------------------------------------------------------------
    // Methods
    //-------------------------------------------------------------------------

    /** Get algorithm. **/
    public String getAlgorithm() {
        return _algorithm;
    }

    /** Get annotation. **/
    public String getAnnotation() {
        return _annotation;
    }

    /** Get host. **/
    public String getHost() {
        return _host;
    }

    /** Get kind. **/
    public Kind getKind() {
        return _kind;
    }

    /** Get PES version. **/
    public String getPesVersion() {
        return _pesVersion;
    }

    /** Get stamp. **/
    public Date getStamp() {
        return _stamp;
    }

    /** Get user ID. **/
    public String getUserID() {
        return _userID;
    }
    
    /** Check if the object is valid. **/
    public boolean isValid() {
        try {
            // Any validation failure becomes false here; callers needing the reason should call
            // validate() directly.
            validate();
            return true;
        }
        catch (ValidationException vex) {
            return false;
        }
    }
    
    /** Write the XML representation to a {@link Writer} object. **/
    public void marshal(final Writer out)
    throws MarshalException, ValidationException {
        // Castor validates before writing by default, so an invalid manifest can throw
        // ValidationException instead of producing partial XML.
        Marshaller.marshal(this, out);
    }

    /** Write the XML representation to a {@link ContentHandler} object. **/
    public void marshal(final ContentHandler handler)
    throws IOException, MarshalException, ValidationException {
        Marshaller.marshal(this, handler);
    }
    
    /** Set algorithm. **/
    public void setAlgorithm(final String value) {
        _algorithm = value;
    }

    /** Set annotation. **/
    public void setAnnotation(final String value) {
        _annotation = value;
    }

    /** Set host. **/
    public void setHost(final String value) {
        _host = value;
    }

    /** Set kind. **/
    public void setKind(final Kind value) {
        _kind = value;
    }

    /** Set PES version. **/
    public void setPesVersion(final String value) {
        _pesVersion = value;
    }

    /** Set stamp. **/
    public void setStamp(final Date value) {
        // The date is stored as given, so later changes to the same Date object show through
        // getStamp().
        _stamp = value;
    }

    /** Set user ID. **/
    public void setUserID(final String value) {
        _userID = value;
    }

    /** Read an object from an XML encoded {@link Reader}. **/
    public static SaveRestoreManifest unmarshal(final Reader reader)
    throws MarshalException, ValidationException {
        // The cast holds because Castor is asked for this class; malformed or invalid input raises
        // an exception rather than returning another type.
        return (SaveRestoreManifest) Unmarshaller.unmarshal(SaveRestoreManifest.class, reader);
    }

    /** Validate the state of the object. **/
    public void validate()
    throws ValidationException {
        try {
            final Validator validator = new Validator();
            // Castor's Validator checks this object against its class descriptor, including
            // required fields and type constraints.
            validator.validate(this);
        }
        catch (ValidationException vex) {
            // Rethrows unchanged, so the exception type and message reach the caller as the
            // validator produced them.
            throw vex;
        }
    }

}
