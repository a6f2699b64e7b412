/*
 * Describes one installed application by its guid and its tree of installed files, and turns
 * itself into XML and back through Castor's static Marshaller and Unmarshaller. Callers fill it
 * with the setters and then call marshal, or build it from a reader with unmarshal.
 */
package com.qualara.setup.component.installable.xml;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class InstallableApplication: the manifest of one installed plug-in, its guid and the tree
 * of files written for it.
 */
public class InstallableApplication implements java.io.Serializable {

    private java.lang.String _guid;

    private InstallableFileStream _installableFileStream;

    public java.lang.String getGuid() {
        return this._guid;
    }

    public void setGuid(final java.lang.String guid) {
        this._guid = guid;
    }

    public InstallableFileStream getInstallableFileStream() {
        return this._installableFileStream;
    }

    public void setInstallableFileStream(final InstallableFileStream installableFileStream) {
        this._installableFileStream = installableFileStream;
    }

    public void marshal(final java.io.Writer out)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        Marshaller.marshal(this, out);
    }

    public static InstallableApplication unmarshal(final java.io.Reader reader)
    throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // The cast is needed because Castor returns Object; the result is of this class because
        // the class is passed as the target type.
        return (InstallableApplication) Unmarshaller.unmarshal(InstallableApplication.class, reader);
    }
}
